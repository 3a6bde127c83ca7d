package dialog;

import Interface.IResMonConfigHelper;
import Interface.InputIpAndMaskInterface;
import Interface.InputStringInterface;
import Interface.InterfaceHelpOnline;
import Interface.InterfaceInputFileShared;
import Interface.InterfaceKeyEvent;

import com.rose.swing.IPEditor;
import com.rose.swing.RTextField2;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import manager.ResMonConfigManager;

import model.ModelPartialReadonlyTable;

import panel.PanelAgent;
import panel.PanelArbitralGroup;
import panel.PanelDataRulePolicy;
import panel.PanelNtServiceList;
import panel.PanelPolicy;
import panel.PanelProcRes;
import panel.PanelResIp;
import panel.PanelSelectConnIp;
import panel.dataRules.DataSetChangedListener;
import panel.dataRules.PanelBindDataRules;
import renderer.RendererTableNotSelectBorder;

import server.ClusterHostServer;
import server.IOServer;
import struct.struct_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_rule;
import struct.struct_status_info;
import struct.struct_two_string;

import sys.RoseConst;
import sys.RoseSys;
import util.RoseObject;
import util.RoseOemTools;

@SuppressWarnings(value = { "", "unchecked", "deprecation", "unused", "rawtypes" }) 
public class DlgNewJob extends JDialog implements InputStringInterface, Runnable, InterfaceInputFileShared, InterfaceHelpOnline,
											InterfaceKeyEvent,InputIpAndMaskInterface,IResMonConfigHelper,DataSetChangedListener
{
	private ResMonConfigManager resMonCfgMgr;
	private JCheckBox		cbErrorSwitch = new JCheckBox();
	private JCheckBox		cbSyncTime = new JCheckBox();


	// Each small field is mirrored by a big field of the same name. In single-host mode both sets
	// hold the same values.
	private int		smallCluSrvID	=	-1;
	private int		activeCluSrvID	=	-1;

	private String	smallServerHostID	=	null;
	private int		smallServerCnntID	=	-1;
	private int		smallServerDsID		=	-1;
	private String	smallServerName		=	null;

	private int		bigCluSrvID		=	-1;
	private String	bigServerHostID	=	null;
	private int		bigServerCnntID	=	-1;
	private int		bigServerDsID	=	-1;
	private String	bigServerName		=	null;

	private int			clusterId	=	-1;

	// Only 0 enables the NT service, file-share, alias and process resource pages. The default of
	// 3 leaves them out.
	private int			osType		=	3;
	private boolean		old_job_use_conn = false;
	private boolean		oldErrorSwitch = true;
	private boolean		isJobRight = false;

	private int				cluSrvID;
	private boolean			IsNewJob = false;
	private int				jobType	=	-1;
	private struct_app_service_object	job	=	null;
	private int				oldDataFlag		= 0;
	private boolean			isPreview = false;
	private boolean			isSingleHost = false;

	private RendererTableNotSelectBorder	table_render_no_border = new RendererTableNotSelectBorder();
	private ModelPartialReadonlyTable		alias_model;
	private ModelPartialReadonlyTable		model_table_file_shared;

	// new_rule_vector starts as a copy of the rules loaded in initial. The two old vectors keep
	// the rules as loaded.
	private Vector<struct_dataset_rule>	new_rule_vector = new Vector<>(10, 2);
	private Vector<struct_dataset_rule>	old_rule_vector = new Vector<>(10, 2);
	private Vector<struct_dataset_rule>	old_rule_vector_other = new Vector<>(10, 2);

	private JPanel		pl_alias_file_shared = new JPanel();
	private JButton		btn_file_shared_add = new JButton();
	private JTable		tb_file_shared = new JTable();
	private JButton		btn_alias_add = new JButton();
	private JTable		tb_alias = new JTable();
	private JButton		btn_ok = new JButton();
	private String		MutilAliasString = "Alias";

	private JTabbedPane	tb_main = new JTabbedPane();
	private JPanel		pl_general = new JPanel();
	private RTextField2	tf_job_name = new RTextField2();
	private JComboBox<RoseObject>	cb_type = new JComboBox<>();
	private RTextField2	tf_groupId = new RTextField2();
	private JComboBox<RoseObject>	cb_active_server = new JComboBox<>();
	private JCheckBox	cb_switch_back = new JCheckBox();
	private JPanel		pl_bind_data = new JPanel();
	private JCheckBox	cb_verify_bring_in = new JCheckBox();
	private boolean		bOldStartCnnTakeOver = false;
	private JCheckBox	cb_start_cnn_take_over = new JCheckBox();
	private JPanel		pl_Policy = new JPanel();
	private JPanel		pl_agent = new JPanel();

	private PanelProcRes		pnlProcRes = new PanelProcRes(this, false);
	private PanelPolicy			pnlPolicy = new PanelPolicy(false);
	private PanelAgent			pnlAgent = new PanelAgent(this);
	private PanelResIp			pnlResIp = new PanelResIp(false);
	private PanelArbitralGroup	plArbitral = new PanelArbitralGroup();

	private JButton		btn_add_disk = new JButton();
	private JButton		btn_mod_disk = new JButton();
	private JButton		btn_del_disk = new JButton();
	private JPanel		pnl_res_disk = new JPanel(new GridBagLayout());
	private boolean		isCreate = false;

	private PanelNtServiceList	pnlNt = new PanelNtServiceList(this, true);
	PanelSelectConnIp			pnlSelConnIp = new PanelSelectConnIp();
	private PanelBindDataRules	plDataRules;
	private PanelDataRulePolicy	plDataRulePolicy;
	private JCheckBox	cb_bind_data = new JCheckBox();

	private RTextField2	tf_dns_server = new RTextField2();
	private IPEditor	tf_dns_server_left = new IPEditor();
	private IPEditor	tf_dns_server_right = new IPEditor();

	private JButton		btn_modify = new JButton();
	private JButton		btn_add = new JButton();
	private JButton		btn_delete = new JButton();

	// The file-share and alias tables get columns only when osType is 0. They stay without columns
	// otherwise.
	private void initFrame()
	{
		if( 0 != osType )	return;

		model_table_file_shared.addColumn(GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_NAME"));
		model_table_file_shared.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_SHARED_PATH"));
		alias_model.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_ALIAS_INDEX"));
		alias_model.addColumn( GuiLanguageTools.getResource("TH_DLG_NEW_APP_SERVICE_COLUMN_ALIAS_NAME"));
	}

	private void init_render_editor()
	{
		if( 0 != osType )	return;

		TableColumn		column;

		TableColumnModel	column_model;
		column_model	=	tb_file_shared.getColumnModel();
		int				cnt	=	column_model.getColumnCount();

		// Every column except the first gets a preferred width of 300.
		for(int i=0;i<cnt;++i)
		{
			column	=	column_model.getColumn(i);

			if( column != null )
			{
				if( i != 0 )	column.setPreferredWidth(300);
				column.setCellRenderer(table_render_no_border);
			}
		}
		
		column_model	=	tb_alias.getColumnModel();
		cnt	=	column_model.getColumnCount();

		for(int i=0;i<cnt;++i)
		{
			column	=	column_model.getColumn(i);

			if( column != null )
			{
				if( i != 0 )	column.setPreferredWidth(300);
				column.setCellRenderer(table_render_no_border);
			}
		}
	}

	private void init_system_diff()
	{
		if (RoseConst.SUPPORT_RESMGR_MODULE) {
			// keep only the general and policy tabs, plus data binding where supported
			boolean lack = !RoseConst.isSupportJobConnect;
			// getComponents returns an array, so removing tabs inside this loop does not disturb
			// the iteration.
			for (Component pnl : tb_main.getComponents()) {
				// The data binding page stays only if job connect is supported and
				// isOEMHyteraBroadbandCore is false.
				if (pnl != pl_general
						&& (lack || pnl != pl_bind_data || RoseConst.isOEMHyteraBroadbandCore)
						&& pnl != pl_Policy) {
					tb_main.remove(pnl);
				}
			}
			return;
		}

		// Removing a page that is not in the tabbed pane does nothing, so the overlapping removals
		// below do not conflict.
		if( 0 != osType )
		{
			tb_main.remove(pnlNt);

			tb_main.remove(pl_alias_file_shared);
		}

		if(!RoseConst.isSupportAliasFileShared || 0 != osType)
		{
			tb_main.remove(pl_alias_file_shared);
		}

		if(!RoseConst.isSupportShareDisk || RoseConst.isHideShareDisk)
		{
			tb_main.remove(pnl_res_disk);
		}

		if (!RoseConst.isSupportArbitralDisk || RoseConst.isHideArbitralDisk) {
			tb_main.remove(plArbitral);
		}

		if(!RoseConst.isSupportProcRes || 0 != osType)
		{
			tb_main.remove(pnlProcRes);
		}

		if( !RoseConst.isSupportJobConnect )
		{
			tb_main.remove(pl_bind_data);
		}
		if(RoseConst.isSupportSimpleConfig)
		{
			tb_main.remove( pnl_res_disk );
			tb_main.remove(plArbitral);
			tb_main.remove(pl_alias_file_shared);
			tb_main.remove(pnlProcRes);
			if( 0 == osType )	tb_main.remove(pl_agent);
		}
	}

	private void initAppServiceType()
	{
		RoseOemTools.initJobType(cb_type, osType);
	}
	private boolean	initFinished = false;
	
	// Returns false, leaving initFinished false, when cluSrvId is -1, the host is unknown, or the
	// connection setup fails. Otherwise it fills every page and returns true.
	public boolean initial(int cluSrvId, struct_app_service_object jobData,
			struct_client_dataset smallDsData,
			struct_client_dataset bigDsData,
			int smallCluSrvId,
			int small_server_cnnt_id,
			int small_server_ds_id,
			String small_server_name,
			String small_server_host_id,
			int bigCluSrvId,
			int big_server_cnnt_id,
			int big_server_ds_id,
			String big_server_name,
			String big_server_host_id,
			boolean Preview, boolean isCreate, boolean isJobRight,
			int activeCluSrvID, int clusterId)
	{
		if (cluSrvId == -1) {
			return false;
		}
		
		ClusterHostServer host = RoseSys.getCluHostServer(cluSrvId);
		if (host == null) {
			return false;
		}
		
		// A host whose local and remote IO server ids are equal is treated as single-host. Both
		// the small and the big fields then describe the same server.
		isSingleHost = host.getIoSrvId() == host.getRemoteIoSrvId();
		if (isSingleHost) {
			adjustComponentsForSingleHost();
		}
		
		IOServer smallServer = null, bigServer = null;

		this.clusterId	=	clusterId;
		this.isCreate = isCreate;
		this.activeCluSrvID	=	activeCluSrvID;
		this.isJobRight	=	isJobRight;

		if( !isSingleHost )
		{
			smallCluSrvID	=	smallCluSrvId;
			smallServerCnntID	=	small_server_cnnt_id;
			smallServerName		=	small_server_name;
			smallServerDsID		=	small_server_ds_id;
			smallServerHostID	=	small_server_host_id;

			bigCluSrvID	=	bigCluSrvId;
			bigServerCnntID	=	big_server_cnnt_id;
			bigServerDsID	=	big_server_ds_id;
			bigServerName	=	big_server_name;
			bigServerHostID	=	big_server_host_id;

			cluSrvID		=	cluSrvId;
			
			smallServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
			bigServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
		}
		else
		{
			// only current host
			if (smallCluSrvId != -1) {
				smallCluSrvID	=	smallCluSrvId;
				smallServerCnntID	=	small_server_cnnt_id;
				smallServerName		=	small_server_name;
				smallServerDsID		=	small_server_ds_id;
				smallServerHostID	=	small_server_host_id;

				bigCluSrvID	=	smallCluSrvId;
				bigServerCnntID	=	small_server_cnnt_id;
				bigServerDsID	=	small_server_ds_id;
				bigServerName	=	small_server_name;
				bigServerHostID	=	small_server_host_id;

				cluSrvID		=   smallCluSrvId;
				
				smallServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
				bigServer = RoseSys.getIOServerByClusterServerId(smallCluSrvId);
			} else {
				// only remote host
				smallCluSrvID = bigCluSrvId;
				smallServerCnntID = big_server_cnnt_id;
				smallServerName = big_server_name;
				smallServerDsID = big_server_ds_id;
				smallServerHostID = big_server_host_id;

				bigCluSrvID	=	bigCluSrvId;
				bigServerCnntID	=	big_server_cnnt_id;
				bigServerDsID	=	big_server_ds_id;
				bigServerName	=	big_server_name;
				bigServerHostID	=	big_server_host_id;

				cluSrvID		=    cluSrvId;
				
				smallServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
				bigServer = RoseSys.getIOServerByClusterServerId(bigCluSrvID);
			}
		}
		
		if (null != smallServer && null != bigServer) {
			pnlSelConnIp.initServerInfo(smallServer, bigServer);
		}
		
		// When both datasets are given, the big dataset's rules and data flag replace the small
		// ones in new_rule_vector and oldDataFlag. old_rule_vector keeps the small rules.
		if( smallDsData != null )
		{
			old_rule_vector	=	smallDsData.getDRVector();
			new_rule_vector	=	new Vector<>( old_rule_vector );
			oldDataFlag		=	smallDsData.getDataFlag();
		}
		if( bigDsData != null )
		{
			old_rule_vector_other	=	bigDsData.getDRVector();
			new_rule_vector	=	new Vector<>( old_rule_vector_other );
			oldDataFlag		=	bigDsData.getDataFlag();
		}

		// A null jobData means a new job is being created. All later edits go to job, which is the
		// value returned by clone, never to jobData.
		IsNewJob	=	( jobData == null );

		if( !IsNewJob )
		{
			job	=	jobData.clone(getSocket());
			
			resMonCfgMgr.updateJobName(job.getBase().getName());

			tf_job_name.setEnabled(false);
			tf_job_name.setEditable(false);
			cb_active_server.setEnabled(false);
			tf_groupId.setEnabled(false);
			tf_groupId.setEditable(false);
			tf_groupId.setBackground(this.getBackground());
			cb_type.setEnabled(false);
			bOldStartCnnTakeOver = job.getDataset().isTakeoverCnn();
			cb_start_cnn_take_over.setSelected(bOldStartCnnTakeOver);
			cbErrorSwitch.setSelected( job.getDataset().isErrorSwitch() );
			cbSyncTime.setSelected( job.getDataset().isSyncTime() );

			this.isPreview	=	Preview;

			if( Preview )
			{
				plDataRules.setEnabled( false );
				set_state_is_preview();

				tf_dns_server.setEditable( false );
				tf_dns_server_left.setEditable( false );
				tf_dns_server_right.setEditable( false );
				cb_bind_data.setEnabled( false );
				cbErrorSwitch.setEnabled(false);
				cbSyncTime.setEnabled(false);
				plDataRulePolicy.setVerifyTakeOverEnable( false );
				cb_verify_bring_in.setEnabled( false );
				cb_start_cnn_take_over.setEnabled( false );
				plArbitral.setIsJobOnline();
			}
			else
			{
				setTitle(GuiLanguage.title_modify_job.tag_s);

				old_job_use_conn = job.UsedConn();
				oldErrorSwitch = job.getDataset().isErrorSwitch();
				plDataRulePolicy.setVerifyTakeOverEnable( old_job_use_conn );
				cb_start_cnn_take_over.setEnabled( old_job_use_conn );
			}
		}
		else
		{
			boolean isUseCnn = cb_bind_data.isSelected();
			cb_start_cnn_take_over.setEnabled(isUseCnn);
			adjustDataPageEnableState(false);
			setTitle(GuiLanguage.title_create_new_job.tag_s);
		}

		int	connectionId;
		// The connection id is chosen to match cluSrvId. In single-host mode the small and big ids
		// are the same, so both branches give the same value.
		if (cluSrvId == smallCluSrvID) {
			connectionId = smallServerCnntID;
		} else {
			connectionId = bigServerCnntID;
		}
		
		if( !initConnectionConfigure(cluSrvId, connectionId) )
		{
			return(false);
		}
		
		initial_ip();
		initial_dataset();
		initSmartSync();
		initDifVerify();
		initial_disk();
		initial_arbitral();
		initial_general();
		
		if( 0 == osType )
		{
			initNtService();
			initial_file_shared();
			inital_alias();
		}

		if (RoseConst.isSupportProcRes && 0 == osType) {
			initProcRes();
		}

		initAgent(host.getIoServer());
		
		// Skipped in preview, where set_state_is_preview has already disabled the data page.
		if( !isPreview )	adjustDataPageEnableState(cb_bind_data.isSelected());

		// This is set only after every init step has succeeded.
		initFinished = true;
		appUpdateOperateLimit();
		adjustDataPageCompoentStatus(cluSrvId);
		
		// Kept after all the init calls, so these two panels end up disabled in preview.
		if (isPreview) {
			pnlPolicy.setEnable(false);
			pnlResIp.setEnabled(false);
		}

		return(true);
	}
	
	// Only when editing an existing job outside preview: if the job's connection is already
	// started, the data page becomes read-only. The do/while(false) lets break act as an early
	// exit.
	private void adjustDataPageCompoentStatus(int cluSrvId) {
		do {
			if ((!isCreate) && job != null && (!isPreview)) {
				ClusterHostServer cluSrv = RoseSys.getCluHostServer(cluSrvId);
				if (cluSrv == null) {
					break;
				}
				
				struct_connection_status cnnStatus = cluSrv.getIoServer().queryConnection(job.getName());
				if (cnnStatus != null && cnnStatus.isConnStart()) {
					setDataPageReadOnly();
				}
			}
		} while (false);
	}
	
	private void setDataPageReadOnly() {
		cb_bind_data.setEnabled(false);
		plDataRulePolicy.setEnabled(false);
		plDataRules.setEnabled(false);
	}
	
	// Uses the small server when it is online, otherwise the big one. While the job is being
	// updated online or is detached, the disk, add, modify, delete and arbitral buttons are
	// disabled.
	private void appUpdateOperateLimit() {
		do {
			if (job == null) {
				break;
			}
			
			IOServer srv;
			srv = RoseSys.getCluHostServer(smallCluSrvID).getIoServer();
			if (srv == null || !srv.is_online()) {
				srv = RoseSys.getCluHostServer(bigCluSrvID).getIoServer();
				if (srv == null || !srv.is_online()) {
					break;
				}
			}
			
			final struct_status_info statusInfo = srv.get_model().get_ha_status_info();
			if (null == statusInfo) {
				break;
			}
			
			final boolean isUpdate = statusInfo.isJobUpdateOnline(job.getBase().getName());
			final boolean isDetached = statusInfo.isJobDetached(job.getBase().getName());
			if (!isUpdate && !isDetached) {
				break;
			}
			
			btn_add_disk.setEnabled(false);
			btn_mod_disk.setEnabled(false);
			btn_del_disk.setEnabled(false);
			
			btn_add.setEnabled(false);
			btn_modify.setEnabled(false);
			btn_delete.setEnabled(false);
			
			plArbitral.setAllButtonEnable(false);
		} while (false);
	}
	
	// Uses the active server's host. A new job gets defaults for jobType, an existing job gets its
	// stored services. Services already used by jobs on either server are then filtered out of the
	// list.
	private void initNtService() {
		do {
			ClusterHostServer	cluHost	=	RoseSys.getCluHostServer(activeCluSrvID);
			if( null == cluHost || null == cluHost.getIoServer() )	break;
			
			IOServer curServer = cluHost.getIoServer();
			IOServer remoteServer = cluHost.getRemoteIoServer();

			pnlNt.initialize(curServer, remoteServer, resMonCfgMgr);
			
			if( null == job )	pnlNt.setDefaultValue( jobType , null );
			else	pnlNt.setData( job.getNTService() );
			
			List<String> usedNts = RoseSys.queryAllJobUsedNtServices(curServer, remoteServer);
			pnlNt.filter( usedNts );
			return;
		}while( false );
	}
	
	// Adds one row per non-null entry, with string1 in the name column and string2 in the path
	// column. Nothing is added for a new job or an empty list.
	private void initial_file_shared()
	{
		if( job == null )	return;

		Vector<struct_two_string>	FileSharedVec	=	job.getFileShare().getFileSharedVec();
		if( FileSharedVec == null || FileSharedVec.size () == 0 )	return;

		struct_two_string	fileSharedObj;
		int		cnt	=	FileSharedVec.size();

		for(int i=0;i<cnt;++i)
		{
			fileSharedObj	=	FileSharedVec.elementAt(i);

			if( fileSharedObj != null )
			{
				Vector<String>	vec	=	new Vector<>(2,1);
				vec.add(fileSharedObj.string1);
				vec.add(fileSharedObj.string2);
				model_table_file_shared.addRow(vec);
			}
		}
	}

	// index advances only for non-null names, so the labels stay contiguous. Example: {x, null, y}
	// gives rows Alias1 x and Alias2 y.
	private void inital_alias()
	{
		int	index	=	1;
		if( job == null )	return;
		
		Vector<String>	aliasVec	=	job.getAlias().getAliasNameVec();
		if( aliasVec == null || aliasVec.size () == 0 )	return;

		String		aliasName;
		int		cnt	=	aliasVec.size();

		for(int i=0;i<cnt;++i)
		{
			aliasName	=	aliasVec.elementAt(i);

			if( aliasName != null )
			{
				Vector<String>	vec	=	new Vector<>(2,1);
				vec.add(MutilAliasString + index++);
				vec.add(aliasName);
				alias_model.addRow(vec);
			}
		}
	}

	// Returns the services found by name on both servers. It returns null if either server is
	// missing, a reload does not return 0, or either list is null or empty. Example: one {A, B, C}
	// and other {B, C, D} gives {B, C}.
	public Vector<struct_app_service> getNTServiceList(int oneServerID,int otherServerID,boolean reload)
	{
		IOServer	oneServer	=	RoseSys.getCluHostServer(oneServerID).getIoServer();
		IOServer	otherServer	=	RoseSys.getCluHostServer(otherServerID).getIoServer();
		if( oneServer == null || otherServer == null)	return(null);

		int	item1;
		int item2;

		if( reload )
		{
			item1	=	oneServer.get_model().load_nt_service_info();
			item2	=	otherServer.get_model().load_nt_service_info();

			if( item1 != 0 || item2 != 0 )	return(null);
		}

		// Both vectors returned by the models are edited in place below, and oneVec itself is what
		// gets returned.
		Vector<struct_app_service>	oneVec	=	oneServer.get_model().get_ha_nt_service_list();
		Vector<struct_app_service>	otherVec	=	otherServer.get_model().get_ha_nt_service_list();
		if( oneVec == null || otherVec == null || oneVec.size() == 0 || otherVec.size() == 0 )	return(null);

		struct_app_service	oneItem;
		struct_app_service 	otherItem;
		int oneCnt	=	oneVec.size();
		boolean	find;

		// keep only the services that exist on both servers
		for(int i=oneCnt - 1;i>=0;--i)
		{
			// Read again on each pass because matched and null entries are removed from otherVec
			// as the loop goes.
			int	otherCnt	=	otherVec.size();
			// Once otherVec is used up, every remaining entry of oneVec has no partner and is
			// dropped.
			if( otherCnt <= 0 )
			{
				oneVec.remove(i);
				continue;
			}
			oneItem	=	oneVec.elementAt(i);

			if( oneItem != null )
			{
				find	=	false;

				for(int j=otherCnt - 1;j>=0;--j)
				{
					otherItem	=	otherVec.elementAt(j);

					if( otherItem == null )
					{
						otherVec.remove(j);
						continue;
					}
					if( otherItem.getServiceName().equals(oneItem.getServiceName() ) )
					{
						find	=	true;
						// The matched entry is removed so it can pair with only one item. A name
						// listed twice in oneVec survives twice only if it is also listed twice in
						// otherVec.
						otherVec.remove(j);
						break;
					}
				}

				if( !find )
				{
					oneVec.remove(i);
				}
			}
			else
			{
				oneVec.remove(i);
			}
		}

		return(oneVec);
	}

	// Locks every editable control for a read-only view of an existing job. The osType 0 controls
	// are only touched when those pages are in use.
	private void set_state_is_preview()
	{
		btn_ok.setEnabled(false);

		cb_switch_back.setEnabled(false);
		
		btn_modify.setEnabled(false);
		btn_delete.setEnabled(false);
		
		cb_bind_data.setEnabled( false );
		adjustDataPageEnableState( false );
		plDataRules.setEnabled( false );
		plDataRulePolicy.setEnabled( false );
		cb_verify_bring_in.setEnabled( false );
		

		btn_add_disk.setEnabled(false);
		btn_mod_disk.setEnabled(false);
		btn_del_disk.setEnabled(false);

		if( 0 == osType )
		{
			pnlNt.setEditable( false );
			
			model_table_file_shared.setEditable(false);
			btn_file_shared_add.setEnabled(false);

			alias_model.setEditable(false);
			btn_alias_add.setEnabled(false);
			pnlProcRes.setEditable(false);
		}
		tf_groupId.setEnabled(false);
		
		disableAppRestartComponents();
		
		pnlAgent.setAllEnable(false);

		setTitle(GuiLanguage.title_preview_job.tag_s );
	}
	
	// The IO server is looked up by clusterId, not by cluSrvID. A new job passes null process
	// resources.
	private void initProcRes() {
		do {
			IOServer ioSrv = RoseSys.getIOServerByClusterServerId(clusterId);
			if (null == ioSrv) {
				break;
			}
			
			if (null == job) {
				pnlProcRes.initialize(null, ioSrv, resMonCfgMgr);
			} else {
				pnlProcRes.initialize(job.getProcRes(), ioSrv, resMonCfgMgr);
			}
		} while (false);
	}

}
