/*
 * Builds a create-job request and fills parts of its job: the name, the NT service, the file
 * shares, the DNS settings and the disk wait time. It round-trips the request in the CURRENT
 * layout, checks each part, then clones the decoded job through a PRCCSocket.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static struct.StructWireTestSupport.CURRENT;
import static struct.StructWireTestSupport.roundTrip;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import network.PRCCSocket;

/** A job sent with create job reads back equal, its resources included. */
class JobWireTest {

	@Test
	void createJobReadsBackEqual() throws Exception {
		struct_app_service_create create = new struct_app_service_create();
		struct_app_service_object job = create.getJob();
		job.getBase().setName("job1");
		job.setNtservice(new struct_app_service_object.NTService("Spooler;"));
		// Shares are name and path pairs separated by semicolons; the second pair's path reads
		// back as string2 of element 1.
		job.getFileShare().setFileShare("share1;D:\\share1;share2;D:\\share2;");
		job.setDnsRedirectoryString(new Vector<String>(Arrays.asList("10.0.0.53", "10.0.1.53")));
		// One DNS IP per server; the second one reads back through getServer2DnsIP.
		job.setServerDns("10.0.0.1", "10.0.0.2");
		job.getDiskRes().setShutdownTakeWaitTime(15);

		struct_app_service_object back = roundTrip(CURRENT, create, new struct_app_service_create()).getJob();
		assertTrue(back.isThis("job1"));
		assertEquals(job.getNTService(), back.getNTService());
		assertEquals("D:\\share2", back.getFileShare().getFileSharedVec().get(1).string2);
		assertEquals(Arrays.asList("10.0.0.53", "10.0.1.53"), back.getDnsRedirectoryIPVec());
		assertEquals("10.0.0.2", back.getServer2DnsIP());
		assertEquals(15, back.getDiskRes().getShudownTakeWaitTime());
		assertEquals("job1", back.clone(new PRCCSocket(CURRENT)).getName());
	}
}
