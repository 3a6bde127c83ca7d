package extend.comp;

import com.rose.swing.RTextField2;

/**
 * The free-text RTextField2 of the snapshot description; its limits are set by the caller.
 */
public class JTextFieldEx extends RTextField2 {
	private static final long serialVersionUID = 1L;
}
