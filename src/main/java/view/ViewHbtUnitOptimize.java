/*
 * Shows one server's heartbeat paths as a clickable icon whose picture reflects how many paths are
 * healthy, and reports its state to the rest of the GUI. refreshHbt stores a copy of the path list
 * and then calls refreshHbtStatus. refreshHbtStatus feeds the group data model from the cluster
 * host's local and remote IO servers and stores the latest status info. It then redraws the icon
 * and, when this unit has focus, posts its state and notifies focus listeners. getStatus derives a
 * state code from the stored list and status, and falls back to the data model when either is
 * missing.
 */
package view;

import Interface.InterfaceFocus;
import Interface.InterfaceHelpOnline;

import com.rose.swing.RoundBoundLabel;

import extend.PRCCShowCurrentHelp;

import gui.GuiCenter;
import gui.GuiImages;
import gui.action.ActionBuilder;
import gui.action.ActionData;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import server.ClusterHostServer;
import server.IOServer;

import struct.StructGlobalPair;
import struct.StructHAGroupInfo;
import struct.StructPathObject;
import struct.StructRsbGUID;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseObject;

import view.data.GroupHbtDataModel;

/**
 * 服务器心跳单元视图。
 */
public class ViewHbtUnitOptimize extends RoundBoundLabel implements InterfaceFocus, InterfaceHelpOnline
{
	private static final long serialVersionUID = 1L;

	/**
	 * Owning server unit. It supplies the cluster host server, group and global info, and receives
	 * the total and healthy path counts computed here.
	 */
	private ViewServerUnit mSrvUnit = null;
	/**
	 * Private copy of the heartbeat paths, replaced under mDataLock by refreshHbt. It stays null
	 * until the first refreshHbt, and refreshHbtStatus stops before touching the icon while it is
	 * null.
	 */
	private Vector<StructPathObject> mHbtList = null;
	/**
	 * Latest HA status info taken from the cluster host server. Only non-null values are stored,
	 * and they are written under mDataLock.
	 */
	private struct_status_info mStatus = null;

	/**
	 * 视图是否获得了焦点
	 */
	private boolean mGainedFocus = false;

	/**
	 * Guards the test-and-set of mGainedFocus so two focus requests cannot both pass the check and
	 * redraw twice.
	 */
	private Object mFocusLock = new Object();
	private Object mDataLock = new Object(); // 数据锁

	/**
	 * Last state snapshot that was posted. New snapshots are compared against it so an unchanged
	 * state is not posted again; guarded by mStateDataLock.
	 */
	private ActionData mStateData = null;
	private Object mStateDataLock = new Object();
	
	/**
	 * Supplies the fallback status in getStatus, and is the view data whenever the host server
	 * does not use path objects.
	 */
	private GroupHbtDataModel dataModel;

	public ViewHbtUnitOptimize(ViewServerUnit srvUnit)
	{
		this.dataModel = new GroupHbtDataModel();
		mSrvUnit = srvUnit;
		this.addMouseListener(new SymHandler());

		mStateData = new ActionData(3);
	}
	
	/**
	 * Used in the extended center or DR view modes. Codes 0, 2 and 4 share the error icon, 1 is
	 * normal and 3 is partial error, each with a selected variant when focused; any other code
	 * leaves the current icon as it is.
	 */
	private void refreshIconEx(int status)
	{
		switch (status)
		{
		case 0:
			this.setIcon(isViewGaindFocus() ? GuiImages.opt_icon_view_heartbeat_error_sel : GuiImages.opt_icon_view_heartbeat_error);
			break;
		case 1:
			this.setIcon(isViewGaindFocus() ? GuiImages.opt_icon_view_heartbeat_normal_sel : GuiImages.opt_icon_view_heartbeat_normal);
			break;
		case 2:
			this.setIcon(isViewGaindFocus() ? GuiImages.opt_icon_view_heartbeat_error_sel : GuiImages.opt_icon_view_heartbeat_error);
			break;
		case 3:
			this.setIcon(isViewGaindFocus() ? GuiImages.opt_icon_view_heartbeat_part_error_sel : GuiImages.opt_icon_view_heartbeat_part_error);
			break;
		case 4:
			this.setIcon(isViewGaindFocus() ? GuiImages.opt_icon_view_heartbeat_error_sel : GuiImages.opt_icon_view_heartbeat_error);
			break;
		default:
			break;
		}
	}
	
