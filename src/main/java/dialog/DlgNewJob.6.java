package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;

import com.rose.swing.IPEditor;
import com.rose.swing.RTextField2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import model.ModelPartialReadonlyTable;

import network.PRCCSocket;

import node.NodeNicList;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelIpAbtSrv;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelSingleStart;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;

import server.ClusterHostServer;
import server.IOServer;
import server.IOServerManager;
import struct.StructResArbitral;
import struct.StructResDataset;
import struct.StructResGlobal;
import struct.StructResIp;
import struct.StructSysNic;
import struct.StructUpgrade;
import struct.param.StructParamNic;
import struct.struct_app_service_object;
import struct.struct_res_disk_data;
import struct.struct_two_string;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseObject;
import util.RoseString;
import util.RoseTools;

/**
 * Dialog for creating or editing a job. isJobChanged() compares every control with the loaded job,
 * and any difference counts as an edit.
 */
public class DlgNewJob extends JDialog implements InputStringInterface,Runnable,InterfaceInputFileShared,InterfaceHelpOnline,InterfaceKeyEvent,InputIpAndMaskInterface,IResMonConfigHelper,DataSetChangedListener
{
	// 前端依赖关系区域
	private PanelSingleStart pnlSingleStart = new PanelSingleStart(); 
	// 错误时自动切换
	private JCheckBox cbErrorSwitch = new JCheckBox();
	// 采用对时器对时
	private JCheckBox cbSyncTime = new JCheckBox();
	private int jobID = 0;
	
	// 重定向DNS服务器IP
	private Vector<String> redirectoryDnsServerIP = new Vector<String>(4, 1);
	private Vector<String> oldRedirectoryDnsServerIP = null;
	
	/**
	 * Only 0 turns on the NT service, file share, alias and ProcRes comparisons and the wider
	 * active IP table layout with the alias column.
	 */
	private int osType = 3;
	private boolean old_job_use_conn = false;
	private boolean oldErrorSwitch = true;
	
	private int cluSrvID;
	private boolean IsNewJob = false;
	private boolean isJobChanged = true;
	private int jobType = -1;
	private struct_app_service_object job = null;

	/**
	 * 是否单点应用
	 */
	private boolean isSingleHost = false;
	
	//--panel file share begin 
	private ModelPartialReadonlyTable model_table_file_shared;
	//--panel file share end
	
	//--panel job
	private JButton btn_ok = new JButton();
	private JButton btn_cancel = new JButton();
	private JComboBox<RoseObject> cb_type = new JComboBox<RoseObject>();
	private JComboBox<RoseObject> cb_active_server = new JComboBox<RoseObject>();
	private JComboBox<String> cmbUpgradeSign = new JComboBox<String>();
	// App自动切换 
	private JCheckBox cb_switch_back = new JCheckBox();
	private JCheckBox cb_verify_bring_in = new JCheckBox();
	/** 启动时接管连接**/
	private JCheckBox cb_start_cnn_take_over = new JCheckBox();
	private PanelProcRes pnlProcRes = new PanelProcRes(this,false);
	private PanelPolicy pnlPolicy = new PanelPolicy(false);
	private RTextField2 tf_restart_time = new RTextField2();
	
	private JRadioButton rbNotResetRestartTime = new JRadioButton("不清除当前重启次数");
	private JRadioButton rbResetInterval = new JRadioButton("超过时间间隔");

	private RTextField2 tf_reset_interval = new RTextField2();
	private RTextField2 tfRestartDelayTime = new RTextField2();
	private PanelAgent pnlAgent = new PanelAgent(this);
	
	private ModelPartialReadonlyTable model_acticve_ip = new ModelPartialReadonlyTable(null);
	//--panel ip begin 
	private PanelIpAbtSrv pnlIpAbtSrv = new PanelIpAbtSrv();
	//--panel ip end 
	
	private PanelArbitralGroup plArbitral = new PanelArbitralGroup();
	
	//--panel shared disk
	private JTable tb_disk_list = new JTable();
	private JButton btn_add_disk = new JButton();
	private JButton btn_mod_disk = new JButton();
	private JButton btn_del_disk = new JButton();
	private ModelPartialReadonlyTable tb_disk_model = new ModelPartialReadonlyTable();
	//--
	
