/*
 * Draws the connection view between two nodes: a centered status line sits above the arrow, and a
 * job-mode label sits below it when RoseConst.isSupportRemoteMode is on. Status callbacks from the
 * superclass arrive through setCnntState and setCnntTargetState. These cache the latest speed and
 * remaining bytes and track the mount-point flag. They post new description text to the Swing
 * event queue only when something changed. The job-mode resource key is looked up by whichever
 * callback first finds the job, and it is kept so updateLanguage can translate it again;
 * relocationChild sizes the view from the superclass geometry before it places the children.
 */
package view;

import Interface.LangauageObserver;

import gui.GuiMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import language.GuiLanguageTools;

import rose.RLine;

import struct.struct_app_service_object;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

import sys.RoseConst;
import sys.RoseSys;
import sys.SysDefine;

import util.RoseObject;

/**
 * 节点对连接与同步的信息刷新
 */
public class ViewAtomicConnectionEx extends ViewAtomicConnection implements LangauageObserver
{
	private static final long serialVersionUID = 1L;
	/**
	 * Decimal units: each step is 1000, not 1024, so convert2UpUnit reports 1,500,000 bytes as 1
	 * M.
	 */
	private static final long KB = 1000;
	private static final long MB = KB * 1000;
	private static final long GB = MB * 1000;
	private static final long TB = GB * 1000;
	private static final int H_GAP = 5;
	private JPanel pnlDesc = new JPanel();// 容纳lbDesc的对象
	private JLabel lbDesc = new JLabel();
	private JLabel lbTip = new JLabel();	//这个用来显示状态描述的label，显示的说明为job的工作模式，如：实时传输等，只有远程版本才显示
	/**
	 * Last values taken from a connection status; both start at 0, so the first nonzero status
	 * counts as a change.
	 */
	private long speed = 0;
	private long left = 0;
	/**
	 * Mount-point state last shown; refreshDetailPanel flips it atomically so only a real
	 * transition redraws the description.
	 */
	private AtomicBoolean isMntPointChanged = new AtomicBoolean(false);
	/**
	 * Resource key of the job mode; null means the job has not been found yet, and each status
	 * callback tries the lookup again until it is set.
	 */
	private String tipLan = null;
	private String jobName = null;

	public ViewAtomicConnectionEx(String cnnt_name, ViewClusterUnit cluster_unit)
	{
		super(cnnt_name, cluster_unit);
		this.jobName = cnnt_name;
		installComponents();
		initComponents();
		// Registered so updateLanguage runs on a language switch; deleteRelationAndAppService
		// removes the registration again.
		GuiMain.registerLanguageObserver(this);
	}

	/*
	 * 刷新模式
	 * @see view.ViewAtomicConnection#setAppServiceView(int, view.ViewAtomicAppService)
	 */
	@Override
	public void setAppServiceView(int cluSrvId, ViewAtomicAppService appServiceView)
	{
		super.setAppServiceView(cluSrvId, appServiceView);

		// The lookup runs only while tipLan is still null; after the first success, all three
		// callbacks skip it.
		if (RoseConst.isSupportRemoteMode && null == tipLan) // 任务模式的语言资源尚未初始化
		{
			// When the view carries no job data, this falls back to queryJob by the connection
			// name.
			struct_app_service_object job = null == appServiceView ? null : appServiceView.GetData().getAppServiceData(); // 优先取view中的任务数据，没有时再查询
			if (null == job)
			{
				job = queryJob(cluSrvId, jobName);
			}

			if (null != job)
			{
				initJobModeLanguageRes(job);
			}
			else
			{
				System.out.println();
			}
		}
	}

	/*
	 * 刷新
	 * @see view.ViewAtomicConnection#setCnntState(int, int, int, int, struct.struct_connection_status)
	 */
	@Override
	public void setCnntState(int cluSrvId, int cnnt_id, int cnnt_state, int trans_state, struct_connection_status src_status)
	{
		super.setCnntState(cluSrvId, cnnt_id, cnnt_state, trans_state, src_status);

		if (RoseConst.isSupportRemoteMode && null == tipLan)
		{
			struct_app_service_object job = queryJob(cluSrvId, jobName);
			if (null != job)
			{
				initJobModeLanguageRes(job);
			}
		}

		// Speed and remaining bytes are taken only from the active server's status, and
		// refreshSpeedAndLeftBytes updates the cache before refreshDetailPanel runs.
		if (isActSrvId(cluSrvId))
		{
			refreshDetailPanel(isMountPointChanged(), refreshSpeedAndLeftBytes(src_status));
		}
	}

