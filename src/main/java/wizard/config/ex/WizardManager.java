/*
 * Collects the choices a configuration wizard makes and then applies them to the servers as a
 * fixed series of commands. Setters and the update… methods fill this object's state: the active
 * and standby servers, job type and name, dataset rules, connection options, verify settings and
 * the two job modes. They also keep a list of servers that lack a license. execute() then checks
 * whether a group exists, renaming it or deleting leftovers and creating it as needed. After that
 * it creates, in order, the job, the local dataset and connection, the resource, and for a remote
 * wizard the remote or DB data and the local group's global. Created dataset and connection IDs
 * are recorded per server in idCacheMap so that rollback() can delete them when a later step
 * fails. A null localGrp selects the local wizard; a non-null one selects the remote wizard, which
 * builds on that existing local group.
 */
package wizard.config.ex;

import dialog.Dlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import language.GuiLanguage;
import language.GuiLanguageTools;

import rose.ResManager;
import rose.base.InterfaceResourceWizard;
import rose.base.ResHost;

import server.IOServer;
import server.IOServerManager;
import server.PrRawServerAsync;
import server.PrServerCmdResult;
import server.ResourceManager;

import struct.StructCnnExtendParam;
import struct.StructDelHAGroup;
import struct.StructHAGroupInfo;
import struct.StructNewConnection;
import struct.StructResBase.JobMode;
import struct.StructResDataset;
import struct.StructResGlobal;
import struct.StructResGlobal.RemoteGroupInfo;
import struct.StructResIp;
import struct.StructRsbGUID;
import struct.param.StructParamLog;
import struct.struct_app_service_create;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_id;
import struct.struct_dataset_rule;
import struct.struct_host_node_list;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;

import sys.RoseConst;
import sys.RoseProduct;
import sys.RoseSys;
import sys.SysTools;

import util.RoseJobPriorityComBox;
import util.RoseString;
import util.RoseTools;

import wizard.backuprestore.ex.BackupUnitObject;
import wizard.backuprestore.ex.ClusterConfig;
import wizard.backuprestore.ex.JobConfig;

/**
 * 向导管理器。通过该类调用服务器的命令完成向导对应的操作
 */
public final class WizardManager
{
    // 作业IO服务端
    private IOServer actSrv;
    // 作业备份端
    private IOServer stdSrv;
    // 是否需要刷新网络和心跳配置面板的标识
    private boolean needRefreshHbtComPnl;
    // 本端资源对象
    private ParamLocalGroup localGrp;
    // 作业对象
    private struct_app_service_create job = new struct_app_service_create();
    // 作业类型是否变化
    private boolean isJobTypeChanged = false;
    // 实例名（oracle专用）
    private String instanceName;
    // 用于缓存作业相关的ID
    private HashMap<IOServer , IDCache> idCacheMap = new HashMap<IOServer , IDCache>();;
    // 本端数据集对象
    private struct_client_dataset localDataset = new struct_client_dataset();
    // 本端连接对象
    private StructNewConnection localConn = null;
    // 本端智能同步对象
    private struct_intelligent_sync_tech smartVerify = null;
    // 远程数据集对象
    private struct_client_dataset rmDataset = new struct_client_dataset();
    // 远程连接对象
    private StructNewConnection rmConn = null;
    // 远程智能同步对象
    private struct_intelligent_sync_tech rmSmartVerify = null;
    // 新组名
    private String grpName = "";
    // 旧组名
    private String oldGrpName = "";
    // 全局名
    private String globalName = "";
    // 数据集中的连接集是否包含数据链路
    private boolean containsDataLink = false;
    // 配置数据
    private BackupUnitObject cfgData = null;
    // 本端远程模式
    private JobMode modeForLocal = JobMode.MODE_LOCAL;
    // 远程端远程模式
    private JobMode modeForRemote = JobMode.MODE_LOCAL;
    // DB本地数据集的基本参数
    private struct_client_dataset dbDatasetLocal = new struct_client_dataset();
    // DB远程数据集的基本参数
    private struct_client_dataset dbDatasetRemote = new struct_client_dataset();
    // DB本地连接
    private StructNewConnection dbConnLocal = null;
    // DB远程连接
    private StructNewConnection dbConnRemote = null;
    // 本地连接和数据集相关参数(用于共享磁盘)
    private ConnectAndDataSetParam localParams;
    // 远端连接和数据集相关参数(用于共享磁盘)
    private ConnectAndDataSetParam remoteParams;
    // DB本地连接和数据集相关参数(用于共享磁盘)
    private ConnectAndDataSetParam dbLocalParams;
    // DB远端连接和数据集相关参数(用于共享磁盘)
    private ConnectAndDataSetParam dbRemoteParams;
    // 本地NtoN规则集合
    private Vector<struct_dataset_rule> localMapRules = new Vector<struct_dataset_rule>();
    // 远程NtoN规则集合
    private Vector<struct_dataset_rule> rmMapRules = new Vector<struct_dataset_rule>();
    // 资源向导
    private InterfaceResourceWizard resWizard = null;
    // 未授权的服务器对象
    private List<IOServer> nonLicSrvList = new ArrayList<IOServer>();
    // 作业优先级下拉框
    private RoseJobPriorityComBox jobOrderComBox;
    // 连接扩展参数
    private StructCnnExtendParam localConnExtendPram;
    /**
     * Extended connection parameters for the remote side. Like the local copy, this object is
     * created once in the constructor, and updateExtendParams only copies the bandwidth,
     * compression and encryption values into it.
     */
    private StructCnnExtendParam remoteConnExtendPram;
    /**
     * Overwritten by every updateExtendParams call, so the last call decides. When it is false,
     * doSetConnectExpanedParams returns 0 without sending any command.
     */
    private boolean isSupportCnnExtendParams;

    /**
     * 构造函数
     * 
     * @param localGrp
     *            === null时为一键向导，否则为远程向导
     * @param cfgData
     *            !== null是为恢复向导，否则为全新向导
     * @param mode
     *            本地同步模式
     */
    public WizardManager(
        ParamLocalGroup localGrp,
        BackupUnitObject cfgData,
        JobMode mode )
    {
        this.localGrp = localGrp;
        this.cfgData = cfgData;
        this.modeForLocal = mode;
        // The resource wizard is created here, once per manager. Every later resource step goes
        // through this instance: owner server, servers, priority, commit and volume lists.
        resWizard = ResManager.getResourceWizard( new ResourceManager( null ) );
        if ( null != localGrp )
        {
            // In a remote wizard, the existing local group is handed this resource wizard before
            // any page reads its resources.
            localGrp.setDefaultResourceForRemoteGroup( resWizard );
        }
        localParams = new ConnectAndDataSetParam();
        remoteParams = new ConnectAndDataSetParam();
        dbLocalParams = new ConnectAndDataSetParam();
        dbRemoteParams = new ConnectAndDataSetParam();
        localConnExtendPram = new StructCnnExtendParam();
        remoteConnExtendPram = new StructCnnExtendParam();

        // Applies the default job strategy to the job request. The second argument is true exactly
        // when this is a remote wizard, so the two wizard kinds start from different defaults.
        RoseSys.setJobStrategyDefaultValue( job.getJob() , null != localGrp );
    }

    /**
     * 设置cfgData
     * 
     * @param data
     */
    public void setConfigData( BackupUnitObject data )
    {
        // The value is stored even when null. Passing null therefore turns the manager back into a
        // new-configuration wizard: isRecoverWizard and the getCfg… methods then report no
        // configuration.
        cfgData = data;
        if ( null == data )
        {
            // 如果集群备份单元为空直接返回
            return;
        }

        // 用于获取远程/本地任务对象
        JobConfig job = isRemoteWizard() ? data.getRemoteCluster().getJob() : data.getLocalCluster()
                .getJob();
        // Inside this method the local variable job shadows the field. job is the saved JobConfig
        // of the remote or local cluster, and this.job is the creation request that receives its
        // base, strategy, upgrade and IP settings.
        this.job.getJob().setBase( job.getBase() );
        this.job.getJob().setDataset( job.getStrategy() );
        this.job.getJob().setUpgrade( job.getUpgrade() );
        this.job.getJob().setResIp( job.getResIp() );

        // A saved global takes precedence. Without one, and only when the global module is
        // supported, the request's own global is initialised with "Global#" plus the job name. For
        // a job named "web" that gives "Global#web".
        if ( data.getGlobal() != null )
        {
            this.job.getJob().setGlobal( data.getGlobal() );
        }
        else if ( RoseConst.isSupportGlobalModule )
        {
            StructResGlobal global = this.job.getJob().getGlobal();
            global.initialize( "Global#" + this.job.getJob().getName() );
        }
        // Gives the resource wizard the saved resource data, together with the job name and
        // resource app type taken from the saved base, so the resource pages can be restored.
        resWizard.setRecoverWizardData( job.getResData() , job.getBase().getName() , job.getBase()
                .getResAppType() );
    }

    /**
     * 判断是否为恢复向导
     * 
     * @return
     */
    public boolean isRecoverWizard()
    {
        BackupUnitObject data = getConfigData();
        return data != null;
    }

    /**
     * 获取界面逻辑配置文件对象
     * 
     * @return null表示无配置
     */
    public BackupUnitObject getConfigData()
    {
        return this.cfgData;
    }

    /**
     * 获取恢复向导本地活动端对象
     * 
     * @return null表示无配置
     */
    public IOServer getCfgLocalActSrv()
    {
        if ( this.cfgData == null )
        {
            return null;
        }
        // Reads the small host id of the saved local cluster. The standby getter below reads the
        // big host id. Both resolve through RoseSys against the servers known at call time.
        return RoseSys.getIoServerByHostId( this.cfgData.getLocalCluster().getSmallHostId() );
    }

    /**
     * 获取恢复向导本地备份端对象
     * 
     * @return null表示无配置
     */
    public IOServer getCfgLocalStdSrv()
    {
        if ( this.cfgData == null )
        {
            return null;
        }
        return RoseSys.getIoServerByHostId( this.cfgData.getLocalCluster().getBigHostId() );
    }

    /**
     * 获取恢复向导远程活动端对象
     * 
     * @return null表示无配置
     */
    public IOServer getCfgRemoteActSrv()
    {
        // A recover configuration that was saved without a remote cluster returns null here, the
        // same as when there is no configuration at all.
        if ( this.cfgData == null || this.cfgData.getRemoteCluster() == null )
        {
            return null;
        }

        return RoseSys.getIoServerByHostId( this.cfgData.getRemoteCluster().getSmallHostId() );
    }

    /**
     * 获取恢复向导远程备份端对象
     * 
     * @return null表示无配置
     */
    public IOServer getCfgRemoteStdSrv()
    {
        if ( this.cfgData == null || this.cfgData.getRemoteCluster() == null )
        {
            return null;
        }
        return RoseSys.getIoServerByHostId( this.cfgData.getRemoteCluster().getBigHostId() );
    }