	//--panel client config
	private PanelNtServiceList pnlNt = new PanelNtServiceList(this,true); 
	//--
	private PanelBindDataRules plDataRules;
	private PanelDataRulePolicy plDataRulePolicy;
	private JCheckBox cb_bind_data = new JCheckBox();
	private IPEditor tf_dns_server_left = new IPEditor();
	private IPEditor tf_dns_server_right = new IPEditor();

	/**
	 * 按网卡内部名称获取服务器的网卡参数
	 * 
	 * @param nicList
	 * @param hostId
	 * @return
	 */
	private StructParamNic getServerParamNic(Vector<String> nicList, String hostId)
	{
		// Returns null when the host is unknown or either list is null. Names with no matching HA
		// NIC are skipped, so the result follows the order of nicList and may be empty.
		StructParamNic paramNic = new StructParamNic();
		
		IOServer server = IOServerManager.getInstance()._find_server_by_hostid(hostId);
		if(server == null)
			return null;
		
		Vector<StructSysNic> haNicList = server.get_model().getHANicList();
		if (haNicList == null || nicList == null)
			return null;
		
		for (String str : nicList)
		{
			for (StructSysNic sysNic : haNicList)
			{
				if (str.equals(sysNic.getInnerName()))
				{
					NodeNicList node = new NodeNicList(sysNic.getInnerName(), sysNic.getAliasName(), sysNic.getIpString(0));
					paramNic.addNicNode(node);
					// Only the first HA NIC with this inner name is added.
					break;
				}
			}
		}
		return paramNic;
	}
	
