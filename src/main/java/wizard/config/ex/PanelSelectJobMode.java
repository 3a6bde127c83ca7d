/*
 * Shows a wizard step where the user picks one of three job modes (remote data, remote app or
 * local app) with radio buttons that share one button group. Local app is selected when the panel
 * is built. Selecting a mode tells the parent DlgWizardEx about the change and marks the step's
 * content as changed. getSelectModeItem turns the selected button into a JobMode, but a recovery
 * wizard always gets recovery mode.
 */
package wizard.config.ex;

import Interface.InterfaceHelpOnline;

import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import extend.PRCCShowCurrentHelp;
import extend.comp.RLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import language.GuiLanguageTools;

import struct.StructResBase;

public class PanelSelectJobMode extends WizardStepPanel implements InterfaceHelpOnline
{
	private static final long		serialVersionUID	= -3483130353922329776L;

	private RLabel					descLabel			= new RLabel();

	private JRadioButton			rbRemoteData		= new JRadioButton();
	private RLabel					lbRemoteDataDesc	= new RLabel();

	private JRadioButton			rbRemoteApp			= new JRadioButton();
	private RLabel					lbRemoteAppDesc		= new RLabel();

	private JRadioButton			rbLocalApp			= new JRadioButton();
	private RLabel					lbLocalAppDesc		= new RLabel();

	/**
	 * Cast from the constructor argument, so the wizard parent must be a DlgWizardEx.
	 */
	private DlgWizardEx				parent;
	private WizardManager			mng;

	public PanelSelectJobMode(InterfWizardParent parent, int index)
	{
		super(parent, index);
		this.parent = (DlgWizardEx)parent;
		init();
		installMutiLanguage();
		addRadioButtonsToButtonGroup();
		addListenerForComponents();
	}

	private void init()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0d;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(20, 5, 0, 0);
		add(descLabel, constraints);

		// A grid width of 0 is GridBagConstraints.REMAINDER, so each row spans the full width;
		// description labels are indented 51 pixels, past the 30-pixel indent of their buttons.
		add(rbRemoteData,					   new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(10, 30, 0, 0), 0, 0));
		add(lbRemoteDataDesc, 			   	   new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(5, 51, 0, 0), 0, 0));
		add(rbRemoteApp, 					   new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 0), 0, 0));
		add(lbRemoteAppDesc, 			   	   new GridBagConstraints(0, 5, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(5, 51, 0, 0), 0, 0));
		add(rbLocalApp, 					   new GridBagConstraints(0, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 0), 0, 0));
		add(lbLocalAppDesc, 		  	   	   new GridBagConstraints(0, 7, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(5, 51, 0, 0), 0, 0));

		// An empty label with a vertical weight of 1 takes the spare height and keeps the options
		// at the top.
		add(new JLabel(), 					   new GridBagConstraints(0, 8, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,	  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	private void installMutiLanguage()
	{
		Object[][] list =
		{
			{descLabel,                             "LB_TIP_PANEL_SELECT_APP_MODE"},
			{rbLocalApp, 							"HIGH_AVAILABLE"},
			{lbLocalAppDesc, 						"LB_TIP_HIGH_AVAILABLE"},
			{rbRemoteApp,						    "APP_DISATER"},
			{lbRemoteAppDesc, 				        "LB_TIP_APP_DISATER"},
			{rbRemoteData, 							"DATA_DISATER"},
			{lbRemoteDataDesc, 				     "LB_TIP_DATA_DISATER"}
		};

		GuiLanguageTools.installMultiLanguage(list);
	}

	public String getStepTitle()
	{
		// Step index 2 is the local wizard's mode step; every other index gets the remote title.
		if(getStepIndex() == 2) return GuiLanguageTools.getResource("LB_PANEL_SELECT_LOCAL_APP_MODE");
		return GuiLanguageTools.getResource("LB_PANEL_SELECT_REMOTE_APP_MODE");
	}

	public String getStepName()
	{
		return getStepTitle();
	}

	/**
	 * add check listener to the related RadioButton.
	 */
	private void addListenerForComponents()
	{
		ItemListenerEx itemListener = new ItemListenerEx();

		rbLocalApp.addItemListener(itemListener);
		rbRemoteApp.addItemListener(itemListener);
		rbRemoteData.addItemListener(itemListener);
	}

	/**
	 * add RadioButton to the button group.
	 */
	private void addRadioButtonsToButtonGroup()
	{
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbRemoteData);
		btnGroup.add(rbRemoteApp);
		btnGroup.add(rbLocalApp);

		// Runs before addListenerForComponents in the constructor, so this default selection does
		// not fire a change event.
		rbLocalApp.setSelected(true);
	}

	private void handJobModeChangedEvent()
	{
		// Skipped when no parent was given; contentChanged still runs.
		if(parent != null) parent.clearBackStepArrived(getStepIndex(), false);
		super.contentChanged();
	}

	public void setWizardManager(WizardManager mng)
	{
		this.mng = mng;

		// hide the remote data option if current is Remote Wizard.
		if(this.mng.isRemoteWizard() && getStepIndex() == 2)
		{
			rbRemoteData.setVisible(false);
			lbRemoteDataDesc.setVisible(false);
		}
	}

	public void initData(StructResBase.JobMode appMode)
	{
		// Modes other than the three listed leave the current selection as it is.
		switch(appMode)
		{
		case MODE_REMOTE_DATA:
			rbRemoteData.setSelected(true);
			break;
		case MODE_REMOTE_APP:
			rbRemoteApp.setSelected(true);
			break;
		case MODE_LOCAL:
			rbLocalApp.setSelected(true);
			break;
		}
	}

	/**
	 * get the selected mode item.
	 */
	public StructResBase.JobMode getSelectModeItem()
	{
		// Recovery takes precedence over the selected button.
		if(parent.isRecovery()) return StructResBase.JobMode.MODE_REMOTE_RECOVERY;

		if(rbRemoteData.isSelected()) return StructResBase.JobMode.MODE_REMOTE_DATA;
		if(rbRemoteApp.isSelected()) return StructResBase.JobMode.MODE_REMOTE_APP;

		return StructResBase.JobMode.MODE_LOCAL;
	}


	@Override
	public String getHelpPageIndex()
	{
		return PRCCShowCurrentHelp.WIZARD_CONFIG_FIRST;
	}

	public boolean checkDataValidity(boolean showTipBox)
	{
		return true;
	}

	private class ItemListenerEx implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			// A switch inside the group fires DESELECTED on the old button and SELECTED on the new
			// one; reacting only to SELECTED handles each change once.
			if(e.getStateChange() == ItemEvent.SELECTED) handJobModeChangedEvent();
		}
	}
}
