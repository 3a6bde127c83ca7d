/*
 * A Swing panel that lets the user choose what happens on the target when a source file is
 * deleted: delete it directly, ignore the delete, or move the file to a remote directory. The
 * constructor builds the components, wires the listeners, selects direct delete as the default and
 * then applies translated labels. A caller must pass a server id through initialize before the
 * browse button can open the remote directory dialog. The choice is read and written as codes 0, 1
 * and 2, and checkValidate rejects move mode when no target path is set.
 */
package panel;

import Interface.InterfaceCheckValidate;

import com.rose.Interface.InterfaceMultiLanguage;

import dialog.Dlg;
import dialog.DlgRemoteDirectory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import language.GuiLanguage;
import language.GuiLanguageTools;

import sys.RoseSys;

import util.RoseString;
import util.RoseTools;

public class PanelTargetOpWhenSourceFileDel extends JPanel implements InterfaceMultiLanguage, InterfaceCheckValidate {
	private static final long serialVersionUID = 1L;

	/**
	 * All three buttons share one ButtonGroup, and the default selection makes sure exactly one of
	 * them is selected.
	 */
	private JRadioButton rbDelDirect, rbDelIgnore, rbMoveToDir;
	private JTextField tfDirPath;
	private JButton btnBrown;
	private TitledBorder tb;
	
	// parent
	private JDialog parent;
	/**
	 * A value of 0 means no server has been set, and browsing then does nothing.
	 */
	private int ioServerID;
	
	public PanelTargetOpWhenSourceFileDel(JDialog parent) {
		this.parent = parent;
		
		putCompoents();
		installListeners();
		installDefaultValues();
		
		installMultiLanguage();
	}
	
	private void putCompoents() {
		rbDelDirect = new JRadioButton("Del direct");
		rbDelIgnore = new JRadioButton("Ignore del opt");
		rbMoveToDir = new JRadioButton("Move to dir");
		tfDirPath = new JTextField();
		btnBrown = new JButton("Brown ...");
		tb = new TitledBorder("Title");
		
		// Browse stays disabled until move mode is chosen, and the field is read-only, so the path
		// can only come from the dialog or from setRemoveToPath.
		btnBrown.setEnabled(false);
		tfDirPath.setEditable(false);
		btnBrown.setMargin(new Insets(2,2,2,2));
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbDelDirect);
		bg.add(rbDelIgnore);
		bg.add(rbMoveToDir);
		
		JPanel plSelPath = new JPanel();
		plSelPath.setOpaque(false);
		plSelPath.setLayout(new BorderLayout(5,0));
		plSelPath.add(tfDirPath,	BorderLayout.CENTER);
		plSelPath.add(btnBrown,		BorderLayout.EAST);
		
		JPanel plBody = new JPanel();
		plBody.setLayout(new GridBagLayout());
		// The radio buttons sit in column 0, and the move row adds the path selector in column 1,
		// which takes the extra horizontal space.
		plBody.add(rbDelDirect, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,4,0,0), 0,0));
		plBody.add(rbDelIgnore, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,4,0,0), 0,0));
		plBody.add(rbMoveToDir, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,	   new Insets(0,4,5,0), 0,0));
		plBody.add(plSelPath,   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,2,5,5), 0,0));
		
		setBorder(tb);
		setLayout(new BorderLayout());
		add(plBody, BorderLayout.NORTH);
	}
	
	private void installListeners() {
		rbMoveToDir.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The listener fires on both select and deselect, so browse is enabled only while
				// move mode is chosen.
				btnBrown.setEnabled(rbMoveToDir.isSelected());
			}
		});
		
		btnBrown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrownActionPerformed();
			}
		});
	}
	
	private void installDefaultValues() {
		ioServerID = 0;
		rbDelDirect.setSelected(true);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		rbDelDirect.setEnabled(enabled);
		rbDelIgnore.setEnabled(enabled);
		rbMoveToDir.setEnabled(enabled);
		// Both controls are tied to move mode, so re-enabling the panel while another option is
		// chosen keeps browse off.
		btnBrown.setEnabled(enabled && rbMoveToDir.isSelected());
		tfDirPath.setEnabled(enabled && rbMoveToDir.isSelected());
	}
	
	public void installMultiLanguage() {
		Object list[][] = {
				// Radio Button
				{rbDelDirect,	"RB_NEW_CONNECTION_DELETE_ACTION_DO_IT_DIRECTLY"},
				{rbDelIgnore,	"RB_NEW_CONNECTION_DELETE_ACTION_IGNORE"},
				{rbMoveToDir,	"RB_NEW_CONNECTION_DELETE_ACTION_TRANSLATE_INTO_MOVE"},
				
				// Title Border
				{tb, "TB_NEW_CONNECTION_DELETE_ACTION_OPTIONS"},
				
				// Button
				{btnBrown,	"BTN_SERVER_OPTIONS_BROWSE"},
		};
		
		// Each row pairs a component with its language key.
		GuiLanguageTools.installMultiLanguage(list);
	}
	
	public void initialize(int ioServerID) {
		this.ioServerID = ioServerID;
	}
	
	protected void btnBrownActionPerformed() {
		// The method returns silently until initialize has given a nonzero id.
		if(ioServerID==0) return ;
		
		DlgRemoteDirectory dlg = RoseSys.showRemoteDir(parent, ioServerID);
		RoseTools.toCenter(dlg);
		dlg.setVisible(true);
		// The path is replaced only when the user confirms, and a cancel keeps the previous text.
		if(!dlg.isCanceled()) { 
			String dirpath = dlg.getSelectedPath();
			setRemoveToPath(dirpath);
		}
	}
	//--------------------------------------------------------------------------------------
	public String getRemoveToPath() {
		// For codes 0 and 1 the method returns null, even if the field still holds an earlier
		// path.
		if(getDelAction()==2)
			return tfDirPath.getText();
		else
		    return null;
	}
	
	public void setRemoveToPath(String path) {
		tfDirPath.setText(path);
	}
	//--------------------------------------------------------------------------------------
	// 0 = delete directly, 1 = ignore, 2 = move to directory
	public void setDelAction(int action) {
		// An unknown code, for example 5, falls through to default and selects direct delete.
		switch(action) {
			case 1:	rbDelIgnore.setSelected(true);		break;
			case 2:	rbMoveToDir.setSelected(true);		break;
			case 0:
			default: rbDelDirect.setSelected(true);
		}
	}
	
	public int getDelAction() {
		int action = 0;
		
		// Direct delete is never tested, because it is the fallback value of 0.
		if      (rbDelIgnore.isSelected()) action = 1;
		else if (rbMoveToDir.isSelected()) action = 2;
		
		return action;
	}
	//========================================================================================================
	public static void main(String ss[]) {
		JFrame f = new JFrame();
		
		// With a null parent and ioServerID still 0, the browse handler returns before any dialog
		// is opened.
		f.setContentPane(new PanelTargetOpWhenSourceFileDel(null));
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(500, 400);
		f.setVisible(true);
	}
	//--------------------------------------------------------------------------------------
	public boolean checkValidate(boolean bShowMsg) {
		// In move mode getRemoveToPath returns the field text, so this tests the typed path.
		if(     rbMoveToDir.isSelected() && 
		    RoseString.isNull(getRemoveToPath())) {
			// Passing false lets callers validate without showing a message box.
			if(bShowMsg) Dlg.showErrMsg(this, GuiLanguage.msg_box_file_path_not_eixst.tag_s, 0);
			return false;
		}
		
		return true;
	}
}
