package com.rose.config;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An open configuration file being written (created or replaced).
 */
public class ConfigFileOutput extends DataOutputStream {

	public ConfigFileOutput(String path) throws IOException {
		super(new BufferedOutputStream(new FileOutputStream(path)));
	}
}
