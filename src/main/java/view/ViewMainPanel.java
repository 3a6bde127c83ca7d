/*
 * Builds the main work area: a horizontal split pane whose left side holds an optional left tree
 * panel beside a card-layout workspace, and whose right side holds the focus-detail panel. The
 * workspace switches between the HA view and the replication workspace. The HA view is a scroll
 * pane whose viewport is swapped between a thumbnail list and a detail cluster list. When the
 * global module flag is set, the components come from GlobalManager instead of local fields. The
 * constructor runs jbInit to lay out the containers, then put_components to size the divider,
 * create the views, publish the static instance and register reloadLanguage for message 5380.
 */
package view;

import com.rose.Interface.InterfaceMultiLanguage;

import gui.GuiCenter;
import gui.GuiConfig;
import gui.GuiMain;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

import manager.GlobalManager;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import sys.RoseConst;

import thumbnails.ThumbSwitchEvent;
import thumbnails.ThumbSwitchListener;
import thumbnails.ViewThumbList;

import util.RoseTools;

import view.rep.ViewRepWorkSpace;

public class ViewMainPanel extends JPanel implements ThumbSwitchListener,
		InterfaceMultiLanguage, MsgClient {

	private static final long serialVersionUID = 8560131403836787085L;
	/**
	 * 负责详细视图
	 */
	ViewClusterList clusterList;
	ViewFocusDetail viewFocusDetail;

	/**
	 * Static instance, assigned at the end of put_components, so instance() returns null until a
	 * ViewMainPanel has been constructed.
	 */
	private static ViewMainPanel instance;
	private Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 10, 10);
	JSplitPane sp_main = new JSplitPane();
	JPanel pl_mainView = new JPanel();
	JPanel jPanel2 = new JPanel();
	/**
	 * Holds the main divider position: -1 until put_components, then recomputed from the screen
	 * width, and saved again whenever the detail panel is hidden so that showing it restores the
	 * position.
	 */
	int divideLocation = -1;
	JScrollPane sp_flat = new JScrollPane();

	ViewLeftPanel leftPanel = null;

	// 新视图: 缩略图视图
	ViewGroupList viewGrpList = null;
	/**
	 * Only showThumbListView updates this flag; resetThumbViewFixedCellHeight reads it to skip
	 * work when the thumbnails are not showing.
	 */
	private boolean isThumbListViewShowing = false;

	public static ViewMainPanel instance() {
		return instance;
	}

	/**
	 * 在缩略图视图和详细信息视图之间切换
	 */
	public void showThumbListView(boolean isShow) {

		// Switching only swaps the viewport of sp_flat; the global module flag decides whether the
		// shared global component or the local one is installed.
		if (isShow) {
			switch2ThumbListView();
		} else {
			switch2DetailView();
		}

		isThumbListViewShowing = isShow;

	}

	private void switch2ThumbListView() {
		if (RoseConst.isSupportGlobalModule) {
			sp_flat.setViewportView(GlobalManager.getInstance()
					.getGlobalThumbList());
		} else {
			sp_flat.setViewportView(viewGrpList);
		}
	}

	/**
	 * 切换至详细信息视图
	 */
	private void switch2DetailView() {

		if (RoseConst.isSupportGlobalModule) {
			sp_flat.setViewportView(GlobalManager.getInstance()
					.getGlobalListUI());
		} else {
			sp_flat.setViewportView(clusterList);
		}
	}

	/**
	 * 重置缩略图视图的单元格高度并重绘
	 */
	public void resetThumbViewFixedCellHeight() {
		// Nothing to resize while the detail view is in the viewport.
		if (!isThumbListViewShowing) {
			return;
		}

		if (RoseConst.isSupportGlobalModule) {

			GlobalManager.getInstance().getGlobalThumbList()
					.resetFixedCellHeight();
			// After the fixed cell height changes, invalidate and repaint so the list lays out
			// again at the new height.
			GlobalManager.getInstance().getGlobalThumbList().invalidate();
			GlobalManager.getInstance().getGlobalThumbList().repaint();
		} else {

			viewGrpList.resetClusterFixedCellSize();
			viewGrpList.invalidate();
			viewGrpList.repaint();
		}
	}

	public void changeThumbViewScale(double newScale) {
		if (RoseConst.isSupportGlobalModule) {
			GlobalManager.getInstance().getGlobalThumbList()
					.setThumbViewScale(newScale);
		} else {
			viewGrpList.reSetClusterScale(newScale);
		}
	}

	public void changeDetailViewScale(double newScale) {

		// In global module mode this call has no effect.
		if (!RoseConst.isSupportGlobalModule)
			clusterList.setSizeChangeScale(newScale);
	}

	public boolean isThumbListViewShowing() {
		return isThumbListViewShowing;
	}

	private static final String REP_WORK_SPACE = "REP_WORK_SPACE";
	private static final String HA_WORK_SPACE = "HA_WORK_SPACE";
	private JPanel centerWorkSpace;
	private CardLayout cardLayout;
	private ViewRepWorkSpace repWorkSpace;

	public ViewMainPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// put_components depends on sp_main and sp_flat being configured by jbInit, so it must run
		// second.
		put_components();

		// leftPanel is assigned only in jbInit's isReplicator branch. Without that branch it stays
		// null and is skipped here.
		if (leftPanel != null)
			leftPanel.init();
	}

	void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		pl_mainView.setLayout(new BorderLayout());
		jPanel2.setLayout(new BorderLayout());

		// Resize weight 1 gives all extra space to the left component, so the focus-detail panel
		// on the right keeps its width when the window grows.
		sp_main.setResizeWeight(1);
		sp_main.setBorder(null);
		sp_flat.setBorder(null);
		sp_flat.getViewport().setBackground(Color.WHITE);
		// One scroll-wheel unit moves the view 40 pixels.
		sp_flat.getVerticalScrollBar().setUnitIncrement(40);

		this.add(sp_main,
				java.awt.BorderLayout.CENTER);
		// MainWork
		centerWorkSpace = new JPanel();
		cardLayout = new CardLayout();
		repWorkSpace = ViewRepWorkSpace.getInstance();
		centerWorkSpace.setLayout(cardLayout);
		centerWorkSpace.setBackground(Color.WHITE);
		// The HA panel is added first, so CardLayout shows it initially; showRepWorkSpace and
		// showHAWorkSpace switch by these two names.
		centerWorkSpace.add(pl_mainView, HA_WORK_SPACE);
		centerWorkSpace.add(repWorkSpace, REP_WORK_SPACE);

		JSplitPane leftSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		leftSplitPane.setDividerSize(GuiMain.dividerSize);
		leftSplitPane.setBorder(null);

		if (RoseConst.isReplicator) {
			leftPanel = ViewLeftPanel.getInstance();
			JPanel pnlLeftTree = new JPanel();
			pnlLeftTree.setLayout(new BorderLayout());
			pnlLeftTree.add(leftPanel, BorderLayout.CENTER);
			leftSplitPane.add(pnlLeftTree, "left");
		}
		leftSplitPane.add(centerWorkSpace, "right");
		// Without the replicator branch no left component is added, and only the workspace fills
		// this split.
		leftSplitPane.setDividerLocation(220);
		sp_main.add(leftSplitPane, "left");
		sp_main.setDividerLocation(200);
		pl_mainView.add(sp_flat, BorderLayout.CENTER);
	}

	private void put_components() {
		// Example: a screen width of 1925 gives width 1920, so the divider goes to 1344 (70%)
		// normally or to 1536 (80%) for the replicator.
		int width = RoseTools.getScreenWidth(GuiMain.instance()
				.getGraphicsConfiguration()) - 5;
		// 主分割条的位置
		if (!RoseConst.isReplicator)
			divideLocation = (int) (width * 0.7);
		else
			divideLocation = (int) (width * 0.8);
		sp_main.setDividerLocation(divideLocation);
		// The detail list is created in every mode, so switch2DetailView always has a component to
		// install.
		clusterList = new ViewClusterList(sp_flat, GuiConfig
				.getDetailViewScale());
		// 导入缩略图视图...
		if (RoseConst.isSupportGlobalModule) {
			ViewThumbList thumbList = GlobalManager.getInstance()
					.getGlobalThumbList();
			thumbList.addSwitchListener(this);
			thumbList.setThumbViewScale(GuiConfig.getThumbViewScale());
			sp_flat.setViewportView(thumbList);
		}

		// 需要支持缩略图视图展现
		else if (RoseConst.SUPPORT_CLUSTER_BREVIARY) {
			viewGrpList = ViewGroupList.getInstance();
			viewGrpList.initScale(GuiConfig.getThumbViewScale());
			sp_flat.setViewportView(viewGrpList);
		}
		// 否则默认设置为 详细视图.
		else {
			sp_flat.setViewportView(clusterList);
		}
		viewFocusDetail = ViewFocusDetail.getInstance();
		sp_main.add(viewFocusDetail, "right");
		// Published only after all the views exist, so callers of instance() see a fully built
		// panel.
		instance = this;
		// Applies the saved detail-panel setting without writing it back to the config.
		showOrHideViewDetail(GuiConfig.isDetailDisplay());
		MsgCenter.msg_handle_register(5380, this,
				"reloadLanguage");
		
	}

	private boolean FocusDetailShow = true;

	public void setViewDetailState(boolean display) {
		if (FocusDetailShow ^ display) {
			showOrHideViewDetail(display);
			GuiConfig.setViewDetailDisplay(display);
			GuiConfig.commit();
		}
	}

	private void showOrHideViewDetail(boolean display) {
		FocusDetailShow = display;
		viewFocusDetail.setVisible(display);
		viewFocusDetail.setHideState(!display);
		if (display) {
			sp_main.setDividerSize(GuiMain.dividerSize);
			sp_main.setDividerLocation(divideLocation);
			GuiCenter.notifyViewFocusChanged();
		} else {
			// Saves any position the user dragged to before hiding, so the next show returns to
			// it.
			divideLocation = sp_main.getDividerLocation();
			sp_main.setDividerSize(0);
			int width = RoseTools.getScreenWidth(GuiMain.instance()
					.getGraphicsConfiguration()) - 5;
			// A zero-size divider at the screen width pushes the detail panel out of view.
			sp_main.setDividerLocation(width);
		}
	}

	public Component getMainView() {
		return pl_mainView;
	}

	public ViewLeftJobsTree getLeftClusterTree() {
		return leftPanel.getLeftJobsTree();
	}

	/**
	 * 通知cluster size 变换
	 */
	public void notifyClusterSizeChanged() {
		sp_flat.invalidate();
		sp_flat.validate();
		sp_flat.repaint();
	}

	public void showRepWorkSpace() {
		cardLayout.show(centerWorkSpace, REP_WORK_SPACE);
		// The replication workspace is told it gained focus each time its card is shown.
		repWorkSpace.notifyGetFocus();
		centerWorkSpace.repaint();
		this.repaint();
	}

	public void showHAWorkSpace() {
		cardLayout.show(centerWorkSpace, HA_WORK_SPACE);
		centerWorkSpace.repaint();
		this.repaint();
	}

	@Override
	public void switchAction(ThumbSwitchEvent event) {

		// When the left jobs tree is present and visible, it handles the switch; otherwise the
		// panel falls back to the detail view.
		if (null != leftPanel && null != leftPanel.getLeftJobsTree()
				&& leftPanel.getLeftJobsTree().isVisible()) {
			leftPanel.getLeftJobsTree().dealSwitchViewAction(event.getData(),
					event.getObjType());
		}
		// 切换视图
		else {
			this.showThumbListView(false);
		}
	}
	public void notfiyConnectionStatusRefresh(Object owner, MsgParam arg,
			MsgOut result){
		// Connection status is forwarded only when rep mode is supported.
		if(RoseConst.isSupportRepMode){
			ViewRepWorkSpace.getInstance().notfiyConnectionStatusRefresh(owner, arg, result);
		}
	}
	public void reloadLanguage(Object owner, MsgParam arg, MsgOut result){
		installMultiLanguage();
	}
	public void installMultiLanguage(){
		this.repWorkSpace.installMultiLanguage();
		if (this.leftPanel != null)
			this.leftPanel.installMultiLanguage();
	}
}