	/**
	 * Routes item events to their handlers by comparing the event source.
	 */
	class SymItem implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == cb_verify_bring_in)
				cbVerifyBringIn_itemStateChanged(event);
			else if (object == cb_type)
				responseJobTypeChanged(event);
			else if (object == cb_active_server)
				actSrvChanged(event);
			else if(object == rbNotResetRestartTime)
				cbNotResetRestartTime_itemStateChanged(event);
		}
	}
	
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == btn_cancel)
				btnCancel_actionPerformed(event);
			else if (object == btn_ok)
				btnOk_actionPerformed(event);
			else if (object == btn_add_disk)
				btn_add_disk_actionPerformed();
			else if(object == btn_mod_disk)
				btn_mod_disk_actionPerformed();
			else if(object == btn_del_disk)
				btn_del_disk_actionPerformed();
		}
	}
	
	void btnCancel_actionPerformed(ActionEvent event)
	{
		// 避免取消后取消列表未选中状态
		plDataRules.setCbappSelect(false);
		dispose();
	}
	
	//按照作业名在双机上检测
	private boolean CheckJobNameWethereRepeat(String name)
	{
		// Checks this host's job list, then the peer's unless single-host. A null list on either
		// host ends the search with false.
		IOServer _server = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		Vector<struct_app_service_object> vec = null;
		
		if(_server != null)
			vec = _server.get_model().get_ha_job_list();
		
		if(vec == null)
			return false;
		
		int cnt = vec.size();
		for(int i=0;i<cnt;i++)
		{
			struct_app_service_object job = vec.elementAt(i);
			
			if(job.isThis(name))
			{	
				return true;
			}
		}
		
		if(isSingleHost == false)
		{
			_server = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			vec = null;
			
			if(_server != null)
				vec = _server.get_model().get_ha_job_list();
			
			if(vec == null)
				return false;
		
			cnt = vec.size();
			for(int i=0;i<cnt;i++)
			{
				struct_app_service_object job = vec.elementAt(i);
				
				if(job.isThis(name))
				{	
					return true;
				}
			}
		}
		return false;
	}
	//按照作业ID在双机上检测
	private boolean CheckJobIDWethereRepeat(int jobID)
	{
		// An edited job keeping its own ID never conflicts with itself.
		if(null != job && job.getBase().getJobID() == jobID)
		{
			return false;
		}
		// 单机检测 或许可以作优化。
		IOServer _server = RoseSys.getCluHostServer(cluSrvID).getIoServer();
		Vector<struct_app_service_object> vec = null;
		if(_server != null)
			vec = _server.get_model().get_ha_job_list();
		
		if(vec == null)
			return false;
		
		int cnt = vec.size();
		for(int i=0;i<cnt;i++)
		{
			struct_app_service_object job = vec.elementAt(i);
				
			// With IsNewJob true this never matches, so the method reports no conflict for a new
			// job.
			if(job.getBase().getJobID() == jobID && IsNewJob == false)
			{	
				return true;
			}
		}
		
		if(isSingleHost == false)
		{
			_server = RoseSys.getOtherCluHostServer(cluSrvID).getIoServer();
			vec = null;
			
			if(_server != null)
				vec = _server.get_model().get_ha_job_list();
			
			if(vec == null)
				return false;
		
			cnt = vec.size();
			for(int i=0;i<cnt;i++)
			{
				struct_app_service_object job = vec.elementAt(i);
				
				if(job.getBase().getJobID() == jobID && IsNewJob == false)
				{	
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A null job or a changed ID counts as changed. With SUPPORT_RESMGR_MODULE set, nothing after
	 * the job data check is compared.
	 */
	private boolean isJobChanged() 
	{
		if (job == null)
			return true;
		if (job.getBase().getJobID() != jobID)
			return true;
		
		StructUpgrade upgrade = job.getUpgrade();
		if(null != upgrade)
		{
			if(isUpgradeSignChanged(upgrade.getSign()))
			{
				return true;
			}
		}
		
		if (isJobDataChanged()) 
			return true;

		// 支持资源监控模块时不再比较下面的资源
		if (RoseConst.SUPPORT_RESMGR_MODULE) 
			return false;

		// 不是win,普通应用没有下面的资源所以不用判断
		if(0 == osType)
		{
			if (isNTServiceChanged()) 
				return true;
			if (CheckFileSharedWhethereChanged()) 
				return true;
			if (CheckAliasWhethereChanged()) 
				return true;
		}
		//ProcRes
		if(RoseConst.isSupportProcRes)
		{
			// 非 windows 没有ProcRes等资源
			if(0 == osType && null != job &&
					!pnlProcRes.getStructProcRes().equals(job.getProcRes()))
			{
				return true;
			}
		}
		
		if(isAgentChanged())	return true;
		if(shareDiskIsChanged())	return true;
		if(isArbitralDiskChanged())	return true;
		return false;
	}
	
	private boolean isUpgradeSignChanged(String oldSign)
	{
		// A null selection compares as "".
		return !RoseString.isEqual(getSelectUpgradeSign(), oldSign);
	}
	
	private String getSelectUpgradeSign()
	{
		String sign = (String)cmbUpgradeSign.getSelectedItem();
		if(null == sign)
		{
			return "";
		}
		return sign;
	}
	
	private boolean isNTServiceChanged() 
	{
		return !job.getNTService().equals(pnlNt.getData());
	}
	
	private boolean CheckFileSharedWhethereChanged()
	{
		// Old_FS
		Vector<struct_two_string> old_vec = job.getFileShare().getFileSharedVec();
		// model rowcount
		int cnt = model_table_file_shared.getRowCount();
		// Changed when exactly one side is empty. A null old vector counts as empty.
		if((old_vec == null || old_vec.size() <= 0) && cnt > 0 || (old_vec != null && old_vec.size() > 0 ) && cnt <= 0)
		{
			return true;
		}
		for(int i=0;i<cnt;i++)
		{
			String obj1 = (String)model_table_file_shared.getValueAt(i,0);
			String obj2 = (String)model_table_file_shared.getValueAt(i,1);
			boolean prec1 = false;
			boolean prec2 = false;
			// Each row must match one old pair on both strings. A match on only one string means a
			// pair was edited. Matched pairs are removed, so each old entry counts once, and
			// entries left at the end were deleted from the table.
			for(int j = old_vec.size()-1; j >=0; j-- )
			{
				struct_two_string fileShareObj = old_vec.elementAt(j);
				prec1 = fileShareObj.string1IsSame(obj1);
				prec2 = fileShareObj.string2IsSame(obj2);
				
				if(prec1 || prec2)
				{
					if(prec1&&prec2)
					{
						old_vec.remove(j);
						break;
					}
					else
						return true;
				}
			}
			// Neither string matched any old pair, so the row is new.
			if(!prec1)
				return true;
		}
		if(old_vec != null && old_vec.size()>0)
		{
			return true;
		}
		return false;
	}
	
	private boolean CheckAliasWhethereChanged()
	{
		Vector<String> old_vec = job.getAlias().getAliasNameVec();
		int cnt = model_acticve_ip.getRowCount();
		if((old_vec == null || old_vec.size() <= 0) && cnt > 0 || (old_vec != null && old_vec.size() > 0 ) && cnt <= 0)
		{
			return true;
		}
		for(int i=0;i<cnt;i++)
		{
			// An empty alias cell compares as "*".
			String obj = (String)model_acticve_ip.getValueAt(i,2);
			if(obj.equals(""))
				obj = "*";
			
			boolean prec = false;
			// Same consume-once matching as the file share check. Leftover old aliases mean rows
			// were removed.
			for(int j = old_vec.size()-1; j >= 0; j--)
			{
				if(obj.equals(old_vec.elementAt(j)))
				{
					old_vec.remove(j);
					prec = true;
					break;
				}
			}
			if(!prec)
				return true;
		}
		if(old_vec != null && old_vec.size()>0)
		{
			return true;
		}
		return false;
	}

	private boolean isAgentChanged()
	{
		
		if(pnlAgent.isDataUpdated())
		{
			return true;
		}
		
		// Integer.valueOf throws NumberFormatException on empty or non-numeric text. The exception
		// is not caught here.
		long value = Integer.valueOf(tf_restart_time.getText());
		
		if(value != job.getAgent().getRestartCount())	return true;
		
		// The reset interval is compared only when resetting is selected.
		if(!rbNotResetRestartTime.isSelected())
		{
			value = Integer.valueOf(tf_reset_interval.getText());
			if(value != job.getAgent().getRecoverTimeout())
				return true;
		}
		
		// True when the radio button and the stored reset flag disagree.
		if(rbResetInterval.isSelected() ^ job.getAgent().isRestartReset()) return true;
		
		int restartDelayTime = Integer.valueOf(tfRestartDelayTime.getText());
		
		if(job.getAgent().getRestartDelayTime() != restartDelayTime)
			return true;
		
		return false;
	}
	
	private boolean shareDiskIsChanged()
	{
		// 磁阵电源关闭接管时间
		int shutdown = Integer.parseInt(tf_shutdownTime.getText());
		if(shutdown != job.getDiskRes().getShudownTakeWaitTime())
			return true;
		Vector<struct_res_disk_data>	diskList = job.getDiskRes().getDiskList();
		// Disks are compared by row position, so reordering alone counts as a change.
		if(tb_disk_list.getRowCount() != diskList.size())
			return true;
		for(int i = 0; i < diskList.size(); i++)
		{
			struct_res_disk_data diskOld = diskList.get(i);
			// Column 0 holds a RoseObject whose tag_o is the disk struct.
			struct_res_disk_data diskNew = (struct_res_disk_data)((RoseObject)tb_disk_model.getValueAt(i,0)).tag_o;
			if(!diskOld.getActiveDevName().equals(diskNew.getActiveDevName()))
				return true;
			if(!diskOld.getActiveDiskId().equals(diskNew.getActiveDiskId()))
				return true;
			if(!diskOld.getActiveDiskIdStr().equals(diskNew.getActiveDiskIdStr()))
				return true;
			if(diskOld.getActiveDiskNo() != diskNew.getActiveDiskNo())
				return true;
			if(diskOld.getCheckTimeout() != diskNew.getCheckTimeout())
				return true;
			if(diskOld.getDiskFlag() != diskNew.getDiskFlag())
				return true;
			if(diskOld.getFsCheckType() != diskNew.getFsCheckType())
				return true;
			if(diskOld.getHardLock() != diskNew.getHardLock())
				return true;
			if(!diskOld.getMountPoint().equals(diskNew.getMountPoint()))
				return true;
			if(diskOld.getMountPointCnt() != diskNew.getMountPointCnt())
				return true;
			if(!diskOld.getStandbyDevName().equals(diskNew.getStandbyDevName()))
				return true;
			if(!diskOld.getStandbyDiskId().equals(diskNew.getStandbyDiskId()))
				return true;
			if(!diskOld.getStandbyDiskIdStr().equals(diskNew.getStandbyDiskIdStr()))
				return true;
			if(diskOld.getStandbyDiskNo() != diskNew.getStandbyDiskNo())
				return true;
		}
		return false;
	}
	
	private boolean isArbitralDiskChanged()
	{
		StructResArbitral diskList = job.getArbitral();
		StructResArbitral newDisks = plArbitral.getStruct();
		if(newDisks.equals(diskList))
			return false;
		return true;
	}
	
	
	 /**
	  * 判断作业的数据、IP及切换相关配置是否修改
	  * @return
	  */
	private boolean isJobDataChanged()
	{
		if(cb_bind_data.isSelected() != old_job_use_conn)
		{
			return true;
		}
		
		StructResDataset	dataSet = job.getDataset();
		
		// An exception here is printed and treated as unchanged, and the IP checks still run.
		try{
			if(isShutdownTakeoverPolicyChanged(dataSet))
			{
				return true;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(isResIpChanged())
	   	{
	   		return true;
	   	}
		if(isDNSIpChanged())
		{
			return true;
		}
		if(isIpAbtSrvChanged())
	   	{
	   		return true;
	   	}
		// 错误切换
		if (cbErrorSwitch.isSelected() != this.oldErrorSwitch) 
		{
			return true;
		}
		// App自动切换
		if(job.getBase().IsSwitchBack() != cb_switch_back.isSelected())	
		{
			return true;
		}
		
		// 采用对时器对时
		if(dataSet.isSyncTime() != cbSyncTime.isSelected())
		{
			return true;
		}

		return false;
	}
	
	// 切换策略
	private boolean isShutdownTakeoverPolicyChanged(StructResDataset dataSet)
	{
		// The panels write into a clone, which is then compared with the stored dataset. Fields
		// the panels do not set keep their old values. A null clone counts as unchanged.
		StructResDataset copy = (StructResDataset)RoseTools.cloneStruct(dataSet, getSocket());
		if(null == copy)
		{
			return false;
		}
		
		pnlPolicy.buildData(copy);
		pnlSingleStart.buildValue(copy); // 前端依赖关系字段更新
		copy.setVerifyBringIn(cb_verify_bring_in.isSelected());
		// 校验接管
		copy.setVerifyTakeOver(plDataRulePolicy.isVerifyTakeOver());
		copy.setTakeoverCnn(cb_start_cnn_take_over.isSelected());
		
		return !dataSet.equals(copy);
	}
	
	private PRCCSocket getSocket()
	{
		ClusterHostServer hostServer = RoseSys.getCluHostServer(cluSrvID);
		if(null == hostServer)
		{
			return null;
		}
		return hostServer.getSocket();
	}
	
	//统计有多少个ip
	private int getActiveIpCount()
	{
		int cnt = 0;
			
		for(int i=0;i<model_acticve_ip.getRowCount();i++)
		{
			String ip = getActiveIp(i);

			// A limit of -1 keeps trailing empty parts. "a,b" counts 2, "a," counts 2, and an
			// empty cell counts 1.
			String[] iplst = ip.split(",",-1);
			
			cnt+=iplst.length;
		}
		return cnt;
	}

	private String getActiveIp(int i)
	{
		return model_acticve_ip.getValueAt(i,0).toString();
	}
	
	private String getAlias(int i)
	{
		return model_acticve_ip.getValueAt(i,2).toString();
	}
	
	private String getActiveIpNetmask(int i)
	{
		return model_acticve_ip.getValueAt(i,1).toString();
	}
	
	private String getActiveIpNicInnerNames(int row, int col)
	{
		return getActiveIpNicNames(row, col, true);
	}
	
	private String getActiveIpNicDisplaceNames(int row, int col)
	{
		return getActiveIpNicNames(row, col, false);
	}
	
	private Vector<String> getActiveIpNicDisplayNameList(int i, int si)
	{
		String nic = getActiveIpNicDisplaceNames(i, si);
		// Without a limit, split drops trailing empty parts, unlike getActiveIpCount.
		return new Vector<String>(Arrays.asList(nic.split(",")));
	}
	
	private Vector<String> getActiveIpNicInnerNameList(int i, int si)
	{
		String nic = getActiveIpNicInnerNames(i, si);
		return new Vector<String>(Arrays.asList(nic.split(",")));
	}

	private String getActiveIpNicNames(int row, int col, boolean innerName)
	{
		String value = "";
		
		StructParamNic paramNic = null;
		
		if(0 == osType)
		{
			// When osType is 0 the alias column shifts the NIC columns one to the right.
			paramNic = (StructParamNic)model_acticve_ip.getValueAt(row, 3+col);	
		}
		else
		{
			paramNic = (StructParamNic)model_acticve_ip.getValueAt(row, 2+col);	
		}
		
		if(paramNic != null)
		{
			Vector<NodeNicList> nicList = paramNic.getNicList();
			int nicSize = nicList.size();
			for(int i = 0; i < nicSize; i++)
			{
				NodeNicList nic = nicList.get(i);
				if(innerName)
				{
					value += nic.InnerName;
				}
				else
				{					
					value += nic.ExtenerName;
				}
				
				if(i != nicSize-1)
				{
					value += ",";
				}
			}
		}
		
		// A row with no NICs yields "*".
		return RoseString.isNull(value) ? "*" : value;
	}
	
	
	private boolean getActiveIpReplace(int i)
	{
		if(!RoseConst.isSupportReplaceIP)
		{
			return false;
		}
		String str = "";
		if(0 == osType)
		{
			// Column 5 when osType is 0, otherwise column 4. Only the exact string "yes" means
			// true.
			str = (String)model_acticve_ip.getValueAt(i,5);
		}
		else
		{
			str = (String)model_acticve_ip.getValueAt(i,4);
		}

		return RoseString.isEqual(str, "yes");
	}
	
	/**
	 * 源站地址是否选中
	 * @param index
	 * @return
	 */
	private boolean isSourceIp(int index)
	{
		if(!RoseConst.isSupportSourceIp || 0 != osType)
		{
			return false;
		}
		return RoseString.isEqual((String)model_acticve_ip.getValueAt(index, getSourceIpColumnIndex()), "yes");
	}
	
	private String getactiveipMac(int i)
	{
		if(RoseConst.isSupportVirtualMacAddress)
		{
			return (String)model_acticve_ip.getValueAt(i,getVirtualMacAddrColumnIndex());			
		}
		else
		{
			return "";
		}
	}
	
	private int getVirtualMacAddrColumnIndex()
	{
		if(0 == osType)
		{
			// When osType is 0 the NIC columns come before column 5, then the optional replace and
			// source IP columns, then the MAC. With both flags on, the MAC index is 7.
			int index = 5;
			if(RoseConst.isSupportReplaceIP)
			{
				index += 1;
			}
			if(RoseConst.isSupportSourceIp)
			{
				index += 1;
			}
			return index;
		}
		else
		{
			// Without the alias column the replace column sits at 4, so the MAC is at 5 or 4.
			return RoseConst.isSupportReplaceIP ? 5 : 4;
		}
	}
	
	private int getSourceIpColumnIndex()
	{
		// Used only when osType is 0. The optional replace column at 5 pushes this column to 6.
		return RoseConst.isSupportReplaceIP ? 6 : 5;
	}
	
	private boolean isResIpChanged()
   	{
   		StructResIp resIp = job.getIp();
   		// The IP struct is rebuilt from the table and compared as a whole with the stored one.
   		StructResIp newIp = new StructResIp();
   		buildResIpStruct(newIp);

   		return !resIp.equals(newIp);
	}

	private boolean isDNSIpChanged()
	{
		// 域目录(redirectory)(功能)
		if(jobType == 8)
		{
			
			if(redirectoryDnsIPChanged(oldRedirectoryDnsServerIP, redirectoryDnsServerIP))
				return true;
			String old_string = job.getServer1DnsIP();
			String new_string = tf_dns_server_left.getText();
			if(new_string.equals("0.0.0.0"))
			{
				new_string = "";
			}
			if(!old_string.equals(new_string))
				return true;
			old_string = job.getServer2DnsIP();
			new_string = tf_dns_server_right.getText();
			if(new_string.equals("0.0.0.0"))
			{
				new_string = "";
			}
			if(!old_string.equals(new_string))
				return true;
		}
		return false;
	}
	
    private boolean isIpAbtSrvChanged() 
    {
    	 StructResGlobal oldGlobal = job.getGlobal();
    	 boolean isUseIpAbtSrv = pnlIpAbtSrv.isUseIpAbtSrv();
    	 String newAbtIp = pnlIpAbtSrv.getAbtIP();
    	 String newAbtPort = pnlIpAbtSrv.getAbtPort();
    	 // Short.valueOf throws on a non-numeric port or one above 32767.
    	 return oldGlobal.isUseIpAbtSrv() != isUseIpAbtSrv ||
    			!oldGlobal.getAbtSrvIp().getIpString().equals(newAbtIp) ||
    			oldGlobal.getAbtSrvPort() != Short.valueOf(newAbtPort);
	}


}
