package extend.comp;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that wraps its text over several lines: a read-only, transparent, borderless text area
 * with the look of a label.
 */
public class RLabel extends JTextArea {
	private static final long serialVersionUID = 1L;

	public RLabel() {
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(BorderFactory.createEmptyBorder());
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}

	/** With no text it takes no room, as an empty label does (DlgAddNewRule's fixed size counts on that). */
	@Override
	public Dimension getPreferredSize() {
		return getText().isEmpty() ? new Dimension() : super.getPreferredSize();
	}
}
