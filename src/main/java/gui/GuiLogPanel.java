/*
 * Shows log entries in a scrolling list capped at MAX_LINES. Each row shows the entry's text, plus
 * its error string and number when the error number is nonzero; type-1 messages are drawn red
 * unless selected. addLog appends an entry, trims the oldest and scrolls to the newest.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import struct.param.StructParamLog;

/**
 * The log pane under the main panel: the console's information and error lines, newest last.
 */
class GuiLogPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int MAX_LINES = 1000;

	private final DefaultListModel<StructParamLog> model = new DefaultListModel<StructParamLog>();
	private final JList<StructParamLog> list = new JList<StructParamLog>(model);

	GuiLogPanel() {
		super(new BorderLayout());
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean sel,
					boolean focus) {
				StructParamLog log = (StructParamLog) value;
				String text = log.toString();
				if (0 != log.getErrorNo()) {
					text += "  " + StructParamLog.getErrorStr(log.getErrorNo()) + " [" + log.getErrorNo() + "]";
				}
				// This must run before setForeground, because it sets the colours for the
				// selection state and would overwrite the red.
				super.getListCellRendererComponent(l, text, index, sel, focus);
				if (!sel && 1 == log.getMsgType()) {
					setForeground(Color.RED);
				}
				return this;
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Appends one line (on the Swing thread) and scrolls to it. */
	void addLog(StructParamLog log) {
		model.addElement(log);
		// Adding the 1001st entry removes index 0, so the list keeps the newest 1000.
		while (model.size() > MAX_LINES) {
			model.remove(0);
		}
		list.ensureIndexIsVisible(model.size() - 1);
	}
}
