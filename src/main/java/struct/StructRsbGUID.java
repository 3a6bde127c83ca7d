package struct;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A 16-byte GUID of a job, HA group, global or link group, as the agent keeps it. All zero bytes
 * mean "no GUID".
 */
public class StructRsbGUID implements SocketSerializable
{
	/** Bytes of a GUID on the wire. */
	public static final int SIZE = 16;

	private byte[] guid = new byte[SIZE];

	public StructRsbGUID()
	{
	}

	/** A new random GUID. */
	public static StructRsbGUID generateGuid()
	{
		UUID uuid = UUID.randomUUID();
		StructRsbGUID g = new StructRsbGUID();
		g.guid = ByteBuffer.allocate(SIZE).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
		return g;
	}

	/**
	 * Parses the text getGuidString writes (dashes and braces are ignored). Text that does not
	 * hold exactly 32 hex digits gives an invalid (all zero) GUID.
	 */
	public static StructRsbGUID newInstance(String text)
	{
		StructRsbGUID g = new StructRsbGUID();
		if (null == text)
		{
			return g;
		}
		String hex = text.replace("-", "").replace("{", "").replace("}", "").trim();
		if (hex.length() != SIZE * 2 || !hex.matches("[0-9a-fA-F]+"))
		{
			return g;
		}
		for (int i = 0; i < SIZE; i++)
		{
			g.guid[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return g;
	}

	/** A copy of the 16 bytes. */
	public byte[] getGuid()
	{
		return guid.clone();
	}

	/** Takes up to 16 bytes; missing bytes are zero, null clears the GUID. */
	public void setGuid(byte[] bytes)
	{
		guid = new byte[SIZE];
		if (null != bytes)
		{
			System.arraycopy(bytes, 0, guid, 0, Math.min(SIZE, bytes.length));
		}
	}

	/** Lower-case text, e.g. "0a1b2c3d-0000-1111-2222-333344445555". */
	public String getGuidString()
	{
		StringBuilder sb = new StringBuilder(36);
		for (int i = 0; i < SIZE; i++)
		{
			if (i == 4 || i == 6 || i == 8 || i == 10)
			{
				sb.append('-');
			}
			sb.append(String.format("%02x", guid[i] & 0xFF));
		}
		return sb.toString();
	}

	public boolean isEqual(StructRsbGUID other)
	{
		return null != other && Arrays.equals(guid, other.guid);
	}

	/** False for the all-zero GUID. */
	public boolean isValid()
	{
		for (byte b : guid)
		{
			if (b != 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		return getGuidString();
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		in.readFully(guid);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.write(guid);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return SIZE;
	}
}
