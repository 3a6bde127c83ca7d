/*
 * Shows one server's application services as a vertical stack of service views in a transparent
 * Swing panel. A Vector holds the views in the same order as the panel's child components, and
 * every insert, move or removal changes both at the same index. refreshAppService runs refreshJob
 * and then refreshDataset; each matches existing views to incoming entries by name, updates the
 * matches, clears and possibly removes views with no match, and creates views for any entries left
 * over. Mutating paths take the cluster-wide lock from the server unit and then the local
 * dataLock, always in that order. The peer server's same-named view drives list placement and the
 * server unit's pair count, and the panel height comes from the visible views multiplied by the
 * cluster's scale factor.
 */
package view;

import com.rose.util.RoseString;

import gui.GuiCenter;
import gui.action.ActionData;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import rose.res.struct.StructResInfo;

import server.IOServer;

import struct.StructHAGroupInfo;
import struct.StructResGlobal;
import struct.StructRsbGUID;
import struct.param.param_view_app_service;
import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

/**
 * 软件服务列表
 */
public class ViewAppServicePool extends JPanel {

    private static final long serialVersionUID = 1752069730167337344L;

    /**
     * Destination index meaning "end of list"; movePosition turns it into the list size after the
     * moved view has been removed.
     */
    private static final int INDEX_TAIL = -1;

    /**
     * Holds the views in the same order as this panel's child components, so a list index is also
     * a container index. Every change below updates both together.
     */
    Vector<ViewAtomicAppService> viewAppServiceList = new Vector<ViewAtomicAppService>(0, 1);

    // 数据对象的锁
    private Object dataLock = new Object();

    // 集群的全局锁
    private Object clusterAppServiceGloablLock = null;

    /**
     * Owning server view; supplies the IO server and cluster IDs, the peer server view, the
     * pair-service counter and the cluster unit that owns shared-disk lines.
     */
    ViewServerUnit serverUnit = null;

    /**
     * Centered flow layout whose vertical gap is set in jbInit and rescaled in setSizeForScale.
     */
    FlowLayout poolLayout = new FlowLayout(FlowLayout.CENTER);

    // 记录默认的间隔大小
    private int defaultVGap = 0;

    /**
     * Name filter applied to views added later: null shows every view, otherwise only the view
     * with this name starts visible. Set by setVisibleJobUnit.
     */
    private String mSelectJobName = null;

    public ViewAppServicePool(ViewServerUnit in_serverUnit) {

        serverUnit = in_serverUnit;
        // The cluster lock must be fetched here, before any refresh or clear method synchronizes
        // on it; synchronizing on a null reference throws NullPointerException.
        clusterAppServiceGloablLock = in_serverUnit.getClusterAppServiceGloablLock();

        // An exception from layout setup is printed and construction still continues with
        // put_components.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.put_components();
    }

    void jbInit() throws Exception {

        // The gap is the optimized constant in the center-view representation and 5 pixels
        // otherwise; getRealHeight uses the same two values.
        if (RoseConst.isCenterViewRep) {
            this.poolLayout.setVgap(RoseConst.OPTIMIZE_VIEW_APP_SERVICE_VERTICAL_GAP);
        } else {
            this.poolLayout.setVgap(5);
        }
        // Keeps the unscaled gap so each rescale starts from the base value and not from an
        // already scaled one. For example, a base of 5 at scale 1.5 gives ceil(7.5) = 8, and a
        // later scale of 1.0 gives 5 again.
        this.defaultVGap = this.poolLayout.getVgap();
        setLayout(poolLayout);
        setOpaque(false);
    }

    public int getServerViewID() {
        return this.serverUnit.getViewID();
    }

    private void put_components() {

        this.setBackground(RoseConst.APP_SERVICE_POOL_COLOR);
        setOpaque(false);
    }

    public ViewServerUnit getParentView() {

        return serverUnit;
    }

    public ViewServerUnit getOtherServerUnitView() {
        return serverUnit.getOtherServerUnitView();
    }

    public RoseObject getServerName() {
        return serverUnit.getServerName();
    }

    public int getAlignType() {
        return serverUnit.getAlignType();
    }

    public int getIOServerID() {
        return serverUnit.getIOServerID();
    }

    /**
     * Returns 0 when no peer server view exists.
     */
    public int getOtherIOServerID() {
        ViewServerUnit _other = getOtherServerUnitView();
        if (_other == null)
            return 0;
        return _other.getIOServerID();
    }

    public int getCluSrvId() {
        return serverUnit.getCluServerId();
    }

