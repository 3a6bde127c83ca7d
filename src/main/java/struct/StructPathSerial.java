package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The serial (RS232) part of a heartbeat path: baud rate and the COM port on server 0 and 1 (0 = none). Wire: int baud rate, two bytes. */
public class StructPathSerial implements SocketSerializable
{
	private int bandrate;
	private byte[] ports = new byte[2];

	public StructPathSerial()
	{
	}

	public StructPathSerial(int bandrate, byte port0, byte port1)
	{
		this.bandrate = bandrate;
		this.ports = new byte[] { port0, port1 };
	}

	public int getBandrate()
	{
		return bandrate;
	}

	public byte[] getPorts()
	{
		return ports;
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception
	{
		bandrate = in.readInt();
		ports = new byte[2];
		in.readFully(ports);
	}

	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception
	{
		out.writeInt(bandrate);
		out.write(ports);
	}

	@Override
	public int sizeof(PRCCSocket sock)
	{
		return 4 + 2;
	}
}
