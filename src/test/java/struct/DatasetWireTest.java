/*
 * Checks that a client dataset with its rules, the connection and dataset id commands, and the
 * verify commands survive encoding in the CURRENT layout. Some commands are compared against exact
 * byte arrays, which fixes their field widths and order. The last test encodes a dataset before
 * and after setting the share-disk flag and compares the bytes, which shows when a rule's path
 * counts as lying under a mount point.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;

/** Datasets with rules, connection and dataset ids and the connection commands travel intact. */
class DatasetWireTest {

	@Test
	void datasetWithRulesReadsBackEqual() throws Exception {
		struct_dataset_rule rule = new struct_dataset_rule();
		rule.ruleId = 7;
		rule.setPath("D:\\data\\");
		rule.setDirRule(true);
		rule.setInclude(true);
		rule.setRecsub(true);
		rule.setUiMapRulePath("E:\\bak\\data\\");
		// The second rule starts as a copy of the first, so it keeps the dir, recsub and map path
		// settings, then changes its path, its app flag and its include flag.
		struct_dataset_rule app = rule.Clone();
		app.setPath("D:\\app\\");
		app.setApp(true);
		app.setInclude(false);

		struct_client_dataset ds = new struct_client_dataset();
		ds.setDatasetID(12);
		ds.setDatasetName("job1");
		ds.setDsType((short) 5);
		// DS_FLAG_REV_APP_RULE is ORed with 2, and isRevAppRule checks for it after decode.
		ds.setDsFlag(2 | struct_client_dataset.DS_FLAG_REV_APP_RULE);
		// isNtoOneMode must report true for map mode 1 after decode.
		ds.setMapMode(1);
		ds.setMapNto1Path("E:\\bak\\");
		ds.setDRVector(new Vector<struct_dataset_rule>(Arrays.asList(rule, app)));

		struct_client_dataset back = roundTrip(CURRENT, ds, new struct_client_dataset());
		assertEquals(12, back.getDatasetID());
		assertTrue(back.isThis("job1"));
		assertEquals(5, back.getDsType());
		assertTrue(back.isRevAppRule());
		assertTrue(back.isNtoOneMode());
		assertEquals(2, back.getDRVector().size());
		struct_dataset_rule r0 = back.getDRVector().get(0);
		assertEquals(7, r0.ruleId);
		assertEquals("D:\\data\\", r0.getPath());
		// isCanMapApp and isVisiable are never set directly; after decode the plain rule reports
		// both true, while the app rule reports isCanMapApp false.
		assertTrue(r0.isDirRule() && r0.isInclude() && r0.isRecsub() && r0.isCanMapApp() && r0.isVisiable());
		assertTrue(r0.isSamUIMapRulePath("E:\\bak\\data\\"));
		struct_dataset_rule r1 = back.getDRVector().get(1);
		assertFalse(r1.isCanMapApp());
		assertFalse(r1.isInclude());
	}

	@Test
	void connectionCommandsWriteTheirFields() throws Exception {
		PRCCSocket sock = new PRCCSocket(CURRENT);
		// The connection id encodes as two big-endian bytes, so 42 becomes 0, 42; 300 would become
		// 1, 44, and the next lines compare those bytes after a round trip.
		assertArrayEquals(new byte[] { 0, 42 }, sock.encode(new struct_connection_id(42), null));
		struct_connection_id id = roundTrip(CURRENT, new struct_connection_id(300), new struct_connection_id());
		assertArrayEquals(sock.encode(new struct_connection_id(300), null), sock.encode(id, null));
		assertEquals(9, roundTrip(CURRENT, new struct_dataset_id(9), new struct_dataset_id()).getID());

		struct_start_verify verify = new struct_start_verify((short) 3);
		verify.setisMirror(true);
		verify.setChecksumOnDifferences((byte) 1);
		// Six bytes in all: the connection id 3 takes the first two, and the other four carry the
		// mirror and checksum settings.
		assertArrayEquals(new byte[] { 0, 3, 1, 0, 0, 1 }, sock.encode(verify, null));

		struct_dif_verify dif = new struct_dif_verify();
		dif.setCnnId((short) 4);
		dif.setIsUsed(true);
		assertTrue(roundTrip(CURRENT, dif, new struct_dif_verify()).isUsed());
	}

	@Test
	void shareDiskFlagFollowsMountPoints() throws Exception {
		// The rule path uses a lowercase drive letter, f:.
		struct_dataset_rule onDisk = new struct_dataset_rule();
		onDisk.setPath("f:\\db\\");
		struct_client_dataset ds = new struct_client_dataset();
		ds.setDRVector(new Vector<struct_dataset_rule>(Arrays.asList(onDisk)));
		PRCCSocket sock = new PRCCSocket(CURRENT);
		byte[] before = sock.encode(ds, null);

		// With true the comparison is case-sensitive, as the message says, so "F:" does not match
		// "f:\db\" and the bytes stay the same; with false it matches and the encoding changes.
		ds.setShareDiskFlag(Arrays.asList("F:"), true);
		assertArrayEquals(before, sock.encode(ds, null), "Linux paths compare case-sensitively");
		ds.setShareDiskFlag(Arrays.asList("F:"), false);
		assertFalse(Arrays.equals(before, sock.encode(ds, null)));
		// clearShareDiskFlag brings the encoding back to what it was before any flag was set.
		ds.clearShareDiskFlag();
		assertArrayEquals(before, sock.encode(ds, null));
		onDisk.setPath("/data2/x");
		before = sock.encode(ds, null);
		// A plain prefix test would put /data2/x under /data; the unchanged bytes show that the
		// match needs a path boundary.
		ds.setShareDiskFlag(Arrays.asList("/data"), true);
		assertArrayEquals(before, sock.encode(ds, null), "/data2/x lies outside the mount point /data");
	}
}