	@Override
	public void setCnntTargetState(int server_id, struct_target_connection_status tgt_status)
	{
		super.setCnntTargetState(server_id, tgt_status);

		if (RoseConst.isSupportRemoteMode && null == tipLan)
		{
			struct_app_service_object job = queryJob(server_id, jobName);
			if (null != job)
			{
				initJobModeLanguageRes(job);
			}
		}

		// For a non-active target only the mount-point state can change the text, so the speed
		// flag is passed as false.
		if (!isActSrvId(server_id))
		{
			refreshDetailPanel(isMountPointChanged(), false);
		}
	}

	private void initJobModeLanguageRes(struct_app_service_object job)
	{
		// Keeps the key rather than the translated text so updateLanguage can translate it again.
		tipLan = RoseSys.getModeNameRes(job.getBase().GetJobMode());
		lbTip.setText(GuiLanguageTools.getResource(tipLan));
	}

	private void refreshDetailPanel(boolean isMntPointChanged, boolean speedAndLeftChanged)
	{
		// compareAndSet(!x, x) succeeds only when the stored flag differs from x, and it then
		// flips the flag: stored false with x true redraws, while stored true with x true does
		// not.
		if (this.isMntPointChanged.compareAndSet(!isMntPointChanged, isMntPointChanged) || speedAndLeftChanged)
		{
			final Color fgColor;
			final String txt;

			if (isMntPointChanged)
			{
				fgColor = Color.RED;
				txt = GuiLanguageTools.getResource("MOUNT_POINT_CHANGED");
			}
			else
			{
				fgColor = null;
				// The text is built here from the cached speed and left; only the label update is
				// posted to the event thread.
				txt = getSpeedAndLeft();
			}

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					lbDesc.setForeground(fgColor);
					lbDesc.setText(txt);
				}
			});
		}
	}

	/**
	 * 刷新同步速度，剩余同步量
	 * 
	 * @param conn 连接状态
	 * 
	 * @return 是否有数据更新
	 */
	private boolean refreshSpeedAndLeftBytes(struct_connection_status conn)
	{
		//目前还没有节点建立连接时
		if (null == conn)
		{
			return false;
		}

		// Readings that match the cache return false so refreshDetailPanel can skip the redraw.
		if (speed == conn.getIOSpeed() && left == conn.getReplicationLeft())
		{
			return false;
		}

		speed = Math.max(conn.getIOSpeed(), 0);
		left = conn.getReplicationLeft();

		return true;
	}

	private String getSpeedAndLeft()
	{
		String speedStr = GuiLanguageTools.getResource("LABEL_FOR_SPEED");
		speedStr += "   " + convert2UpUnit(speed) + "/S";
		String leftStr = GuiLanguageTools.getResource("LABEL_FOR_LEFT");
		leftStr += "   " + convert2UpUnit(left);
		// Example: speed 1,500,000 and left 3,000 give the speed label, three spaces, 1 M/S, five
		// spaces, then the left label, three spaces, 3 K.
		return speedStr + "     " + leftStr;
	}

	/**
	 * 字节单位转换
	 * 
	 * @param bytes 字节数
	 * @return 带单位的字符串
	 */
	private String convert2UpUnit(long bytes)
	{
		String text = null;
		// Strict comparisons keep a value that equals a unit in the smaller unit: exactly 1000
		// bytes prints as 1000B, and 2,500,000 prints as 2 M after integer division.
		if (bytes > TB)
		{
			text = (bytes / TB) + " T";
		}
		else if (bytes > GB)
		{
			text = (bytes / GB) + " G";
		}
		else if (bytes > MB)
		{
			text = (bytes / MB) + " M";
		}
		else if (bytes > KB)
		{
			text = (bytes / KB) + " K";
		}
		else
		{
			text = bytes + "B";
		}
		return text;
	}

	public void deleteRelationAndAppService()
	{
		super.deleteRelationAndAppService();
		GuiMain.unRegisterLanguageObserver(this);
	}

	/**
	 * 重新调整自己的位置，形状
	 */
	public boolean reCalculateCooridinate()
	{
		// Only the arrow is recomputed here; relocationChild places the children later.
		AdjustArrow();

		//用于大小比较的坐标已经重新计算，不用调用relocationChild();
		return true;
	}

	/**
	 * 设置连接饼的包图框的位置和大小值
	 */
	private boolean setViewRectangle()
	{
		// dw pads the width from the superclass by 13 pixels on each side, and the view shifts
		// left by the same amount; a width of 200 becomes 226.
		int dw = 13;

		RoseObject retObj = getStartPointAndRectangleWidth();
		if (null == retObj)
		{
			return false;
		}

		// 设置包含矩形的宽度
		int rectW = retObj.tag_i + dw * 2;

		// 取得连线宽度
		int lineHeght = getLineHeight();

		// 设置包含矩形的高度
		int rectH = lineHeght + pnlDesc.getPreferredSize().height + H_GAP;
		// Example: line height 10 and a description panel 20 high give 35, plus the tip label
		// height in remote mode.
		if (RoseConst.isSupportRemoteMode)
		{
			rectH += lbTip.getPreferredSize().height;
		}

		Point point = (Point)retObj.tag_o;
		setBounds(point.x - dw, point.y, rectW, rectH);

		return true;
	}

	void relocationChild()
	{
		// Stops without moving anything when the superclass has no start point yet.
		if (!setViewRectangle())
		{
			return;
		}

		// getBounds returns a copy, so shrinking rect.height below changes only the calculations,
		// not the view size.
		Rectangle rect = getBounds();
		Dimension dim = pnlDesc.getPreferredSize();
		if (dim.width > rect.width)
		{
			dim.width = rect.width;
		}

		// 先定义值
		int dx = 4;

		RLine line = getLine();
		JLabel lbArrow = getArrow();
		Dimension arrowPreSize = lbArrow.getPreferredSize();
		int arrowX = 0;
		int lineX = 0;
		// Direction 0 puts the arrow at the left, with the line starting 4 pixels inside it so the
		// two overlap; 1 puts it at the right; any other value drops the arrow and draws a plain
		// line.
		switch (getArrowDirection())
		{
		case 0:
			lineX = arrowPreSize.width - dx;
			arrowX = 0;
			break;
		case 1:
			lineX = 0;
			arrowX = rect.width - arrowPreSize.width;
			break;
		default:
			lbArrow = null;
		}

		// Vertical offset for the description: 7 pixels lower when an arrow is shown and 2 pixels
		// higher without one; the tip label uses the same offset from the bottom.
		int dH = null == lbArrow ? -2 : 7;
		// 重定义各元素的位置, y方向
		pnlDesc.setBounds((rect.width - dim.width) / 2, H_GAP + dH, dim.width, dim.height);
		if (RoseConst.isSupportRemoteMode)
		{
			Dimension dimTip = lbTip.getPreferredSize();
			lbTip.setBounds((rect.width - dimTip.width) / 2, rect.height - dimTip.height - dH, dimTip.width, dimTip.height);
			// Removing the tip height keeps the line above the tip label instead of over it.
			rect.height -= dimTip.height;
		}

		if (null != lbArrow)
		{
			// 重定义各元素的位置, y方向
			lbArrow.setBounds(arrowX, dim.height + H_GAP, arrowPreSize.width, arrowPreSize.height);
			// Centers the line on the middle of an arrow-height band at the bottom of the
			// remaining area.
			int lineY = rect.height - (arrowPreSize.height / 2) - line.getLineThickness() / 2;

			// 重定义箭头端点位置
			line.setBounds(lineX, lineY, rect.width - arrowPreSize.width + dx, line.getLineThickness());
		}
		else
		{
			// 将其置下
			line.setBounds(0, rect.height - line.getLineThickness() / 2, rect.width, line.getLineThickness());
		}

		// Forces a new layout pass after the children's bounds changed.
		invalidate();
		validate();
	}

	/**
	 * 加入子元素
	 */
	private void installComponents()
	{
		pnlDesc.setLayout(new GridBagLayout());
		// Gridx and gridy of -1 mean RELATIVE placement, and the horizontal fill gives the label
		// the whole panel width so its centered text stays centered.
		pnlDesc.add(lbDesc, new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new
				Insets(0, 0, 0, 0), 0, 0));
		add(pnlDesc);

		// The tip label exists only in remote mode; setViewRectangle and relocationChild check the
		// same flag.
		if (RoseConst.isSupportRemoteMode)
		{
			add(lbTip);
		}
	}

	/**
	 * 初始化子元素
	 */
	private void initComponents()
	{
		pnlDesc.setOpaque(false);
		lbDesc.setFont(SysDefine.GLOABLE_FONT);
		// This fixed 240x20 size sets the description panel's preferred height, which feeds the
		// view height.
		lbDesc.setPreferredSize(new Dimension(240, 20));
		lbDesc.setMinimumSize(new Dimension(240, 20));
		lbDesc.setHorizontalAlignment(JLabel.CENTER);
		lbTip.setFont(SysDefine.GLOABLE_FONT);

		initComponentsLanguage();
	}

	private void initComponentsLanguage()
	{
		// Shows the warning while the mount point is flagged, and otherwise the cached speed and
		// remaining bytes.
		if (isMntPointChanged.get())
		{
			lbDesc.setText(GuiLanguageTools.getResource("MOUNT_POINT_CHANGED"));
		}
		else
		{
			lbDesc.setText(getSpeedAndLeft());
		}
	}

	public void updateLanguage()
	{
		initComponentsLanguage();
		if (null != tipLan)
		{
			lbTip.setText(GuiLanguageTools.getResource(tipLan));
		}
		else
		{
			System.out.println();
		}

		// Lays the children out again because translated texts can change the preferred sizes.
		relocationChild();
	}
}
