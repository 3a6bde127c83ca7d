/*
 * Shows a modal dialog that holds a network topology panel for all configured servers, with
 * confirm and cancel buttons below it. The constructor lays out the components, connects both
 * buttons to one shared listener, and then has the panel load its language text. Callers must then
 * call initialize to pass the server lists to the panel. Confirming asks the panel to commit and
 * closes only when that returns 0, while cancel or the Escape key closes without committing.
 */
package dialog;

import Interface.InterfaceKeyEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;

import server.IOServer;

import sys.RoseSys;

/**
 * <p>Title: 主机网络拓扑界面</p>
 */

public class DlgAllSrvsNetTopology_new extends JDialog implements InterfaceKeyEvent{
	private static final long serialVersionUID = 1L;
	private JPanel pnlBtn = new JPanel();
	private JButton btnOK = new JButton("确定(O)");
	private JButton btnCancel = new JButton("取消(C)");
	
	/**
	 * Created with this dialog as its owner during field initialisation, which runs before the
	 * constructor body calls putComponent.
	 */
	private PanelAllSrvsNetTopology_new pnlNetTopology = new PanelAllSrvsNetTopology_new(this);
	
	/**
	 * 构造函数
	 * @param parent
	 */
	public DlgAllSrvsNetTopology_new(Frame parent){
		super(parent);
		
		//布局GUI
		putComponent();
		
		//添加监听器
		addListener();
		
		initMultiLanguage();
	}

	private void putComponent(){
		this.setTitle("主机网络拓扑图");
		this.setSize(600, 400);
		// The default modality type makes setVisible(true) block the caller until the dialog is
		// hidden or disposed.
		this.setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
		
		//初始化按钮
		btnOK.setMnemonic('o');
		btnOK.setMaximumSize(new Dimension(200, 25));
		btnOK.setMinimumSize(new Dimension(78, 22));
		btnOK.setPreferredSize(new Dimension(78, 22));
		
		btnCancel.setMnemonic('C');
		btnCancel.setMaximumSize(new Dimension(200, 25));
		btnCancel.setMinimumSize(new Dimension(78, 22));
		btnCancel.setPreferredSize(new Dimension(78, 22));
		
		//初始化按钮面板
		pnlBtn.setLayout(new GridBagLayout());
		
		// The empty panels in column 0 carry the only horizontal weight, so they absorb the spare
		// width and keep both buttons packed at the right edge.
		pnlBtn.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		
		pnlBtn.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
		
		pnlBtn.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		pnlBtn.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		//布局GUI
		this.setLayout(new GridBagLayout());
		
		// The topology panel takes all extra width and height (weights 1 and 1), while the button
		// row in row 1 only stretches horizontally.
		this.add(pnlNetTopology, new GridBagConstraints(0, 0, 1, 1, 1, 1
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		
		this.add(pnlBtn, new GridBagConstraints(0, 1, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
	}
	
	private void addListener(){
		MyActionListener actionListener = new MyActionListener();
		btnOK.addActionListener(actionListener);
		btnCancel.addActionListener(actionListener);
	}
	
	/**
	 * 初始化多语言
	 */
	private void initMultiLanguage(){
		this.pnlNetTopology.initMultiLanguage();
	}
	
	public void initialize(){
		//获取系统配置的主机列表
		List<IOServer> allSrvList = RoseSys.getAllServer();
		// The second list drops the entry at index allSrvList.size() - 1, for example index 2 for
		// three servers, before it goes to the panel as the second server list; with no servers
		// the index would be -1.
		List<IOServer> slnSrvList = RoseSys.getAllServer();
		slnSrvList.remove(allSrvList.size() - 1);
		
		//显示网络拓扑
		this.pnlNetTopology.initialize(allSrvList, slnSrvList, true, EnumHbtLinkshowType.showType_localAndRemote);
	}
	
	/******************************* 按钮相关函数 *********************************/
	/**
	 * 保存
	 */
	private void btnOK_actionPerformed(){
		// Both buttons stay disabled while the panel commits, so a second click cannot start
		// another save; a nonzero result enables them again so the user can retry.
		this.btnOK.setEnabled(false);
		this.btnCancel.setEnabled(false);
		
		int nRet = this.pnlNetTopology.commit();//保存拓扑图
		if(nRet == 0)
			this.dispose();
		else{
			this.btnOK.setEnabled(true);
			this.btnCancel.setEnabled(true);
		}
	}

	/**
	 * 关闭
	 */
	private void btnCancel_actionPerformed(){
		this.dispose();
	}
	
	/**
	 * 按钮事件监听器
	 *
	 */
	class MyActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			Object source = e.getSource();
			
			if (source == DlgAllSrvsNetTopology_new.this.btnOK){//保存
				DlgAllSrvsNetTopology_new.this.btnOK_actionPerformed();
			} else if (source == DlgAllSrvsNetTopology_new.this.btnCancel){//关闭窗口
				DlgAllSrvsNetTopology_new.this.btnCancel_actionPerformed();
			}
		}
	}
	/******************************* 按钮相关函数 *********************************/

	public void responeKeyboardEvent(int keyID, int keyCode, char keyChar, Object source) {
		if(keyCode == KeyEvent.VK_ESCAPE){
			this.setVisible(false);
			this.dispose();
		}
	}
}