	public void setScale()
	{
		refreshIcon();
	}
	
	/**
	 * Every non-null icon is zoomed by the cluster list's size-change scale when that scale is
	 * above 0; otherwise the icon is passed through unchanged. The cast requires any non-null icon
	 * passed here to be an ImageIcon.
	 */
	@Override
	public void setIcon(Icon icon)
	{
		if(null != icon)
		{
			double scale = ViewClusterList.instance().getSizeChangeScale();
			if(scale > 0.0)
			{
				icon = ViewNicHbtPoolOptimize.zoomIcon(scale, (ImageIcon)icon);
			}
		}		
		super.setIcon(icon);
	}

	/**
	 * Synchronized on this view so data refreshes and focus changes cannot interleave their icon
	 * and background updates. In the classic mode, a focused unit also gets a rounded selection
	 * background with diameter 10, and losing focus clears it. The extended modes only swap icons.
	 */
	private synchronized void refreshIcon()
	{
		int status = getStatus();
		
		if(!RoseConst.isSupportCenterViewEx && !RoseConst.isSupportDRClusterViewEx)
		{
			this.setIcon(struct_status_info.getHbtStateIcon(status));
	
			// 如果此服务器获得了焦点，刷新节点的背景
			if (isViewGaindFocus())
			{
				this.setMidBackImage(GuiImages.nic_heartbeat_select_background);
				setRightBottomRound(true);
				setDiameter(10);
			}
			else
			{
				this.setRightBottomRound(false);
				this.setMidBackImage(null);
				setDiameter(0);
			}
		}
		else
		{
			refreshIconEx(status);
		}

		repaint();
	}	

	/**
	 * A path counts as failed whenever its state is anything other than 1. For example, with 3
	 * paths where one reports 1, errCnt is 2, which is below 3, so the result is 3. If all three
	 * fail the result is 4, and if none fail it is 1.
	 */
	public int getStatus()
	{
		if (null == mHbtList)
			return dataModel.getGroupHbtStatus();
		if (mHbtList.isEmpty())
			return dataModel.getGroupHbtStatus();

		if (null == mStatus)
			return dataModel.getGroupHbtStatus();

		int errCnt = 0;
		for (StructPathObject path : mHbtList)
		{
			if (1 != mStatus.getPathState(path.GetName()))
				++errCnt;
		}

		if (errCnt == 0)
			return 1;
		
		if (errCnt < mHbtList.size())
			return 3;
		
		return 4;
	}

	/**
	 * Counts private networks whose state is exactly 1. For example, states {1, 0, 1} give 2. A
	 * null status gives 0.
	 */
	private int getOkHbtCount(struct_status_info status)
	{
		int count = 0;
		if (null == status)
			return 0;

		for (int i = 0; i < status.getPrivateNetCount(); ++i)
		{
			if (status.getPrivateNetState(i) == 1)
				++count;
		}
		return count;
	}

	/**
	 * Returns a copy so callers can iterate without holding mDataLock. Before the first refresh it
	 * returns an empty vector rather than null.
	 */
	public Vector<StructPathObject> getHbtList()
	{
		synchronized (mDataLock)
		{
			if (null == mHbtList)
				return new Vector<StructPathObject>();
			return new Vector<StructPathObject>(mHbtList);
		}
	}

	public struct_status_info getSrvStatus()
	{
		return mStatus;
	}

