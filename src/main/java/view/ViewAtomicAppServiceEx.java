/*
 * Renders one application-service job as a Swing tile: a state icon beside a column showing the
 * job name, the active IP and a line with the run state and host role. The constructor builds the
 * three row panels, sets fonts and localized captions, and registers for language changes. It does
 * not place anything on the tile itself; the first setState call does that through buildView,
 * using the parent view's alignment. After that, every setAppServiceData or setState call runs
 * refreshDesc, which reads the IO server and job, derives isRemoteData and the host role, and then
 * sets texts and visibility. refreshIcon uses the same shared flags (isRemoteData and the
 * inherited abRecovering and abRehearsing) to pick a three-image set and then one image by focus
 * state.
 */
package view;

import Interface.LangauageObserver;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import language.GuiLanguageTools;

import rose.res.struct.StructResInfo;

import server.IOServer;

import struct.struct_app_service_object;
import struct.struct_status_info;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;

import util.RoseTools;

/**
 * <strong>应用服务视图</strong>
 */
final class ViewAtomicAppServiceEx extends ViewAtomicAppService implements
		LangauageObserver {
	private static final long serialVersionUID = 1L;
	public static final Dimension JOB_ICON_SIZE = new Dimension(77, 64);
	/**
	 * Shows the image chosen by refreshIcon. It is also the only component given a mouse adapter,
	 * so pointer input for the tile goes through this label.
	 */
	private JLabel lbIcon = new JLabel();
	/**
	 * Vertical column holding pnlJob, pnlActIp and pnlLast. The constructor gives it a layout, but
	 * it is only filled by installDescPanel once buildView knows which side it goes on.
	 */
	private JPanel pnlDesc = new JPanel();
	/**
	 * Row pairing the localized "active IP" caption with the address text; refreshDesc shows or
	 * hides both labels together.
	 */
	private JPanel pnlActIp = new JPanel();
	/**
	 * Row pairing the group-name caption with the job name; both labels are made bold and larger
	 * in initComponents.
	 */
	private JPanel pnlJob = new JPanel();
	private JLabel lbForJobName = new JLabel();
	private JLabel lbJobName = new JLabel();
	private JLabel lbActIpFor = new JLabel();
	private JLabel lbActIp = new JLabel();
	/**
	 * Bottom row holding the run-state label followed by the host-role label.
	 */
	private JPanel pnlLast = new JPanel();
	/**
	 * Text comes from appStateLanRes; visibility is decided on each refreshDesc and read back by
	 * refreshIdentfy.
	 */
	private JLabel lbRunInThis = new JLabel();
	/**
	 * Host-role text written by refreshIdentfy, wrapped in parentheses while lbRunInThis is
	 * visible.
	 */
	private JLabel lbReserve = new JLabel();

	/**
	 * Resource key for the host role, SRC_HOST or TGT_HOST, set by initialize only for remote
	 * modes. While it is null, refreshIdentfy empties lbReserve.
	 */
	private String reserveLanRes = null;
	/**
	 * Stored as a key rather than translated text, so refreshRunInThisLabelText can re-translate
	 * it after a language change.
	 */
	private String appStateLanRes = "APP_OFFLINE";

	/**
	 * Makes the first setState call build the layout exactly once; volatile only guarantees that
	 * other threads see the latest value.
	 */
	private volatile boolean isViewBuilded = false;
	/**
	 * Set by initialize for MODE_REMOTE_DATA jobs. In refreshIcon it selects the
	 * RemoteDataImageHolder sets, and in refreshDesc it keeps the IP and state rows hidden for
	 * active services.
	 */
	private volatile boolean isRemoteData = false;

	public static final int ACTIVE_IP_DWIDTH = 5;

	/**
	 * Preferred height without the shared-disk line; also the minimum height set in the
	 * constructor.
	 */
	public static final int VIEW_NORMAL_HEIGHT = 64;

	/**
	 * Preferred height when the shared-disk line is shown and this is not the last visible view in
	 * the pool.
	 */
	private static final int VIEW_WITH_DISK_HEIGHT = 86;

	/**
	 * Height for the last visible view with a shared-disk line: 86 - 68 = 18 pixels less than the
	 * other views.
	 */
	private static final int LAST_VIEW_WITH_DISK_HEIGHT = 68;

	/**
	 * Lower width bound; setSizeForScale always prefers VIEW_MAX_WIDTH.
	 */
	private static final int VIEW_MIN_WIDTH = 223;
	private static final int VIEW_MAX_WIDTH = 240;

	/**
	 * The setup order matters. Inherited listeners are stripped first, so only the adapter added
	 * later on lbIcon handles the mouse. The row panels are filled before initComponents, so fonts
	 * and captions land on labels that are already in place. The tile's own content waits for
	 * buildView.
	 */
	public ViewAtomicAppServiceEx(ViewAppServicePool appServicePool) {
		super(appServicePool);

		// Removes every mouse and motion listener present after super(...), so the tile panel
		// itself stops reacting to the pointer.
		for (MouseMotionListener elem : getMouseMotionListeners()) {
			removeMouseMotionListener(elem);
		}
		for (MouseListener elem : getMouseListeners()) {
			removeMouseListener(elem);
		}

		// The tile's own GridBagLayout stays empty until buildView adds the icon and description
		// cells.
		this.setLayout(new GridBagLayout());
		pnlDesc.setLayout(new GridBagLayout());
		pnlDesc.setOpaque(false);
		installJobPanel();
		installLastPanel();
		installActiveIpPanel();
		lbIcon.addMouseListener(new view_atomic_app_service_this_mouseAdapter(
				this));
		initComponents();
		// Lets language switches call updateLanguage; releaseViewID removes the registration
		// again.
		GuiMain.registerLanguageObserver(this);

		// Size bounds span 223 to 240 wide and 64 to 86 high; setSizeForScale picks the preferred
		// size inside them.
		setMaximumSize(new Dimension(VIEW_MAX_WIDTH, VIEW_WITH_DISK_HEIGHT));
		setMinimumSize(new Dimension(VIEW_MIN_WIDTH, VIEW_NORMAL_HEIGHT));

	}

	@Override
	public void setAppServiceData(struct_app_service_object appServiceData) {
		// The superclass stores the data first, because refreshDesc reads it back through
		// GetData().
		super.setAppServiceData(appServiceData);
		refreshDesc();
	}

	@Override
	public void setState(struct_status_info status, int index) {
		// Storing the state first lets refreshDesc and buildView read it. The layout is built
		// once, on the first state update; later calls only refresh texts, and reBuildView redoes
		// the layout when it is needed.
		super.setState(status, index);
		if (!isViewBuilded) {
			buildView();
			isViewBuilded = true;
		}
		refreshDesc();
	}

	@Override
	protected void refreshDesc() {
		IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
		struct_app_service_object job = this.GetData().getAppServiceData();
		if (null == ioSrv || null == job) {
			return;
		}
		// Must run before the checks below, because it may set isRemoteData and reserveLanRes,
		// which this method and refreshIdentfy read.
		initialize(job, ioSrv);

		/** job name */
		lbJobName.setText(this.getJobName());

		// Both rows start hidden on every refresh; only the branches below switch them on.
		boolean isActIpVisible = false;
		boolean isAppStateVisible = false;

		/** running status */
		boolean isActive = isAppServiceActive();
		if (isActive) {
			// An active service clears both flags, so later refreshIcon calls stop choosing
			// recovery or rehearsal sets for it.
			abRecovering.set(false);
			abRehearsing.set(false);
			// Remote-data jobs keep both rows hidden even while active.
			if (!isRemoteData) {
				isActIpVisible = true;
				isAppStateVisible = true;
				this.appStateLanRes = isJobActived() ? "JOB_RUNNING_ON_THIS_SRV"
						: "APP_OFFLINE";
			}
		} else {
			// Recovery is checked before rehearsal, so if both flags are set the label reads
			// DATA_RECOVERING. If neither is set, the inactive tile hides the state label.
			if (abRecovering.get()) {
				isAppStateVisible = true;
				this.appStateLanRes = "DATA_RECOVERING";
			} else if (abRehearsing.get()) {
				isAppStateVisible = true;
				this.appStateLanRes = "REHEARSING";
			}
		}

		// Caption and value change visibility together, so the caption never shows without an
		// address.
		lbActIpFor.setVisible(isActIpVisible);
		lbActIp.setVisible(isActIpVisible);

		lbRunInThis.setVisible(isAppStateVisible);
		// The IP is looked up only while the state label is shown. In the recovering or rehearsing
		// case the address is written but stays hidden, because isActIpVisible is false there.
		if (isAppStateVisible) {
			refreshRunInThisLabelText();
			lbActIp.setText(getActiveIp());
		}

		// Runs last because it reads the lbRunInThis visibility set just above to decide on the
		// parentheses.
		refreshIdentfy();
	}

	/**
	 * Resolves the text for lbActIp. With the resource-manager module enabled, it asks the IO
	 * server for the resource info of the job's resource GUID and takes its first active IP;
	 * otherwise it reads entry 0 of the job's own IP list. A missing server or missing resource
	 * info gives an empty string, which becomes the localized NOT_CONFIG text. It expects non-null
	 * job data, which refreshDesc checks before calling.
	 */
	private String getActiveIp() {
		struct_app_service_object job = this.GetData().getAppServiceData();
		String ip;
		if (RoseConst.SUPPORT_RESMGR_MODULE) {
			IOServer ioSrv = RoseSys.getIoServerById(this.getIOServerID());
			if (null == ioSrv) {
				ip = "";
			} else {
				StructResInfo resInfo = ioSrv.getResInfo(
						RoseTools.convert2ResStructGuid(job.getBase()
								.getResGuid()), 0);
				ip = null == resInfo ? "" : resInfo.getFirstActiveIp();
			}
		} else {
			// Without the resource-manager module, the address comes from the job's own IP
			// settings rather than from the IO server.
			ip = job.getIp().getActiveIpString(0);
		}

		if (ip.isEmpty()) {
			ip = GuiLanguageTools.getResource("NOT_CONFIG");
		}
		return ip;
	}

	/**
	 * Derives isRemoteData and the host-role key from the job mode. MODE_REMOTE_DATA sets the flag
	 * and then runs the MODE_REMOTE_APP branch, so both modes ask the IO server whether this side
	 * is the source: yes gives SRC_HOST, no gives TGT_HOST. Other modes change neither field. If
	 * isSource throws, the stack trace is printed and reserveLanRes keeps its previous value.
	 */
	private void initialize(final struct_app_service_object job,
			final IOServer ioSrv) {
		switch (job.getBase().GetJobMode()) {
		case MODE_REMOTE_DATA:
			this.isRemoteData = true;
			// fall through: remote data jobs also show the host role
		case MODE_REMOTE_APP:
			try {
				this.reserveLanRes = ioSrv.isSource(job) ? "SRC_HOST"
						: "TGT_HOST";
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void releaseViewID() {
		super.releaseViewID();
		GuiMain.unRegisterLanguageObserver(this);
	}

	@Override
	public int getRealHeight() {
		return getPreferredSize().height;
	}

	@Override
	public void setSizeForScale() {
		if (isShareDiskLineVisible()) {
			int height = pool.isLastIndexOfVisibleViews(this) ? LAST_VIEW_WITH_DISK_HEIGHT
					: VIEW_WITH_DISK_HEIGHT;
			setPreferredSize(new Dimension(VIEW_MAX_WIDTH, height));
		} else {
			setPreferredSize(new Dimension(VIEW_MAX_WIDTH, VIEW_NORMAL_HEIGHT));
		}
	}

	@Override
	public void refreshIcon() {
		final struct_app_service_object job = this.GetData()
				.getAppServiceData();
		if (null == job) {
			return;
		}

		ImageIcon[] icons;
		final boolean isRecovering = abRecovering.get();
		final boolean isRehearsing = abRehearsing.get();
		boolean isPart = false;
		// A partly online resource group has a total count different from its online count.
		// Example: 3 resources with 2 online sets isPart; with no resource info it stays false.
		final StructResInfo resInfo = getResInfo(getIOServer(), job);
		if (null != resInfo) {
			isPart = resInfo.getResCount() != resInfo.getOnlineResCnt();
		}
		switch (getJobState().getJobState()) {
		case -1:
			// no state known yet, keep the current icon
			return;
		case 54:
			// States 54 and 56 ignore the partial, recovery and rehearsal flags; only the
			// remote-data flag switches between two sets.
			icons = isRemoteData ? RemoteDataImageHolder.ACT_OFFLINE_ICONS
					: SRC_ACT_OFFLINE_ICONS;
			break;
		case 56:
			icons = isRemoteData ? RemoteDataImageHolder.ACT_WILL_ICONS
					: SRC_ACT_WILL_ICONS;
			break;
		case 55:
			// State 55 picks an offline set and ignores partial online.
			if (isRecovering) {
				icons = RecoveryImageHolder.STD_OFFLINE_ICONS;
			} else if (isRehearsing) {
				icons = RehearsalImageHolder.STD_OFFLINE_ICONS;
			} else if (isRemoteData) {
				icons = RemoteDataImageHolder.STD_OFFLINE_ICONS;
			} else {
				icons = STD_OFFLINE_ICONS;
			}
			break;
		case 57:
			// State 57 picks an error set; only the plain standby fallback distinguishes partial
			// online.
			if (isRecovering) {
				icons = RecoveryImageHolder.STD_ONLINE_ERR_ICONS;
			} else if (isRehearsing) {
				icons = RehearsalImageHolder.STD_ONLINE_ERR_ICONS;
			} else if (isRemoteData) {
				icons = RemoteDataImageHolder.STD_ONLINE_ERR_ICONS;
			} else {
				if (isPart) {
					icons = STD_PART_ONLINE_ERR_ICONS;
				} else {
					icons = STD_ONLINE_ERR_ICONS;
				}
			}

			break;
		default:
			// Both flags are read only here, from the same job state object, for the inactive and
			// active sub-branches.
			boolean isMonitorErr = this.getJobState().isJobMonitorError();
			boolean isStdSrvCanTakeover = this.getJobState()
					.isStandbyServerCanTakeover();

			// For active services, partial online and monitor error choose among four source sets.
			// Remote-data jobs use only two sets here, because isPart does not change their
			// choice.
			if (isAppServiceActive()) {
				if (isPart) {
					if (isMonitorErr) {
						icons = isRemoteData ? RemoteDataImageHolder.ACT_ONLINE_ERR_ICONS
								: SRC_ACT_PART_ONLINE_ERR_ICONS;
					} else {
						icons = isRemoteData ? RemoteDataImageHolder.ACT_ONLINE_OK_ICONS
								: SRC_ACT_PART_ONLINE_OK_ICONS;
					}
				} else {
					if (isMonitorErr) {
						icons = isRemoteData ? RemoteDataImageHolder.ACT_ONLINE_ERR_ICONS
								: SRC_ACT_ONLINE_ERR_ICONS;
					} else {
						icons = isRemoteData ? RemoteDataImageHolder.ACT_ONLINE_OK_ICONS
								: SRC_ACT_ONLINE_OK_ICONS;
					}
				}
			} else {
				// 6: target is write-paused
				if (this.getCnntTargetState() == 6) {
					// For a write-paused target, monitor error chooses between the ERR and OK
					// sets. Partial online only switches the plain standby fallback to its PART
					// variant; the recovery, rehearsal and remote-data sets are the same either
					// way.
					if (isPart) {
						if (isMonitorErr) {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else {
								icons = STD_TGT_WPAUSE_PART_ERR_ICONS;
							}
						} else {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else {
								icons = STD_TGT_WPAUSE_PART_OK_ICONS;
							}
						}
					} else {
						if (isMonitorErr) {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_TGT_WPAUSE_ERR_ICONS;
							} else {
								icons = STD_TGT_WPAUSE_ERR_ICONS;
							}
						} else {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_TGT_WPAUSE_OK_ICONS;
							} else {
								icons = STD_TGT_WPAUSE_OK_ICONS;
							}
						}
					}
				} else {
					// Without a write pause, a monitor error takes precedence over the takeover
					// flag. Only when there is no error does isStdSrvCanTakeover choose between
					// the OK and WARNING sets.
					if (isPart) {
						if (isMonitorErr) {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_ONLINE_ERR_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_ONLINE_ERR_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_ONLINE_ERR_ICONS;
							} else {
								icons = STD_PART_ONLINE_ERR_ICONS;
							}
						} else {
							if (isStdSrvCanTakeover) {
								if (isRecovering) {
									icons = RecoveryImageHolder.STD_ONLINE_OK_ICONS;
								} else if (isRehearsing) {
									icons = RehearsalImageHolder.STD_ONLINE_OK_ICONS;
								} else if (isRemoteData) {
									icons = RemoteDataImageHolder.STD_ONLINE_OK_ICONS;
								} else {
									icons = STD_PART_ONLINE_OK_ICONS;
								}
							} else {
								if (isRecovering) {
									icons = RecoveryImageHolder.STD_ONLINE_WARNING_ICONS;
								} else if (isRehearsing) {
									icons = RehearsalImageHolder.STD_ONLINE_WARNING_ICONS;
								} else if (isRemoteData) {
									icons = RemoteDataImageHolder.STD_ONLINE_WARNING_ICONS;
								} else {
									icons = STD_ONLINE_WARNING_ICONS;
								}
							}
						}
					} else {
						// Same decision order as the partial branch above, with the full-online
						// standby sets as the fallback.
						if (isMonitorErr) {
							if (isRecovering) {
								icons = RecoveryImageHolder.STD_ONLINE_ERR_ICONS;
							} else if (isRehearsing) {
								icons = RehearsalImageHolder.STD_ONLINE_ERR_ICONS;
							} else if (isRemoteData) {
								icons = RemoteDataImageHolder.STD_ONLINE_ERR_ICONS;
							} else {
								icons = STD_ONLINE_ERR_ICONS;
							}
						} else {
							if (isStdSrvCanTakeover) {
								if (isRecovering) {
									icons = RecoveryImageHolder.STD_ONLINE_OK_ICONS;
								} else if (isRehearsing) {
									icons = RehearsalImageHolder.STD_ONLINE_OK_ICONS;
								} else if (isRemoteData) {
									icons = RemoteDataImageHolder.STD_ONLINE_OK_ICONS;
								} else {
									icons = STD_ONLINE_OK_ICONS;
								}
							} else {
								if (isRecovering) {
									icons = RecoveryImageHolder.STD_ONLINE_WARNING_ICONS;
								} else if (isRehearsing) {
									icons = RehearsalImageHolder.STD_ONLINE_WARNING_ICONS;
								} else if (isRemoteData) {
									icons = RemoteDataImageHolder.STD_ONLINE_WARNING_ICONS;
								} else {
									icons = STD_ONLINE_WARNING_ICONS;
								}
							}
						}
					}
				}
			}
		}

		// Index 2 when the view has main focus, else 1 when it has gained focus, else 0. This
		// matches the normal, focus, selected order used to build every set; for example, a
		// focused but not main-focus view shows entry 1.
		int selStateIndex = isMainFocus() ? SEL_ICON_INDEX
				: (isViewGaindFocus() ? FOCUSE_ICON_INDEX : NORMAL_ICON_INDEX);
		lbIcon.setIcon(icons[selStateIndex]);
	}

	/**
	 * Empties the tile and pnlDesc, then lays them out again, re-reading the parent view's
	 * alignment. The row panels keep their labels, because only the two outer containers are
	 * cleared.
	 */
	public void reBuildView() {
		clearAllChildren();
		buildView();
	}

	private void buildView() {
		// Alignment type 0 puts the description on the left and the icon on the right; any other
		// value mirrors that.
		final boolean isLeft = this.getParentView().getAlignType() == 0;

		if (isLeft) {
			// The description cell takes all extra space (weight 1.0, fill BOTH) while the icon
			// keeps its own size. The 16-pixel left inset always sits on the second cell, forming
			// the gap between icon and text in both orders.
			this.add(pnlDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			this.add(lbIcon, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
					new Insets(0, 16, 0, 0), 0, 0));
		} else {
			this.add(lbIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			this.add(pnlDesc, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 16, 0, 0), 0, 0));
		}
		// The rows are anchored toward the icon's side, so the text lines up next to the icon.
		installDescPanel(isLeft);
	}

	/**
	 * RELATIVE position with a REMAINDER width puts each of the three rows on its own line. Only
	 * the last row gets weight 1.0 and a REMAINDER height, so spare height collects at the bottom
	 * and the upper rows stay packed at the top.
	 */
	private void installDescPanel(boolean isLeft) {
		int align = isLeft ? GridBagConstraints.NORTHEAST : GridBagConstraints.NORTHWEST;

		pnlDesc.add(pnlJob, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, 1, 0.0, 0.0, align,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlDesc.add(pnlActIp, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, 1, 0.0, 0.0, align,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlDesc.add(pnlLast, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER,
				GridBagConstraints.REMAINDER, 1.0d, 1.0d, align,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * The caption and the name share one row with 5 pixels of internal vertical padding each. The
	 * name cell takes spare width, with a 5-pixel gap after the caption.
	 */
	private void installJobPanel() {
		pnlJob.setOpaque(false);
		pnlJob.setLayout(new GridBagLayout());

		pnlJob.add(lbForJobName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 5));
		pnlJob.add(lbJobName, new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 5));
	}

	/**
	 * Same two-column shape as pnlJob, but without internal vertical padding.
	 */
	private void installActiveIpPanel() {
		pnlActIp.setOpaque(false);
		pnlActIp.setLayout(new GridBagLayout());
		pnlActIp.add(lbActIpFor, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		pnlActIp.add(lbActIp, new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
	 * A flow layout with zero gaps puts the state and host-role labels right next to each other;
	 * the parentheses from refreshIdentfy separate them when both are visible.
	 */
	private void installLastPanel() {
		pnlLast.setOpaque(false);
		pnlLast.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlLast.add(lbRunInThis);
		pnlLast.add(lbReserve);
	}

	/**
	 * Removing the children is what lets buildView add them again without placing duplicates in
	 * the grids.
	 */
	private void clearAllChildren() {
		this.removeAll();
		pnlDesc.removeAll();
	}

	/**
	 * Applies the global font to the IP row and the state label, then derives bold fonts 4 points
	 * larger for the name caption and the name. Example: a 12-point font becomes bold 16-point.
	 */
	private void initComponents() {
		RoseTools.updateFont(pnlJob, SysDefine.GLOABLE_FONT);
		RoseTools.updateFont(pnlActIp, SysDefine.GLOABLE_FONT);
		lbRunInThis.setFont(SysDefine.GLOABLE_FONT);

		Font font = lbForJobName.getFont();
		lbForJobName.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 4F));

		font = lbJobName.getFont();
		lbJobName.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 4F));

		initComponentsLanguage();
	}

	/**
	 * Sets the fixed captions from language resources, then re-translates the state label from its
	 * stored key. It runs from the constructor and on every language change.
	 */
	private void initComponentsLanguage() {
		lbActIpFor.setText(GuiLanguageTools.getResource("DETAIL_TXT_ACTIVE_IP"));
		lbForJobName.setText(GuiLanguageTools.getResource("GROUP_NAME"));

		refreshRunInThisLabelText();
	}

	/**
	 * Translates the stored key on each call, so a language switch picks up the new text without
	 * recomputing the state.
	 */
	private void refreshRunInThisLabelText() {
		this.lbRunInThis.setText(GuiLanguageTools
				.getResource(this.appStateLanRes));
	}

	/**
	 * Example: with a TGT_HOST key and a visible state label, the label shows the translated text
	 * in parentheses; with the state label hidden, it shows the bare text. Without a key the label
	 * is emptied.
	 */
	private void refreshIdentfy() {
		if (null == this.reserveLanRes) {
			this.lbReserve.setText("");
		} else {
			String lanRes = GuiLanguageTools.getResource(this.reserveLanRes);
			if (this.lbRunInThis.isVisible()) {
				lanRes = "(" + lanRes + ")";
			}
			this.lbReserve.setText(lanRes);
		}
	}

	@Override
	public void updateLanguage() {
		initComponentsLanguage();

		if (!RoseTools
				.isValidIpString(this.lbActIp.getText().trim())) {
			this.lbActIp.setText(GuiLanguageTools.getResource("NOT_CONFIG"));
		}
		refreshIdentfy();
	}

	/**
	 * Each icon array holds three images in normal, focus, selected order, matching
	 * NORMAL_ICON_INDEX, FOCUSE_ICON_INDEX and SEL_ICON_INDEX. Being static, these arrays are
	 * loaded once when the class is initialized and shared by every tile.
	 */
	private static final ImageIcon[] SRC_ACT_OFFLINE_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/offline.png") };

	private static final ImageIcon[] SRC_ACT_WILL_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/will.gif"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/will.gif"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/will.gif") };

	private static final ImageIcon[] SRC_ACT_ONLINE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/online_ok.png") };

	private static final ImageIcon[] SRC_ACT_PART_ONLINE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/view_res_group_part_online.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/view_res_group_part_online.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/view_res_group_part_online.png") };

	private static final ImageIcon[] SRC_ACT_ONLINE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/online_err.png") };

	private static final ImageIcon[] SRC_ACT_PART_ONLINE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/normal/view_res_group_partonline_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/focus/view_res_group_partonline_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/active_active/selected/view_res_group_partonline_err.png") };

	private static final ImageIcon[] TAG_ACT_OFFLINE_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/normal/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/focus/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/selected/offline.png") };

	private static final ImageIcon[] TAG_ACT_WILL_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/normal/will.gif"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/focus/will.gif"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/selected/will.gif") };

	private static final ImageIcon[] TAG_ACT_ONLINE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/normal/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/focus/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/selected/online_ok.png") };

	private static final ImageIcon[] TAG_ACT_ONLINE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/normal/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/focus/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby_active/selected/online_err.png") };

	/**
	 * Standby sets used by the non-active branches of refreshIcon when no recovery, rehearsal or
	 * remote-data set applies.
	 */
	private static final ImageIcon[] STD_OFFLINE_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/offline.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/offline.png") };

	private static final ImageIcon[] STD_ONLINE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/online_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/online_ok.png") };

	private static final ImageIcon[] STD_PART_ONLINE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/view_res_group_partonline_normal.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/view_res_group_partonline_normal.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/view_res_group_partonline_normal.png") };

	private static final ImageIcon[] STD_ONLINE_WARNING_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/online_warning.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/online_warning.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/online_warning.png") };

	private static final ImageIcon[] STD_PART_ONLINE_WARNING_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/view_res_group_partonline_warning.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/view_res_group_partonline_warning.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/view_res_group_partonline_warning.png") };

	private static final ImageIcon[] STD_ONLINE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/online_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/online_err.png") };

	private static final ImageIcon[] STD_PART_ONLINE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/view_res_group_partonline_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/view_res_group_partonline_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/view_res_group_partonline_err.png") };

	private static final ImageIcon[] STD_TGT_WPAUSE_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/tgt_wpause_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/tgt_wpause_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/tgt_wpause_ok.png") };

	private static final ImageIcon[] STD_TGT_WPAUSE_PART_OK_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/view_res_group_partonline_write_pause_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/view_res_group_partonline_write_pause_ok.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/view_res_group_partonline_write_pause_ok.png") };

	private static final ImageIcon[] STD_TGT_WPAUSE_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/tgt_wpause_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/tgt_wpause_err.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/tgt_wpause_err.png") };

	private static final ImageIcon[] STD_TGT_WPAUSE_PART_ERR_ICONS = {
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/normal/view_res_group_partonline_write_pause_error.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/focus/view_res_group_partonline_write_pause_error.png"),
			GuiImages
					.loadImageIcon("images/optimizeIcon/view_center/resource_group/app/standby/selected/view_res_group_partonline_write_pause_error.png") };

	/**
	 * Directory prefixes for the same three image states used in the arrays above.
	 */
	private static final String SRC_ACT_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/normal/";
	private static final String SRC_ACT_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/focus/";
	private static final String SRC_ACT_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/active_active/selected/";
	private static final String TAG_ACT_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/normal/";
	private static final String TAG_ACT_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/focus/";
	private static final String TAG_ACT_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby_active/selected/";
	private static final String STD_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/normal/";
	private static final String STD_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/focus/";
	private static final String STD_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/app/standby/selected/";
	/**
	 * Positions within every three-image set; refreshIcon picks exactly one of them per call.
	 */
	private static final int NORMAL_ICON_INDEX = 0;
	private static final int FOCUSE_ICON_INDEX = 1;
	private static final int SEL_ICON_INDEX = 2;

	/**
	 * Icon sets for remote-data jobs. As a nested static class, it is initialized on first access
	 * to one of its array fields, so these images load only when refreshIcon first needs one.
	 */
	static class RemoteDataImageHolder {
		static final String ACT_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/active/normal/";
		static final String ACT_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/active/focus/";
		static final String ACT_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/active/selected/";
		static final String STD_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/standby/normal/";
		static final String STD_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/standby/focus/";
		static final String STD_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/data/standby/selected/";

		/**
		 * Active sets read from the data directory with the same file names as the source active
		 * sets.
		 */
		static final ImageIcon[] ACT_OFFLINE_ICONS = {
				GuiImages
						.loadImageIcon(ACT_NORMAL_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(ACT_FOCUS_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(ACT_SEL_ICON_DIR + "offline.png") };

		static final ImageIcon[] ACT_WILL_ICONS = {
				GuiImages.loadImageIcon(ACT_NORMAL_ICON_DIR + "will.gif"),
				GuiImages.loadImageIcon(ACT_FOCUS_ICON_DIR + "will.gif"),
				GuiImages.loadImageIcon(ACT_SEL_ICON_DIR + "will.gif") };

		static final ImageIcon[] ACT_ONLINE_OK_ICONS = {
				GuiImages.loadImageIcon(ACT_NORMAL_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(ACT_FOCUS_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(ACT_SEL_ICON_DIR + "online_ok.png") };

		static final ImageIcon[] ACT_ONLINE_ERR_ICONS = {
				GuiImages.loadImageIcon(ACT_NORMAL_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(ACT_FOCUS_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(ACT_SEL_ICON_DIR + "online_err.png") };

		/**
		 * Standby sets that refreshIcon chooses after the recovery and rehearsal checks fail for a
		 * remote-data job.
		 */
		static final ImageIcon[] STD_OFFLINE_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "offline.png") };

		static final ImageIcon[] STD_ONLINE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_ok.png") };

		static final ImageIcon[] STD_ONLINE_WARNING_ICONS = {
				GuiImages
						.loadImageIcon(STD_NORMAL_ICON_DIR
								+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
						+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR
						+ "online_warning.png") };

		static final ImageIcon[] STD_ONLINE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_err.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_ok.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_err.png") };
	}

	/**
	 * Standby sets shown while abRecovering is set. Only standby variants exist, because
	 * refreshIcon checks recovery only in the non-active branches and the 55 and 57 cases.
	 */
	static class RecoveryImageHolder {
		static final String STD_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrecovery/normal/";
		static final String STD_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrecovery/focus/";
		static final String STD_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrecovery/selected/";

		static final ImageIcon[] STD_OFFLINE_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "offline.png") };

		static final ImageIcon[] STD_ONLINE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_ok.png") };

		static final ImageIcon[] STD_ONLINE_WARNING_ICONS = {
				GuiImages
						.loadImageIcon(STD_NORMAL_ICON_DIR
								+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
						+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR
						+ "online_warning.png") };

		static final ImageIcon[] STD_ONLINE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_err.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_ok.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_err.png") };
	}

	/**
	 * Same layout as the recovery holder, used while abRehearsing is set and recovery is not,
	 * since refreshIcon checks recovery first.
	 */
	static class RehearsalImageHolder {
		static final String STD_NORMAL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrehearsal/normal/";
		static final String STD_FOCUS_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrehearsal/focus/";
		static final String STD_SEL_ICON_DIR = "images/optimizeIcon/view_center/resource_group/comm/standbyrehearsal/selected/";

		static final ImageIcon[] STD_OFFLINE_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "offline.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "offline.png") };

		static final ImageIcon[] STD_ONLINE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_ok.png") };

		static final ImageIcon[] STD_ONLINE_WARNING_ICONS = {
				GuiImages
						.loadImageIcon(STD_NORMAL_ICON_DIR
								+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
						+ "online_warning.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR
						+ "online_warning.png") };

		static final ImageIcon[] STD_ONLINE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "online_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "online_err.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_OK_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR + "tgt_wpause_ok.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR + "tgt_wpause_ok.png") };

		static final ImageIcon[] STD_TGT_WPAUSE_ERR_ICONS = {
				GuiImages.loadImageIcon(STD_NORMAL_ICON_DIR
						+ "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_FOCUS_ICON_DIR
						+ "tgt_wpause_err.png"),
				GuiImages.loadImageIcon(STD_SEL_ICON_DIR
						+ "tgt_wpause_err.png") };
	}

}
