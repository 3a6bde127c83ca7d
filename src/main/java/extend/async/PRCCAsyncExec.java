package extend.async;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import rose.async.RDefaultLabelDialog;

/**
 * Runs one method of an object, found by name and argument types, on a worker thread while a
 * wait box is shown, and closes the box when the method returns. The method's return value is
 * kept for getResultObj (null if it failed).
 */
public class PRCCAsyncExec {
	private final RDefaultLabelDialog dlg;
	private final Object target;
	private final Method method;
	private final Object[] args;
	private volatile Object resultObj = null;

	/** Throws NoSuchMethodException when the target has no such method. */
	public PRCCAsyncExec(RDefaultLabelDialog dlg, Object target, String methodName, Class<?>[] argTypes, Object[] args)
			throws NoSuchMethodException {
		this.dlg = dlg;
		this.target = target;
		this.method = findMethod(target.getClass(), methodName, argTypes);
		this.method.setAccessible(true);
		this.args = args;
	}

	/** The method as declared by the class or one of its superclasses, whatever its access. */
	private static Method findMethod(Class<?> cls, String name, Class<?>[] argTypes) throws NoSuchMethodException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, argTypes);
			} catch (NoSuchMethodException e) {
				// try the superclass
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	/** Starts the method; the caller then shows the (modal) wait box. */
	public void execute() {
		Thread worker = new Thread(() -> {
			try {
				resultObj = method.invoke(target, args);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				SwingUtilities.invokeLater(this::closeDialog);
			}
		}, "PRCCAsyncExec");
		worker.setDaemon(true);
		worker.start();
	}

	/** Closes the wait box now, or as soon as it opens if it is not shown yet. */
	private void closeDialog() {
		if (dlg.isShowing()) {
			dlg.dispose();
			return;
		}
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				dlg.dispose();
			}
		});
	}

	public Object getResultObj() {
		return resultObj;
	}
}
