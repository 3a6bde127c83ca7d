package sys;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

import network.PRCCSocket;

/**
 * Build variant of the console (a replicator with the replication mode), its feature flags,
 * colours, sizes and value ranges. Flags are on where the first commit holds the feature's
 * classes; OEM and customer variants are off.
 */
public class RoseConst {

	// Product variant
	public static final boolean isReplicator = true;
	public static final boolean isSupportRepMode = true;
	public static final boolean IS_VM_PRODUCT = false;
	public static final boolean PRODUCT_VM_NEW_PIC = false;

	// Layouts: the centre view with replication (the opt_icon_* and *Ex views are written for it)
	public static final boolean isCenterViewRep = true;
	public static final boolean isSupportCenterViewEx = true;
	// The DR cluster-view variant builds no server boxes in ViewClusterUnit and nothing else builds
	// them; the first commit's canvas classes are written for the centre view above.
	public static final boolean isSupportDRClusterViewEx = false;
	public static final boolean isClusterUnitLayoutVertical = false;
	public static final boolean ADD_EXTRA_COLOR_AROUND_JOB_SELECT_BACKGROUND = false;

	// Features whose classes the first commit holds
	// The global (DR group) module: the HA canvas shows the globals (a new job gets one of its own)
	public static final boolean isSupportGlobalModule = true;
	public static final boolean isSupportSnapshotAdvance = true;
	public static final boolean SUPPORT_LNX_SNAPSHOT = true;
	public static final boolean isSupportDifVerify = true;
	public static final boolean isSupportSyncDelOrpan = true;
	public static final boolean isSupportIntelligentTech = true;
	public static final boolean isSupportJobConnect = true;
	public static final boolean isSupportArbitralDisk = true;
	public static final boolean isSupportShareDisk = true;
	public static final boolean isSupportExtendParam = true;
	public static final boolean isSupportRemoteMode = true;
	public static final boolean isSupportWizardRemoteMode = true;
	public static final boolean isSupportOwnerStandby = true;
	public static final boolean isSupportCenterLicense = true;
	public static final boolean isSupportStandbyReplace = true;
	public static final boolean isSupportMultiConnect = true;
	public static final boolean isSupportJobUpgrade = true;
	public static final boolean isSupportUpdate = true;
	public static final boolean isSupportReplaceIP = true;
	public static final boolean isSupportSourceIp = true;
	public static final boolean isSupportVirtualMacAddress = true;
	public static final boolean isSupportThirdPartIP = true;
	public static final boolean isSupportAliasFileShared = true;
	public static final boolean isSupportProcRes = true;
	public static final boolean isSupportSingleStart = true;
	public static final boolean isNeedActiveIP = true;
	public static final boolean SUPPORT_SHOW_CLUSTER_NAME = true;

	// Dynamic append applications: the first commit holds their code (job popup 27, detail pane
	// 150-154, DlgAppendApplication's callers).
	public static final boolean isSupportAppendAPP = true;

	// Global heartbeat binds: the first commit holds their code (cluster popup 147, the bound
	// globals shown with the selected one, the bind heartbeat view).
	public static final boolean SUPPORT_BIND_GLOBAL = true;

	// Features whose classes are not in the first commit (resource module, system monitor, host
	// grouping, cluster thumbnails, single-host modes)
	public static final boolean SUPPORT_RESMGR_MODULE = false;
	public static final boolean isSupportSysersMonitor = false;
	public static final boolean SUPPORT_GROUPING_HOST = false;
	// the cluster thumbnail view (view.ViewGroupList) beside the detail canvas; GuiMain starts in the detail view
	public static final boolean SUPPORT_CLUSTER_BREVIARY = true;
	public static final boolean SUPPORT_SINGLE_GROUP = false;
	public static final boolean SUPPORT_SINGLE_HOST_LOCAL = false;
	public static final boolean SUPPORT_SINGLE_HOST_REMOTE = false;
	public static final boolean SINGLE_HOST_ONLY_REMOTE = false;
	public static final boolean isSupportSimpleConfig = false;
	public static final boolean isHideArbitralDisk = false;
	public static final boolean isHideShareDisk = false;
	public static final boolean isIntegrateSoftRes = false;
	public static final boolean isSeparateSoftRes = false;
	// DlgAddNewRule, the one reader of this and of RoseProduct.HIDE_DATASET_PAGE_SAFEPOINT, is sized 520x78 in the
	// first commit: room for the path row and the buttons only, so the row of its options stays hidden
	public static final boolean TEMP_DISABLE_TARGET_LOCK = true;
	public static final boolean defaultValueOfDiffVerify = false;

