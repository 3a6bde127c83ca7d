/*
 * Checks heartbeat path objects and NIC lists in the CURRENT layout. A path has a name, a base
 * holding type, priority, interval and miss limit, and both a serial part and a TCP part; the
 * tests build one socket path and one RS232 path and check the part that matches the type. end()
 * turns an IP string and a port into a server socket endpoint.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Heartbeat paths between the two servers of a cluster, and the NICs they run over. */
class HeartbeatPathWireTest {

	/**
	 * The port is narrowed to short, and 3000 and 3001 both fit.
	 */
	private static StructServerSocket end(String ip, int port) {
		StructIpAddr addr = new StructIpAddr();
		addr.setIp(ip);
		addr.setPort((short) port);
		return new StructServerSocket(addr);
	}

	@Test
	void socketPathReadsBackEqual() throws Exception {
		// The base gets priority 1, interval 2 and max miss 5, as read back below; the second
		// endpoint is IPv6 and is checked with equals.
		StructPathObject path = new StructPathObject("net1", new StructPathBase(StructPathBase.TYPE_SOCKET, 1, 2, 5),
				new StructPathSerial(), new StructPathTcpSocket(end("10.0.0.1", 3000), end("fe80::1", 3001)));

		StructPathObject back = roundTrip(CURRENT, path, new StructPathObject());
		assertEquals("net1", back.GetName());
		assertTrue(back.IsSocketType() && !back.IsRS232Type());
		assertEquals(1, back.getBase().getPriority());
		assertEquals(2, back.getBase().getInterval());
		assertEquals(5, back.getBase().getMaxMiss());
		StructServerSocket s0 = back.getSocketPath().getServerSockets().get(0);
		assertEquals("10.0.0.1", s0.getStringIp());
		assertEquals(3000, s0.getPort());
		assertTrue(s0.isNotNullIp());
		assertEquals(end("fe80::1", 3001), back.getSocketPath().getServerSockets().get(1));
		// A default socket has no IP, so isNotNullIp is false.
		assertFalse(new StructServerSocket().isNotNullIp());

		// exchangePlace swaps the clone's two endpoints while the original keeps s0 first, so
		// clone copies the socket list.
		StructPathObject copy = back.clone();
		copy.getSocketPath().exchangePlace();
		assertEquals(s0, copy.getSocketPath().getServerSockets().get(1));
		assertEquals(s0, back.getSocketPath().getServerSockets().get(0));
	}

	@Test
	void serialPathAndNicsReadBackEqual() throws Exception {
		// Baud rate 9600 and serial ports 1 and 2; the TCP part is left empty.
		StructPathObject path = new StructPathObject("com", new StructPathBase(StructPathBase.TYPE_RS232, 2, 1, 3),
				new StructPathSerial(9600, (byte) 1, (byte) 2), new StructPathTcpSocket());
		StructPathObject back = roundTrip(CURRENT, path, new StructPathObject());
		assertTrue(back.IsRS232Type());
		assertEquals(9600, back.getSerialPath().getBandrate());
		assertArrayEquals(new byte[] { 1, 2 }, back.getSerialPath().getPorts());

		// Each IP goes with the prefix length at the same index, so the second IP reads back with
		// 16; the second name argument is empty.
		StructSysNic nic = new StructSysNic("eth0", "", Arrays.asList("10.0.0.1", "10.0.0.2"), Arrays.asList(24, 16));
		StructSysNic nicBack = roundTrip(CURRENT, nic, new StructSysNic());
		assertEquals("eth0", nicBack.getShowName());
		assertEquals(2, nicBack.getIpCount());
		assertEquals("10.0.0.2", nicBack.getIpString(1));
		assertEquals(16, nicBack.getPrefixLen(1));

		StructIpAddr ip = new StructIpAddr();
		ip.setIp("192.168.0.7");
		StructNetworkNic net = new StructNetworkNic(Arrays.asList(ip), Arrays.asList(24));
		StructNetworkNic netBack = roundTrip(CURRENT, net, new StructNetworkNic());
		assertEquals("192.168.0.7", netBack.getHbtIpList().get(0).getIpString());
		assertEquals(24, netBack.getHbtIpList().get(0).getPrefixLen());
	}
}
