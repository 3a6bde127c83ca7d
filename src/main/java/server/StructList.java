package server;

import java.util.Collection;
import java.util.Vector;
import java.util.function.Supplier;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** A list payload: int count, then each element's write_object. */
public class StructList<T extends SocketSerializable> implements SocketSerializable {

	private final Supplier<T> factory;
	private final Vector<T> list = new Vector<>();

	/** An empty list to read into; factory makes each element before it is read. */
	public StructList(Supplier<T> factory) {
		this.factory = factory;
	}

	/** A list to write (the agent's side). */
	public StructList(Collection<? extends T> items) {
		this.factory = null;
		list.addAll(items);
	}

	public Vector<T> getList() {
		return list;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
		if (factory == null) {
			throw new IllegalStateException("StructList built for writing");
		}
		list.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			T item = factory.get();
			item.read_object(sock, in, tag);
			list.add(item);
		}
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
		out.writeInt(list.size());
		for (T item : list) {
			item.write_object(sock, out, tag);
		}
	}

	public int sizeof(PRCCSocket sock) {
		int size = 4;
		for (T item : list) {
			size += item.sizeof(sock);
		}
		return size;
	}
}
