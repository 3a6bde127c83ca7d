/*
 * Writes raw wire bytes for the appended-application list and status structs, reads them back with
 * readBack at the CURRENT version, and checks the decoded fields. Both layouts are an int count
 * followed by the entries.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.bytes;
import static struct.StructWireTestSupport.readBack;

import java.util.List;

import org.junit.jupiter.api.Test;

import util.RoseObject;

/** Appended applications: their list and their states read back equal. */
class AppendApplicationWireTest {

	@Test
	void listAndStatesReadBackEqual() throws Exception {
		// List layout: the count 2, then one IOWC string per application name.
		struct_append_application_list list = readBack(CURRENT, bytes(out -> {
			out.writeInt(2);
			out.writeIOWCString("svcA");
			out.writeIOWCString("svcB");
		}), new struct_append_application_list());
		assertEquals("svcB", list.getAppendList().get(1).getAppendName());

		struct_append_application_status status = readBack(CURRENT, bytes(out -> {
			// Status layout: the count 3, then for each entry a state int before its name. States
			// 0, 1 and 3 read back as Detached, Attached and Started.
			out.writeInt(3);
			out.writeInt(0);
			out.writeIOWCString("svcA");
			out.writeInt(1);
			out.writeIOWCString("svcB");
			out.writeInt(3);
			out.writeIOWCString("svcC");
		}), new struct_append_application_status());
		assertEquals(3, status.getAppendCount());
		assertEquals(2, status.getIndexOfAppendApp("svcC"));
		assertEquals(3, status.getAppendStatus(2));
		// Index 3 lies past the last of the three entries and gives -1 instead of throwing.
		assertEquals(-1, status.getAppendStatus(3));
		List<RoseObject> states = status.getStatusList();
		assertEquals("svcA", states.get(0).tag_s);
		assertEquals("Detached", states.get(0).tag_o);
		assertEquals("Attached", states.get(1).tag_o);
		assertEquals("Started", states.get(2).tag_o);
	}
}
