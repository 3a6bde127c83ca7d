package view;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import gui.GuiImages;
import language.GuiLanguageTools;

import struct.StructPathObject;
import struct.StructSysNic;
import struct.struct_status_info;

/**
 * The row under a server box's title in the centre view: the NIC box, the heartbeat box and, when
 * the server's HA service is down, an HA error note.
 */
public class ViewNicHbtPoolOptimize extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int ROW_HEIGHT = 28;

	private final ViewNicUnitOptimize nicUnit;
	private final ViewHbtUnitOptimize hbtUnit;
	private final JLabel lbHaError = new JLabel();
	private boolean hbtCleared;

	public ViewNicHbtPoolOptimize(ViewServerUnit srvUnit) {
		super(new FlowLayout(FlowLayout.CENTER, 8, 2));
		setOpaque(false);
		nicUnit = new ViewNicUnitOptimize(srvUnit);
		hbtUnit = new ViewHbtUnitOptimize(srvUnit);
		lbHaError.setForeground(Color.RED);
		lbHaError.setVisible(false);
		add(nicUnit);
		add(hbtUnit);
		add(lbHaError);
		initMultiLanguage();
		hideAllComponent();
	}

	/** The icon zoomed by scale (the icon itself at scale 1). */
	public static Icon zoomIcon(double scale, ImageIcon icon) {
		if (scale == 1.0 || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
			return icon;
		}
		int width = Math.max(1, (int) Math.round(icon.getIconWidth() * scale));
		int height = Math.max(1, (int) Math.round(icon.getIconHeight() * scale));
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public ViewHbtUnitOptimize getHbtUnitOptimize() {
		return hbtUnit;
	}

	/**
	 * Shows the server's NICs and heartbeat paths; a null NIC list keeps the NICs shown, a null
	 * path list keeps the paths.
	 */
	public void refreshNicHbt(Vector<StructSysNic> nicList, Vector<StructPathObject> pathList,
			struct_status_info status) {
		nicUnit.refreshNic(nicList, status);
		if (null != pathList) {
			hbtUnit.refreshHbt(pathList, status);
		} else if (hbtCleared) {
			hbtUnit.refreshHbt(new Vector<StructPathObject>(), status);
		}
		hbtCleared = false;
		nicUnit.setVisible(true);
		hbtUnit.setVisible(true);
	}

	/** New status for the NICs and paths already shown. */
	public void refreshNicHbtStatus(struct_status_info status) {
		nicUnit.refreshNic(null, status);
		hbtUnit.refreshHbtStatus(status);
	}

	/** Forgets the NICs and paths. */
	public void clearNicHbt() {
		nicUnit.clear();
		hbtCleared = true;
		hideAllComponent();
	}

	/** Hides the NIC and heartbeat boxes (server not logged on or not in a group). */
	public void hideAllComponent() {
		nicUnit.setVisible(false);
		hbtUnit.setVisible(false);
	}

	/** Shows the HA error note when the HA service is not alive. */
	public void adjustHaStatus(boolean haAlive) {
		lbHaError.setVisible(!haAlive);
	}

	public void initMultiLanguage() {
		lbHaError.setText(GuiLanguageTools.getResource("VIEW_SERVER_HA_ERROR"));
		nicUnit.setText(GuiLanguageTools.getResource("VIEW_NIC_UNIT_TITLE"));
	}

	/**
	 * The server box's focus changed: the row follows its background. The row sits at the bottom of
	 * the box, below its side bars (ViewServerUnit's labelLeft and labelRight, 8 px): it draws them
	 * on down and closes the box under itself, so the box shows whole.
	 */
	public void refreshBackground(boolean focus) {
		setOpaque(false);
		setBorder(BorderFactory.createMatteBorder(0, 8, 8, 8, focus ? GuiImages.view_server_center_left_select_border
				: GuiImages.view_server_center_left_normal_border));
		repaint();
	}

	/** Height of the row at the current scale. */
	public int getRealHeight() {
		return (int) Math.ceil(ROW_HEIGHT * ViewClusterList.instance().getSizeChangeScale());
	}

	/** Resizes the boxes for the current scale. */
	public void setScale() {
		nicUnit.setScale();
		hbtUnit.setScale();
		revalidate();
	}
}
