/*
 * Provides one shared panel whose whole area is taken by a ViewRepConnectInfoTable, and forwards
 * language, display, focus and status-refresh calls straight to that table.
 */
package view.rep;

import com.rose.Interface.InterfaceMultiLanguage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import msg.MsgOut;
import msg.MsgParam;

import server.IOServer;

import struct.struct_connection_status;
import struct.struct_target_connection_status;

public class ViewRepWorkSpace extends JPanel implements
		InterfaceMultiLanguage {
	private static final long serialVersionUID = -6080864678235210802L;

	private static ViewRepWorkSpace instance;
	private ViewRepConnectInfoTable repCnntTable;

	/**
	 * The panel is created on the first call, and the same object is returned afterwards.
	 */
	public static ViewRepWorkSpace getInstance() {
		if (null == instance) {
			synchronized (ViewRepWorkSpace.class) {
				instance = new ViewRepWorkSpace();
			}
		}
		return instance;
	}

	private ViewRepWorkSpace() {
		putComponents();
		installMultiLanguage();
	}

	private void putComponents() {
		repCnntTable = new ViewRepConnectInfoTable();

		setOpaque(false);
		setLayout(new GridBagLayout());
		// Weights of 1 and BOTH fill make the table take all the space the panel gets.
		add(repCnntTable, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public void installMultiLanguage() {
		repCnntTable.installMultiLanguage();
	}

	public void showServerCnnInfo(IOServer server) {
		repCnntTable.showServerCnnInfo(server);
	}

	public void showAllServerCnnInfo() {
		repCnntTable.showAllServerCnnInfo();
	}

	public void notifyGetFocus() {
		repCnntTable.notifyGetFocus();
	}

	// 当status发生变化时,显然有些页面应该改变, 此时, 这个方法会被调用
	public void notfiyConnectionStatusRefresh(Object owner, MsgParam arg,
			MsgOut result) {
		// arg.tag_o must hold a Vector of source statuses and arg.extend a Vector of target
		// statuses. The cast fails at once if either is not a Vector, while wrong element types
		// surface only later. arg.tag_i is passed through unchanged.
		@SuppressWarnings("unchecked")
		Vector<struct_connection_status> srcList = (Vector<struct_connection_status>) arg.tag_o;
		@SuppressWarnings("unchecked")
		Vector<struct_target_connection_status> tgtList = (Vector<struct_target_connection_status>) arg.extend;

		repCnntTable.notfiyConnectStatusRefresh(arg.tag_i, srcList, tgtList);
	}
}
