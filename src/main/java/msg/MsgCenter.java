package msg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Message switch: per message id, the (owner, method name) pairs registered; handlers are
 * public methods (Object owner, MsgParam, MsgOut) called on the Swing thread.
 */
public class MsgCenter {

	/** One registration: the owner and its handler method. */
	private static class Handler {
		final Object owner;
		final Method method;

		Handler(Object owner, Method method) {
			this.owner = owner;
			this.method = method;
		}
	}

	private static final Map<Integer, List<Handler>> handlers = new HashMap<Integer, List<Handler>>();

	/** Registers owner.methodName(Object, MsgParam, MsgOut) for message id; a second registration of the same pair is ignored. */
	public static void msg_handle_register(int id, Object owner, String methodName) {
		Method m;
		try {
			m = owner.getClass().getMethod(methodName, Object.class, MsgParam.class, MsgOut.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no handler " + owner.getClass().getName() + "." + methodName, e);
		}
		// The owner's class may be non-public (an inner class) although the method is public.
		m.setAccessible(true);
		synchronized (handlers) {
			List<Handler> list = handlers.computeIfAbsent(id, k -> new ArrayList<Handler>());
			for (Handler h : list) {
				if (h.owner == owner && h.method.equals(m)) {
					return;
				}
			}
			list.add(new Handler(owner, m));
		}
	}

	/** Removes every handler of owner for message id. */
	public static void msg_handle_unregister(int id, Object owner) {
		synchronized (handlers) {
			List<Handler> list = handlers.get(id);
			if (null == list) {
				return;
			}
			list.removeIf(h -> h.owner == owner);
			if (list.isEmpty()) {
				handlers.remove(id);
			}
		}
	}

	/** Posts message id: its handlers run later on the Swing thread. */
	public static void post_message(int id, MsgParam param) {
		param._sys_msg = id;
		SwingUtilities.invokeLater(() -> dispatch(id, param, new MsgOut()));
	}

	/** Calls the handlers registered at the time of the call; one failing handler does not stop the others. */
	private static void dispatch(int id, MsgParam param, MsgOut out) {
		List<Handler> copy;
		synchronized (handlers) {
			List<Handler> list = handlers.get(id);
			if (null == list) {
				return;
			}
			copy = new ArrayList<Handler>(list);
		}
		for (Handler h : copy) {
			synchronized (handlers) {
				// A handler run before may have unregistered this one.
				List<Handler> now = handlers.get(id);
				if (null == now || !now.contains(h)) {
					continue;
				}
			}
			try {
				h.method.invoke(h.owner, h.owner, param, out);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
