/*
 * Builds and sends a list of target hosts. The newInstance factories turn IOServer objects into
 * struct_host_node entries through addServer, and write_object sends an int count followed by each
 * node. sizeof adds 4 bytes for the count to the size of every node, and read_object rebuilds the
 * list from the same layout.
 */
package struct;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import server.IOServer;

/** The target hosts of a connection: an int count, then each struct_host_node. */
public class struct_host_node_list implements SocketSerializable {

	private Vector<struct_host_node> nodes = new Vector<struct_host_node>();

	public struct_host_node_list() {}

	/** A list holding the one given server. */
	public static struct_host_node_list newInstance(IOServer server) {
		struct_host_node_list list = new struct_host_node_list();
		list.addServer(server);
		return list;
	}

	/** A list holding the given servers, in order. */
	public static struct_host_node_list newInstance(List<IOServer> servers) {
		struct_host_node_list list = new struct_host_node_list();
		// Nodes keep the order of the given list; an empty list gives a count of 0.
		for (IOServer server : servers) {
			list.addServer(server);
		}
		return list;
	}

	private void addServer(IOServer server) {
		struct_host_node node = new struct_host_node();
		// Copies the server's name and host id as they are now; later changes to the server do not
		// reach the node.
		node.setTargetName(server.getServerName());
		node.setTargetHostIdIn(server.get_host_id());
		nodes.add(node);
	}

	public void addHostNode(struct_host_node node) {
		nodes.add(node);
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (struct_host_node node : nodes) {
			size += node.sizeof(sock);
		}
		return size;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		int count = in.readInt();
		// A negative count is rejected before it is used to size the Vector.
		if (count < 0) {
			throw new IOException("Invalid host node count: " + count);
		}
		Vector<struct_host_node> list = new Vector<struct_host_node>(count);
		for (int i = 0; i < count; i++) {
			struct_host_node node = new struct_host_node();
			node.read_object(sock, in, Tag);
			list.add(node);
		}
		// The nodes are replaced only after all of them have been read, so a failed read keeps the
		// old list.
		nodes = list;
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeInt(nodes.size());
		for (struct_host_node node : nodes) {
			node.write_object(sock, out, Tag);
		}
	}
}
