/*
 * Runs a method on an object asynchronously while a small label dialog with a localized waiting
 * message is shown over a parent window. Both public overloads delegate to a private helper. The
 * static asyncExec field keeps the most recent executor so that getResultObj can return its result
 * after a call.
 */
package dialog;

import extend.async.PRCCAsyncExec;

import java.awt.Window;

import javax.swing.JDialog;

import language.GuiLanguageTools;

import rose.async.RDefaultLabelDialog;

import sys.RoseConst;

import util.RoseTools;

public class DlgAsync {

	public static boolean executeAsyncMethodEx(JDialog parent, Object obj,
			String method, Class<?>[] argTypes, Object[] args) {
		return executeAsyncMethodEx0(parent, obj, method, argTypes, args);
	}
	
	public static boolean executeAsyncMethodEx(Window parent, Object obj,
			String method, Class<?>[] argTypes, Object[] args) {
		// A null window falls back to the application's root frame as the dialog owner.
		if(null == parent){
			parent = RoseConst.getRootFrame();
		}
		return executeAsyncMethodEx0(parent, obj, method, argTypes, args);
	}
	
	private static PRCCAsyncExec asyncExec = null;

	private static boolean executeAsyncMethodEx0(Window parent, Object obj,
			String method, Class<?>[] argTypes, Object[] args) {
		// Cleared first so that a failed start leaves getResultObj returning null rather than a
		// result from an earlier call.
		asyncExec = null;
		RDefaultLabelDialog dlg = new RDefaultLabelDialog(parent);
		RoseTools.toCenter(dlg);
		dlg.setShowText(GuiLanguageTools.getResource("MSGBOX_ASYNC_TIP"));
		dlg.setSize(350, 68);
		try {
			asyncExec = new PRCCAsyncExec(dlg, obj, method, argTypes, args);
			asyncExec.execute();
			// The dialog is shown only after execute has started the task; true means the start
			// succeeded, and false means building or starting the task threw an exception.
			dlg.setVisible(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private static boolean executeAsyncMethodEx0(JDialog parent, Object obj,
			String method, Class<?>[] argTypes, Object[] args) {
		asyncExec = null;
		RDefaultLabelDialog dlg = new RDefaultLabelDialog(parent);
		RoseTools.toCenter(dlg);
		dlg.setShowText(GuiLanguageTools.getResource("MSGBOX_ASYNC_TIP"));
		dlg.setSize(350, 68);
		try {
			asyncExec = new PRCCAsyncExec(dlg, obj, method, argTypes, args);
			asyncExec.execute();
			dlg.setVisible(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static Object getResultObj(){
		if(asyncExec != null){
			return asyncExec.getResultObj();
		}
		return null;
	}
}
