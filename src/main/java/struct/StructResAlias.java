package struct;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The host aliases of a job, kept as one ";"-separated string. Wire: IOWC string. */
public class StructResAlias implements SocketSerializable
{
	private String aliasName = "";

	public StructResAlias()
	{
	}

	/** Sets the aliases, e.g. "a;b;". */
	public void setAliasName(String aliasName)
	{
		this.aliasName = aliasName;
	}

	/** A new vector of the non-empty aliases, in order. */
	public Vector<String> getAliasNameVec()
	{
		Vector<String> vec = new Vector<String>();
		if (null != aliasName)
		{
			for (String alias : aliasName.split(";"))
			{
				if (!alias.isEmpty())
				{
					vec.add(alias);
				}
			}
		}
		return vec;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		aliasName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeIOWCString(aliasName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return PRCCSocket.getIOWCStringOutputSize(aliasName, true);
	}
}