    /**
     * 远程端是否配置为单机
     * 
     * @return
     */
    public boolean isCfgRemoteSignleServer()
    {
        // Compares the two lookups by reference. When there is no configuration or no remote
        // cluster, both are null and this returns true.
        return this.getCfgRemoteActSrv() == this.getCfgRemoteStdSrv();
    }

    /**
     * 是否需要恢复远程集群<br>
     * 
     * @return
     */
    public boolean needRestoryRemoteCluster()
    {
        // Only the local wizard restores a remote cluster. In a remote wizard localGrp is set, so
        // this returns false even when the saved data contains a remote cluster.
        if ( null == this.cfgData || localGrp != null )
        {
            return false;
        }

        return this.cfgData.getRemoteCluster() != null;
    }

    /**
     * 判断是本端还是远程向导
     * 
     * @return
     */
    public boolean isRemoteWizard()
    {
        return localGrp != null;
    }

    /**
     * 获得本端参数对象
     * 
     * @return
     */
    public ParamLocalGroup getLocalGroupInfo()
    {
        return this.localGrp;
    }

    /**
     * 获取本地资源的卷列表
     * 
     * @return
     */
    public List<String> getLocalVolumePathList()
    {
        return resWizard.getLocalVolumeList();
    }

    /**
     * 是否是单机
     * 
     * @return
     */
    public boolean isSingleHost()
    {
        // Returns false until an active server is chosen. After that it uses equals, so picking
        // the same server for both roles makes a single-host setup.
        return null == actSrv ? false : actSrv.equals( stdSrv );
    }

    /**
     * 获取默认组名称,用于显示组名
     * 
     * @return
     */
    public String getGroupName()
    {
        // An empty host id is used when no standby is chosen yet. The group lookup then runs
        // against the active server only.
        String hostID = stdSrv == null ? "" : stdSrv.get_host_id();
        StructHAGroupInfo grp = RoseSys.getGroupInfo( actSrv , hostID );
        if ( null == grp )
        {
            // With no group yet, the default name comes from language resources under this OEM
            // flag, and from fixed English text otherwise.
            if ( RoseConst.isOemWHRT )
            {
                return isRemoteWizard() ? GuiLanguageTools
                        .getResource( "TXT_DEF_REMOTE_GROUP_NAME" )
                        : GuiLanguageTools.getResource( "TXT_DEF_LOCAL_GROUP_NAME" );
            }
            return isRemoteWizard() ? "Remote Cluster" : "Local Cluster";
        }

        // Remembers the existing group's name. execute() later compares it with grpName and
        // renames the group only when the two differ.
        oldGrpName = grp.getClusterName();
        return oldGrpName;
    }

    /**
     * 设置新的组名
     * 
     * @param grpName
     */
    public void setGroupName( String grpName )
    {
        this.grpName = grpName;
    }

    /**
     * 设置本端向导的集群模式
     * 
     * @param mode
     */
    public void setLocalJobMode( JobMode mode )
    {
        modeForLocal = mode;
    }

    /**
     * 获取本端向导的集群模式
     * 
     * @return
     */
    public JobMode getLocalJobMode()
    {
        return modeForLocal;
    }

    /**
     * 设置远程向导的集群模式
     * 
     * @param mode
     */
    public void setRemoteJobMode( JobMode mode )
    {
        modeForRemote = mode;
    }

    /**
     * 获取远程向导的集群模式
     * 
     * @return
     */
    public JobMode getRemoteJobMode()
    {
        return modeForRemote;
    }

    /**
     * 获取全局名称
     * 
     * @return
     */
    public String getGlobalName()
    {
        // Fills the name lazily from localGrp the first time it is unset. localGrp is null in a
        // local wizard, so there setGlobalName must be called before this method.
        if ( RoseString.isNull( globalName ) )
        {
            globalName = localGrp.getGlobalName();
        }

        return globalName;
    }

    /**
     * 设置全局名
     * 
     * @param globalName
     */
    public void setGlobalName( String globalName )
    {
        this.globalName = globalName;
    }

    /**
     * 映射配置文件的主机
     */
    public void mappedConfigHosts()
    {
        // Without configuration data there is nothing to map. With it, actSrv must already be
        // chosen, because its host id is read in both branches.
        if ( null == cfgData )
        {
            return;
        }
        // 用于获取远程/本地任务对象
        ClusterConfig cluster = isRemoteWizard() ? cfgData.getRemoteCluster() : cfgData
                .getLocalCluster();
        // 小ID的机器id
        String smHostId = cluster.getSmallHostId();
        // 大ID的机器id
        String bigHostId = cluster.getBigHostId();
        // 活动机ID
        if ( cluster.getJob().getActiveHostId().equalsIgnoreCase( smHostId ) )
        {
            // The saved job's active host decides the direction. Example: small id "A", big id
            // "B", active "A" maps A to actSrv and B to stdSrv. Active "B" maps B to actSrv and A
            // to stdSrv. The comparison ignores case, and the standby mapping is skipped while
            // stdSrv is null.
            cfgData.mapHost( smHostId , actSrv.get_host_id() );
            if ( null != stdSrv )
            {
                cfgData.mapHost( bigHostId , stdSrv.get_host_id() );
            }
        }
        else
        {
            cfgData.mapHost( bigHostId , actSrv.get_host_id() );
            if ( null != stdSrv )
            {
                cfgData.mapHost( smHostId , stdSrv.get_host_id() );
            }
        }
    }

    /**
     * 是否需要重新刷新网络和心跳配置pnl
     * 
     * @return true：表示需要更新
     */
    public boolean isNeedRefreshHbtComPnl()
    {
        return needRefreshHbtComPnl;
    }

    /**
     * @return isUsedCnn remoteParams.isUsedCnn
     */
    public boolean isRemoteContainsConnection()
    {
        // Reports the remote connection choice last stored by updateConnection with isRemote set
        // and isDB clear. execute() reads the same flag to decide whether to create remote data.
        return remoteParams.isUsedCnn;
    }

    /**
     * @param needRefreshHbtComPnl
     *            the needRefreshHbtComPnl to set
     */
    public void setNeedRefreshHbtComPnl( boolean needRefreshHbtComPnl )
    {
        this.needRefreshHbtComPnl = needRefreshHbtComPnl;
    }

    /**
     * 判断是否还需要授许
     * 
     * @return
     */
    public boolean isNeedSetLicense()
    {
        // Non-empty as long as setActSrv or setStdSrv added an unlicensed server that was not
        // removed again or cleared.
        return !this.nonLicSrvList.isEmpty();
    }

    /**
     * 获取当前资源树被选择的路径
     * 
     * @return
     */
    public int[] getResCurrentPath()
    {
        return resWizard.getCurrentPath();
    }

    /**
     * 执行向导操作
     * 
     * @param detailPnl
     * @return
     */
    @SuppressWarnings( "unchecked" )
    public int execute( PanelDetail detailPnl )
    {
        // Returns 0 on success, or the first non-zero code from a step. After the job exists, a
        // failure in local data, resource or remote steps calls rollback(). Failures in group
        // handling and job creation return without rollback.
        int ret = 0;
        detailPnl.printLine( GuiLanguage.wizard_detail_info_start_configure.tag_s );
        StructHAGroupInfo grp = null;
        StructRsbGUID guid = null;

        // The group, job and resource are skipped when the side this wizard joins holds data only.
        // A remote wizard tests modeForLocal, a local wizard tests modeForRemote. Example: a
        // remote wizard with modeForLocal MODE_REMOTE_DATA goes straight to a generated GUID.
        boolean bCreateGroup = true;
        if ( this.isRemoteWizard() )
        {
            if ( this.modeForLocal == JobMode.MODE_REMOTE_DATA )
            {
                bCreateGroup = false;
            }
        }
        else
        {
            if ( this.modeForRemote == JobMode.MODE_REMOTE_DATA )
            {
                bCreateGroup = false;
            }
        }

        if ( bCreateGroup )
        {
            // 查找当前两端服务器存在的组
            grp = RoseSys.getTwoServerGroup( actSrv , stdSrv );
            // An existing group between the two servers is reused. Renaming happens only when
            // getGroupName saw an old name that differs from the name set by setGroupName.
            if ( null != grp )
            {
                // 存在，就直接复用，如果组名不同则修改
                if ( !oldGrpName.equals( grpName ) )
                {
                    // A rename failure ends execute() with that code. Nothing has been created
                    // yet, so there is nothing to roll back.
                    ret = modifyGroupName( grp.getGuid() , detailPnl );
                    if ( 0 != ret )
                    {
                        return ret;
                    }
                }
            }
            else
            {
                // Before a new group is created, groups that each server still holds for the other
                // host are deleted and their idleness awaited. In a remote wizard this cleanup
                // does nothing.
                detailPnl.printLine( GuiLanguage.wizard_detail_info_start_create_group.tag_s );
                // 删除两端残留的不完整组信息
                deleteOldIncompleteRelation();
                // 不存在，就新建
                grp = createGroup( detailPnl );
                // 创建失败
                if ( null == grp )
                {
                    // Group creation failed; createGroup has already printed the failure line.
                    return 32767;
                }
            }

            // 创建作业的逻辑配置信息
            detailPnl.printLine( GuiLanguage.wizard_detail_info_start_create_app_service.tag_s );
            // An exception from createJob is reported with its message and mapped to -1. Like a
            // non-zero return code, it ends execute() without rollback.
            try
            {
                ret = createJob( grp , detailPnl );
            }
            catch ( Exception e )
            {
                ret = -1;
                detailPnl.printLine( GuiLanguage.wizard_detail_info_create_app_service_faild.tag_s
                        + e.getMessage() );
            }
            if ( 0 != ret )
            {
                return ret;
            }
            // The new or reused group's GUID becomes the connection group GUID of the local
            // connection.
            guid = grp.getGuid();
        }
        else
        {
            // Data-only path: no group exists, so a fresh GUID is generated. The ID cache is reset
            // for the current servers here because createJob, which normally resets it, did not
            // run.
            guid = StructRsbGUID.generateGuid();
            this.initLocalIDCache();
        }
        // 创建本地数据集及连接
        if ( !RoseConst.isOEMHyteraBroadbandCore && job.getJob().isUseConn() )
        {
            // Local dataset and connection are created only when the job uses connections, and
            // never under this OEM flag. rollback(false) removes the job and any dataset or
            // connection IDs cached so far.
            ret = createLocalData( detailPnl , guid );
            if ( 0 != ret )
            {
                rollback( false );
                return ret;
            }
        }

        // 创建资源
        if ( bCreateGroup )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_start_create_res.tag_s );

