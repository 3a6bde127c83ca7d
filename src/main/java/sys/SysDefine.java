package sys;

import java.awt.Font;

/** System-wide definitions: the font, table row height, heartbeat type names, the local OS. */
public class SysDefine {

	public static final Font GLOABLE_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
	public static final int TB_ROW_HEIGHT_DEF = 20;

	/** Heartbeat transport names (shown in the detail view and used as configuration keys). */
	public static final String HBT_TYPE_SOCKET = "socket";
	public static final String HBT_TYPE_RS232 = "rs232";
	public static final String HBT_TYPE_CNN = "connection";

	public static final boolean isCurOSWindows = System.getProperty("os.name", "").startsWith("Windows");
}
