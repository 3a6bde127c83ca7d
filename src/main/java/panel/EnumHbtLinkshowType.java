package panel;

/**
 * Which heartbeats and links a topology panel shows: the local cluster's, the remote (global)
 * ones, the replication links, or local and remote together.
 */
public enum EnumHbtLinkshowType {
	showType_local, showType_remote, showType_Rep, showType_localAndRemote;

	/** Local and remote entries alike. */
	public boolean isShowAll() {
		return this == showType_localAndRemote;
	}

	/** Only entries whose local flag is set. */
	public boolean isShowOnlyLocal() {
		return this == showType_local;
	}

	/** Replication links (every link, whatever its local flag). */
	public boolean isShowRep() {
		return this == showType_Rep;
	}
}