    /**
     * Returns -1 when there is no peer; refreshJob checks for -1 before attaching the peer end of
     * a shared-disk line.
     */
    public int getOtherCluSrvId() {
        ViewServerUnit _other = getOtherServerUnitView();
        if (_other == null)
            return -1;
        return _other.getCluServerId();
    }

    public void fillServerState(ActionData state_data, boolean focusGain) {

        this.serverUnit.fillServerState(state_data, focusGain);
    }

    public void clearAllAppService() {
        // Disk lines are removed first, while the views still exist, because removeAllDiskLines
        // reads each view's cluster ID and name from the list.
        removeAllDiskLines();
        ViewAtomicAppService jobView;
        // Takes the same global-then-data lock order as the refresh methods. The monitors are
        // reentrant, so the nested locking inside removeAllDiskLines does not block.
        synchronized (clusterAppServiceGloablLock) {
            synchronized (dataLock) {
                // Walks backwards so that removing the current element never shifts an element
                // that has not been visited yet.
                for (int i = this.viewAppServiceList.size() - 1; i >= 0; i--) {
                    jobView = this.viewAppServiceList.elementAt(i);
                    String name = jobView.getAppServiceName();
                    this.removeAppServiceViewFromPool(jobView, name);
                }
            }
        }
        // After everything is removed the server's job count is zero, matching what
        // getAppServiceCount would report.
        this.serverUnit.setServerJobCount(0);
    }