            // Commits resources under the job's resource GUID, which createJob generated. A
            // failure rolls back the local job and data.
            ret = createResource( this.getJobName() , detailPnl );
            if ( 0 != ret )
            {
                rollback( false );
                return ret;
            }
        }

        // 远程数据
        if ( isRemoteWizard() )
        {
            // 创建远程数据集及连接
            if ( !RoseConst.isOEMHyteraBroadbandCore && remoteParams.isUsedCnn )
            {
                // The local group's servers are added to the ID cache without clearing it, so IDs
                // created on this side stay available for rollback. rollback(true) also asks
                // localGrp to roll back.
                this.initRemoteIDCache();
                ret = createRemoteData( detailPnl , grp );
                if ( 0 != ret )
                {
                    rollback( true );
                    return ret;
                }
            }
            // Under this OEM flag, DB datasets and connections between the two groups replace the
            // normal remote data.
            if ( RoseConst.isOEMHyteraBroadbandCore )
            {
                this.initRemoteIDCache();
                ret = createDBData( detailPnl , grp );
                if ( 0 != ret )
                {
                    rollback( true );
                    return ret;
                }
            }
            // Updating the local group's global is the last remote step. Its failure also rolls
            // back everything cached so far.
            ret = updateLocalGlobal( detailPnl );
            if ( 0 != ret )
            {
                rollback( true );
                return ret;
            }
        }
        detailPnl.printLine( GuiLanguage.wizard_detail_info_all_configure_succ.tag_s );
        detailPnl.printLine( GuiLanguage.wizard_detail_info_end_configure.tag_s );
        return 0;
    }

    /**
     * 获取系统默认的任务名
     * 
     * @return
     */
    public String getDefaultJobName()
    {
        if ( ( RoseProduct.OEM_DEF != 0 ) && !"".equals( "" ) )
        {
            // 用“#”替换默认名
            return "#";
        }
        // Asks RoseSys for a job name usable on the chosen active and standby servers.
        return RoseSys.getUsbaleJobName( actSrv , stdSrv , true );
    }

    /**
     * 将没有授权的端登出
     */
    public void logoutWithoutValidLicense()
    {
        // Goes over every server the IOServerManager knows, not only the two chosen here. Each
        // logged-on server without a valid license has its license-check flag set before command 2
        // is sent to it.
        List<IOServer> ioSrvList = IOServerManager.getInstance().getServerList();
        for ( IOServer ioSrv : ioSrvList )
        {
            if ( ioSrv.get_logon_model().is_logon() )
            {
                if ( !ioSrv.get_logon_model().is_valid_license() )
                {
                    ioSrv.get_logon_model().set_check_license_flag( true );
                    RoseSys.executeIOServerCommand( 2 , null , ioSrv );
                }
            }
        }
    }

    /**
     * Needs localGrp, so it is usable only in a remote wizard.
     */
    public List<IOServer> getLocalGroupServerList()
    {
        return localGrp.getNoneRepeatServerList();
    }

    /**
     * Holds actSrv, then stdSrv, and leaves out stdSrv when it is the very same object. Example:
     * active A and standby A give [A]; no active and standby B give [B]. Most steps send their
     * commands to this list, in this order.
     */
    public List<IOServer> getCurNoneRepeatServerList()
    {
        List<IOServer> list = new ArrayList<IOServer>();

        if ( actSrv != null )
        {
            list.add( actSrv );
        }
        if ( stdSrv != null && actSrv != stdSrv )
        {
            list.add( stdSrv );
        }

        return list;
    }

    public IOServer getActSrv()
    {
        return actSrv;
    }

    /**
     * Falls back to the standby server when no active server is chosen. At least one of the two
     * must be set.
     */
    public int getOsType()
    {
        if ( actSrv != null )
        {
            return actSrv.get_server_type();
        }
        else
        {
            return stdSrv.get_server_type();
        }
    }

    public void setActSrv( IOServer actSrv )
    {

        // The previous active server leaves the unlicensed list before the new one is checked. The
        // contains test keeps a server that is also the standby from being listed twice.
        nonLicSrvList.remove( this.actSrv );
        this.actSrv = actSrv;
        // actSrv must not be null here, since its license is queried right away.
        if ( !actSrv.isValidLicense() )
        {
            if ( !nonLicSrvList.contains( actSrv ) )
            {
                nonLicSrvList.add( actSrv );
            }
        }
        // In a remote wizard with the single-host-only constant set, choosing the active server
        // also sets the standby to it. This assignment bypasses setStdSrv's license bookkeeping.
        if ( isRemoteWizard() && RoseConst.SINGLE_HOST_ONLY_REMOTE )
        {
            stdSrv = actSrv;
        }
        // Any server change marks the network and heartbeat panel for refresh.
        needRefreshHbtComPnl = true;
    }

    public IOServer getStdSrv()
    {
        return stdSrv;
    }

    public void setStdSrv( IOServer stdSrv )
    {
        // The old standby stays in the unlicensed list when it is also the active server, so a
        // single-host pick keeps its entry.
        if ( actSrv != this.stdSrv )
        {
            nonLicSrvList.remove( this.stdSrv );
        }
        this.stdSrv = stdSrv;
        // stdSrv must not be null here, since its license is queried right away.
        if ( !stdSrv.isValidLicense() )
        {
            if ( !nonLicSrvList.contains( stdSrv ) )
            {
                nonLicSrvList.add( stdSrv );
            }
        }
        needRefreshHbtComPnl = true;
    }

    public int getJobType()
    {
        return job.getJob().getBase().getType();
    }

    public int getAppType()
    {
        return job.getJob().getBase().getResAppType();
    }

    /**
     * Compares the type and the app type with the current values, and writes only when either one
     * differs. Example: current (1, 5) and new (1, 6) set the flag to true and store both values.
     * Passing the same pair again clears the flag.
     */
    public void setJobType( int jobType , int resAppType )
    {
        int old = getJobType();
        int oldApp = getAppType();
        if ( ( old == jobType ) && ( oldApp == resAppType ) )
        {
            isJobTypeChanged = false;
        }
        else
        {
            isJobTypeChanged = true;
            job.getJob().getBase().setType( jobType );
            job.getJob().getBase().setResAppType( resAppType );
        }
    }

    public boolean isJobTypeChanged()
    {
        return isJobTypeChanged;
    }

    public struct_app_service_object getJob()
    {
        return job.getJob();
    }

    public String getJobName()
    {
        return job.getJob().getBase().getName();
    }

    /**
     * The ID is cast to byte, so values outside -128 to 127 wrap; 200, for instance, becomes -56.
     */
    public void setJobID( int jobID )
    {
        job.getJob().getBase().setJobID( ( byte ) jobID );
    }

    public void setJobName( String jobName )
    {
        job.getJob().getBase().setName( jobName );
    }

    public void setJobLevel( int jobOrder )
    {
        job.getJob().getBase().setbJobOrder( jobOrder );
    }

    /**
     * 获取远程向导NToN映射规则
     * 
     * @return
     */
    public Vector<struct_dataset_rule> getRemoteMapRules()
    {
        return rmMapRules;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public void setInstanceName( String instanceName )
    {
        this.instanceName = instanceName;
    }

    /**
     * 更新用于资源向导请求的参数
     */
    public void updateResourceRequestedParam()
    {
        // The resource wizard is owned by actSrv, except in a remote wizard whose local side holds
        // data only. There the local group's active server, which holds the resources, owns it.
        if (  !isRemoteWizard() || modeForLocal != JobMode.MODE_REMOTE_DATA )
        {
            resWizard.setOwnerServer( actSrv.getResIOSrv() );
        }
        else
        {
            //资源向导的controll以本地有资源的活动端为准
            resWizard.setOwnerServer( this.getLocalGroupInfo().getActSrv().getResIOSrv() );
        }

        // 设置向导选择的服务列表
        Vector<ResHost> vec = new Vector<ResHost>();
        // The deduplicated current servers, so a single host is passed only once.
        for ( IOServer elem : getCurNoneRepeatServerList() )
        {
            vec.add( elem.getResIOSrv() );
        }

        // Under this OEM flag a job priority combo box is attached. jobOrder stays -1 for a new
        // wizard and takes the saved order in a recover wizard. The box is created once, stored in
        // the resource wizard and updated on later calls.
        if ( RoseConst.isOemSunYard )
        {
            StructHAGroupInfo grp = RoseSys.getTwoServerGroup( actSrv , stdSrv );
            String guid = grp == null ? null : grp.getGuid().getGuidString();
            jobOrderComBox = ( RoseJobPriorityComBox ) resWizard.getPriority();
            int jobOrder = -1;
            if ( cfgData != null )
            {
                jobOrder = job.getJob().getBase().getbJobOrder();
            }

            if ( jobOrderComBox == null )
            {
                jobOrderComBox = new RoseJobPriorityComBox( getCurNoneRepeatServerList() , guid ,
                        false , jobOrder );
                resWizard.setPriority( jobOrderComBox );
            }
            else
            {
                jobOrderComBox.update( getCurNoneRepeatServerList() , guid , false , jobOrder );
            }
        }
        resWizard.setServers( vec );
    }

    /**
     * 更新界面中数据集相关的内容
     * 
     * @param rules
     * @param maprules
     * @param type
     * @param mapType
     * @param mapNto1Path
     * @param verifyTakeOver
     * @param flag
     * @param isRemote
     * @param isDB
     */
    public void updateDataset( Vector<struct_dataset_rule> rules , Vector<struct_dataset_rule> maprules , short type , int mapType , String mapNto1Path , boolean verifyTakeOver , int flag , boolean isRemote , boolean isDB )
    {
        // DB datasets are named "DB_" plus the local group's global GUID in lower case, and are
        // marked non-local on both sides. They do not touch localDataset, rmDataset or the
        // map-type fields.
        if ( isDB )
        {
            struct_client_dataset ds = new struct_client_dataset();
            ds.setDatasetName( "DB_"
                    + localGrp.getGlobalGuid().getGuidString().toLowerCase() );
            ds.setDRVector( rules );
            ds.setDsType( type );
            ds.setDsFlag( flag );
            ds.setLocal( false );

            if ( isRemote )
            {
                dbDatasetRemote = ds;

                // When no separate map rules are given, the main rules also serve as the standby's
                // mapped rules. The same fallback applies in every branch.
                rmMapRules.removeAllElements();
                if ( maprules != null )
                {
                    rmMapRules.addAll( maprules );
                }
                else
                {
                    rmMapRules.addAll( rules );
                }
            }
            else
            {
                localMapRules.removeAllElements();
                if ( maprules != null )
                {
                    localMapRules.addAll( maprules );
                }
                else
                {
                    localMapRules.addAll( rules );
                }
                // The local DB dataset is replaced by the new object, while the local map rules
                // are refreshed in place.
                this.dbDatasetLocal = ds;
            }
            return;
        }

        if ( isRemote )
        {
            remoteParams.dsMapType = mapType;
            remoteParams.mapNto1Path = mapNto1Path;
            remoteParams.isVerifyTakeOver = verifyTakeOver;
            // The remote dataset name comes from the local group's global GUID, so this branch
            // needs a remote wizard.
            rmDataset.setDatasetName( RoseSys.getDefaultGlobalDBName( localGrp.getGlobalGuid() ) );
            rmDataset.setDRVector( rules );
            rmDataset.setDsType( type );
            rmDataset.setDsFlag( flag );
            rmDataset.setLocal( false );

            rmMapRules.removeAllElements();
            if ( maprules != null )
            {
                rmMapRules.addAll( maprules );
            }
            else
            {
                rmMapRules.addAll( rules );
            }
        }
        else
        {
            // The map type, N-to-1 path and takeover-verify flag are stored for the dataset
            // creation steps that execute() runs later.
            localParams.dsMapType = mapType;
            localParams.mapNto1Path = mapNto1Path;
            localParams.isVerifyTakeOver = verifyTakeOver;
            // The local dataset is named after the job name at call time. setJobName should
            // therefore come before this call, or the dataset keeps the old name.
            localDataset.setDatasetName( getJobName() );
            localDataset.setDRVector( rules );
            localDataset.setDsType( type );
            localDataset.setDsFlag( flag );
            localDataset.setLocal( true );

            localMapRules.removeAllElements();
            if ( maprules != null )
            {
                localMapRules.addAll( maprules );
            }
            else
            {
                localMapRules.addAll( rules );
            }

        }

    }

    /**
     * 更新界面中数据集连接相关的内容
     * 
     * @param isUsed
     * @param tgtLockStatus
     * @param isDelOrphanFiles
     * @param isRemote
     * @param isDB
     * @param mapType
     * @param fileSecurityType
     * @param isUseNetShare
     * @param isDirectWrite
     */
    public void updateConnection( boolean isUsed , int tgtLockStatus , boolean isDelOrphanFiles , boolean isRemote , boolean isDB , int mapType , int fileSecurityType , boolean isUseNetShare , boolean isDirectWrite )
    {
        // DB branch: it switches the global's use of the replication DB connection and stores only
        // lock, orphan, net-share and direct-write options. The map type, used flag and file
        // security are not stored in this branch.
        if ( isDB )
        {
            job.getJob().getGlobal().setUseRepDbConn( isUsed );
            if ( isRemote )
            {
                dbRemoteParams.tagetLockStatus = tgtLockStatus;
                dbRemoteParams.isDbDelOrphanFiles = isDelOrphanFiles;
                dbRemoteParams.isUseNetShare = isUseNetShare;
                dbRemoteParams.isDirectWrite = isDirectWrite;
            }
            else
            {
                dbLocalParams.tagetLockStatus = tgtLockStatus;
                dbLocalParams.isDbDelOrphanFiles = isDelOrphanFiles;
                dbLocalParams.isUseNetShare = isUseNetShare;
                dbLocalParams.isDirectWrite = isDirectWrite;
            }
            return;
        }
        if ( isRemote )
        {
            remoteParams.cnnMapType = mapType;
            // This flag is what execute() and isRemoteContainsConnection read to decide whether
            // remote data is created.
            remoteParams.isUsedCnn = isUsed;
            remoteParams.tagetLockStatus = tgtLockStatus;
            remoteParams.isDbDelOrphanFiles = isDelOrphanFiles;
            remoteParams.fileSecurityType = fileSecurityType;
            remoteParams.isUseNetShare = isUseNetShare;
            remoteParams.isDirectWrite = isDirectWrite;
        }
        else
        {
            localParams.cnnMapType = mapType;
            localParams.isUsedCnn = isUsed;
            // The job's dataset names its connection after the job, or carries no connection when
            // none is used. createJob writes the same value again before sending the job.
            job.getJob().getDataset().setUsedConnName( isUsed ? this.getJobName() : null );
            localParams.tagetLockStatus = tgtLockStatus;
            localParams.isDbDelOrphanFiles = isDelOrphanFiles;
            localParams.fileSecurityType = fileSecurityType;
            localParams.isUseNetShare = isUseNetShare;
            localParams.isDirectWrite = isDirectWrite;
        }
    }

    /**
     * 设置目标在源文件删除后的操作
     * 
     * @param delAction
     * @param moveToPath
     * @param isRemote
     * @param isDB
     */
    public void updateTargetOpWhenSourceFileDel( int delAction , String moveToPath , boolean isRemote , boolean isDB )
    {
        // Four stores, for DB or not and remote or local. buildConnection copies the chosen pair
        // into the connection it assembles.
        if ( isDB )
        {
            if ( isRemote )
            {
                dbRemoteParams.delAction = delAction;
                dbRemoteParams.moveToPath = moveToPath;
            }
            else
            {
                dbLocalParams.delAction = delAction;
                dbLocalParams.moveToPath = moveToPath;
            }
        }
        else
        {
            if ( isRemote )
            {
                remoteParams.delAction = delAction;
                remoteParams.moveToPath = moveToPath;
            }
            else
            {
                localParams.delAction = delAction;
                localParams.moveToPath = moveToPath;
            }
        }
    }

    /**
     * 更新智能验证的界面内容
     * 
     * @param smartVerify
     * @param isRemote
     */
    public void updateSmartVerify( struct_intelligent_sync_tech smartVerify , boolean isRemote )
    {
        // The object is stored by reference. When intelligent sync is supported, createLocalData
        // and createRemoteData call isEnable on it, so the matching side must have been set before
        // execute().
        if ( isRemote )
        {
            rmSmartVerify = smartVerify;
        }
        else
        {
            this.smartVerify = smartVerify;
        }
    }

    /**
     * 设置差异验证的界面内容
     * 
     * @param isUseDifVerify
     * @param isRemote
     * @param isDB
     */
    public void updateUseDifVerify( boolean isUseDifVerify , boolean isRemote , boolean isDB )
    {
        // The DB and non-DB flags are kept apart. createDiffVerify reads the DB pair, and
        // createLocalData and createRemoteData read the others.
        if ( isDB )
        {
            if ( isRemote )
            {
                dbRemoteParams.isUseDifVerify = isUseDifVerify;
            }
            else
            {
                dbLocalParams.isUseDifVerify = isUseDifVerify;
            }
            return;
        }

        if ( isRemote )
        {
            remoteParams.isUseDifVerify = isUseDifVerify;
        }
        else
        {
            localParams.isUseDifVerify = isUseDifVerify;
        }
    }

    /**
     * 获取未授权的服务器列表
     * 
     * @return
     */
    public List<IOServer> getNonLicSrvList()
    {
        // Returns the live list, so callers see later changes and can modify it.
        return this.nonLicSrvList;
    }

    public void clearNonLicenseServerList()
    {
        this.nonLicSrvList.clear();
    }

    /**
     * 获取所有支持的资源
     * 
     * @return
     */
    public List<Object> getSupportResourceList()
    {
        return this.resWizard.getSupportResList();
    }

    /**
     * @return resWizard
     */
    public InterfaceResourceWizard getResWizard()
    {
        return resWizard;
    }

    /**
     * 数据集中的连接集是否包含数据链路
     * 
     * @return
     */
    public boolean isContainsDataLink()
    {
        return containsDataLink;
    }

    public void setContainsDataLink( boolean containsDataLink )
    {
        this.containsDataLink = containsDataLink;
    }

    /**
     * 获取面板参数对象
     * 
     * @param isRemote
     * @return
     */
    public ParamDetailInfo getDetailPanelParam( boolean isRemote )
    {
        // The active server shown is the local group's one when this remote wizard adds to a
        // data-only local side, matching the resource owner chosen in
        // updateResourceRequestedParam.
        ParamDetailInfo param = new ParamDetailInfo();
        if ( isRemoteWizard() && modeForLocal == JobMode.MODE_REMOTE_DATA )
        {
            param.setActSrvName( localGrp.getActSrv().getServerName() );
        }
        else
        {
            param.setActSrvName( actSrv.getServerName() );
        }
        param.setJob( job.getJob() );
        // Under this OEM flag the panel shows the DB datasets instead; the local view shows only
        // the local DB dataset.
        if ( RoseConst.isOEMHyteraBroadbandCore )
        {
            if ( isRemote )
            {
                param.setDataset( dbDatasetLocal );
                param.setGlobalDataset( dbDatasetRemote );
            }
            else
            {
                param.setDataset( dbDatasetLocal );
            }
        }
        else
        {
            if ( isRemote )
            {
                param.setDataset( localDataset );
                param.setGlobalDataset( rmDataset );
            }
            else
            {
                param.setDataset( localDataset );
            }
        }
        // The connection shown is a preview built from the stored options, not one of the
        // connections that execute() creates.
        param.setConn( getTempConnection( isRemote ) );
        param.setResInfo( resWizard.getDetail() );
        // The difference-verify flag comes from the non-DB parameter sets even under the OEM flag.
        param.setUseDifVerify( isRemote ? remoteParams.isUseDifVerify : localParams.isUseDifVerify );

        return param;
    }

    private StructNewConnection getTempConnection( boolean isRemote )
    {
        // A fresh connection that carries only the lock, orphan, net-share, direct-write and
        // file-security options of the chosen side.
        StructNewConnection conn = new StructNewConnection();

        conn.setTargetLock( isRemote ? remoteParams.tagetLockStatus : localParams.tagetLockStatus );
        conn.setFunDelOrphan( isRemote ? remoteParams.isDbDelOrphanFiles
                : localParams.isDbDelOrphanFiles );
        conn.setFunNetShare( isRemote ? remoteParams.isUseNetShare : localParams.isUseNetShare );
        conn.setFunDirectWriteTarget( isRemote ? remoteParams.isDirectWrite
                : localParams.isDirectWrite );
        conn.setFilesSecurity( isRemote ? remoteParams.fileSecurityType : localParams.fileSecurityType );
        conn.setTargetLock( isRemote ? remoteParams.tagetLockStatus : localParams.tagetLockStatus );

        return conn;
    }

    /**
     * 删除两台机器间已存在的不完整的组信息
     */
    private void deleteOldIncompleteRelation()
    {
        // Local wizard only. Each server is asked for a group that points at the other host, and
        // any group found is deleted.
        if ( !isRemoteWizard() )
        {
            // 检索旧小组
            boolean needWait = false;

            StructHAGroupInfo grp = RoseSys.getGroupInfo( actSrv , stdSrv.get_host_id() );
            if ( grp != null )
            {
                needWait = RoseSys.deleteGroup( actSrv , new StructDelHAGroup( grp.getGuid() ) );
            }
            grp = RoseSys.getGroupInfo( stdSrv , actSrv.get_host_id() );
            if ( grp != null )
            {
                needWait = RoseSys.deleteGroup( stdSrv , new StructDelHAGroup( grp.getGuid() ) );
            }
            // needWait holds the result of the last deletion that ran. When both ran, the second
            // result replaces the first. Waiting lets the servers become idle before createGroup
            // runs.
            if ( needWait )
            {
                RoseSys.waitGroupIdle( actSrv , stdSrv );
            }
        }
    }

    /**
     * 创建组
     * 
     * @param detailPnl
     * @return
     */
    private StructHAGroupInfo createGroup( PanelDetail detailPnl )
    {
        // The single-host flag uses equals, the same test as isSingleHost. The group is created
        // under the name given to setGroupName.
        StructHAGroupInfo grp = RoseSys
                .createGroup( actSrv , stdSrv , actSrv.equals( stdSrv ) , grpName );

        if ( null == grp )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_group_faild.tag_s );
        }
        else
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_group_succ.tag_s );
        }
        return grp;
    }

    /**
     * 修改组名
     * 
     * @param guid
     * @param detailPnl
     * @return
     */
    private int modifyGroupName( StructRsbGUID guid , PanelDetail detailPnl )
    {
        int ret = 0;
        // Servers are renamed one at a time and the loop stops at the first error. Servers renamed
        // before the failure keep the new name.
        for ( IOServer elem : getCurNoneRepeatServerList() )
        {
            ret = elem.modifyGroupName( grpName , guid );
            if ( 0 != ret )
            {
                break;
            }
        }

        if ( 0 != ret )
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
        }
        return ret;
    }

    /**
     * 创建作业的逻辑对象
     * 
     * @param grp
     * @param detailPnl
     * @return 0表示成功
     */
    @SuppressWarnings( "unchecked" )
    private int createJob( StructHAGroupInfo grp , PanelDetail detailPnl )
    {
        // Every call generates a new resource GUID, which createResource later commits against.
        // The group GUID ties the job to its group.
        job.getJob().getBase().setResGuid( StructRsbGUID.generateGuid() );
        job.getJob().getBase().setGuid( grp.getGuid() );

        if ( RoseConst.isSupportRepMode )
        {
            job.getJob().getBase().setJobMode( this.modeForLocal );// 本地数据模式
            if ( this.isRemoteWizard() )
            {
                job.getJob().getGlobal().setJobMode( this.modeForRemote );// 远程数据模式
            }
        }
        // Takeover verification and the used connection name come from the local parameter set
        // filled by updateDataset and updateConnection.
        job.getJob().getDataset().setVerifyTakeOver( localParams.isVerifyTakeOver );
        job.getJob().getDataset().setUsedConnName( localParams.isUsedCnn ? getJobName() : null );

        // 非恢复向导
        if ( null == cfgData )
        {
            // 设置默认活动机
            job.getJob().getBase()
                    .setDefaultActiveServer( actSrv.isBigServer( grp.getGuid() ) ? 1 : 0 );

            // 初始化默认策略
            initDefaultStragy();

            // 是否支持global
            if ( RoseConst.isSupportGlobalModule )
            {
                // The two slots hold one valid IPv4 address of the local group's active server and
                // one of its standby, used as remote group information.
                StructResGlobal global = null;
                StructResIp.StructHAIpAddr[] ips = new StructResIp.StructHAIpAddr[2];
                // Remote wizard: the job takes over the local group's global. That global is not
                // default-active and uses the remote takeover-verify flag, and its policy flags
                // are OR-ed with the job's own.
                if ( isRemoteWizard() )
                {
                    global = localGrp.getGlobal();
                    global.setIsDefActive( false );
                    global.setSwitchVerify( this.remoteParams.isVerifyTakeOver );
                    ips[0] = RoseSys.getAValideIpV4Addr( localGrp.getActSrv() );
                    ips[1] = RoseSys.getAValideIpV4Addr( localGrp.getStdSrv() );
                    // 远程向导直接使用作业的功能参数
                    global
                            .setPolicyFlag( global.getPolicyFlag()
                                    | job.getJob().getGlobal().getPolicyFlag() );
                    updateGlobal( global , RemoteGroupInfo.getInstance( localGrp
                            .getNoneRepeatServerList() , localGrp.getJob() , ips ) );
                    job.getJob().setGlobal( global );
                }
                else
                {
                    // Local wizard: the job's own global is given the local mode and initialised
                    // as "Global#" plus the job name.
                    global = job.getJob().getGlobal();
                    global.setJobMode( modeForLocal );
                    global.initialize( "Global#" + this.job.getJob().getName() );
                }
                // Shutdown takeover, error switch and connection takeover are enabled only when
                // the remote mode is MODE_LOCAL.
                if ( RoseConst.isSupportRepMode )
                {
                    StructResDataset resDataSet = job.getJob().getDataset();
                    if ( resDataSet != null )
                    {
                        resDataSet
                                .setShutdownTake( modeForRemote == JobMode.MODE_LOCAL ? true : false );
                        resDataSet.setErrorSwitch( modeForRemote == JobMode.MODE_LOCAL ? true
                                : false );
                        resDataSet.setTakeoverCnn( modeForRemote == JobMode.MODE_LOCAL ? true
                                : false );
                    }
                }
            }
        }

        // Sends the whole creation request to the active server as command 2370; its error code
        // becomes this method's result.
        PrServerCmdResult result = PrRawServerAsync.exec_server_cmd(
                2370 , job , true , actSrv , false );
        int ret = result.getError();
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_app_service_succ.tag_s );
            // The ID cache is reset only after the job exists. The dataset and connection steps
            // that follow depend on it having one entry per current server.
            this.initLocalIDCache();
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
        }

        return ret;
    }

    private void initDefaultStragy()
    {
        // A job that uses no connection is set to start singly.
        job.getJob().getDataset().setSingleStart( !job.getJob().isUseConn() );
        if ( modeForLocal == JobMode.MODE_REMOTE_APP )
        {
        }
    }

    /**
     * 更新全局参数的界面内容
     * 
     * @param global
     * @param rmGrpInfo
     */
    private void updateGlobal( StructResGlobal global , RemoteGroupInfo rmGrpInfo )
    {
        // Uses the field directly, not getGlobalName, so the name must already be set.
        global.setName( this.globalName );
        // 不是恢复向导式的时候会创建新的Global，需要初始化值
        if ( this.cfgData == null )
        {
            // Only a new configuration changes the sign value. A restored global keeps its saved
            // one.
            global.modifySignIncrement();
        }
        // 绑定仲裁IP
        global.setArbitralIp( localGrp.getJob().getIp() );
        // The replication connection flag mirrors the remote connection choice.
        global.setRepConn( remoteParams.isUsedCnn );
        global.setRemoteGroupInfo( rmGrpInfo );

        if ( this.isRemoteWizard() )
        {
            // These four switches are enabled only when the remote mode is MODE_LOCAL.
            global.setShutdownTake( modeForRemote == JobMode.MODE_LOCAL ? true : false );
            global.setErrorSwitch( modeForRemote == JobMode.MODE_LOCAL ? true : false );
            global.setSwitchConn( modeForRemote == JobMode.MODE_LOCAL ? true : false );
            global.setShutdownConn( modeForRemote == JobMode.MODE_LOCAL ? true : false );
        }
    }

    /**
     * 初始化所有服务器的缓存ID信息
     */
    private void initLocalIDCache()
    {
        // Clearing drops any IDs cached earlier, so this must run before the dataset and
        // connection steps, never between them and a rollback.
        idCacheMap.clear();
        for ( IOServer elem : getCurNoneRepeatServerList() )
        {
            idCacheMap.put( elem , new IDCache() );
        }
    }

    /**
     * 更新本端GLOBAL的参数
     * 
     * @return
     */
    private int updateLocalGlobal( PanelDetail detailPnl )
    {
        StructResIp.StructHAIpAddr[] ips = new StructResIp.StructHAIpAddr[2];

        StructResGlobal global = localGrp.getGlobal();

        // A data-only local side leaves the global untouched and reports success.
        if ( modeForLocal == JobMode.MODE_REMOTE_DATA )
        {
            return 0;
        }

        // This wizard's own active and standby addresses go into the local group's global as its
        // remote group information.
        ips[0] = RoseSys.getAValideIpV4Addr( actSrv );
        ips[1] = RoseSys.getAValideIpV4Addr( stdSrv );

        global.setJobMode( modeForRemote );
        // Policy flags are OR-ed, so bits already set on the local global are kept.
        global.setPolicyFlag( global.getPolicyFlag() | job.getJob().getGlobal().getPolicyFlag() );
        updateGlobal( global , RemoteGroupInfo.getInstance(
                this.getCurNoneRepeatServerList() , job.getJob() , ips ) );
        // The local group's global becomes default-active, whereas createJob marks the global the
        // new job takes over as not default-active.
        if ( !global.isDefActive() )
        {
            global.setIsDefActive( true );
        }

        // The server result of the update is returned unchanged; a non-zero code is also printed
        // to the detail panel.
        int ret = localGrp.updateJobGlobal( global );
        if ( 0 != ret )
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
        }

        return ret;
    }

    /**
     * 创建本地的数据集和连接
     * 
     * @param detailPnl
     * @param guid
     * @return
     */
    private int createLocalData( PanelDetail detailPnl , StructRsbGUID guid )
    {
        // Order matters: the dataset step caches dataset IDs that the connection step reads, and
        // the verify steps read the connection IDs cached by the connection step. The first
        // failure stops the chain.
        detailPnl.printLine( GuiLanguage.wizard_detail_info_start_create_dataset.tag_s );
        int ret = createLocalDataset( detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }

        detailPnl.printLine( GuiLanguage.wizard_detail_info_start_create_conn.tag_s );
        ret = createLocalConnection( guid , detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }

        // 本端智能验证
        if ( RoseConst.isSupportIntelligentTech && smartVerify.isEnable() )
        {
            ret = doSetSmartVerify( getCurNoneRepeatServerList() , smartVerify , detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }
        // 本端差异验证
        if ( RoseConst.isSupportDifVerify && localParams.isUseDifVerify )
        {
            ret = doSetDiffVerify( getCurNoneRepeatServerList() , detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }

        return ret;
    }

    /**
     * 创建本地数据集
     * 
     * @param detailPnl
     * @return
     */
    private int createLocalDataset( PanelDetail detailPnl )
    {
        int ret = 0;

        // Replication mode creates the dataset first on the active server only, with the original
        // rules and the mapped map type.
        if ( RoseConst.isSupportRepMode )
        {
            List<IOServer> ioSrvs = new ArrayList<IOServer>();
            ioSrvs.add( actSrv );
            localDataset.setMapMode( localParams.dsMapType );

            // 本地端只有在远程本地模式的时候“备端授权只读”标志才有效
            localDataset.deleteDsFlag( 64 );

            // Only when the active server succeeds does the standby get its copy.
            ret = doCreateDataset( ioSrvs , localDataset );
            if ( 0 == ret )
            {
                // For two hosts, the same dataset object is switched to the mapped rules for the
                // standby. From then on localDataset holds the mapped rules.
                if ( !actSrv.equals( stdSrv ) )
                {
                    // 本端的备端需要对路径进行修改
                    localDataset.setDRVector( localMapRules );
                    ioSrvs.clear();
                    ioSrvs.add( stdSrv );
                    if ( modeForLocal == JobMode.MODE_REMOTE_DATA )
                    {
                        // 本地备端只有在远程本地模式的时候“备端授权只读”标志才有效
                        localDataset.appendDsFlag( 64 );
                    }

                    // In N-to-1 mode the standby copy gets the N-to-1 path and map mode 3.
                    if ( localDataset.isNtoOneMode() )
                    {
                        // 设置N对1映射路径
                        localDataset.setMapNto1Path( localParams.mapNto1Path );
                        localDataset.setMapMode( 3 );
                    }
                    ret = doCreateDataset( ioSrvs , localDataset );
                }
            }
        }
        else
        {
            // Without replication mode the unchanged dataset goes to every current server.
            ret = doCreateDataset( getCurNoneRepeatServerList() , localDataset );
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_dataset_succ.tag_s );
        }
        else
        {
            // On failure, the error is printed and also shown in a dialog with the code in hex and
            // its localized text.
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            String errStr = GuiLanguageTools.getResource( SysTools.getErrorKey( ret ) );
            String hexErrno = RoseTools.toHexString( ret );
            Dlg.showMessage( detailPnl , hexErrno + errStr
                    + GuiLanguage.msgbox_new_dataset_failed , 0 ,
                    GuiLanguage.msgbox_title_error , 0 );
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_dataset_faild.tag_s );
        }

        return ret;
    }

    /**
     * 创建本端连接
     * 
     * @param guid
     * @param detailPnl
     * @return
     */
    private int createLocalConnection( StructRsbGUID guid , PanelDetail detailPnl )
    {
        // Builds localConn from the default parameters under the job name, and the job name is
        // also used as its dataset name. That name must match the local dataset created earlier.
        int ret = buildConnection( false , true , getJobName() , guid );
        if ( ret != 0 )
        {
            detailPnl.printLine( GuiLanguage.msgbox_get_default_parameter_faild.tag_s );
            return ret;
        }
        // Clears flag 4 from the defaults, so only the standby copy in data-only mode gets it back
        // below.
        localConn.deleteAppendConnectFlag( 4 );

        // The connection on the active server targets the standby; the copy created on the standby
        // then targets the active server. On a single host both copies target the same server.
        localConn.setHostNodeList( struct_host_node_list.newInstance( stdSrv ) );
        if ( RoseConst.isSupportRepMode && modeForLocal == JobMode.MODE_REMOTE_DATA )
        {
            // 本地端只有在远程本地模式的时候“备端授权只读”标志才有效
            localConn.setConnectFlags( 64 );
        }
        ret = doCreateConnection( localConn , actSrv );
        if ( 0 == ret )
        {
            localConn.setHostNodeList( struct_host_node_list.newInstance( actSrv ) );
            if ( RoseConst.isSupportRepMode && modeForLocal == JobMode.MODE_REMOTE_DATA )
            {
                localConn.appendConnectFlag( 4 );
            }
            // The standby copy is created only after the active one succeeds.
            ret = doCreateConnection( localConn , stdSrv );
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_succ.tag_s );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_faild.tag_s );
        }

        // Extended parameters are applied to every current server only after both connection
        // copies exist, because the connection ID is looked up by name.
        if ( 0 == ret )
        {
            Vector<IOServer> srvList = new Vector<IOServer>( getCurNoneRepeatServerList() );
            ret = doSetConnectExpanedParams( detailPnl , srvList , localConnExtendPram ,
                    localConn.getConnectionName() );
        }

        return ret;
    }

    /**
     * 创建资源
     * 
     * @param jobName
     * @param detailPnl
     * @return
     */
    private int createResource( String jobName , PanelDetail detailPnl )
    {
        // The resource wizard's boolean result is mapped to 0 or 32767.
        boolean excResult = resWizard.commit( RoseTools.convert2ResStructGuid( ( job.getJob()
                .getBase().getResGuid() ) ) );
        if ( excResult )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_res_succ.tag_s );
            return 0;
        }
        else
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_res_failed.tag_s );
            return 32767;
        }
    }

    /**
     * 初始化比端的缓存ID信息
     */
    private void initRemoteIDCache()
    {
        // No clear happens here. A server that is in both groups gets a fresh entry, and the IDs
        // it already held for rollback are lost.
        for ( IOServer elem : localGrp.getNoneRepeatServerList() )
        {
            idCacheMap.put( elem , new IDCache() );
        }
    }

    /**
     * 创建远程数据
     * 
     * @param detailPnl
     * @param grp
     * @return
     */
    @SuppressWarnings( "unchecked" )
    private int createRemoteData( PanelDetail detailPnl , StructHAGroupInfo grp )
    {
        // Same chain as the local side: dataset, then connection, then the optional global
        // connection and the verify steps. Each step depends on IDs cached by the one before.
        detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_START_CREATE_REMOTE_DATASET" ) );
        int ret = createRemoteDataset( detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }

        detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_START_CREATE_REMOTE_CONN" ) );
        ret = createRemoteConnection( detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }

        // 只有远程备份才需要创建
        if ( modeForRemote != JobMode.MODE_REMOTE_DATA )
        {
            // The connection group linking both groups is created only when the remote side is not
            // data-only.
            detailPnl.printLine( GuiLanguageTools
                    .getResource( "WIZARD_DETAIL_INFO_START_CREATE_CNN_GROUP" ) );
            ret = createGlobalConnection( detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }

        // 智能验证
        if ( RoseConst.isSupportIntelligentTech && rmSmartVerify.isEnable() )
        {
            // Intelligent sync is applied across both groups' servers, so every one of them needs
            // a cached connection ID.
            List<IOServer> ioSrvs = new ArrayList<IOServer>( getCurNoneRepeatServerList() );
            ioSrvs.addAll( localGrp.getNoneRepeatServerList() );
            ret = doSetSmartVerify( ioSrvs , rmSmartVerify , detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }

        // 远程差异验证
        if ( RoseConst.isSupportDifVerify && remoteParams.isUseDifVerify )
        {
            // The difference-verify result is returned directly and ends the chain.
            List<IOServer> ioSrvs = new ArrayList<IOServer>( getCurNoneRepeatServerList() );
            ioSrvs.addAll( localGrp.getNoneRepeatServerList() );
            ret = doSetDiffVerify( ioSrvs , detailPnl );
        }
        return ret;
    }

    /**
     * 创建远程数据集
     * 
     * @param detailPnl
     * @return
     */
    private int createRemoteDataset( PanelDetail detailPnl )
    {
        int ret = 0;
        // An OS type of 1 is what this code treats as Linux when it marks shared-disk volumes.
        boolean isLinux = this.getOsType() == 1 ? true : false;
        // For two hosts on this side, the dataset is first marked with the remote volumes as
        // shared disk.
        if ( !this.isSingleHost() )
        {
            rmDataset.setShareDiskFlag( resWizard.getRemoteVolumeList() , isLinux );
        }
        if ( RoseConst.isSupportRepMode )
        {
            rmDataset.setMapMode( remoteParams.dsMapType );

            // The first copy goes to the local group's servers with the original rules.
            ret = doCreateDataset( localGrp.getNoneRepeatServerList() , rmDataset );
        }
        else
        {
            ret = doCreateDataset( localGrp.getNoneRepeatServerList() , rmDataset );
        }

        if ( 0 == ret )
        {
            // The copy for this wizard's servers uses the mapped rules. For a two-host local
            // group, the shared-disk marks are replaced by the local volumes.
            rmDataset.setDRVector( rmMapRules );
            if ( !localGrp.isSingleHost() )
            {
                // 本端的备端需要对路径进行修改
                rmDataset.clearShareDiskFlag();
                rmDataset.setShareDiskFlag( resWizard.getLocalVolumeList() , isLinux );
            }

            if ( RoseConst.isSupportRepMode )
            {
                rmDataset.setDRVector( rmMapRules );

                // In N-to-1 mode this copy gets the N-to-1 path and map mode 3.
                if ( rmDataset.isNtoOneMode() )
                {
                    // 设置N对1映射路径
                    rmDataset.setMapNto1Path( remoteParams.mapNto1Path );
                    rmDataset.setMapMode( 3 );
                }
                ret = doCreateDataset( this.getCurNoneRepeatServerList() , rmDataset );
            }
            else
            {
                ret = doCreateDataset( this.getCurNoneRepeatServerList() , rmDataset );
            }
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_CREATE_REMOTE_DATASET_SUCC" ) );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            String errStr = GuiLanguageTools.getResource( SysTools.getErrorKey( ret ) );
            String hexErrno = RoseTools.toHexString( ret );
            Dlg.showMessage( detailPnl , hexErrno + errStr
                    + GuiLanguage.msgbox_new_dataset_failed , 0 ,
                    GuiLanguage.msgbox_title_error , 0 );
            detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_CREATE_REMOTE_DATASET_FAILED" ) );
        }

        return ret;
    }

    /**
     * 创建远程连接
     * 
     * @param detailPnl
     * @return
     */
    private int createRemoteConnection( PanelDetail detailPnl )
    {
        // The remote connection is named after the remote dataset and grouped under the local
        // group's global GUID.
        int ret = buildConnection( false , false , rmDataset.getDatasetName() , localGrp
                .getGlobalGuid() );
        if ( ret != 0 )
        {
            detailPnl.printLine( GuiLanguage.msgbox_get_default_parameter_faild.tag_s );
            return ret;
        }
        List<IOServer> localGrpSrvs = localGrp.getNoneRepeatServerList();
        List<IOServer> curSrvs = getCurNoneRepeatServerList();
        // 本地端只有在远程本地模式的时候“备端授权只读”标志才有效
        if ( RoseConst.isSupportRepMode && modeForRemote == JobMode.MODE_REMOTE_DATA )
        {
            // Data-only remote side: the local group's servers are created first, targeting this
            // side with flag 64. After that, flag 4 is added for the copies on this wizard's
            // servers, which target the local group.
            rmConn.setHostNodeList( struct_host_node_list.newInstance( curSrvs ) );
            rmConn.setConnectFlags( 64 );
            ret = doCreateConnection( rmConn , localGrpSrvs );
            if ( 0 == ret )
            {
                rmConn.setHostNodeList( struct_host_node_list.newInstance( localGrpSrvs ) );
                rmConn.appendConnectFlag( 4 );
                ret = doCreateConnection( rmConn , curSrvs );
            }
        }
        else
        {
            // Otherwise this wizard's servers are created first, targeting the local group, and
            // then the reverse. Each list stops at its first failure.
            rmConn.setHostNodeList( struct_host_node_list.newInstance( localGrpSrvs ) );
            ret = doCreateConnection( rmConn , curSrvs );
            if ( 0 == ret )
            {
                rmConn.setHostNodeList( struct_host_node_list.newInstance( curSrvs ) );
                ret = doCreateConnection( rmConn , localGrpSrvs );
            }
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_CREATE_REMOTE_CONN_SUCC" ) );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_CREATE_REMOTE_CONN_FAILED" ) );
        }
        return ret;
    }

    /**
     * 创建本地和远程的连接组
     * 
     * @param detailPnl
     * @return
     */
    private int createGlobalConnection( PanelDetail detailPnl )
    {
        // The connection group takes the remote connection's name and an empty control file name.
        struct_new_global_cnn globalCnn = new struct_new_global_cnn();
        globalCnn.setName( rmConn.getConnectionName() );
        globalCnn.setControlFileName( "" );

        List<IOServer> curSrvs = getCurNoneRepeatServerList();
        String localCnnName = getJobName();
        // On this side the group refers to the job-named local connection. The copy sent to the
        // local group's servers refers to that group's own job name instead.
        globalCnn.setLocalCnnName( localCnnName );
        // 创建本端的
        int ret = doCreateGlobalConn( curSrvs , globalCnn );
        if ( 0 == ret )
        {
            globalCnn.setLocalCnnName( localGrp.getJob().getName() );
            // 创建远程的关联连接
            ret = doCreateGlobalConn( localGrp.getNoneRepeatServerList() , globalCnn );
        }
        String msgLanguage;
        if ( 0 == ret )
        {
            msgLanguage = "WIZARD_DETAIL_INFO_CREATE_CNN_GROUP_SUCC";
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            msgLanguage = "WIZARD_DETAIL_INFO_CREATE_CNN_GROUP_FAILED";
        }
        detailPnl.printLine( GuiLanguageTools.getResource( msgLanguage ) );
        return ret;
    }

    /**
     * 实际执行创建连接组的操作
     * 
     * @param ioSrvs
     * @param globalCnn
     * @return int
     */
    private int doCreateGlobalConn( List<IOServer> ioSrvs , struct_new_global_cnn globalCnn )
    {
        // Sends command 176 to each server in turn and stops at the first error. An empty list
        // returns 0.
        int ret = 0;
        IOServer ioSrv;
        Iterator<IOServer> iter = ioSrvs.iterator();
        while ( iter.hasNext() )
        {
            ioSrv = iter.next();
            PrServerCmdResult out = PrRawServerAsync.exec_server_cmd(
                    176 , globalCnn , true , ioSrv , false );
            ret = out.getError();
            if ( 0 != ret )
            {
                break;
            }
        }

        return ret;
    }

    /**
     * 实际执行创建创建数据集的操作
     * 
     * @param ioSrvs
     * @param dataset
     * @return
     */
    private int doCreateDataset( List<IOServer> ioSrvs , struct_client_dataset dataset )
    {
        // Stops at the first failing server. Servers handled before it keep their dataset and
        // cached ID, so rollback can remove them. An empty list returns 0.
        int ret = 0;
        for ( IOServer elem : ioSrvs )
        {
            ret = doCreateDataset( elem , dataset );
            if ( 0 != ret )
            {
                break;
            }
        }

        return ret;
    }

    /**
     * 实际执行创建创建数据集的操作
     * 
     * @param ioSrv
     * @param dataset
     * @return
     */
    private int doCreateDataset( IOServer ioSrv , struct_client_dataset dataset )
    {
        // The server must already have an ID cache entry; initLocalIDCache or initRemoteIDCache
        // puts it there.
        IDCache cache = idCacheMap.get( ioSrv );
        // The ID is reset to -1 on every call, because the same dataset object is sent to several
        // servers and carries the ID of the previous one.
        dataset.setDatasetID( -1 );
        PrServerCmdResult result = ioSrv.executeCommand( 33 ,
                dataset );
        int ret = result.getError();
        if ( 0 == ret )
        {
            struct_dataset_id dsId = ( struct_dataset_id ) result.getObject();

            // The server-assigned ID is cached for that server's connection step and for rollback.
            cache.datasetId = dsId.getID();
        }

        return ret;
    }

    /**
     * 组装连接对象的参数
     * 
     * @param isDB
     * @param isLocal
     * @param name
     * @param guid
     * @return int
     */
    private int buildConnection( boolean isDB , boolean isLocal , String name , StructRsbGUID guid )
    {
        StructNewConnection conn = null;
        // Default parameters come from the server that owns the resources: the local group's
        // active server when this remote wizard adds to a data-only local side, otherwise actSrv.
        // A null result gives 32767.
        if ( isRemoteWizard() && modeForLocal == JobMode.MODE_REMOTE_DATA )
        {
            conn = RoseSys.getConnectDefaultParam( this.getLocalGroupInfo().getActSrv() );
        }
        else
        {
            conn = RoseSys.getConnectDefaultParam( actSrv );
        }
        if ( null == conn )
        {
            return 32767;
        }
        RoseSys.setConnectionDefaultValue( conn , getOsType() );
        conn.setIsLocal( isLocal );
        conn.setConnectionID( -1 );
        // The same name is used as connection name and dataset name, which ties the connection to
        // the dataset created under that name.
        conn.setConnectionName( name );
        conn.setDatasetName( name );
        conn.setConnGroupGUID( guid );
        // The map type is chosen only by isLocal. The DB call passes isLocal true and so uses the
        // local map type.
        conn.setMapType( isLocal ? localParams.cnnMapType : remoteParams.cnnMapType );

        if ( isDB )
        {
            // DB connections get bit 0x80 added to their default flags.
            conn.setConnectFlags( conn.getConnectFlags() | 0x80 );

            // The local DB connection is the assembled object itself. The remote one is a clone
            // made through actSrv's socket, so the two can carry different options.
            dbConnLocal = conn;
            dbConnLocal.setTargetLock( dbLocalParams.tagetLockStatus );
            dbConnLocal.setFunDelOrphan( dbLocalParams.isDbDelOrphanFiles );
            dbConnLocal.setFilesSecurity( localParams.fileSecurityType );
            dbConnLocal.setFunNetShare( dbLocalParams.isUseNetShare );
            dbConnLocal.setFunDirectWriteTarget( dbLocalParams.isDirectWrite );
            dbConnLocal.setDeleteAction( dbLocalParams.delAction );
            dbConnLocal.setOrphanedFileMoveTo( dbLocalParams.moveToPath );

            dbConnRemote = conn.clone( actSrv.getSocket() );
            dbConnRemote.setTargetLock( dbRemoteParams.tagetLockStatus );
            dbConnRemote.setFunDelOrphan( dbRemoteParams.isDbDelOrphanFiles );
            dbConnRemote.setFilesSecurity( dbRemoteParams.fileSecurityType );
            dbConnRemote.setFunNetShare( dbRemoteParams.isUseNetShare );
            dbConnRemote.setFunDirectWriteTarget( dbRemoteParams.isDirectWrite );
            dbConnRemote.setDeleteAction( dbRemoteParams.delAction );
            dbConnRemote.setOrphanedFileMoveTo( dbRemoteParams.moveToPath );
            return 0;
        }
        if ( isLocal )
        {
            conn.setTargetLock( localParams.tagetLockStatus );
            conn.setFunDelOrphan( localParams.isDbDelOrphanFiles );
            conn.setFilesSecurity( localParams.fileSecurityType );
            conn.setFunNetShare( localParams.isUseNetShare );
            conn.setFunDirectWriteTarget( localParams.isDirectWrite );
            conn.setDeleteAction( localParams.delAction );
            conn.setOrphanedFileMoveTo( localParams.moveToPath );
            localConn = conn;
        }
        else
        {
            conn.setTargetLock( remoteParams.tagetLockStatus );
            conn.setFunDelOrphan( remoteParams.isDbDelOrphanFiles );
            conn.setFilesSecurity( remoteParams.fileSecurityType );
            conn.setFunNetShare( remoteParams.isUseNetShare );
            conn.setFunDirectWriteTarget( remoteParams.isDirectWrite );
            conn.setDeleteAction( remoteParams.delAction );
            conn.setOrphanedFileMoveTo( remoteParams.moveToPath );
            // The assembled object is kept in localConn or rmConn. The create steps read it there
            // after this method returns 0.
            rmConn = conn;
        }
        return 0;
    }

    /**
     * 执行创建数据集连接的操作
     * 
     * @param conn
     * @param ioSrvs
     * @return
     */
    private int doCreateConnection( StructNewConnection conn , List<IOServer> ioSrvs )
    {
        // Stops at the first failing server; an empty list returns 0.
        int ret = 0;
        for ( IOServer elem : ioSrvs )
        {
            ret = doCreateConnection( conn , elem );
            if ( 0 != ret )
            {
                break;
            }
        }

        return ret;
    }

    /**
     * 执行创建数据集连接的操作
     * 
     * @param conn
     * @param ioSrv
     * @return
     */
    private int doCreateConnection( StructNewConnection conn , IOServer ioSrv )
    {
        // The dataset ID is taken from this server's cache entry, so the dataset must already have
        // been created on the same server. Without that the ID stays -1.
        IDCache cache = idCacheMap.get( ioSrv );
        conn.setDatasetID( cache.datasetId );
        PrServerCmdResult result = ioSrv.executeCommand( 49 , conn );
        int ret = result.getError();
        if ( 0 == ret )
        {
            // The server's connection status is reloaded before the new connection's ID is looked
            // up by name, and the ID is then narrowed to short.
            ioSrv.get_model().load_connection_status();
            cache.connId = ( short ) ioSrv.get_model().get_connection_id( conn.getConnectionName() );
        }

        return ret;
    }

    /**
     * 执行智能验证操作
     * 
     * @param ioSrvs
     * @param verify
     * @param detailPnl
     * @return
     */
    private int doSetSmartVerify( List<IOServer> ioSrvs , struct_intelligent_sync_tech verify ,
            PanelDetail detailPnl )
    {
        int ret = 0;
        for ( IOServer elem : ioSrvs )
        {
            // One verify object is reused for every server; its connection ID is overwritten with
            // each server's cached ID before the call.
            verify.setCnnId( idCacheMap.get( elem ).connId );
            ret = elem.setSmartVerify( verify );
            if ( 0 != ret )
            {
                break;
            }
        }

        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.succ_enable_smart_sync.tag_s );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguage.unsucc_enable_smart_sync.tag_s );
        }
        return ret;
    }

    /**
     * 执行差异验证操作
     * 
     * @param ioSrvs
     * @param detailPnl
     * @return
     */
    private int doSetDiffVerify( List<IOServer> ioSrvs , PanelDetail detailPnl )
    {
        int ret = 0;
        for ( IOServer elem : ioSrvs )
        {
            // Each server is given the connection ID cached for it, and the loop stops at the
            // first error.
            ret = elem.setDiffVerify( idCacheMap.get( elem ).connId );
            if ( 0 != ret )
            {
                break;
            }
        }
        if ( ret != 0 )
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguageTools
                    .getResource( "SET_VERIFY_DIFFERENCE_FAILED" ) );
        }
        else
        {
            detailPnl.printLine( GuiLanguageTools
                    .getResource( "SET_VERIFY_DIFFERENCE_SUCCESS" ) );
        }

        return ret;
    }

    /**
     * 创建DB所需要的数据
     * 
     * @param detailPnl
     * @param grp
     * @return
     */
    private int createDBData( PanelDetail detailPnl , StructHAGroupInfo grp )
    {
        // DB chain: datasets, then connections, then difference verify when supported. Each step
        // stops the chain on failure.
        detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_START_CREATE_REMOTE_DATASET" ) );

        int ret = createDBDataset( detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }

        detailPnl.printLine( GuiLanguageTools.getResource( "WIZARD_START_CREATE_REMOTE_CONN" ) );
        ret = createDBConnection( detailPnl );
        if ( 0 != ret )
        {
            return ret;
        }
        // 差异验证
        if ( RoseConst.isSupportDifVerify )
        {
            ret = createDiffVerify( detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }

        return ret;
    }

    /**
     * 创建DB数据集
     * 
     * @param detailPnl
     * @return
     */
    private int createDBDataset( PanelDetail detailPnl )
    {
        boolean isLinux = this.getOsType() == 1 ? true : false;
        // The local and remote volume lists are combined, and the result marks shared disks for
        // both DB datasets.
        Vector<String> volumeList = resWizard.getLocalVolumeList();
        volumeList.addAll( this.resWizard.getRemoteVolumeList() );
        dbDatasetLocal.setShareDiskFlag( volumeList , isLinux );

        // The local DB dataset goes to both active servers, the local group's one first.
        List<IOServer> actSrvs = new ArrayList<IOServer>();
        actSrvs.add( getLocalGroupInfo().getActSrv() );
        actSrvs.add( getActSrv() );
        int ret = doCreateDataset( actSrvs , dbDatasetLocal );
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_dataset_succ.tag_s );

            // The remote DB dataset goes to both standby servers, but only after the active pair
            // succeeded.
            dbDatasetRemote.setShareDiskFlag( volumeList , isLinux );
            List<IOServer> stdSrvs = new ArrayList<IOServer>();
            stdSrvs.add( getLocalGroupInfo().getStdSrv() );
            stdSrvs.add( getStdSrv() );
            ret = doCreateDataset( stdSrvs , dbDatasetRemote );

            if ( 0 == ret )
            {
                detailPnl.printLine( GuiLanguageTools
                        .getResource( "WIZARD_CREATE_REMOTE_DATASET_SUCC" ) );
            }
            else
            {
                detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
                String errStr = GuiLanguageTools.getResource( SysTools.getErrorKey( ret ) );
                String hexErrno = RoseTools.toHexString( ret );
                Dlg.showMessage( detailPnl , hexErrno + errStr
                        + GuiLanguage.msgbox_new_dataset_failed , 0 ,
                        GuiLanguage.msgbox_title_error , 0 );
                detailPnl.printLine( GuiLanguageTools
                        .getResource( "WIZARD_CREATE_REMOTE_DATASET_FAILED" ) );
            }
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            String errStr = GuiLanguageTools.getResource( SysTools.getErrorKey( ret ) );
            String hexErrno = RoseTools.toHexString( ret );
            Dlg.showMessage( detailPnl , hexErrno + errStr
                    + GuiLanguage.msgbox_new_dataset_failed , 0 ,
                    GuiLanguage.msgbox_title_error , 0 );
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_dataset_faild.tag_s );
        }

        return ret;
    }

    /**
     * 创建DB连接
     * 
     * @param detailPnl
     * @return
     */
    private int createDBConnection( PanelDetail detailPnl )
    {
        // buildConnection fills both dbConnLocal and dbConnRemote in one call, named after the
        // local DB dataset.
        int ret = buildConnection( true , true , dbDatasetLocal.getDatasetName() , localGrp
                .getGlobalGuid() );
        if ( ret != 0 )
        {
            detailPnl.printLine( GuiLanguage.msgbox_get_default_parameter_faild.tag_s );
            return ret;
        }
        // source -> target
        dbConnLocal.setHostNodeList( struct_host_node_list.newInstance( getLocalGroupInfo()
                .getActSrv() ) );
        // Active pair: the copy on this wizard's active server targets the local group's active
        // server, then the reverse.
        ret = doCreateConnection( dbConnLocal , getActSrv() );
        if ( 0 == ret )
        {
            // source <- target
            dbConnLocal.setHostNodeList( struct_host_node_list.newInstance( getActSrv() ) );
            ret = doCreateConnection( dbConnLocal , getLocalGroupInfo().getActSrv() );
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_succ.tag_s );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_faild.tag_s );
        }

        if ( 0 != ret )
        {
            return ret;
        }

        // Standby pair, reached only when the active pair succeeded: same two-way creation with
        // the remote DB connection.
        dbConnRemote.setHostNodeList( struct_host_node_list.newInstance( getLocalGroupInfo()
                .getStdSrv() ) );
        ret = doCreateConnection( dbConnRemote , getStdSrv() );
        if ( 0 == ret )
        {
            dbConnRemote.setHostNodeList( struct_host_node_list.newInstance( getStdSrv() ) );
            ret = doCreateConnection( dbConnRemote , getLocalGroupInfo().getStdSrv() );
        }
        if ( 0 == ret )
        {
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_succ.tag_s );
        }
        else
        {
            detailPnl.printLine( StructParamLog.getErrorStr( ret ) + "[" + ret + "]" );
            detailPnl.printLine( GuiLanguage.wizard_detail_info_create_conn_faild.tag_s );
        }

        return ret;
    }

    private boolean isSupportCnnExtendParams()
    {
        return isSupportCnnExtendParams;
    }

    public void updateExtendParams( boolean bSupport , StructCnnExtendParam extendPram ,
            boolean bRemote , boolean isDB )
    {
        // Every call overwrites the support flag, whichever side it is for.
        isSupportCnnExtendParams = bSupport;
        if ( bRemote )
        {
            // Field values are copied, not the object, so later changes to extendPram have no
            // effect here.
            remoteConnExtendPram.setBandwidthLimit( extendPram.getBandwidthLimit() );
            remoteConnExtendPram.setCompressLevel( extendPram.getCompressLevel() );
            remoteConnExtendPram.setIsEncrypt( extendPram.getIsEncrypt() );
        }
        else
        {
            localConnExtendPram.setBandwidthLimit( extendPram.getBandwidthLimit() );
            localConnExtendPram.setCompressLevel( extendPram.getCompressLevel() );
            localConnExtendPram.setIsEncrypt( extendPram.getIsEncrypt() );
        }

    }

    private int doSetConnectExpanedParams( PanelDetail detailPnl , List<IOServer> srvList ,
            StructCnnExtendParam connExtendPram , String cnnName )
    {
        if ( !isSupportCnnExtendParams() )
        {
            return 0;
        }

        for ( IOServer srv : srvList )
        {
            // The connection ID is looked up by name in each server's model, so it reflects the
            // status loaded in doCreateConnection.
            int connId = srv.get_model().get_connection_id( cnnName );
            connExtendPram.setConnectId( ( short ) connId );

            PrServerCmdResult out = RoseSys.executeIOServerCommand(
                    61 , connExtendPram , srv );
            // The first failing server ends the loop with 32767 whatever the server returned; the
            // real code is printed. Servers handled before it keep their parameters.
            if ( out.isFailed() )
            {
                detailPnl.printLine( srv.getServerName()
                        + " "
                        + GuiLanguageTools.getResource( "UNSUCC_SET_CONN_EXTEND_PARAM" ) );
                detailPnl.printLine( StructParamLog.getErrorStr( out.getError() ) + "["
                        + out.getError() + "]" );

                return 32767;
            }
            else
            {
                detailPnl.printLine( srv.getServerName()
                        + " "
                        + GuiLanguageTools.getResource( "SUCC_SET_CONN_EXTEND_PARAM" ) );
            }
        }
        return 0;
    }

    /**
     * 创建差异验证
     * 
     * @return
     */
    private int createDiffVerify( PanelDetail detailPnl )
    {
        int ret = 0;
        List<IOServer> actSrvs;
        // The active pair (local group's active server, then this one) is handled when the local
        // DB flag is set. The standby pair follows when the remote DB flag is set.
        if ( dbLocalParams.isUseDifVerify )
        {
            actSrvs = new ArrayList<IOServer>();
            actSrvs.add( getLocalGroupInfo().getActSrv() );
            actSrvs.add( getActSrv() );
            ret = doSetDiffVerify( actSrvs , detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }
        List<IOServer> stdSrvs;
        if ( dbRemoteParams.isUseDifVerify )
        {
            stdSrvs = new ArrayList<IOServer>();
            stdSrvs.add( getLocalGroupInfo().getStdSrv() );
            stdSrvs.add( getStdSrv() );
            ret = doSetDiffVerify( stdSrvs, detailPnl );
            if ( 0 != ret )
            {
                return ret;
            }
        }

        return ret;
    }

    /**
     * 回滚
     * 
     * @param isRemoteData
     */
    private void rollback( boolean isRemoteData )
    {
        // The job on actSrv is deleted unless the local side is data-only. With isRemoteData,
        // localGrp is asked to roll back as well.
        if ( modeForLocal != JobMode.MODE_REMOTE_DATA )
        {
            actSrv.deleteJob( this.getJobName() );
            if ( isRemoteData )
            {
                localGrp.rollback();
            }
        }
        // For each cached server, the connection is deleted before the dataset. IDs are reset to
        // -1, so a second rollback deletes nothing more.
        Iterator<IOServer> ioSrvs = idCacheMap.keySet().iterator();
        IOServer ioSrv;
        IDCache idCache;
        while ( ioSrvs.hasNext() )
        {
            ioSrv = ioSrvs.next();
            idCache = idCacheMap.get( ioSrv );

            if ( idCache.connId != -1 )
            {
                ioSrv.deleteConnection( idCache.connId );
                idCache.connId = -1;
            }
            if ( idCache.datasetId != -1 )
            {
                ioSrv.deleteDataset( idCache.datasetId );
                idCache.datasetId = -1;
            }

        }
    }

    /**
     * 缓存对象的ID信息
     */
    private class IDCache
    {
        /**
         * -1 means nothing has been created on that server yet. doCreateConnection reads
         * datasetId, and the verify steps read connId.
         */
        short connId;
        short datasetId;

        IDCache()
        {
            connId = -1;
            datasetId = -1;
        }
    }

    /**
     * 连接和数据集相关参数对象
     * 
     */
    public class ConnectAndDataSetParam
    {
        // 数据集相关
        boolean isUsedCnn = false;
        // 是否接管到期验证
        boolean isVerifyTakeOver = false;

        // 连接相关
        // 是否执行差异验证
        boolean isUseDifVerify = false;
        // 是否删除多余文件
        boolean isDbDelOrphanFiles = false;
        // 是否使用网络共享
        boolean isUseNetShare = false;
        // 是否使用数据直抵模式
        boolean isDirectWrite = false;
        // 共享锁
        int tagetLockStatus;
        // 连接集映射类型
        int cnnMapType = 0;
        // 数据集映射类型
        int dsMapType = 0;
        // 集中接管到期验证路径
        String mapNto1Path;
        // 文件安全传输
        int fileSecurityType = 1;
        // 源端文件在传输或同步后，目标端文件操作
        int delAction;
        // 目标文件移动到备份路径
        String moveToPath;
    }

}
