/*
 * Stacks device group views vertically in a white GridBag panel; each added view takes its own row
 * (gridwidth 0 is REMAINDER), equal weight in both directions, and fills its cell.
 */
package view;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * 设备组列表
 */
public final class ViewGlobalList extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 */
	public ViewGlobalList() {
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
	}

	/**
	 * 添加设备组UI
	 * @param global 设备组UI
	 */
	public void addGlobalUI(ViewGlobal global) {
		// 20-pixel top and side insets space the groups, with no bottom inset.
		add(global, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 20, 0, 20), 0, 0));
	}

	public void addGlobalUI(ViewGlobalForHyteraWide global) {
		// Wide group views get narrower side insets, 10 left and 3 right.
		add(global, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 10, 0, 3), 0, 0));
	}

	/**
	 * 去除设备组UI
	 * @param global 设备组UI
	 */
	public void removeGlobalUI(ViewGlobal global) {
		remove(global);
	}

	public void removeGlobalUI(ViewGlobalForHyteraWide global) {
		remove(global);
	}

	public void destroy() {
		this.removeAll();
	}
}
