package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A connection's extended parameters: encryption, bandwidth limit, compression, the target's
 * snapshot switch-back space, and the package size the agent reports. The use mask tells the agent
 * which fields a set request carries. Wire: short connection id, byte encrypt, byte snapshot
 * enabled, ints use mask, bandwidth limit (bytes/s, 0 = none), compress level, package size,
 * max snapshot space.
 */
public class StructCnnExtendParam implements SocketSerializable
{
	/** Use-mask value of a request that carries every field. */
	public static final int USE_ALL = 0xFFFFFFFF;

	private short connectId;
	private boolean isEncrypt;
	private boolean snapshortEnabled;
	private int useMask;
	private int bandwidthLimit;
	private int compressLevel;
	private int packageSize;
	private int maxSnapshortSpace;

	public StructCnnExtendParam()
	{
	}

	public short getConnectId()
	{
		return connectId;
	}

	public void setConnectId(short connectId)
	{
		this.connectId = connectId;
	}

	/** Marks every field as carried by this request. */
	public void setUseAll()
	{
		useMask = USE_ALL;
	}

	public int getUseMask()
	{
		return useMask;
	}

	public boolean getIsEncrypt()
	{
		return isEncrypt;
	}

	public void setIsEncrypt(boolean isEncrypt)
	{
		this.isEncrypt = isEncrypt;
	}

	public int getBandwidthLimit()
	{
		return bandwidthLimit;
	}

	public void setBandwidthLimit(int bandwidthLimit)
	{
		this.bandwidthLimit = bandwidthLimit;
	}

	public int getCompressLevel()
	{
		return compressLevel;
	}

	public void setCompressLevel(int compressLevel)
	{
		this.compressLevel = compressLevel;
	}

	/** The transfer package size, the lower bound of the bandwidth limit. */
	public int getPackageSize()
	{
		return packageSize;
	}

	public boolean isSnapshortEnabled()
	{
		return snapshortEnabled;
	}

	public void setSnapshortEnabled(boolean enabled)
	{
		snapshortEnabled = enabled;
	}

	public int getMaxSnapshortSpace()
	{
		return maxSnapshortSpace;
	}

	public void setMaxSnapshortSpace(int space)
	{
		maxSnapshortSpace = space;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		connectId = in.readShort();
		isEncrypt = in.readByte() != 0;
		snapshortEnabled = in.readByte() != 0;
		useMask = in.readInt();
		bandwidthLimit = in.readInt();
		compressLevel = in.readInt();
		packageSize = in.readInt();
		maxSnapshortSpace = in.readInt();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeShort(connectId);
		out.writeByte(isEncrypt ? 1 : 0);
		out.writeByte(snapshortEnabled ? 1 : 0);
		out.writeInt(useMask);
		out.writeInt(bandwidthLimit);
		out.writeInt(compressLevel);
		out.writeInt(packageSize);
		out.writeInt(maxSnapshortSpace);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 2 + 1 + 1 + 5 * 4;
	}
}
