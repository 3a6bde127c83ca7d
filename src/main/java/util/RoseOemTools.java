package util;

import javax.swing.JComboBox;

import struct.StructResBase;

/** Job types offered per server OS and their default agent settings. */
public class RoseOemTools {

	/** Job type codes in the order offered; SQL Server (1, 11) runs on Windows only. */
	private static final int[] JOB_TYPES = { 0, 1, 11, 2, 3, 5, 8, 10 };
	private static final int OS_WINDOWS = 0;

	/** Fills combo with the job types (text in tag_s, type code in tag_i) of the OS type. */
	public static void initJobType(JComboBox<RoseObject> combo, int osType) {
		combo.removeAllItems();
		for (int type : JOB_TYPES) {
			if (OS_WINDOWS != osType && isSqlServer(type)) {
				continue;
			}
			combo.addItem(new RoseObject(StructResBase.getJobTypeString(type), type));
		}
	}

	/** The default database SID of a job type on the OS type ("" for a type without one). */
	public static String getDefaultSid(int osType, int appType) {
		if (isSqlServer(appType)) {
			return "MSSQLSERVER";
		}
		if (2 == appType) {
			return OS_WINDOWS == osType ? "ORCL" : "orcl";
		}
		return "";
	}

	private static boolean isSqlServer(int type) {
		return 1 == type || 11 == type;
	}
}
