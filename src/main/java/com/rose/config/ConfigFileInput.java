/*
 * Reads a configuration file as a buffered binary data stream; opening throws IOException when the
 * path cannot be opened.
 */
package com.rose.config;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An open configuration file being read.
 */
public class ConfigFileInput extends DataInputStream {

	public ConfigFileInput(String path) throws IOException {
		super(new BufferedInputStream(new FileInputStream(path)));
	}
}
