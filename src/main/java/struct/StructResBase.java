package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * The base part of a job: name, id, type, GUIDs, mode and the general policy. Wire: ints type,
 * resource-library application type, job order, job mode (ordinal), default active server (0/1),
 * group id, switch back, job sign, modify sign, use-dataset flag; byte job id; group GUID; resource
 * GUID; IOWC name.
 */
public class StructResBase implements SocketSerializable
{
	/** Where a job's application and data run, seen from the cluster it is defined on. */
	public enum JobMode
	{
		MODE_INVALID, MODE_LOCAL, MODE_REMOTE_APP, MODE_REMOTE_DATA, MODE_REMOTE_RECOVERY;

		/** The mode of an ordinal; MODE_INVALID for any other value. */
		public static JobMode parseMode(int ordinal)
		{
			JobMode[] modes = values();
			return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : MODE_INVALID;
		}
	}

	private int type;
	private int resAppType;
	private int jobOrder;
	private JobMode jobMode = JobMode.MODE_LOCAL;
	private int defaultActiveServer;
	private int groupId;
	private int switchBack;
	private int jobSign;
	private int modifySign;
	private boolean useDataset;
	private byte jobID;
	/** GUID of the HA group the job belongs to. */
	private StructRsbGUID guid = new StructRsbGUID();
	/** GUID of the job's resources in the resource module. */
	private StructRsbGUID resGuid = new StructRsbGUID();
	private String name = "";

	public StructResBase()
	{
	}

	/**
	 * Display name of a job type code; null for a code the console does not know. The dialog
	 * handles 5 (no data of its own), 8 (DNS redirection), 10 (load balancing) and 11 (SQL Server
	 * EX, confirmed on choice) specially; the panels tell database jobs by SQL/Oracle/MySQL in the
	 * name.
	 */
	public static String getJobTypeString(int jobType)
	{
		switch (jobType)
		{
			case 0:
				return "Generic Application";
			case 1:
				return "SQL Server";
			case 2:
				return "Oracle";
			case 3:
				return "MySQL";
			case 5:
				return "Virtual IP";
			case 8:
				return "DNS Redirection";
			case 10:
				return "Load Balancing";
			case 11:
				return "SQL Server EX";
			default:
				return null;
		}
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getResAppType()
	{
		return resAppType;
	}

	public void setResAppType(int resAppType)
	{
		this.resAppType = resAppType;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getJobID()
	{
		return jobID;
	}

	public void setJobID(byte jobID)
	{
		this.jobID = jobID;
	}

	public int getbJobOrder()
	{
		return jobOrder;
	}

	public void setbJobOrder(int jobOrder)
	{
		this.jobOrder = jobOrder;
	}

	public StructRsbGUID getGuid()
	{
		return guid;
	}

	public void setGuid(StructRsbGUID guid)
	{
		this.guid = guid;
	}

	public StructRsbGUID getResGuid()
	{
		return resGuid;
	}

	public void setResGuid(StructRsbGUID resGuid)
	{
		this.resGuid = resGuid;
	}

	public JobMode GetJobMode()
	{
		return jobMode;
	}

	public void setJobMode(JobMode jobMode)
	{
		this.jobMode = jobMode;
	}

	/** 0 when the small server of the group is the default active one, 1 for the big server. */
	public int getDefauluActiveServer()
	{
		return defaultActiveServer;
	}

	public void setDefaultActiveServer(int defaultActiveServer)
	{
		this.defaultActiveServer = defaultActiveServer;
	}

	public int getGroupID()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public boolean IsSwitchBack()
	{
		return switchBack != 0;
	}

	public void setSwitchBack(int switchBack)
	{
		this.switchBack = switchBack;
	}

	public int getJobSign()
	{
		return jobSign;
	}

	public void setJobSign(int jobSign)
	{
		this.jobSign = jobSign;
	}

	/** Counts the job's changes, so the agent can tell the newer of two copies. */
	public void incModifySign()
	{
		modifySign++;
	}

	public boolean isUseDataset()
	{
		return useDataset;
	}

	public void setUseDataset(boolean useDataset)
	{
		this.useDataset = useDataset;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		type = in.readInt();
		resAppType = in.readInt();
		jobOrder = in.readInt();
		jobMode = JobMode.parseMode(in.readInt());
		defaultActiveServer = in.readInt();
		groupId = in.readInt();
		switchBack = in.readInt();
		jobSign = in.readInt();
		modifySign = in.readInt();
		useDataset = in.readInt() != 0;
		jobID = in.readByte();
		guid = new StructRsbGUID();
		guid.read_object(sock, in, tag);
		resGuid = new StructRsbGUID();
		resGuid.read_object(sock, in, tag);
		name = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(type);
		out.writeInt(resAppType);
		out.writeInt(jobOrder);
		out.writeInt(jobMode.ordinal());
		out.writeInt(defaultActiveServer);
		out.writeInt(groupId);
		out.writeInt(switchBack);
		out.writeInt(jobSign);
		out.writeInt(modifySign);
		out.writeInt(useDataset ? 1 : 0);
		out.writeByte(jobID);
		guid.write_object(sock, out, tag);
		resGuid.write_object(sock, out, tag);
		out.writeIOWCString(name);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 10 * 4 + 1 + guid.sizeof(sock) + resGuid.sizeof(sock) + PRCCSocket.getIOWCStringOutputSize(name, true);
	}
}
