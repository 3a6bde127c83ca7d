/*
 * Wraps a cluster view from the shared ViewClusterList in a bordered panel and adds a global
 * heartbeat view, plus a bind heartbeat view when RoseConst.SUPPORT_BIND_GLOBAL is set. The
 * cluster view is matched by guid or host pair. If none matches, ClusterManager creates a cluster
 * and the list is queried again. Status changes enter through refreshGlobalHeartbeat and
 * updateClusterUI, go into ClusterUnitDataModel, and from there reach the heartbeat views, with
 * some UI work posted to the event thread. The parent is held weakly and is one of two view kinds.
 * parentLock guards the parent reference and locok guards clusterView, which destroy clears.
 */
package view;

import gui.GuiCenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import server.ClusterHostManager;
import server.ClusterManager;
import server.IOServer;

import struct.StructRsbGUID;
import struct.param.GlobalClusterConfig;
import struct.param.GlobalConfig;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseString;

import view.data.ClusterUnitDataModel;

public final class ViewClusterUnitEx extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Weak link to a ViewGlobal parent; each constructor sets either this or parentRefEx, and
	 * later code chooses the branch by testing this one for null.
	 */
	private WeakReference<ViewGlobal> parentRef = null;
    private WeakReference<ViewGlobalForHyteraWide> parentRefEx = null;
    /**
     * Guards reading and clearing of both parent references, so destroy and
     * initRemoteHeartbeartView do not interleave on them.
     */
    private Object parentLock = new Object();
    /**
     * Cluster view taken from the shared ViewClusterList; destroy sets it to null under locok, and
     * updateClusterUI, refreshIcon and getClusterId check it before use.
     */
    private ViewClusterUnit clusterView;
    private ViewHeartbeat globalHbtView;
    /**
     * Created only when RoseConst.SUPPORT_BIND_GLOBAL is set and null otherwise, so every use here
     * tests it first.
     */
    private ViewHeartbeat globalBindHbtView;
    private ClusterUnitDataModel dataModel = null;
    /**
     * Border title that carries the cluster name, installed only when
     * RoseConst.isSupportDRClusterViewEx is false.
     */
    private TitledBorder titleBorder = new TitledBorder("");

    private Object locok = new Object();

    /**
     * ClusterUnit的创建过程：
     *  1.创建数据模型：dataModel；
     *  2.定义引用：clusterView，globalHbtView，globalBindHbtView；
     *  3.构造内部组件：createComponents方法；
     */
    
     public ViewClusterUnitEx(ViewGlobal parent, GlobalClusterConfig config, GlobalConfig globalCfg) throws Exception
    {
        super();
        this.parentRef = new WeakReference<ViewGlobal>(parent);
        initialize(config, globalCfg);
    }
     
    public ViewClusterUnitEx(ViewGlobalForHyteraWide parent, GlobalClusterConfig config, GlobalConfig globalCfg) throws Exception
    {
        super();
        this.parentRefEx = new WeakReference<ViewGlobalForHyteraWide>(parent);
        initialize(config, globalCfg);
    }

    /**
     * The model must exist before createComponents, which reads host ids and guids from it and
     * overwrites the model's cluster name with the view's name before the title is set below.
     */
    private void initialize(GlobalClusterConfig config, GlobalConfig globalCfg) throws Exception
    {
        dataModel = builderClusterUnitDataModel(config, globalCfg);
        setBackground(Color.WHITE);
        this.setLayout(new BorderLayout());
        // 创建内部组件
        createComponents(globalCfg);
        if(!RoseConst.isSupportDRClusterViewEx)
        {
            // 更新分组名称
            titleBorder.setTitle(dataModel.getClusterName());
            setBorder(BorderFactory.createCompoundBorder(titleBorder,BorderFactory.createEmptyBorder(0, 5, 0, 6)));
            // The title was already set synchronously above; this posts a second set plus a
            // repaint to the event thread.
            refreshClusterName();
        }
    }

    public int getServerCount()
    {
        return dataModel.getIOServers().size();
    }

    /**
     * Links this unit's heartbeat views to those of the sibling units returned by the parent, so
     * call it only after all siblings are constructed; the parent lock is held only while the list
     * is fetched.
     */
    public void initRemoteHeartbeartView()
    {
        List<ViewClusterUnitEx> remotes = new ArrayList<ViewClusterUnitEx>();
        synchronized(parentLock)
        {
            if(null != parentRef)
            {
                ViewGlobal view1 = parentRef.get();
                remotes = view1.getRemoteClusterViews(this);
            }
            else
            {
                ViewGlobalForHyteraWide view1 = parentRefEx.get();
                remotes = view1.getRemoteClusterViews(this);
            }
        }
        
        List<ViewHeartbeat> globalHbtViews = new ArrayList<ViewHeartbeat>();
        List<ViewHeartbeat> globalBindHbtViews = new ArrayList<ViewHeartbeat>();
        for(ViewClusterUnitEx elem : remotes)
        {
            globalHbtViews.add(elem.globalHbtView);
            globalBindHbtViews.add(elem.globalBindHbtView);
        }
        
        globalHbtView.referenceRemoteHeartbeat(globalHbtViews);

        if(null != globalBindHbtView)
        {
            globalBindHbtView.referenceRemoteHeartbeat(globalBindHbtViews);
        }
    }

    /**
     * Swing's add detaches clusterView from any other container, so removing and re-adding it
     * moves the shared view back into this panel's center before refreshing it.
     */
    public void doRepaint()
    {
        if(null != clusterView)
        {
            remove(clusterView);
            add(clusterView,BorderLayout.CENTER);
            updateClusterUI();
        }
    }

    /**
     * After this, updateClusterUI and refreshIcon no longer touch a cluster view, and getClusterId
     * returns -1.
     */
    public void destroy()
    {
        synchronized(parentLock)
        {
            if(null != parentRef)
            {
                parentRef.clear();
            }
            else
            {
                parentRefEx.clear();
            }
        }
        
        globalHbtView.destroy();

        if(null != globalBindHbtView)
        {
            globalBindHbtView.destroy();
        }
        synchronized(locok)
        {
            clusterView = null;
        }
    }

    /**
     * Feeds the two host ids and the cluster guid, plus the global config's guid, into the
     * builder; createClusterUI and isEqual allow either host id to be empty.
     */
    private ClusterUnitDataModel builderClusterUnitDataModel(GlobalClusterConfig config, GlobalConfig globalCfg)
    {
        String oneHostId = config.getOneHostId();
        String otherHostId = config.getOtherHostId();

        ClusterUnitDataModel.Builder builder = new ClusterUnitDataModel.Builder(oneHostId, otherHostId);
        builder.setGlobalGuid(globalCfg.getGuid());
        builder.setGuid(config.getGuid());
        
        return builder.buildClusterUnitDataModel();
    }

    public int getJobSign()
    {
        return dataModel.getJobSign();
    }

    /**
     * The compare and set run under this object's monitor, and an unchanged name returns early;
     * the title repaint is posted outside the lock.
     */
    public void refreshClusterName(final String clusterName)
    {
        synchronized(this)
        {
            if(RoseString.isEqual(clusterName, dataModel.getClusterName()))
            {
                return;
            }
            dataModel.setClusterName(clusterName);
        }

        refreshClusterName();
    }

    public void refreshRightDetailInfo()
    {
    }

    /**
     * Refreshes the cluster view under locok and passes this unit's global guid to
     * filterJobByGlobalGuid, then schedules the heartbeat refresh.
     */
    public void updateClusterUI()
    {
        synchronized(locok)
        {
            if(null != clusterView)
            {
                clusterView.refresh(dataModel.isSingleHost());
                clusterView.refreshHbtStatus();
                clusterView.filterJobByGlobalGuid(getGlobalGuid());
            }
        }
            
        updateGlobalHeartbeatUI();
        
    }

    // 更新心跳面板UI
    private void updateGlobalHeartbeatUI()
    {
        // Runs on the event thread; the heartbeat views change only when refreshGlobalStatusInfo
        // reports that something changed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dataModel.refreshJobName();
                if(dataModel.refreshGlobalStatusInfo())
                {
                    updateHbtUI();
                }
            }

        });
    }

    /**
     * Servers outside this cluster are ignored; if the model accepts the status for the server's
     * host id, the views are refreshed on the calling thread and the detail panel is notified.
     */
    public void refreshGlobalHeartbeat(IOServer ioSrv, struct_status_info status)
    {
        if(!dataModel.containServer(ioSrv))
        {
            return;
        }

        if(dataModel.updateGlobalStatusInfo(ioSrv.get_host_id(), status))
        {
            updateHbtUI();
            refreshHbtDetailInfo();
        }
    }

    private void updateHbtUI()
    {
        globalHbtView.refreshStatus(dataModel.getGlobalHbtState());

        if(null != globalBindHbtView)
        {
            globalBindHbtView.refreshStatus(dataModel.getGlobalBindHbtState());
        }
    }

    public void refreshIcon(IOServer ioSrv, boolean bforceRefresh)
    {
        // With bforceRefresh true the membership test is skipped and the server is passed to the
        // cluster view regardless.
        if(!bforceRefresh && !dataModel.containServer(ioSrv))
        {
            return;
        }
        synchronized(locok)
        {
            if(clusterView != null)
            {
                clusterView.refreshIcon(ioSrv, bforceRefresh);
            }
        }
    }

    private void refreshHbtDetailInfo()
    {
        int type = GuiCenter.getFocusType();

        // Only focus types 8 and 10 receive a detail refresh.
        switch(type)
        {
            case 8:
            case 10:
            	GuiCenter.notifyRefreshViewFocusDetailState(type);
                break;
        }
    }

    public boolean isEqual(List<String> hostIdList)
    {
        if(null == hostIdList || hostIdList.isEmpty())
        {
            return false;
        }

        // Matching is positional: a one-element list matches only a unit whose other host id is
        // empty, and [A, B] matches one=A, other=B but not one=B, other=A; elements after the
        // second are ignored.
        if(hostIdList.size() == 1)
        {
            return RoseString.isEqual(dataModel.getOneHostId(), hostIdList.get(0)) && RoseString.isNull(dataModel.getOtherHostId());
        }

        return RoseString.isEqual(dataModel.getOneHostId(), hostIdList.get(0)) && RoseString.isEqual(dataModel.getOtherHostId(), hostIdList.get(1));
    }

    public boolean isEqual(int clusterId)
    {
        return clusterView.getClusterId() == clusterId;
    }

    public int getClusterId()
    {
        if(clusterView != null)
        {
            return clusterView.getClusterId();
        }

        return -1;
    }

    public boolean isEqual(StructRsbGUID guid)
    {
        if(null == guid)
        {
            return false;
        }

        // 集群的guid
        return guid.isEqual(clusterView.getGuid());
    }

    public ClusterUnitDataModel getDataModel()
    {
        return dataModel;
    }

    public StructRsbGUID getGlobalGuid()
    {
        return dataModel.getGlobalGuid();
    }

    // 获取集群的Guid
    public StructRsbGUID getGroupGuid()
    {
        return dataModel.getGuid();
    }


    private void createComponents(GlobalConfig globalCfg) throws Exception
    {
        // An existing matching cluster view is reused; otherwise a cluster is created and the list
        // is queried again, and an exception is thrown if either step yields nothing.
        clusterView = queryClusterUnit();

        if(null == clusterView)
        {
            ClusterHostManager clusterDataModel = createClusterUI();
            if(null == clusterDataModel)
            {
                throw new Exception("build cluster ui failed");
            }
            else
            {
                clusterView = queryClusterUnit();
                if(null == clusterView)
                {
                    throw new Exception("build cluster ui failed");
                }
            }
        }

        clusterView.setGlobalGuid(getGlobalGuid());
        clusterView.refresh(dataModel.isSingleHost());
        ViewClusterList.instance().reAdjustAllViewFlat();
        // The cluster view's name replaces any name in the model, so the border title starts from
        // the view.
        dataModel.setClusterName(clusterView.getClusterName());
        
        // The heartbeat view is given the parent cast to JLayeredPane; exactly one of the two
        // references is set by the constructors.
        globalHbtView = ViewHeartbeatFactory.createGlobalHeartbeatView(null != parentRef ? (JLayeredPane)parentRef.get() : (JLayeredPane)parentRefEx.get());
        globalHbtView.refreshStatus(dataModel.getGlobalHbtState());

        // 绑定心跳
        if(RoseConst.SUPPORT_BIND_GLOBAL)
        {
            globalBindHbtView = ViewHeartbeatFactory.createGlobalBindHeartbeatView(globalCfg);
            globalBindHbtView.refreshStatus(dataModel.getGlobalBindHbtState());
        }
    }


    // 创建集群界面
    private ClusterHostManager createClusterUI()
    {
        // If only one host resolves to a server, that server is passed as both arguments, e.g.
        // one=A found and other=B unresolved gives createInvalidCluster(A, A); null when neither
        // resolves.
        String oneHostId = dataModel.getOneHostId();
        String otherHostId = dataModel.getOtherHostId();

        IOServer oneSrv = null;
        IOServer otherSrv = null;

        if(!RoseString.isNull(oneHostId))
        {
            oneSrv = RoseSys.getIoServerByHostId(oneHostId);
        }
        if(!RoseString.isNull(otherHostId))
        {
            otherSrv = RoseSys.getIoServerByHostId(otherHostId);
        }

        if(null == oneSrv && null == otherSrv)
        {
            return null;
        }

        if(null == oneSrv)
        {
            oneSrv = otherSrv;
        }
        else if(null == otherSrv)
        {
            otherSrv = oneSrv;
        }
        return ClusterManager.getInstance().createInvalidCluster(oneSrv, otherSrv);
    }


    public ViewClusterUnit queryClusterUnit()
    {
        String oneHostId = dataModel.getOneHostId();
        String otherHostId = dataModel.getOtherHostId();

        ViewClusterList clusterList = ViewClusterList.instance();
        ViewClusterUnit ret = null;

        for(ViewClusterUnit item : clusterList.getClusterList())
        {
            // Without a valid model guid, only clusters lacking a valid guid are compared by host
            // pair, and with no break the last match in list order is returned; with a valid guid,
            // the first equal guid is returned; null if nothing matches.
            if(!dataModel.getGuid().isValid())
            {
                // 无有效guid时，只按主机匹配同样没有有效guid的集群
                if(item.getGuid() != null && item.getGuid().isValid())
                {
                    continue;
                }
                if(!item.isEqual(oneHostId, otherHostId))
                {
                    continue;
                }
                
                ret = item;
            }
            else
            {
                if(item.isEqual(dataModel.getGuid()))
                {
                    ret = item;
                    break;
                }
            }

        }

        return ret;
    }


    private void refreshClusterName()
    {
        // Reads the name from the model when the Runnable runs, so the latest name set wins.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                titleBorder.setTitle(dataModel.getClusterName());
                ViewClusterUnitEx.this.repaint();
            }

        });
    }
}
