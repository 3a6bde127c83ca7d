package view;

import Interface.InterfaceFocus;

import gui.GuiCenter;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import struct.StructPathObject;
import struct.struct_status_info;

/**
 * One heartbeat path (private net) of a server box in the classic layout: its name, green when the
 * path is up; a click focuses it and its peer on the other server box.
 */
public class ViewAtomicPrivateNet extends JLabel implements InterfaceFocus {

	private static final long serialVersionUID = 1L;
	private static final int PATH_STATE_OK = 1;

	private final ViewServerUnit parentServer;
	private volatile StructPathObject path;
	private volatile int pathState = -1;
	private volatile boolean gainedFocus = false;

	public ViewAtomicPrivateNet(ViewServerUnit parentServer, StructPathObject path) {
		this.parentServer = parentServer;
		this.path = path;
		setText(path.GetName());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isViewGaindFocus()) {
					return;
				}
				GuiCenter.setFocusView(ViewAtomicPrivateNet.this);
				ViewAtomicPrivateNet other = ViewAtomicPrivateNet.this.parentServer
						.findOtherPrivateNetView(ViewAtomicPrivateNet.this.path.GetName());
				if (null != other) {
					GuiCenter.addFocusView(other);
				}
			}
		});
	}

	public ViewServerUnit getParentViewServer() {
		return parentServer;
	}

	public boolean isThis(String name) {
		return path.GetName().equals(name);
	}

	void setPath(StructPathObject path) {
		this.path = path;
		setText(path.GetName());
	}

	/** Takes the path's state from a new HA status. */
	void refreshState(struct_status_info status) {
		pathState = (null == status) ? -1 : status.getPathState(path.GetName());
		refreshLook();
	}

	private void refreshLook() {
		setForeground(PATH_STATE_OK == pathState ? new Color(0, 120, 0) : Color.RED);
		setOpaque(gainedFocus);
		setBackground(new Color(200, 220, 255));
		repaint();
	}

	public void requestViewFocus() {
		gainedFocus = true;
		refreshLook();
	}

	public void quitViewFocus() {
		gainedFocus = false;
		refreshLook();
	}

	public boolean isViewGaindFocus() {
		return gainedFocus;
	}

	public int getObjType() {
		return TYPE_PRIVATE_NET;
	}

	/** A path has no commands of its own: they go to its server box. */
	public void executeCommand(int cmd) {
		parentServer.executeCommand(cmd);
	}

	public StructPathObject getViewData() {
		return path;
	}

	public int getViewState() {
		return pathState;
	}

	public int getPositinID() {
		return parentServer.getAlignType();
	}

	public void postState(boolean focusGain) {
		parentServer.notifyServerState(focusGain);
	}
}
