package rose.base;

import java.util.Vector;

import rose.res.struct.StructResInfo;
import rose.res.struct.StructRsbGUID;

/**
 * A host as the resource module sees it (server.ResIOServer is the one per agent connection).
 */
public abstract class ResHost {
	/** Which resource part of a host a change or a popup concerns. */
	public enum SignalType {
		ALL, NIC, DISK, RES, INVALID
	}

	/** The host's cached resource information, by resource GUID and resource type. */
	public interface ResourceCache {
		public StructResInfo getResInfo(StructRsbGUID resGuid, int resType);
	}

	public abstract ResourceCache getResourceCache();

	/** The local volumes the host offers to the group. */
	public abstract Vector<String> getLocalVolumeList(StructRsbGUID groupGuid);
}
