package util;

import javax.swing.JComboBox;

/** Job types offered per server OS and their default agent settings. */
public class RoseOemTools {

	/** Fills combo with the job types (text in tag_s, type code in tag_i) of the OS type. */
	public static void initJobType(JComboBox<RoseObject> combo, int osType) {
		throw new UnsupportedOperationException("gap: job");
	}

	/** The default database SID of a job type on the OS type. */
	public static String getDefaultSid(int osType, int appType) {
		throw new UnsupportedOperationException("gap: job");
	}
}
