/*
 * Carries the takeover wait time and a list of disks, sent as an int wait, an int count and then
 * each disk. sizeof adds 8 bytes for the two ints to the size of every disk, and read_object
 * rebuilds the list from the same layout.
 */
package struct;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** The shared-disk resource of a job: the wait before a shutdown takeover, then its disks. */
public class struct_res_disk implements SocketSerializable {

	private int shutdownTakeWaitTime;
	private Vector<struct_res_disk_data> diskList = new Vector<struct_res_disk_data>();

	public struct_res_disk() {}

	public int sizeof(PRCCSocket sock) {
		int size = 4 + 4;
		for (struct_res_disk_data disk : diskList) {
			size += disk.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		shutdownTakeWaitTime = in.readInt();
		int count = in.readInt();
		// A negative count is rejected. The wait time read above has already been stored when this
		// throws.
		if (count < 0) {
			throw new IOException("Invalid disk count: " + count);
		}
		Vector<struct_res_disk_data> list = new Vector<struct_res_disk_data>(count);
		for (int i = 0; i < count; i++) {
			struct_res_disk_data disk = new struct_res_disk_data();
			disk.read_object(sock, in, Tag);
			list.add(disk);
		}
		// The old list is replaced only after every disk has been read.
		diskList = list;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(shutdownTakeWaitTime);
		out.writeInt(diskList.size());
		for (struct_res_disk_data disk : diskList) {
			disk.write_object(sock, out, Tag);
		}
	}

	public void addDisk(struct_res_disk_data disk) {
		diskList.add(disk);
	}

	public int getDiskCount() {
		return diskList.size();
	}

	public Vector<struct_res_disk_data> getDiskList() {
		// Returns the live vector, so changes made through it or through addDisk change what
		// write_object sends.
		return diskList;
	}

	public int getShudownTakeWaitTime() {
		return shutdownTakeWaitTime;
	}

	public void setShutdownTakeWaitTime(int time) {
		shutdownTakeWaitTime = time;
	}
}
