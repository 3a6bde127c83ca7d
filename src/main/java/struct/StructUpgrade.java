package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/**
 * A job's upgrade policy: the sign that groups jobs upgraded together. Wire: the sign in a fixed
 * field of SIGN_LENGTH UTF-16 units.
 */
public class StructUpgrade implements SocketSerializable
{
	/** Width of the sign field on the wire, in UTF-16 units. */
	public static final int SIGN_LENGTH = 32;

	private String sign = "";

	public StructUpgrade()
	{
	}

	/** True when the sign does not fit the wire field. */
	public static boolean isExceedMaxLength(String sign)
	{
		return null != sign && sign.length() > SIGN_LENGTH;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		sign = in.readUTFString(SIGN_LENGTH);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeUTFString(sign, SIGN_LENGTH);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 2 * SIGN_LENGTH;
	}
}
