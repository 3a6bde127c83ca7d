/*
 * Builds a Swing panel of checkboxes for data-rule replication policy, with a nested panel below
 * it that handles what the target does when a source file is deleted. The constructor lays out the
 * controls, applies defaults and installs language text. Callers then call initialize with a
 * server ID to set which controls are visible for that server, and may call setRecover. Settings
 * are read and written through get/set pairs, some of which turn checkbox state into integer
 * codes. Enabling and checkValidate are forwarded to the nested panel.
 */
package panel;

import Interface.InterfaceCheckValidate;

import com.rose.Interface.InterfaceMultiLanguage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import language.GuiLanguageTools;

import sys.RoseConst;
import sys.RoseSys;

public class PanelDataRulePolicy extends JPanel implements InterfaceMultiLanguage,
														   InterfaceCheckValidate
{
	private static final long serialVersionUID = -1421323807322959275L;
	
	/**
	 * Every checkbox is created, even when a feature flag keeps it off the layout, so each getter
	 * and setter below can use it without a null check.
	 */
	private JCheckBox cbUseDataLock, cbDelOrphan, cbDifVerify, cbSecrityByName, 
			cbVerifyTakeOver,cbNetShare,cbDirectWrite;
	/**
	 * Holds the delete-action value and the remove-to path, and its validation alone decides
	 * checkValidate.
	 */
	private PanelTargetOpWhenSourceFileDel plDelFileOp;
	private JDialog parent;
	/**
	 * putComponents must run first, because the defaults and the language text are applied to the
	 * checkboxes it creates.
	 */
	public PanelDataRulePolicy(JDialog parent)
	{
		this.parent = parent;
		putComponents();
		installListeners();
		installDefaultValues();
		installMultiLanguage();
	}
	private void putComponents()
	{
		cbUseDataLock = new JCheckBox();
		cbDelOrphan = new JCheckBox();
		cbDifVerify = new JCheckBox();
		cbSecrityByName = new JCheckBox();
		cbVerifyTakeOver = new JCheckBox();
		cbNetShare = new JCheckBox();
		cbDirectWrite = new JCheckBox("Direct Write");
		
		plDelFileOp = new PanelTargetOpWhenSourceFileDel(this.parent);
		
		JPanel plPolicy = new JPanel();
		plPolicy.setLayout(new GridBagLayout());
		// Rows 0 to 6 stack one checkbox each in a single column. Rows 2 and 3 stay empty when
		// their feature flag is off, and GridBagLayout gives an empty row no height.
		plPolicy.add(cbVerifyTakeOver, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		plPolicy.add(cbUseDataLock, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		if(RoseConst.isSupportSyncDelOrpan) {
			plPolicy.add(cbDelOrphan, 
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		if(RoseConst.isSupportDifVerify) {
			plPolicy.add(cbDifVerify, 
					new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		plPolicy.add(cbSecrityByName,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		plPolicy.add(cbNetShare,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Only the last row gets a 2-pixel bottom inset, which separates the checkboxes from the
		// nested panel placed in the SOUTH region.
		plPolicy.add(cbDirectWrite,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
		
		setLayout(new BorderLayout());
		add(plPolicy, BorderLayout.CENTER);
		add(plDelFileOp, BorderLayout.SOUTH);
	}
	private void installListeners()
	{
		
	}
	private void installDefaultValues()
	{
		
		/* 通过使用名使用安全文件 */
		cbSecrityByName.setSelected(true);
        
        cbUseDataLock.setSelected(true);
        // Unlike the two defaults above, the diff-verify default comes from a global constant
        // instead of being fixed to true.
        cbDifVerify.setSelected(RoseConst.defaultValueOfDiffVerify); 
	}
	public void installMultiLanguage() 
	{
		// Each row pairs a component with a language resource key for GuiLanguageTools.
		// cbDelOrphan and cbDifVerify get keys even when they are not on the layout.
		Object[][] list = {
								{cbUseDataLock, "CB_TARGETLOCK"},
								{cbVerifyTakeOver, "CB_VERIFY_TAKE_OVER"},
								{cbDelOrphan, "CB_DELORPHAN"},
								{cbDifVerify, "USE_VERIFY_DIFFERENCE"},
								{cbNetShare, "CB_REPLICATE_NET_SHARED"},
								{cbSecrityByName, "CB_SECURITY_BY_USE_NAME"},
								{cbDirectWrite, "CB_DIRECT_WRITE_TARGET"}
							 };
		GuiLanguageTools.installMultiLanguage(list);
	}
	public void initialize(final int ioserverID, final boolean isDRRep)
	{
		// Take-over verification is hidden for DR replication, and cbNetShare is shown only when
		// RoseSys reports OS type 0 for the given server.
		cbVerifyTakeOver.setVisible(!isDRRep);
		
		cbNetShare.setVisible(RoseSys.getOSType(ioserverID) == 0);
		
		plDelFileOp.initialize(ioserverID);
	}
	/**
	 * Recovery mode hides net share, direct write, diff verify and the delete-action panel.
	 * Passing false shows them all again, which also overrides the cbNetShare visibility set by
	 * initialize.
	 */
	public void setRecover(boolean isRecover) {
		cbNetShare.setVisible(!isRecover);
		cbDirectWrite.setVisible(!isRecover);
		cbDifVerify.setVisible(!isRecover);
		plDelFileOp.setVisible(!isRecover);
	}
	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		cbDelOrphan.setEnabled(enabled);
		cbDifVerify.setEnabled(enabled);
		cbSecrityByName.setEnabled(enabled);
		cbUseDataLock.setEnabled(enabled);
		cbNetShare.setEnabled(enabled);
		cbVerifyTakeOver.setEnabled(enabled);
		cbDirectWrite.setEnabled(enabled);
		plDelFileOp.setEnabled(enabled);
	}
	
	public void setFunDelOrphan(final boolean sel)
	{
		cbDelOrphan.setSelected(sel);
	}
	public boolean isFunDelOrphan() {
		return cbDelOrphan.isSelected();
	}
	
	public void setUseTargetLock(final boolean bUse)
	{
		cbUseDataLock.setSelected(bUse);
	}
	public boolean isUseTargetLock()
	{
		return cbUseDataLock.isSelected();
	}
	/**
	 * Maps the lock checkbox to an int code, 1 when checked and 0 when not. PanelDbData compares
	 * this code with the connection's stored lock state.
	 */
	public int getTagetLockStatus() {
		if(cbUseDataLock.isSelected()) {
			return 1;
		}
		
		return 0;
	}
	public void setDifVerify(final boolean bDif)
	{
		cbDifVerify.setSelected(bDif);
	}
	public boolean isDifVerify() {
		return cbDifVerify.isSelected();
	}
	/**
	 * Encodes name-based security as 1 and everything else as 0.
	 */
	public int getFileSecurityType()
	{
		return cbSecrityByName.isSelected() ? 1 : 0;
	}
	/**
	 * Only 1 checks the box. Any other value, such as 0 or 2, leaves it unchecked, so a later
	 * getFileSecurityType returns 0.
	 */
	public void setFileSecurityType(final int type)
	{
		cbSecrityByName.setSelected(type == 1);
	}	
	public int getDelAction()
	{
		return plDelFileOp.getDelAction();
	}
	public void setDelAction(final int action)
	{
		plDelFileOp.setDelAction(action);
	}
	
	public String getRemoveToPath()
	{
		return plDelFileOp.getRemoveToPath();
	}
	
	public void setRemoveToPath(String path)
	{
		plDelFileOp.setRemoveToPath(path);
	}

	public void setVerifyTakeOver(final boolean isVerifyTakeOver)
	{
		cbVerifyTakeOver.setSelected(isVerifyTakeOver);
	}
	/**
	 * Changes only the take-over checkbox's enabled state, and a later setEnabled on the whole
	 * panel overrides it.
	 */
	public void setVerifyTakeOverEnable(final boolean bEnabled) {
		cbVerifyTakeOver.setEnabled(bEnabled);
	}
	public boolean isVerifyTakeOver() {
		return cbVerifyTakeOver.isSelected();
	}
	public boolean isUseNetShare()
	{
		return cbNetShare.isSelected();
	}
	public void setUseNetShare(final boolean bUse)
	{
		cbNetShare.setSelected(bUse);
	}
	public boolean isDirectWriteTarget()
	{
		return cbDirectWrite.isSelected();
	}
	
	public void setDirectWriteTarget(final boolean directWrite)
	{
		cbDirectWrite.setSelected(directWrite);
	}
	@Override
	public boolean checkValidate(boolean bShowMsg)
	{
		return plDelFileOp.checkValidate(bShowMsg);
	}
}
