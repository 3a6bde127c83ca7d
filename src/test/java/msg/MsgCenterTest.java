/*
 * Registers Owner.onMsg by name for one message id, posts to it and flushes the Swing queue, then
 * checks what the handler got, which thread it ran on, and that unregistering stops delivery.
 */
package msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MsgCenter calls registered handlers on the Swing thread, and no longer after unregister. */
public class MsgCenterTest {

	/** A handler owner recording the calls it gets. */
	public static class Owner {
		final List<Integer> got = new ArrayList<Integer>();
		boolean onSwingThread;

		public void onMsg(Object owner, MsgParam param, MsgOut out) {
			onSwingThread = SwingUtilities.isEventDispatchThread();
			got.add(param.tag_i);
		}
	}

	/**
	 * An empty invokeAndWait returns only after the events queued before it have run, so any
	 * posted message has been handled by then.
	 */
	private static void drainSwing() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void handlerRunsOnSwingThreadUntilUnregistered() throws Exception {
		Owner owner = new Owner();
		MsgCenter.msg_handle_register(4109, owner, "onMsg");
		MsgParam p = new MsgParam();
		p.tag_i = 7;
		MsgCenter.post_message(4109, p);
		drainSwing();
		assertEquals(List.of(7), owner.got);
		assertTrue(owner.onSwingThread);
		// post_message stamps the message id into the param's _sys_msg field.
		assertEquals(4109, p._sys_msg);

		MsgCenter.msg_handle_unregister(4109, owner);
		MsgParam q = new MsgParam();
		q.tag_i = 8;
		MsgCenter.post_message(4109, q);
		drainSwing();
		// The list still holds only 7, so the post made after unregistering reached no handler.
		assertEquals(List.of(7), owner.got);
	}
}
