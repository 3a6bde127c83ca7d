/*
 * Pairs a job's global part with the job's GUID, its local HA group GUID and a modify sign, and
 * serialises them in a fixed order: sign, group GUID, job GUID, then the global. The global's name
 * and GUID getters reach into the held StructJobResGlobal rather than keeping copies. read_object
 * builds new member objects before reading, so objects handed to the constructor are left
 * untouched.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * One global a host holds: the job (name, GUID, global part) and the local HA group it runs in,
 * with the job's modify sign. Wire: int job modify sign, local group GUID, job GUID, the
 * StructJobResGlobal.
 */
public class StructGlobalPair implements SocketSerializable
{
	private int jobModSign;
	private StructRsbGUID localGroupGuid = new StructRsbGUID();
	private StructRsbGUID jobGuid = new StructRsbGUID();
	private StructJobResGlobal global = new StructJobResGlobal();

	/** Empty, to read into. */
	public StructGlobalPair()
	{
	}

	/**
	 * Stores the given references without copying; nulls are not replaced by defaults.
	 */
	public StructGlobalPair(StructJobResGlobal global, StructRsbGUID jobGuid, StructRsbGUID localGroupGuid, int jobModSign)
	{
		this.global = global;
		this.jobGuid = jobGuid;
		this.localGroupGuid = localGroupGuid;
		this.jobModSign = jobModSign;
	}

	public StructJobResGlobal getGlobal()
	{
		return global;
	}

	public StructRsbGUID getGlobalGuid()
	{
		return global.getGlobal().getGuid();
	}

	public String getGlobalName()
	{
		return global.getGlobal().getName();
	}

	/**
	 * Compares the global's GUID, not the job GUID, with guid.
	 */
	public boolean isGobalGuidEqual(StructRsbGUID guid)
	{
		return getGlobalGuid().isEqual(guid);
	}

	public String getJobName()
	{
		return global.getJobName();
	}

	public StructRsbGUID getJobGuid()
	{
		return jobGuid;
	}

	public StructRsbGUID getLocalGroupGuid()
	{
		return localGroupGuid;
	}

	public int getJobModSign()
	{
		return jobModSign;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		jobModSign = in.readInt();
		localGroupGuid = new StructRsbGUID();
		localGroupGuid.read_object(sock, in, tag);
		jobGuid = new StructRsbGUID();
		jobGuid.read_object(sock, in, tag);
		global = new StructJobResGlobal();
		global.read_object(sock, in, tag);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(jobModSign);
		localGroupGuid.write_object(sock, out, tag);
		jobGuid.write_object(sock, out, tag);
		global.write_object(sock, out, tag);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		// 4 bytes for the sign plus each member's own size, in the order write_object uses.
		return 4 + localGroupGuid.sizeof(sock) + jobGuid.sizeof(sock) + global.sizeof(sock);
	}
}
