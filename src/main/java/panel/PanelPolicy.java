package panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import language.GuiLanguageTools;
import struct.StructResDataset;

/**
 * Switch policy on a shutdown of the active server: take the job over, and start the data
 * connection after such a takeover (only with bound data).
 */
public class PanelPolicy extends JPanel {
	private static final long serialVersionUID = 1L;

	private JCheckBox cbShutdownTake = new JCheckBox();
	private JCheckBox cbShutdownCnn = new JCheckBox();
	private boolean enabled = true;
	private boolean bindData = false;

	/**
	 * @param isEmbedded true when the owner already frames the panel, so it gets no titled border
	 */
	public PanelPolicy(boolean isEmbedded) {
		setLayout(new GridBagLayout());
		if (!isEmbedded) {
			setBorder(new TitledBorder(GuiLanguageTools.getResource("TB_SHUTDOWN_POLICY")));
		}
		cbShutdownTake.setText(GuiLanguageTools.getResource("CB_SHUTDOWN_TAKE_OVER"));
		cbShutdownCnn.setText(GuiLanguageTools.getResource("CB_SHUTDOWN_START_CNN"));
		cbShutdownTake.setSelected(true);
		add(cbShutdownTake, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(cbShutdownCnn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		cbShutdownTake.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateState();
			}
		});
		updateState();
	}

	// starting the connection needs both a takeover and bound data
	private void updateState() {
		cbShutdownTake.setEnabled(enabled);
		cbShutdownCnn.setEnabled(enabled && bindData && cbShutdownTake.isSelected());
	}

	/** Sets the state of the data-binding dependent box (used where the owner has no job data). */
	public void initialize(boolean bindData) {
		handDataBindEvent(bindData);
	}

	public void handDataBindEvent(boolean bindData) {
		this.bindData = bindData;
		updateState();
	}

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
		updateState();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEnable(enabled);
	}

	public void setData(StructResDataset dataSet) {
		cbShutdownTake.setSelected(dataSet.isShutdownTake());
		cbShutdownCnn.setSelected(dataSet.isShutdownCnn());
		updateState();
	}

	public void buildData(StructResDataset dataSet) {
		dataSet.setShutdownTake(cbShutdownTake.isSelected());
		dataSet.setShutdownCnn(cbShutdownCnn.isSelected());
	}
}
