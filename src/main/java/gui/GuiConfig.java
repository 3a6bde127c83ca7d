package gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The console's settings: one plain key=value text file, created on the first save.
 */
public final class GuiConfig {

	private static final String KEY_DETAIL_SCALE = "DetailViewScale";
	private static final String KEY_THUMB_SCALE = "ThumbViewScale";
	private static final String KEY_DETAIL_DISPLAY = "DetailDisplay";
	private static final String KEY_ONLINE_MESSAGE = "OnlineMessageDisplay";
	private static final String KEY_SERVER = "Server";

	private static double detailViewScale = 1.0;
	private static double thumbViewScale = 1.0;
	private static boolean detailDisplay = true;
	private static boolean onlineMessageDisplay = true;
	// remembered servers, each "ip:port", in the order they were added
	private static final List<String> serverList = new ArrayList<String>();
	// logon records of this session only (host id -> user, password); never written to the file
	private static final Map<String, String[]> logonRecords = new HashMap<String, String[]>();

	private GuiConfig() {
	}

	/** The settings file: console.cfg in the user's home folder, unless -Dconsole.config names another. */
	static File getConfigFile() {
		String path = System.getProperty("console.config");
		if (null == path) {
			path = System.getProperty("user.home") + File.separator + ".console.cfg";
		}
		return new File(path);
	}

	/** Reads the settings file; keeps the defaults when it does not exist yet. */
	public static synchronized void load() {
		File file = getConfigFile();
		if (!file.isFile()) {
			return;
		}
		serverList.clear();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8))) {
			String line = ReadLine(reader);
			while (null != line) {
				String value = parseLine(line);
				if (line.startsWith(KEY_DETAIL_SCALE + "=")) {
					detailViewScale = parseScale(value, detailViewScale);
				} else if (line.startsWith(KEY_THUMB_SCALE + "=")) {
					thumbViewScale = parseScale(value, thumbViewScale);
				} else if (line.startsWith(KEY_DETAIL_DISPLAY + "=")) {
					detailDisplay = Boolean.parseBoolean(value);
				} else if (line.startsWith(KEY_ONLINE_MESSAGE + "=")) {
					onlineMessageDisplay = Boolean.parseBoolean(value);
				} else if (line.startsWith(KEY_SERVER + "=") && !serverList.contains(value)) {
					serverList.add(value);
				}
				line = ReadLine(reader);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static double parseScale(String value, double old) {
		try {
			double scale = Double.parseDouble(value);
			return scale > 0 ? scale : old;
		} catch (NumberFormatException e) {
			return old;
		}
	}

	/** Writes every setting to the settings file, creating it when needed. */
	public static synchronized void commit() {
		File file = getConfigFile();
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writeValue(writer, KEY_DETAIL_SCALE, detailViewScale);
			writeValue(writer, KEY_THUMB_SCALE, thumbViewScale);
			writeValue(writer, KEY_DETAIL_DISPLAY, detailDisplay);
			writeValue(writer, KEY_ONLINE_MESSAGE, onlineMessageDisplay);
			for (String server : serverList) {
				writeValue(writer, KEY_SERVER, server);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The next line that is neither blank nor a comment, trimmed; null at the end of the file. */
	public static String ReadLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		while (null != line) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				return line;
			}
			line = reader.readLine();
		}
		return null;
	}

	/** Writes one line. */
	public static void WriteLine(OutputStreamWriter writer, String line) throws IOException {
		writer.write(line);
		writer.write(System.lineSeparator());
	}

	/** The value of a key=value line (the text after the first '='), trimmed; "" when there is none. */
	public static String parseLine(String line) {
		int pos = line.indexOf('=');
		if (pos < 0) {
			return "";
		}
		return line.substring(pos + 1).trim();
	}

	/** Writes one key=value line. */
	public static void writeValue(OutputStreamWriter writer, String key, Object value) throws IOException {
		WriteLine(writer, key + "=" + value);
	}

	public static double getDetailViewScale() {
		return detailViewScale;
	}

	public static void setDetailViewScale(double scale) {
		detailViewScale = scale;
	}

	public static double getThumbViewScale() {
		return thumbViewScale;
	}

	public static void setThumbViewScale(double scale) {
		thumbViewScale = scale;
	}

	public static boolean isDetailDisplay() {
		return detailDisplay;
	}

	public static void setViewDetailDisplay(boolean display) {
		detailDisplay = display;
	}

	public static boolean isOnlineMessageDisplay() {
		return onlineMessageDisplay;
	}

	public static void setOnlineMessageDisplay(boolean display) {
		onlineMessageDisplay = display;
	}

	/** The remembered servers, each "ip:port". */
	public static synchronized List<String> getServerList() {
		return new ArrayList<String>(serverList);
	}

	/** Remembers a server address; the caller commits. */
	public static synchronized void addServer(String ip, int port) {
		String server = ip + ":" + port;
		if (!serverList.contains(server)) {
			serverList.add(server);
		}
	}

	/** Forgets a server address; the caller commits. */
	public static synchronized void removeServer(String ip, int port) {
		serverList.remove(ip + ":" + port);
	}

	/** True when the login dialog was told, in this session, to remember the logon of this host. */
	public static synchronized boolean isServerRecordeLogonInfo(String hostId) {
		return null != hostId && logonRecords.containsKey(hostId);
	}

	/** Keeps (or, with a null user, drops) the logon of a host for this session. */
	public static synchronized void recordLogonInfo(String hostId, String user, String password) {
		if (null == user) {
			logonRecords.remove(hostId);
		} else {
			logonRecords.put(hostId, new String[] { user, password });
		}
	}

	public static synchronized String getLogonUser(String hostId) {
		String[] record = logonRecords.get(hostId);
		return null == record ? null : record[0];
	}

	public static synchronized String getLogonPassword(String hostId) {
		String[] record = logonRecords.get(hostId);
		return null == record ? null : record[1];
	}
}
