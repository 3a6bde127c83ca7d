package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * An agent's licence report as far as a licence centre is concerned: whether the licence comes
 * from a centre, the centre's state code and its IPv4 address. Wire: int centre flag (0/1), int
 * state, int IPv4.
 */
public class StructGetLicense implements SocketSerializable
{
	private boolean centerLic;
	private int centerLicState;
	private int centerIp;

	/** Empty, to read into. */
	public StructGetLicense()
	{
	}

	public StructGetLicense(boolean centerLic, int centerLicState, int centerIp)
	{
		this.centerLic = centerLic;
		this.centerLicState = centerLicState;
		this.centerIp = centerIp;
	}

	public boolean isCenterLic()
	{
		return centerLic;
	}

	public int getCenterLicState()
	{
		return centerLicState;
	}

	/** The centre's IPv4 address, most significant byte first. */
	public int getCenterIp()
	{
		return centerIp;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		centerLic = in.readInt() != 0;
		centerLicState = in.readInt();
		centerIp = in.readInt();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(centerLic ? 1 : 0);
		out.writeInt(centerLicState);
		out.writeInt(centerIp);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 12;
	}
}
