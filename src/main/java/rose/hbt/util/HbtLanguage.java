package rose.hbt.util;

import language.GuiLanguageTools;

/** Texts of the heartbeat topology panel (plain Strings, compared with cell values). */
public class HbtLanguage {

	public static final String hbtType = GuiLanguageTools.getResource("HBT_TYPE");
	public static final String typeSocket = GuiLanguageTools.getResource("HBT_TYPE_SOCKET");
	public static final String typeSerial = GuiLanguageTools.getResource("HBT_TYPE_SERIAL");
	public static final String msgbox_modifyHbtFaild = GuiLanguageTools.getResource("MSGBOX_MODIFY_HBT_FAILED");
}
