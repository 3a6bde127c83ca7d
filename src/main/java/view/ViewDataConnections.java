/*
 * Shows data connections as a table inside a scroll pane. The column headers are language
 * resources that are set at construction and set again each time updateLanguage is called.
 */
package view;

import Interface.LangauageObserver;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import language.GuiLanguageTools;

import model.ModelPartialReadonlyTable;

import msg.MsgClient;

import view.controller.DataConnectionController;

public final class ViewDataConnections extends JPanel implements MsgClient, LangauageObserver
{
	private static final long serialVersionUID = 1L;
	private JTable tb = new JTable();
	private ModelPartialReadonlyTable mode = new ModelPartialReadonlyTable(null);
	private DataConnectionController controller = new DataConnectionController();
	
	public ViewDataConnections()
	{
		setOpaque(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(tb));
		tb.setModel(mode);
		installLanguage();
	}

	private void installLanguage()
	{
		// One resource key per column, in display order; each key is resolved to text for the
		// current language before being installed as the column identifiers.
		String[] strs = {"TH_DLG_NEW_DATASET_COLUMN_NAME", "SRC_HOST", "TGT_HOST", "TEXT_CNNT_CONNECT_SPEED", "TEXT_APP_SERVICE_GENERAL_STATE",
				"TEXT_CNNT_MIRROR_LEFT_TIME", "TEXT_CNNT_TARGET_SIDE", "TEXT_CNNT_TARGET_PAGEFILE_USED", "TEXT_CNNT_MIRROR_LEFT_BYTES", "TEXT_CNNT_REP_QUEUE_BYTES"};
		
		Object[] identifiers = new Object[strs.length];
		for(int index = 0; index < strs.length; index++)
		{
			identifiers[index] = GuiLanguageTools.getResource(strs[index]);
		}
		
		mode.setColumnIdentifiers(identifiers);
	}

	/**
	 * Reinstalls the headers so that they follow the current language.
	 */
	@Override
	public void updateLanguage()
	{
		installLanguage();
	}
}