	// OEM and customer variants
	public static final boolean isOEMHytera = false;
	public static final boolean isOEMHyteraBroadbandCore = false;
	public static final boolean isOemGospell = false;
	public static final boolean isOemHIK = false;
	public static final boolean isOemHIK_MINI = false;
	public static final boolean isOemKorea = false;
	public static final boolean isOemKunLong = false;
	public static final boolean isOemNuctech = false;
	public static final boolean isOemSimba = false;
	public static final boolean isOemSunYard = false;
	public static final boolean isOemThunder = false;
	public static final boolean isOemWHRT = false;
	public static final boolean isOemWinHong = false;

	/** The communication version from which the agent speaks the newer connection structs. */
	public static final int MIRRORHA_COMM_STRUCT_VER = PRCCSocket.COMM_VERSION_51;

	/** Value ranges of spinners: {minimum, maximum, default, step}, in seconds. */
	public static final int[] targetReplyTimeout = { 10, 3600, 60, 10 };
	public static final int[] buildPackageTimeout = { 1, 3600, 30, 1 };
	/** Default restart delay of a job, in seconds (range 0..255). */
	public static final int RESTART_DELAY_TIME_DEF = 10;

	/** Characters a file share name or alias may not contain. */
	public static final String[] Alias_FileSharedName_Invalid_Char = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };

	// Sizes
	public static final Dimension BTN_MIN_SIZE = new Dimension(60, 24);
	// the widest text of these buttons (Refresh) needs 89 px in the default bold font
	public static final Dimension BTN_PRE_SIZE = new Dimension(90, 24);
	public static final Dimension BTN_MAX_SIZE = new Dimension(120, 24);
	public static final int OPTIMIZE_VIEW_APP_SERVICE_WIDTH = 160;
	public static final int OPTIMIZE_VIEW_APP_SERVICE_HEIGHT = 48;
	public static final int OPTIMIZE_VIEW_APP_SERVICE_VERTICAL_GAP = 8;
	// the centre-view job box (ViewAtomicAppServiceEx) is 240 wide, plus the pool's FlowLayout gap of 5 on each side
	public static final int OPTIMIZE_VIEW_APP_SERVICE_POOL_WIDTH = 250;

	// Colours
	public static final Color APP_SERVICE_POOL_COLOR = new Color(245, 247, 250);
	public static final Color SERVER_BORDER_COLOR = new Color(150, 165, 185);
	public static final Color SERVER_TITLE_FOREGROUND_COLOR = Color.WHITE;
	public static final Color VIEW_FOCUS_DETAIL_BACK_GROUND = Color.WHITE;
	public static final Color DATASET_FORGROUND_COLOR_FOCUS = Color.WHITE;
	public static final Color DATASET_FORGROUND_COLOR_NOT_FOCUS = Color.BLACK;
	public static final Color COLOR_NORMAL = new Color(0, 150, 0);
	public static final Color COLOR_PAUSE = new Color(230, 160, 0);
	public static final Color COLOR_STOP = Color.GRAY;
	public static final Color COLOR_ERROR = Color.RED;
	public static final Color COLOR_DARK_YELLOW = new Color(180, 140, 0);

	/** The application's main frame (the first visible frame), else Swing's shared root frame. */
	public static Window getRootFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return JOptionPane.getRootFrame();
	}
}