    /**
     * 集群尺寸调整后，调整本类的对象尺寸
     */
    public void setSizeForScale() {
        // The gap is scaled with ceil, the same rounding getRealHeight applies to the total
        // height.
        double scale = ViewClusterList.instance().getSizeChangeScale();
        int gap = (int) Math.ceil((double) this.defaultVGap * scale);
        this.poolLayout.setVgap(gap);
        synchronized (dataLock) {
            for (int i = viewAppServiceList.size() - 1; i >= 0; i--) {
                viewAppServiceList.get(i).setSizeForScale();
            }
        }
        // Width 0 leaves the width to the parent's layout; only the height, from getRealHeight at
        // the current scale, is requested.
        setPreferredSize(new Dimension(0, this.getRealHeight()));

        this.serverUnit.reAdjustBounds();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 单个软件服务的管理
    // ///////////////////////////////////////////////////////////////////////////
    private void removeAppServiceViewFromPool(ViewAtomicAppService jobView, String jobName) {

        if (jobView == null)
            return;

        int index;

        // ////////////////////////////////////////////////////////////////
        // 更新计数
        // ////////////////////////////////////////////////////////////////
        ViewAtomicAppService otherJobView = this.findOtherAppServiceView(jobName);
        if (otherJobView != null) {
            index = RoseConst.isSupportCenterViewEx ? 0 : INDEX_TAIL;
            otherJobView.movePosition(index);
            this.serverUnit.decPairAppService();
        }

        // Focus, connections, the dashed disk line and the view ID are released while the view is
        // still in the list, before it is removed from the list and the container.
        if (jobView.isViewGaindFocus()) {
            GuiCenter.removeFocusView(jobView);
        }
        jobView.deleteRelationAndConnection();

        if (RoseConst.isCenterViewRep) {
            jobView.deleteDiskDashedLine();
        }

        jobView.releaseViewID();

        this.viewAppServiceList.remove(jobView);

        remove(jobView);

        // 扩展状态下需要重新调整尺寸
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            this.setSizeForScale();
        }

        // Layout is rebuilt and the panel repainted so the remaining views close the gap.
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * 添加软件服务到服务列表
     * @param jobView 软件服务UI
     */
    private void addAppServiceViewToPool(ViewAtomicAppService jobView) {

        if (jobView == null)
            return;

        int index;

        // ////////////////////////////////////////////////////////////////
        // 更新计数
        // ////////////////////////////////////////////////////////////////
        ViewAtomicAppService otherJobView = this.findOtherAppServiceView(jobView.getAppServiceName());
        // An unpaired service goes to the head in the extended center view and to the tail
        // otherwise.
        if (otherJobView == null) {
            // 这是独占服务
            index = RoseConst.isSupportCenterViewEx ? 0 : this.viewAppServiceList.size();
        } else {
            // Outside the extended view, paired services gather at the front in pairing order. For
            // example, with 2 pairs and 3 unpaired views (size 5), the new view goes to index 2,
            // the count becomes 3, and the peer's view is moved to index 2 on its own server. In
            // the extended view the new view goes to the tail and the peer's view is moved to its
            // tail.
            index = RoseConst.isSupportCenterViewEx ? this.viewAppServiceList.size() : this.serverUnit.getPairAppServiceCount();
            this.serverUnit.addPairAppService();
            // 添加的是双机服务，需要将异机服务移动位置
            otherJobView.movePosition(RoseConst.isSupportCenterViewEx ? INDEX_TAIL : index);
        }

        // Clamps the index to the list size, because Vector.add(index, e) throws when the index is
        // past the end, for example when the pair count exceeds this pool's size.
        index = Math.min(viewAppServiceList.size(), index);
        this.viewAppServiceList.add(index, jobView);

        add(jobView, index);

        // Applies the filter stored by setVisibleJobUnit to the new view.
        if (mSelectJobName == null || RoseString.isEqual(mSelectJobName, jobView.getAppServiceName()) == true) {
            jobView.setVisible(true);
        } else {
            jobView.setVisible(false);
        }

        // With the global module, the global-object filter in refreshJobUI can then override the
        // visibility set just above.
        if (RoseConst.isSupportGlobalModule) {
            refreshJobUI(jobView);
        }
        // 扩展状态下需要重新调整尺寸
        if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
            this.setSizeForScale();
        }

        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Does nothing when the cluster has no current global object; otherwise the view is visible
     * only if its job belongs to that object, and setVisible is called only when the value
     * changes.
     */
    private void refreshJobUI(ViewAtomicAppService jobUI) {

        StructRsbGUID curGlobalGuid = getGlobalGuid();
        if (null == curGlobalGuid) {
            return;
        }

        boolean isVisible = isJobContainSameGlobalGuid(jobUI, curGlobalGuid);
        if (jobUI.isVisible() != isVisible) {
            jobUI.setVisible(isVisible);
        }

    }

    /**
     * 拖拽两个软件服务后，软件服务调整相对位置
     */
    public void chaneViewPosition(ViewAtomicAppService src, ViewAtomicAppService dest) {

        if (src == null || dest == null || src == dest) {
            return;
        }

        int srcIndex;
        int destIndex;
        ViewAtomicAppService appService;

        synchronized (dataLock) {
            srcIndex = this.viewAppServiceList.indexOf(src);
            destIndex = this.viewAppServiceList.indexOf(dest);
        }
        if (srcIndex != -1 && destIndex != -1) {
            // 只有双机服务才能移动位置
            appService = this.findOtherAppServiceView(src.getAppServiceName());
            if (appService == null)
                return;
            appService = this.findOtherAppServiceView(dest.getAppServiceName());
            if (appService == null)
                return;

            serverUnit.changViewPositionInCluster(srcIndex, destIndex);
        }
    }

    /**
     * 将软件服务移动到指定位置
     * @param appService  要移动的软件服务
     * @param destIndex   目标下标，-1表示尾部
     */
    public void movePosition(ViewAtomicAppService appService, int destIndex) {
        int index;
        synchronized (dataLock) {
            index = this.viewAppServiceList.indexOf(appService);
            if (index == -1)
                return;

            // 移动的位置相同
            if (index == destIndex)
                return;
            // 在尾部移动到值-1的下标
            if (destIndex == INDEX_TAIL && index == viewAppServiceList.size() - 1) {
                return;
            }

            this.viewAppServiceList.removeElement(appService);
            remove(appService);

            if (destIndex == -1)
                destIndex = viewAppServiceList.size();
            // Clamps an index that is past the end, measured after the removal, to the tail.
            index = Math.min(destIndex, viewAppServiceList.size());
            viewAppServiceList.add(index, appService);
            add(appService, index);

        }
        // Only the extended center view rescales after a move, because move order affects its
        // compact layout.
        if (RoseConst.isSupportCenterViewEx) {
            this.setSizeForScale();
        }
        this.invalidate();
        this.validate();
        this.repaint();
    }

    // 按下标调整软件服务的位置
    public void changPosition(int srcIndex, int destIndex) {
        // srcIndex must be a valid list index, or elementAt throws ArrayIndexOutOfBoundsException.
        ViewAtomicAppService appService = this.viewAppServiceList.elementAt(srcIndex);
        movePosition(appService, destIndex);
    }

    // 刷新所有软件服务的图标
    public void refreshViewAppServiceListFocuseStatus() {
        Vector<ViewAtomicAppService> vec;
        synchronized (dataLock) {
            // Takes a snapshot copy so the icon refreshes run without holding dataLock.
            vec = new Vector<ViewAtomicAppService>(this.viewAppServiceList);
        }
        for (ViewAtomicAppService elem : vec) {
            elem.refreshIcon();
        }
    }

    /**
     * Counts views that carry application-service data; dataset-only views are skipped. refreshJob
     * reports this count to the server unit.
     */
    private int getAppServiceCount() {
        int count = 0;
        ViewAtomicAppService appServiceView;
        synchronized (dataLock) {
            for (int i = this.viewAppServiceList.size() - 1; i >= 0; i--) {
                appServiceView = this.viewAppServiceList.elementAt(i);
                // 只包含数据集的服务软件不计算
                if (appServiceView.isOnlyDataset()) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 数据集的管理
    // ///////////////////////////////////////////////////////////////////////////
    public synchronized boolean refreshDataset(Vector<struct_client_dataset> list) {
        boolean result;
        boolean needResize = false;

        String focusAppServiceName = null;

        // A null list is treated as empty, so every view loses its dataset data.
        if (list == null) {
            list = new Vector<struct_client_dataset>();
        }

        struct_client_dataset srcDs;
        ViewAtomicAppService appServiceView;
        synchronized (this.clusterAppServiceGloablLock) {
            synchronized (this.dataLock) {
                // Iterates the views backwards because removeAppServiceViewFromPool may delete the
                // current element.
                for (int i = this.viewAppServiceList.size() - 1; i >= 0; i--) {
                    appServiceView = this.viewAppServiceList.elementAt(i);
                    if (appServiceView == null)
                        continue;

                    String name = appServiceView.getAppServiceName();

                    // 在服务软件原列表中搜索该服务软件
                    result = false;
                    for (int j = list.size() - 1; j >= 0; j--) {
                        srcDs = list.elementAt(j);
                        if (srcDs.isThis(name)) { // 找到则更新
                            result = true;
                            appServiceView.setDsData(srcDs);
                            // Removing the matched entry leaves only unmatched datasets for the
                            // creation loop below.
                            list.remove(j);
                            break;
                        }
                    }

                    if (!result) { // 没有找到，则删除
                        // The dataset part is cleared first, and needRemove then decides. A view
                        // that still holds application-service data is kept.
                        appServiceView.removeDsData();
                        if (appServiceView.needRemove()) {
                            removeAppServiceViewFromPool(appServiceView, name);
                            needResize = true;
                        }
                    }
                }

                if (list != null && list.size() > 0) {
                    // 检测是否有焦点约束
                    if (GuiCenter.getFocusType() == 1) {
                        appServiceView = (ViewAtomicAppService) GuiCenter.getFocusObject();
                        if (appServiceView != null) {
                            focusAppServiceName = appServiceView.getAppServiceName();
                        }
                    }

                    for (int i = list.size() - 1; i >= 0; i--) {
                        srcDs = list.elementAt(i);
                        if (srcDs != null) {
                            // Each leftover dataset gets a new view with this pool as its parent,
                            // placed through the same pairing rules as any other view.
                            appServiceView = ViewFactory.createJobView(this);
                            appServiceView.setDsData(srcDs);
                            this.addAppServiceViewToPool(appServiceView);
                            // 如果这个软件服务具有焦点，将其设置为焦点
                            if (focusAppServiceName != null && appServiceView.isThis(focusAppServiceName)) {
                                ViewAtomicAppService otherAppServiceView = this.findOtherAppServiceView(focusAppServiceName);
                                // The new view joins the focus only when the peer server's
                                // same-named view currently has focus.
                                if (otherAppServiceView != null && otherAppServiceView.isViewGaindFocus()) {
                                    GuiCenter.addFocusView(appServiceView);
                                }
                                // Cleared so that only the first created view with the focused
                                // name is considered.
                                focusAppServiceName = null;
                            }
                            needResize = true;
                        }
                    }
                }
            }
        }

        return needResize;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 软件服务的管理
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * 更新整个软件服务面板，添加、修改、删除
     */
    public synchronized boolean refreshJob(Vector<struct_app_service_object> list, final struct_status_info status) {

        boolean result;
        boolean needResize = false;

        String focusAppServiceName = null;

        if (null == status) {
            return true;
        }

        if (list == null) {
            list = new Vector<struct_app_service_object>();
        }

        struct_app_service_object srcApp;
        ViewAtomicAppService appServiceView;
        synchronized (this.clusterAppServiceGloablLock) {
            synchronized (this.dataLock) {
                for (int i = this.viewAppServiceList.size() - 1; i >= 0; i--) {
                    appServiceView = this.viewAppServiceList.elementAt(i);
                    if (appServiceView == null)
                        continue;

                    String name = appServiceView.getAppServiceName();

                    // 在服务软件原列表中搜索该服务软件
                    result = false;
                    srcApp = null;
                    for (int j = list.size() - 1; j >= 0; j--) {
                        srcApp = list.elementAt(j);
                        if (srcApp.isThis(name)) {// 找到则更新
                            result = true;
                            appServiceView.setAppServiceData(srcApp);

                            // The job's index in the status record is looked up by name and passed
                            // to setState together with the record.
                            int index = status.indexOfJobName(name);
                            appServiceView.setState(status, index);

                            ViewSharedDiskDashedLine dashedLine = appServiceView.getSharedDiskDashedLine();
                            if (dashedLine != null) {
                                // The disk state comes from getSharedDiskStatus: -1, 0, 1 or 2 on
                                // the resource-manager path, or the status record's volume error
                                // value otherwise.
                                dashedLine.setShareDiskState(appServiceView.getCluServerId(), getSharedDiskStatus(status, srcApp));
                            }
                            list.remove(j);
                            break;
                        }
                    }

                    // An unmatched view whose removal is allowed also has its shared-disk line
                    // removed from this server's end in the cluster unit.
                    if (!result) { // 没有找到，则删除
                        appServiceView.removeAppServiceData();
                        if (appServiceView.needRemove()) {
                            this.removeAppServiceViewFromPool(appServiceView, name);
                            this.serverUnit.getClusterUnit().removeDiskLineFromServer(appServiceView.getCluServerId(), name);
                            needResize = true;
                        }
                    }else {
                    	// 刷新软件服务的状态
                        if (RoseConst.isCenterViewRep && RoseConst.isSupportShareDisk && null != srcApp) {
                            boolean isExistSharedDisk = isExistSharedDisk(status, srcApp);
                            ViewSharedDiskDashedLine dashedLine = appServiceView.getSharedDiskDashedLine();
                            int cluSrvId = this.getCluSrvId();
                            if (dashedLine == null) {
                                if (isExistSharedDisk) {
                                    dashedLine = serverUnit.getClusterUnit().buildShareDiskDashLine(cluSrvId, name, getSharedDiskStatus(status, srcApp));
                                    dashedLine.setAppServiceView(cluSrvId, appServiceView);
                                    needResize = true;
                                }
                            } else {
                                if (!isExistSharedDisk) {
                                    serverUnit.getClusterUnit().removeDiskLineFromServer(cluSrvId, name);
                                    appServiceView.setShareDiskDashedLine(null);
                                    needResize = true;
                                    // With the line removed, the endpoint checks below no longer
                                    // apply, so the loop moves to the next view.
                                    continue;
                                }
                                // Attaches this view as the line's end for this server when that
                                // end is still empty.
                                if (dashedLine.getAppServiceView(cluSrvId) == null) {
                                    dashedLine.setAppServiceView(cluSrvId, appServiceView);
                                }
                                int otherCluSrvId = this.getOtherCluSrvId();
                                ViewAtomicAppService otherAppServiceView = this.findOtherAppServiceView(name);
                                // The peer's end is attached only when a peer server exists (ID
                                // not -1), that end is still empty, and the peer has a view with
                                // this name; the peer's side of the line is then built too.
                                if (otherCluSrvId != -1 && dashedLine.getAppServiceView(otherCluSrvId) == null && otherAppServiceView != null) {
                                    dashedLine.setAppServiceView(otherCluSrvId, otherAppServiceView);
                                    serverUnit.getClusterUnit().buildShareDiskDashLine(otherCluSrvId, name, getSharedDiskStatus(status, srcApp));
                                    needResize = true;
                                }
                            }
                        }
                    }
                }

                // Entries still in the list had no view, so a view is created for each.
                if (list.size() > 0) {
                    // 检测是否有焦点约束
                    if (GuiCenter.getFocusType() == 1) {
                        appServiceView = (ViewAtomicAppService) GuiCenter.getFocusObject();
                        if (appServiceView != null) {
                            focusAppServiceName = appServiceView.getAppServiceName();
                        }
                    }

                    for (int i = list.size() - 1; i >= 0; i--) {
                        srcApp = list.elementAt(i);
                        if (srcApp != null) {
                            String name = srcApp.getName();
                            appServiceView = ViewFactory.createJobView(this);

                            appServiceView.setAppServiceData(srcApp);
                            int index = status.indexOfJobName(name);
                            appServiceView.setState(status, index);
                            // Data and state are set before the view is added, so the visibility
                            // rules in addAppServiceViewToPool see the job's global object.
                            this.addAppServiceViewToPool(appServiceView);
                            // 构造共享磁盘
                            if (RoseConst.isCenterViewRep && RoseConst.isSupportShareDisk && isExistSharedDisk(status, srcApp)) {
                                int cluSrvId = appServiceView.getCluServerId();
                                ViewSharedDiskDashedLine dashedLine = serverUnit.getClusterUnit().buildShareDiskDashLine(cluSrvId, name, getSharedDiskStatus(status, srcApp));
                                dashedLine.setAppServiceView(cluSrvId, appServiceView);
                                if (dashedLine.isCompleteLine()) {
                                    appServiceView.relocationLines();
                                    if (!RoseConst.isSupportGlobalModule) {
                                        dashedLine.setVisible(true);
                                    }
                                }
                            }

                            // 如果这个软件服务具有焦点，将其设置为焦点
                            if (focusAppServiceName != null && appServiceView.isThis(focusAppServiceName)) {
                                ViewAtomicAppService otherAppServiceView = this.findOtherAppServiceView(focusAppServiceName);
                                if (otherAppServiceView != null && otherAppServiceView.isViewGaindFocus()) {
                                    GuiCenter.addFocusView(appServiceView);
                                }
                                focusAppServiceName = null;
                            }
                            needResize = true;
                        }
                    }
                }
            }
        }

        // Reports the count after both removals and additions, excluding dataset-only views.
        this.serverUnit.setServerJobCount(this.getAppServiceCount());

        return needResize;
    }

    /**
     * Returns false when shared-disk support is off, the job is null, or this pool's IO server is
     * not found. With the resource manager, it asks the IO server's resource cache about the job's
     * resource GUID and reports whether the count is non-zero. Otherwise it asks the status
     * record, falling back to the IO server model's current HA status when status is null.
     */
    public boolean isExistSharedDisk(struct_status_info status, struct_app_service_object job) {
        
        if(!RoseConst.isSupportShareDisk || null== job) {
            return false;
        }
        
        IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
        if (null == ioSrv) {
            return false;
        }
        
        if(RoseConst.SUPPORT_RESMGR_MODULE) {
            rose.res.struct.StructRsbGUID resGuid = RoseTools.convert2ResStructGuid(job.getBase().getResGuid());
            StructResInfo volume = ioSrv.getResIOSrv().getResourceCache().getResInfo(resGuid, 1);
            return volume.getResCount() != 0 ;
        }
        
        if (null == status) {
            status = ioSrv.get_model().get_ha_status_info();
        }
        return status.isJobVolumeEnable(job.getName());
    }
    
    /**
     * On the resource-manager path it returns -1 when the IO server is not found, 2 for an error
     * status, 0 when at least one resource is online, and 1 otherwise. Otherwise it returns the
     * status record's volume error value, so status must be non-null on that path.
     */
    private int getSharedDiskStatus(final struct_status_info status, struct_app_service_object job){
        
        if (RoseConst.SUPPORT_RESMGR_MODULE) {
            IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
            if (null == ioSrv) {
                return -1;
            }
            
            rose.res.struct.StructRsbGUID resGuid = RoseTools.convert2ResStructGuid(job.getBase().getResGuid());
            StructResInfo volume = ioSrv.getResIOSrv().getResourceCache().getResInfo(resGuid, 1);
            if (volume.isErrorStatus()) {
                return 2;
            } else if (volume.getOnlineResCnt() > 0) {
                return 0;
            }
            
            return 1;
        } else {
        	return status.getJobVolumeError(job.getName());
        }
    }

    /**
     * 根据状态信息刷新所有软件服务的状态
     */
    public void refreshAppServiceState(struct_status_info status) {
        if (null == status) {
            return;
        }
        ViewAtomicAppService appServiceView = null;
        synchronized (this.dataLock) {
            for (int i = viewAppServiceList.size() - 1; i >= 0; i--) {
                appServiceView = this.viewAppServiceList.elementAt(i);
                if (appServiceView == null)
                    continue;
                
                String name = appServiceView.getAppServiceName();

                int index = status.indexOfJobName(name);
                appServiceView.setState(status, index);
                ViewSharedDiskDashedLine dashedLine = appServiceView.getSharedDiskDashedLine();
                if (dashedLine != null) {
                    dashedLine.setShareDiskState(appServiceView.getCluServerId(), getSharedDiskStatus(status, appServiceView.GetData().getAppServiceData()));
                }
            }
        }
    }

    /**
     * Jobs are reconciled before datasets, so a dataset whose service was just given a view in
     * refreshJob is matched by name and attached to that view instead of getting a second view.
     * Returns true when either step asks for a resize.
     */
    public boolean refreshAppService(Vector<struct_client_dataset> dsList,
            Vector<struct_app_service_object> appViewList, final struct_status_info status) {

        boolean needResize = false;

        // ////////////////////////////////////////////////////////////////////////////////
        // 更新界面和对象
        // ////////////////////////////////////////////////////////////////////////////////
        if (this.refreshJob(appViewList, status)) {
            needResize = true;
        }
        if (this.refreshDataset(dsList)) {
            needResize = true;
        }

        return needResize;
    }

    /**
     * Removes each view's shared-disk line from the cluster unit by cluster-server ID and name.
     * The views themselves stay in the list.
     */
    private void removeAllDiskLines() {
        synchronized (clusterAppServiceGloablLock) {
            synchronized (dataLock) {
                ViewAtomicAppService viewAppService = null;
                for (int i = this.viewAppServiceList.size() - 1; i >= 0; i--) {
                    viewAppService = this.viewAppServiceList.get(i);
                    this.serverUnit.getClusterUnit().removeDiskLineFromServer(viewAppService.getCluServerId(),
                            viewAppService.getAppServiceName());
                }
            }
        }
    }

    /**
     * Holds dataLock during the loop, so no view is added or removed while connections are
     * refreshed.
     */
    public void refreshGlobalConnections() {
        synchronized (dataLock) {
            for(ViewAtomicAppService viewApp : this.viewAppServiceList) {
                viewApp.refreshGlobalConnection();
            }
        }
    }

    /**
     * 获取实际的高度，所有组件高度的和
     */
    public int getRealHeight() {

        int height;
        int hGap = 0;

        synchronized (dataLock) {
            if (this.viewAppServiceList.size() == 0) {
                // 在扩展状态下，没有布局的情况下，空间高度为0
                if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
                    return 0;
                }
                // 非扩展的情况下，保留一个最小高度
                return (RoseConst.isCenterViewRep ? RoseConst.OPTIMIZE_VIEW_APP_SERVICE_VERTICAL_GAP * 3 : 0);
            }

            hGap = (RoseConst.isCenterViewRep ? RoseConst.OPTIMIZE_VIEW_APP_SERVICE_VERTICAL_GAP : 5);
            height = hGap;
            for (ViewAtomicAppService elem : this.viewAppServiceList) {
                // 只计算可见组件的高度
                if (elem.isVisible())
                    height += elem.getRealHeight() + hGap;
            }

            // 在扩展配置情况下，去掉末尾的间隔，保持紧凑
            if (RoseConst.isSupportCenterViewEx || RoseConst.isSupportDRClusterViewEx) {
                height -= hGap;
            }

            // 通过伸缩因子来计算实际的尺寸
            double scale = ViewClusterList.instance().getSizeChangeScale();
            return (int) Math.ceil((double) height * scale);
        }
    }

    public StructHAGroupInfo getGroupInfo(){
        return this.serverUnit.getGroupInfo();
    }

    /**
     * Searches from the end, so if two views match the name, the one nearer the tail is returned.
     */
    public ViewAtomicAppService findAppServiceView(String name) {
        synchronized (dataLock) {
            if (viewAppServiceList.size() == 0)
                return null;

            ViewAtomicAppService appService;
            for (int i = viewAppServiceList.size() - 1; i >= 0; i--) {
                appService = viewAppServiceList.elementAt(i);
                if (appService.isThis(name)) {
                    return appService;
                }
            }
            return null;
        }
    }

    public ViewAtomicAppService findAppServiceView(StructRsbGUID globalGuid) {
        synchronized (dataLock) {
            if (viewAppServiceList.size() == 0) {
                return null;
            }
            ViewAtomicAppService appService;
            for (int i = viewAppServiceList.size() - 1; i >= 0; i--) {
                appService = viewAppServiceList.elementAt(i);
                if (appService.isThis(globalGuid)) {
                    return appService;
                }
            }
            return null;
        }
    }

    /**
     * Pairing lookups go through the server unit, which holds the peer server view.
     */
    public ViewAtomicAppService findOtherAppServiceView(String appServiceName) {
        return serverUnit.findOtherAppServiceView(appServiceName);
    }

    /**
     * Returns the internal vector itself, not a copy. Changes made through it are not mirrored in
     * the panel's components.
     */
    public Vector<ViewAtomicAppService> GetViewList() {
        return viewAppServiceList;
    }

    /**
     * 判断v是否为列表中的最后一个
     */
    public boolean isLastIndexOfVisibleViews(ViewAtomicAppService v) {
        if (null == v) {
            return false;
        }
        ViewAtomicAppService lastV = null;
        synchronized (dataLock) {
            if (!viewAppServiceList.isEmpty()) {
                lastV = viewAppServiceList.lastElement();
            }
        }

        return null == lastV ? false : lastV.equals(v);
    }

    /**
     * jobName must be non-null, since equals is called on it.
     */
    public boolean isJobInthisPool(String jobName) {
        synchronized (dataLock) {
            for (int i = 0; i < viewAppServiceList.size(); i++) {
                if (jobName.equals(viewAppServiceList.get(i).getAppServiceName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stores the filter for views added later and applies it now to each view and its connection
     * lines; null makes every view visible.
     */
    public void setVisibleJobUnit(String jobName) {
        boolean isVislble = true;
        synchronized (dataLock) {
            mSelectJobName = jobName;
            for (int i = 0; i < viewAppServiceList.size(); i++) {
                isVislble = true;
                ViewAtomicAppService view = viewAppServiceList.get(i);
                if (jobName != null) {
                    isVislble = view.isThis(jobName);
                }
                view.setViewAppAndCnnLineVisible(isVislble);
            }
        }
    }

    /**
     * Same match as findAppServiceView(StructRsbGUID), but it scans from the head and returns null
     * for a null GUID.
     */
    public ViewAtomicAppService queryJobVew(StructRsbGUID globalGuid) {
        if(null == globalGuid) {
            return null;
        }
        
        ViewAtomicAppService jobUI ;
        synchronized (dataLock) {
            Iterator iterator = viewAppServiceList.iterator();
            while(iterator.hasNext()) {
                jobUI = (ViewAtomicAppService)iterator.next();
                if ( jobUI.isThis(globalGuid) ) {
                    return jobUI;
                }
            }
            return null;
        }
    }

    /**
     * 只显示属于指定全局对象的软件服务
     */
    public boolean filterJobByGlobalGuid(StructRsbGUID globalGuid) {
        
        if(null == globalGuid) {
            return false;
        }

        boolean refreshed = true;
        boolean isVisible = false;
        // 更新列表中的所有软件服务
        ViewAtomicAppService jobUI ;
        synchronized(dataLock) {
            for(Iterator iterator = viewAppServiceList.iterator();iterator.hasNext();) {
                jobUI = (ViewAtomicAppService)iterator.next();
                isVisible = isJobContainSameGlobalGuid(jobUI,globalGuid) ;
                jobUI.setViewAppAndCnnLineVisible(isVisible);
            }
        }
        return refreshed;
    }

    private StructRsbGUID getGlobalGuid() {
        return getParentView().getClusterUnit().getGlobalGuid();
    }

    /**
     * Returns false when the view has no application-service data or the data has no global
     * object.
     */
    private boolean isJobContainSameGlobalGuid(ViewAtomicAppService jobUI, StructRsbGUID globalGuid) {

        param_view_app_service jobUiData = jobUI.GetData();
        struct_app_service_object job = jobUiData.getAppServiceData();
        if (null != job && null != job.getGlobal()) {
            return job.getGlobal().getGuid().isEqual(globalGuid);
        }
        return false;
    }

    /**
     * 获取第一个可见软件服务对应的全局对象
     */
    public StructResGlobal getVisibleGlobalDataModel() {
        ViewAtomicAppService view = null;

        synchronized (dataLock) {
            for (ViewAtomicAppService jobUI : viewAppServiceList) {
                if (jobUI.isVisible()) {
                    view = jobUI;
                    break;
                }
            }
        }
        if (null == view) {
            return null;
        }

        struct_app_service_object job = view.GetData().getAppServiceData();
        return null == job ? null : job.getGlobal();
    }

    /**
     * Same first-visible-view rule as getVisibleGlobalDataModel, returning the job's name.
     */
    public String getCurrentJobName() {
        ViewAtomicAppService view = null;

        synchronized (dataLock) {
            for (ViewAtomicAppService jobUI : viewAppServiceList) {
                if (jobUI.isVisible()) {
                    view = jobUI;
                    break;
                }
            }
        }
        if (null == view) {
            return null;
        }
        struct_app_service_object job = view.GetData().getAppServiceData();

        return null == job ? null : job.getName();
    }

    public void refreshIcon() {

        // Refreshes only visible views, iterating the list without taking dataLock.
        for(ViewAtomicAppService jobUI: this.viewAppServiceList) {
            if(jobUI.isVisible()) {
                jobUI.refreshIcon();
            }
        }
    }
}
