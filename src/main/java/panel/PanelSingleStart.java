package panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import language.GuiLanguageTools;
import server.IOServer;
import struct.StructResDataset;
import sys.RoseSys;

/**
 * Single start of a job: whether the active server may start it alone when its peer cannot be
 * reached. Until the user (or a stored job) sets it, it follows the data binding: off with bound
 * data, on without.
 */
public class PanelSingleStart extends JPanel {
	private static final long serialVersionUID = 1L;

	private JCheckBox cbSingleStart = new JCheckBox();
	// true once the value came from the user or from the stored job
	private boolean isSet = false;
	private boolean canEdit = true;

	public PanelSingleStart() {
		setLayout(new BorderLayout());
		add(cbSingleStart, BorderLayout.WEST);
		showServerName("");
		cbSingleStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				isSet = true;
			}
		});
	}

	private void showServerName(String serverName) {
		String text = GuiLanguageTools.getResource("CB_SINGLE_START");
		cbSingleStart.setText(serverName.isEmpty() ? text : text + " (" + serverName + ")");
	}

	/**
	 * dataSet is null for a new job. In preview and on a single-host cluster (which always starts
	 * alone) the box cannot be changed. The server name is shown once the active server is known
	 * (respondActSrvChanged), so clusterId is not needed here.
	 */
	public void initialize(StructResDataset dataSet, int clusterId, boolean isPreview, boolean isSingleHost) {
		if (null != dataSet) {
			cbSingleStart.setSelected(dataSet.isSingleStart());
			isSet = true;
		}
		canEdit = !isPreview && !isSingleHost;
		cbSingleStart.setEnabled(canEdit);
	}

	/** Names the new active server (by cluster server id) next to the box. */
	public void respondActSrvChanged(int activeCluSrvID) {
		IOServer server = RoseSys.getIOServerByClusterServerId(activeCluSrvID);
		showServerName(null == server ? "" : server.getServerName());
	}

	public void updateBindData(boolean bindData) {
		if (!isSet) {
			cbSingleStart.setSelected(!bindData);
		}
	}

	public boolean isSingleStart() {
		return cbSingleStart.isSelected();
	}

	public void setSingleStart(boolean singleStart) {
		cbSingleStart.setSelected(singleStart);
		isSet = true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		cbSingleStart.setEnabled(enabled && canEdit);
	}

	public void buildValue(StructResDataset dataSet) {
		dataSet.setSingleStart(cbSingleStart.isSelected());
	}
}
