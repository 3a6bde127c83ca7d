package struct;

import java.awt.Color;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import sys.RoseConst;

/** The state of one monitored system resource (CPU, memory, disk …) of a job. Wire: int state (ordinal), IOWC name. */
public class StructSysResStatusItem implements SocketSerializable
{
	/** A resource state, from best to worst, with its display text and colour. */
	public enum SysResState
	{
		OK("OK", Color.GREEN), WARNING("Warning", RoseConst.COLOR_DARK_YELLOW), ERROR("Error", Color.RED);

		private final String desc;
		private final Color color;

		SysResState(String desc, Color color)
		{
			this.desc = desc;
			this.color = color;
		}

		public String getDesc()
		{
			return desc;
		}

		public Color getColor()
		{
			return color;
		}
	}

	private String sysResName = "";
	private SysResState sysResState = SysResState.OK;

	/** Empty, to read into. */
	public StructSysResStatusItem()
	{
	}

	public StructSysResStatusItem(String sysResName, SysResState sysResState)
	{
		this.sysResName = sysResName;
		this.sysResState = sysResState;
	}

	public String getSysResName()
	{
		return sysResName;
	}

	public SysResState getSysResState()
	{
		return sysResState;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		int state = in.readInt();
		SysResState[] states = SysResState.values();
		sysResState = state >= 0 && state < states.length ? states[state] : SysResState.ERROR;
		sysResName = in.readIOWCString();
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(sysResState.ordinal());
		out.writeIOWCString(sysResName);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + PRCCSocket.getIOWCStringOutputSize(sysResName, true);
	}
}
