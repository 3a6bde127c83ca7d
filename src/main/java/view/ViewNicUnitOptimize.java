package view;

import Interface.InterfaceFocus;

import com.rose.swing.RoundBoundLabel;

import gui.GuiCenter;
import gui.GuiImages;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import language.GuiLanguageTools;

import struct.StructSysNic;
import struct.struct_status_info;

import sys.RoseSys;

/**
 * The NIC box of a server box in the centre view: one label for all the server's HA NICs, green
 * when every NIC is up, red otherwise; a click focuses it so the detail pane lists the NICs.
 */
public class ViewNicUnitOptimize extends RoundBoundLabel implements InterfaceFocus {

	private static final long serialVersionUID = 1L;
	private static final int NIC_STATE_OK = 1;

	private final ViewServerUnit srvUnit;
	private final Object dataLock = new Object();
	private Vector<StructSysNic> nicList = null;
	private struct_status_info status = null;
	private volatile boolean gainedFocus = false;

	public ViewNicUnitOptimize(ViewServerUnit srvUnit) {
		this.srvUnit = srvUnit;
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setText(GuiLanguageTools.getResource("VIEW_NIC_UNIT_TITLE"));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isViewGaindFocus()) {
					GuiCenter.setFocusView(ViewNicUnitOptimize.this);
				}
			}
		});
	}

	public ViewServerUnit getServerUnit() {
		return srvUnit;
	}

	/** A copy of the NIC list last shown, or null. */
	public Vector<StructSysNic> getNicList() {
		synchronized (dataLock) {
			return null == nicList ? null : new Vector<StructSysNic>(nicList);
		}
	}

	public struct_status_info getSrvStatus() {
		synchronized (dataLock) {
			return status;
		}
	}

	/** Takes a new NIC list (null keeps the old one) and status. */
	void refreshNic(Vector<StructSysNic> list, struct_status_info newStatus) {
		synchronized (dataLock) {
			if (null != list) {
				nicList = new Vector<StructSysNic>(list);
			}
			status = newStatus;
		}
		refreshIcon();
	}

	void clear() {
		synchronized (dataLock) {
			nicList = null;
			status = null;
		}
		refreshIcon();
	}

	/** True when every NIC is up (or there is nothing to tell yet). */
	boolean isAllNicOk() {
		synchronized (dataLock) {
			if (null == nicList || null == status) {
				return true;
			}
			for (StructSysNic nic : nicList) {
				if (NIC_STATE_OK != status.getNicState(nic.getAliasName())) {
					return false;
				}
			}
			return true;
		}
	}

	void refreshIcon() {
		setForeground(isAllNicOk() ? new Color(0, 120, 0) : Color.RED);
		setBackground(gainedFocus ? new Color(200, 220, 255) : null);
		setOpaque(gainedFocus);
		repaint();
	}

	@Override
	public void setIcon(Icon icon) {
		if (icon instanceof ImageIcon) {
			icon = ViewNicHbtPoolOptimize.zoomIcon(ViewClusterList.instance().getSizeChangeScale(), (ImageIcon) icon);
		}
		super.setIcon(icon);
	}

	void setScale() {
		setIcon(GuiImages.loadImageIcon("opt_icon_view_nic.png"));
		refreshIcon();
	}

	public void requestViewFocus() {
		gainedFocus = true;
		refreshIcon();
	}

	public void quitViewFocus() {
		gainedFocus = false;
		refreshIcon();
	}

	public boolean isViewGaindFocus() {
		return gainedFocus;
	}

	public int getObjType() {
		return TYPE_NIC;
	}

	/** A NIC box has no commands of its own: they go to its server box. */
	public void executeCommand(int cmd) {
		srvUnit.executeCommand(cmd);
	}

	/** The server's cluster-host server (the detail pane reads its NICs through this box). */
	public Object getViewData() {
		return RoseSys.getCluHostServer(srvUnit.getCluServerId());
	}

	public int getViewState() {
		return isAllNicOk() ? NIC_STATE_OK : 0;
	}

	public int getPositinID() {
		return srvUnit.getAlignType();
	}

	public void postState(boolean focusGain) {
		srvUnit.notifyServerState(focusGain);
	}
}
