/*
 * Wraps one job and adds no bytes of its own, so its size and layout are exactly the job's.
 */
package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The payload of create or modify job (2370, 2371, 2378, 2379): the job to create. */
public class struct_app_service_create implements SocketSerializable {

	private struct_app_service_object job = new struct_app_service_object();

	public struct_app_service_create() {}

	public int sizeof(PRCCSocket sock) {
		return job.sizeof(sock);
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		job.read_object(sock, in, Tag);
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		job.write_object(sock, out, Tag);
	}

	public struct_app_service_object getJob() {
		return job;
	}

	/**
	 * The held job is replaced by the given object, not a copy, so a later read_object fills that
	 * same object.
	 */
	public void setJob(struct_app_service_object job) {
		this.job = job;
	}
}