	public ViewServerUnit getServerUnit()
	{
		return mSrvUnit;
	}

	public void refreshHbt(Vector<StructPathObject> hbtList, struct_status_info status)
	{
		synchronized (mDataLock)
		{
			// The list is copied so later changes by the caller do not reach this view. The path
			// count is reported inside the same lock so it matches the stored list.
			mHbtList = new Vector<StructPathObject>(hbtList);
			mSrvUnit.setServerLocalPathCount(mHbtList.size());
		}

		refreshHbtStatus(status);
	}

	public void refreshHbtStatus(struct_status_info status)
	{
		ClusterHostServer cluSrv = mSrvUnit.getClusterHostServer();
		StructHAGroupInfo groupInfo = mSrvUnit.getGroupInfo();
		StructRsbGUID groupGuid = null;
		// Without a cluster host server or a local IO server, nothing is updated, not even the
		// data model. The group GUID stays null when the unit has no group info.
		if(null == cluSrv)
			return;
		
		if(groupInfo != null)
			groupGuid = groupInfo.getGuid();
		
		IOServer localSrv = cluSrv.getIoServer();
		if(null == localSrv)
			return;

		IOServer remoteSrv = cluSrv.getRemoteIoServer();
		dataModel.updateData(groupGuid, localSrv, remoteSrv);
		
		StructRsbGUID globalGuid = mSrvUnit.getGlobalInfo();
		// When the local server knows the unit's global GUID, each remote server is paired with
		// its own job name for that GUID. The job name is null when that server does not know it.
		// The list is passed to the model together with the local job name.
		if(null != globalGuid)
		{
			StructGlobalPair global = localSrv.queryGlobal(globalGuid);
			if(null != global)
			{
				List<RoseObject> ioSrvs = new ArrayList<RoseObject>();
				List<IOServer> globalSrvs = global.getGlobal().getGlobal().getRemoteServerList();
				for(int i = 0; i < globalSrvs.size(); ++i)
				{
					IOServer srv = globalSrvs.get(i);
					StructGlobalPair globalPair = srv.queryGlobal(globalGuid);
					
					String jobName = null == globalPair ? null : globalPair.getJobName();
					
					ioSrvs.add(new RoseObject(jobName, srv));
				}
				dataModel.updateData(ioSrvs, global.getJobName());
			}
		}
		
		
		// The remaining steps need a path list, so before the first refreshHbt only the data model
		// is updated and the icon is left unchanged.
		if (null == mHbtList)
			return;

		ClusterHostServer hostSrv = mSrvUnit.getClusterHostServer();
		if (null == hostSrv)
			return;

		struct_status_info newStatusInfo = hostSrv.getHaStatusInfo();
		if (null == newStatusInfo)
			return;

		// The status and the healthy-path count are published together under one lock so readers
		// of the server unit see a matching pair.
		synchronized (mDataLock)
		{
			mStatus = newStatusInfo;
			mSrvUnit.setServerLocalOkPathCount(getOkHbtCount(newStatusInfo));
		}

		refreshIcon();

		// Only the focused unit posts state. It passes false because this is a data refresh, not a
		// focus change.
		if (this.isViewGaindFocus())
		{
			notifyHbtUnitState(false);

			GuiCenter.notifyViewFocusChanged(this);
		}

	}// end refreshHbtStatus

