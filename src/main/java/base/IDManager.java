package base;

import java.util.BitSet;

/** Hands out small ids (1..max) that are free, e.g. one byte of a view id, and takes them back. */
public class IDManager {

	/** An id no view holds. */
	public static final int INVALID_ID = -1;

	private final int max;
	private final BitSet used = new BitSet();

	public IDManager(int max) {
		this.max = max;
	}

	/** The lowest free id, now taken; an IllegalStateException when all max ids are taken. */
	public synchronized int getID() {
		int id = used.nextClearBit(1);
		if (id > max) {
			throw new IllegalStateException("all " + max + " ids are in use");
		}
		used.set(id);
		return id;
	}

	/** Frees id; an id outside 1..max (e.g. INVALID_ID) is ignored. */
	public synchronized void release(int id) {
		if (id >= 1 && id <= max) {
			used.clear(id);
		}
	}
}
