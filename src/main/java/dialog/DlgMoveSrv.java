package dialog;

import com.rose.swing.RDialog;

/**
 * Moves a server node into another host group of the console (menu "Move to", only with
 * RoseConst.SUPPORT_GROUPING_HOST).
 */
public class DlgMoveSrv extends RDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * RoseConst.SUPPORT_GROUPING_HOST is off, so ViewPopMenuIOServerUnit never adds "Move to", and
	 * the code holds no host-group model for the dialog to offer.
	 */
	public DlgMoveSrv() {
		throw new UnsupportedOperationException("gap: admin");
	}
}
