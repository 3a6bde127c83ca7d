/*
 * Checks that a connection's parameters and its extended parameters survive a round trip through
 * the CURRENT wire layout. Each test fills one object with setters, passes it through roundTrip
 * into a fresh instance, and asserts on the getters of the result. The first test also checks that
 * a clone made through a PRCCSocket does not share flags with its source.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;

/** Connection parameters (create/modify request 49/51) and extended parameters (61) travel intact. */
class ConnectionParamWireTest {

	@Test
	void newConnectionReadsBackEqual() throws Exception {
		StructNewConnection conn = new StructNewConnection();
		conn.setConnectionID(-1);
		conn.setConnectionName("job1");
		conn.setDatasetName("job1");
		conn.setConnectFlags(2);
		// appendConnectFlag adds to the flags set on the line above; the read-back expects 2 |
		// FLAG_DB, so the append must not replace the earlier value.
		conn.appendConnectFlag(StructNewConnection.FLAG_DB);
		conn.setReplicationMode(0);
		// A sync timeout of 0 pairs with the isSyncNeverTimeout check after decode.
		conn.setSyncTimeout(0);
		conn.setTargetLock(1);
		conn.setFunDelOrphan(true);
		conn.setOrphanedFileMoveTo("D:\\orphan");
		conn.setIsLocal(true);
		conn.setConnGroupGUID(StructRsbGUID.generateGuid());
		conn.setRemirrorBitMap(1, true);
		conn.setRemirrorMethods(1, 0, true, 0);
		// The bandwidth limit sits in the nested extend parameters, so reading it back shows the
		// nested block travels with the connection.
		conn.getExtend().setBandwidthLimit(131072);

		StructNewConnection back = roundTrip(CURRENT, conn, new StructNewConnection());
		assertEquals(-1, back.getConnectionID());
		assertEquals("job1", back.getConnectionName());
		assertEquals(2 | StructNewConnection.FLAG_DB, back.getConnectFlags());
		assertTrue(back.isDB() && back.bLocal() && back.isSyncNeverTimeout() && back.isUseTargetLock() && back.isFunDelOrphan());
		// Features never switched on must read back false, so decoding turns on no extra bits.
		assertFalse(back.isFunNetShare() || back.isConnIpAutoSwitch());
		assertEquals("D:\\orphan", back.getOrphanedFileMoveTo());
		assertEquals(131072, back.getExtend().getBandwidthLimit());

		// FLAG_DB is removed from the clone while back keeps it, which shows the clone carries its
		// own copy of the flags.
		StructNewConnection copy = back.clone(new PRCCSocket(CURRENT));
		copy.deleteAppendConnectFlag(StructNewConnection.FLAG_DB);
		assertFalse(copy.isDB());
		assertTrue(back.isDB());
	}

	@Test
	void extendParamReadsBackEqual() throws Exception {
		StructCnnExtendParam ext = new StructCnnExtendParam();
		// After the round trip the use mask must still equal USE_ALL.
		ext.setUseAll();
		ext.setConnectId((short) 5);
		ext.setIsEncrypt(true);
		ext.setCompressLevel(2);
		ext.setSnapshortEnabled(true);
		ext.setMaxSnapshortSpace(1024);

		StructCnnExtendParam back = roundTrip(CURRENT, ext, new StructCnnExtendParam());
		assertEquals(5, back.getConnectId());
		assertEquals(StructCnnExtendParam.USE_ALL, back.getUseMask());
		assertTrue(back.getIsEncrypt() && back.isSnapshortEnabled());
		assertEquals(2, back.getCompressLevel());
	}
}
