package com.rose.config;

import java.io.IOException;

/**
 * Opens configuration (.conf) files and reads or writes a tagged configuration object in them.
 */
public class ConfigFileStreamFactory {
	private ConfigFileStreamFactory() {
	}

	public static ConfigFileOutput getFileOutput(String path) throws IOException {
		return new ConfigFileOutput(path);
	}

	public static ConfigFileInput getFileInput(String path) throws IOException {
		return new ConfigFileInput(path);
	}

	/** Writes obj under tag. */
	public static void writeConfigFileObject(ConfigFileOutput out, String tag, Object obj) throws IOException {
		throw new UnsupportedOperationException("gap: wizard");
	}

	/** Fills target from the object stored under tag; returns 0, or 500 for a file not in the configuration format. */
	public static int readConfigFileObject(ConfigFileInput in, String tag, Object target) throws IOException {
		throw new UnsupportedOperationException("gap: wizard");
	}
}