	/**
	 * 发送通知消息
	 * @param focusGain
	 */
	private void notifyHbtUnitState(boolean focusGain)
	{
		// Builds the new snapshot by cloning the last posted state and letting the server unit
		// fill in its basic and content state. It then sets whether any local path is healthy. The
		// action is posted outside the lock, and only when the snapshot differs from the last one;
		// the stored copy records focusGain in focus_changed.
		ActionData stateData = null;
		boolean bStateChanged = false;
		synchronized (mStateDataLock)
		{
			stateData = mStateData.Clone();

			mSrvUnit.fillServerBasicStateChanged(stateData, focusGain);
			mSrvUnit.fillServerContentState(stateData, focusGain);
			
			// 设置本地是否有正常的路径
			stateData.path_selected_is_ok = (getOkHbtCount(mStatus) > 0);
			
			bStateChanged = !stateData.is_same(mStateData);
			if (bStateChanged)
			{
				mStateData = stateData.Clone();
				mStateData.focus_changed = focusGain;
			}
		}

		if (bStateChanged)
		{
			ActionBuilder.post_action(stateData);
		}
	}

	/**
	 * 当其获得了鼠标点击事件，选中并刷新
	 * 
	 * @param event
	 *            事件
	 */
	private void thisMousePressed(java.awt.event.MouseEvent event)
	{
		// Acts only when not already focused. setFocusView replaces the current focus. The peer
		// unit is then added to the focus set only when the view data is the host server, which
		// getViewData returns when that server uses path objects.
		if (!this.isViewGaindFocus())
		{
			// 改变焦点，是为选中焦点。
			GuiCenter.setFocusView(this);

			/*************************************************************/
			/** 同时选中另一端的心跳单元 */
			ViewHbtUnitOptimize otherHbtUnit = this.mSrvUnit.findOtherHbtUnitOptimize();
			if (otherHbtUnit != null)
			{
				Object dataMode = this.getViewData();
				if (dataMode instanceof ClusterHostServer)
				{
					GuiCenter.addFocusView(otherHbtUnit);
				}
			} // end if
			/***********************************************************/
		} // end if
	}
	
	@Override
	public String getHelpPageIndex()
	{
		return PRCCShowCurrentHelp.PRIVATE_NET_CONFIG;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// interface method
	/**
	 * 此函数用来使此视图对象获得焦点。
	 */
	@Override
	public void requestViewFocus()
	{
		// The focus flag is tested and set under the lock, while the redraw runs outside it.
		synchronized (mFocusLock)
		{
			if (isViewGaindFocus())
				return;
			this.mGainedFocus = true;

		}
		refreshIcon();
	}

	/**
	 * 此函数用来删除此视图对象的焦点属性
	 */
	@Override
	public void quitViewFocus()
	{
		synchronized (mFocusLock)
		{
			if (!isViewGaindFocus())
				return;

			this.mGainedFocus = false;
		}

		refreshIcon();
	}

	/**
	 * 此函数用来获取此视图对象的焦点属性。
	 */
	@Override
	public boolean isViewGaindFocus()
	{
		return mGainedFocus;
	}

	/**
	 * 此函数用来获取此视图的类型。
	 */
	@Override
	public int getObjType()
	{
		return 3;
	}

	@Override
	public void executeCommand(int cmdCode)
	{

	}

	/**
	 * 基于此视图所获得的数据
	 */
	@Override
	public Object getViewData()
	{
		// Returns the cluster host server when it uses path objects, otherwise the group data
		// model. This choice also decides whether a click selects the peer unit.
		ClusterHostServer hostServer = RoseSys.getCluHostServer(mSrvUnit.getCluServerId());
		if(null != hostServer && hostServer.isUsePathObject())
			return hostServer;
		
		return dataModel;
	}

	@Override
	public int getViewState()
	{
		return 0;
	}
	
	@Override
	public int getPositinID()
	{
		return mSrvUnit.getAlignType() ;
	}
	
	@Override
	public void postState(boolean focusGain)
	{
		// Lets outside callers post state with the real focus flag, unlike the data refresh path,
		// which always passes false.
		notifyHbtUnitState(focusGain);
	}
	
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * 内部类，用以装载组件的事件
	 */
	class SymHandler extends java.awt.event.MouseAdapter
	{
		@Override
		public void mousePressed(java.awt.event.MouseEvent event)
		{
			thisMousePressed(event);
		}
	}

}// end class
