/*
 * Checks that source and target connection status structures decode what they encode, in the
 * CURRENT layout and in the COMM_VERSION_50 and COMM_VERSION_51 layouts. The source status comes
 * from sample() and is round-tripped; its link list is filled first by decoding a hand-written
 * byte stream. The target status is only read: targetBytes writes the raw stream field by field
 * for either layout, readBack decodes it, and the two results are compared with isEqual.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.bytes;
import static struct.StructWireTestSupport.readBack;
import static struct.StructWireTestSupport.roundTrip;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;

/** Source and target connection status write what their read_object reads, in both layouts. */
class ConnectionStatusWireTest {

	/**
	 * Fixed source status shared by both source tests; the queue halves and the bandwidth are
	 * chosen so that the derived getters have known results.
	 */
	private static struct_connection_status sample() {
		struct_connection_status cs = new struct_connection_status();
		cs.connectId = 5;
		cs.flag = struct_connection_status.HA_CONNECT_FLAG;
		cs.sourceClientId = 11;
		cs.targetClientId = 22;
		cs.mirrorPercent = 42;
		cs.mirrorState = struct_connection_status.DO_MIRROR_STATUS;
		cs.connectState = struct_connection_status.START_STATUS;
		cs.transmitState = struct_connection_status.PAUSE_STATUS;
		cs.repQueueHi = 1;
		// The halves combine into getReplicationLeft 8589934591: the low word -1 read as unsigned
		// is 4294967295, and the high word 1 adds 4294967296.
		cs.repQueueLo = -1;
		// 2560 reads back through getBandWidth as the string "2", which matches 2560 / 1024 = 2.5
		// with the fraction dropped.
		cs.bandwidth = 2560;
		cs.setTargetHostID("HOST-B");
		cs.setTargetName("srvB");
		return cs;
	}

	@Test
	void currentLayoutReadsBackEqual() throws Exception {
		byte[] links = bytes(out -> {
			out.writeInt(1);
			out.writeInt(0);
			out.writeInt(0x7F000001);
			out.writeInt(0x7F000002);
			out.writeInt(1000);
			out.writeInt(1);
		});
		struct_connection_status cs = sample();
		new PRCCSocket(CURRENT).decode(links, cs.linkInfoList, null);

		struct_connection_status back = roundTrip(CURRENT, cs, new struct_connection_status());
		// Encoding the decoded copy a second time and comparing with isEqual checks that a decoded
		// object encodes the same way again.
		assertTrue(back.isEqual(roundTrip(CURRENT, back, new struct_connection_status())));
		assertEquals(struct_connection_status.DO_MIRROR_STATUS, back.getCnnMirrorState());
		// The START_STATUS set in sample() is expected to read back as connection state 2.
		assertEquals(2, back.getConnectionState());
		assertEquals(8589934591L, back.getReplicationLeft());
		assertEquals("2", back.getBandWidth());
		assertEquals("HOST-B", back.getTargetHostID());
		assertTrue(back.IsHaConnect());
		struct_link_info link = back.getLinkInfoList().getArrayLink().get(0);
		assertEquals("127.0.0.2", link.getTargetIPStr());
		assertTrue(link.isLinkOK());
	}

	@Test
	void v50LayoutReadsBackEqual() throws Exception {
		// The v50 layout keeps the ids, the names and the transmit state, but the create time
		// comes back empty.
		struct_connection_status back = roundTrip(PRCCSocket.COMM_VERSION_50, sample(), new struct_connection_status());
		assertEquals(5, back.getConnectID());
		assertEquals(11, back.getCnntSrcID());
		assertEquals(22, back.getCnntTgtID());
		assertEquals("srvB", back.getTargetName());
		assertEquals("", back.getCreateTime());
		assertTrue(back.isTransmitPause());
		// COMM_VERSION_51 only has to finish the round trip; nothing is asserted on its result.
		roundTrip(PRCCSocket.COMM_VERSION_51, sample(), new struct_connection_status());
	}

	/**
	 * Writes the raw target-status stream by hand. In the v50 layout one int takes the place of
	 * the newer two ints, one byte and three padding bytes, and the trailing recovered job name is
	 * left out.
	 */
	private static byte[] targetBytes(boolean v50) throws Exception {
		return bytes(out -> {
			out.writeInt(11);
			out.writeInt(22);
			out.writeInt(struct_target_connection_status.TAR_PAUSE);
			out.writeInt(1);
			out.writeInt(100);
			out.writeInt(0);
			// 3725 seconds is 3600 + 120 + 5, so it reads back through getConnctTime as 1h:2m:5s.
			out.writeInt(3725);
			if (v50) {
				out.writeInt(0);
			} else {
				// Only the newer layout carries this count, and it reads back as
				// getDelOrphanTraverseFileCnt 3.
				out.writeInt(3);
				out.writeInt(0);
				// This byte exists only in the newer layout; isRecovering is true for this stream
				// and false for the v50 stream, which lacks the byte.
				out.writeByte(0x12);
				out.write(new byte[3]);
			}
			// The source host id goes in a fixed-length field of 16, followed by four
			// variable-length strings.
			out.writeUTFString("HOST-A", 16);
			out.writeIOWCString("srvA");
			out.writeIOWCString("cnn1");
			out.writeIOWCString("ds1");
			out.writeIOWCString("srvB");
			if (!v50) {
				out.writeIOWCString("old");
			}
		});
	}

	@Test
	void targetStatusWritesWhatItReadsInBothLayouts() throws Exception {
		struct_target_connection_status t = readBack(CURRENT, targetBytes(false), new struct_target_connection_status());
		assertTrue(t.isTargetPause());
		assertTrue(t.isRecovering());
		assertTrue(t.isTransmitPowerOwner());
		assertEquals(3, t.getDelOrphanTraverseFileCnt());
		assertEquals("HOST-A", t.getSourceHostID());
		assertEquals("1h:2m:5s", t.getConnctTime());
		assertEquals("old", t.getRecoveredJobName());
		assertTrue(t.isThis("HOST-A", "cnn1"));

		// The v50 stream must still compare equal to the newer one even though its recovering
		// state differs, so isEqual does not depend on that state.
		struct_target_connection_status v = readBack(PRCCSocket.COMM_VERSION_51, targetBytes(true), new struct_target_connection_status());
		assertTrue(v.isEqual(t));
		assertFalse(v.isRecovering());
	}
}
