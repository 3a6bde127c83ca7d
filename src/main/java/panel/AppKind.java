package panel;

import struct.StructResBase;

/**
 * Application family of a job type (by its type name), for the defaults the job panels offer:
 * smart-sync file types and NT services.
 */
enum AppKind {
	SQL_SERVER("*.mdf;*.ldf;*.ndf"), ORACLE("*.dbf;*.ctl;*.log"), MYSQL("*.ibd;*.frm;*.MYD;*.MYI"), OTHER("");

	/** Default smart-sync file types of the family. */
	final String fileTypes;

	AppKind(String fileTypes) {
		this.fileTypes = fileTypes;
	}

	static AppKind of(int appType) {
		return ofName(StructResBase.getJobTypeString(appType));
	}

	/** Family of a job type name as StructResBase.getJobTypeString gives it. */
	static AppKind ofName(String typeName) {
		String name = (null == typeName) ? "" : typeName.toUpperCase();
		if (name.contains("MYSQL")) {
			return MYSQL;
		}
		if (name.contains("ORACLE")) {
			return ORACLE;
		}
		if (name.contains("SQL")) {
			return SQL_SERVER;
		}
		return OTHER;
	}

	/**
	 * Default NT services of the family for a database instance (null or "" = default instance).
	 */
	String[] defaultNtServices(String instance) {
		boolean defInstance = null == instance || instance.isEmpty() || "MSSQLSERVER".equalsIgnoreCase(instance);
		switch (this) {
			case SQL_SERVER:
				return defInstance ? new String[] { "MSSQLSERVER", "SQLSERVERAGENT" }
						: new String[] { "MSSQL$" + instance, "SQLAgent$" + instance };
			case ORACLE:
				return defInstance ? new String[0] : new String[] { "OracleService" + instance };
			case MYSQL:
				return new String[] { "MySQL" };
			default:
				return new String[0];
		}
	}
}
