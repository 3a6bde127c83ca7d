package com.rose.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketSerializable;

import server.AgentProtocol;

/**
 * Opens configuration (.conf) files and reads or writes a tagged configuration object in them.
 * The file is plain text, one key=value a line: the format line, the tag, the struct layout version
 * and the object's struct bytes in hexadecimal.
 */
public class ConfigFileStreamFactory {
	/** The first line of every configuration file. */
	private static final String FORMAT_LINE = "format=configuration-1";

	/** readConfigFileObject's result for a file not in this format. */
	private static final int ERR_FORMAT = 500;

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
		PRCCSocket sock = new PRCCSocket(AgentProtocol.PROTOCOL_VERSION);
		byte[] data = sock.encode((SocketSerializable) obj, null);
		String text = FORMAT_LINE + "\n"
				+ "tag=" + tag + "\n"
				+ "version=" + sock.getCommunicationVersion() + "\n"
				+ "data=" + HexFormat.of().formatHex(data) + "\n";
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Fills target from the object stored under tag; returns 0, or 500 for a file not in the configuration format. */
	public static int readConfigFileObject(ConfigFileInput in, String tag, Object target) throws IOException {
		String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
		if (0 == lines.length || !FORMAT_LINE.equals(lines[0].trim())) {
			return ERR_FORMAT;
		}
		Map<String, String> values = new HashMap<String, String>();
		for (String line : lines) {
			int pos = line.indexOf('=');
			if (pos > 0) {
				values.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		}
		String version = values.get("version");
		String data = values.get("data");
		if (!tag.equals(values.get("tag")) || null == version || null == data) {
			return ERR_FORMAT;
		}
		try {
			byte[] bytes = HexFormat.of().parseHex(data);
			PRCCSocket sock = new PRCCSocket(Integer.parseInt(version));
			SocketInput input = new SocketInput(new ByteArrayInputStream(bytes));
			((SocketSerializable) target).read_object(sock, input, null);
			// every byte must belong to the object
			return 0 == input.available() ? 0 : ERR_FORMAT;
		} catch (Exception e) {
			return ERR_FORMAT;
		}
	}
}
