/*
 * Connection view that stacks three rows: a card panel above the arrow, the arrow and its line,
 * and a job-mode label below. The card panel switches between speed with remaining bytes and a
 * mount-point warning. Status callbacks update the cached volatile speed and left values and the
 * mount-point flag, then show the matching card. They also resolve the job-mode resource key on
 * first need and post label text updates to the Swing event thread. Layout runs in relocation on
 * every repaint, which first sizes and moves the view from the superclass geometry;
 * relocationChild does nothing, and getPreferredSize is fixed, so the bounds come only from
 * setViewRectangle.
 */
package view;

import Interface.LangauageObserver;

import gui.GuiMain;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

import sys.RoseSys;
import sys.SysDefine;

import util.RoseObject;

/**
 * 节点对连接与同步的信息刷新
 */
public class ViewAtomicConnectionEx2 extends ViewAtomicConnection implements LangauageObserver
{
	private static final long serialVersionUID = 1L;
	private static final long KB = 1000;
	private static final long MB = KB * 1000;
	private static final long GB = MB * 1000;
	private static final long TB = GB * 1000;
	private static final int H_GAP = 5;
	/**
	 * Card names; every show() call must use exactly the names given in installComponents.
	 */
	private static final String PANEL_SPEED_AND_LEFT = "PanelSpeedAndLeft";
	private static final String PANEL_MOUNT_POINT_CHANGED = "PanelMountPointChanged";
	private JPanel pnlSpeedAndLeft = new JPanel();
	private JPanel pnlMountPointChanged = new JPanel();
	private JPanel pnlLineTopDes = new JPanel();
	/**
	 * Switches pnlLineTopDes between the speed/left card and the mount-point card.
	 */
	private CardLayout pnlLineTopCardLayout = new CardLayout();
	private JLabel lbForSpeed = new JLabel();
	private JLabel lbSpeed = new JLabel();
	private JLabel lbForLeft = new JLabel();
	private JLabel lbLeft = new JLabel();
	private JLabel lbMntChanged = new JLabel();
	private JLabel lbModeName = new JLabel();
	/**
	 * Job-mode resource key; while it is null, every refresh goes ahead and tries queryJob again.
	 */
	private String lbModeNameStr = null;
	/**
	 * Volatile because the posted Runnable reads these on the event thread when it runs, so it
	 * shows the latest cached values rather than those at posting time.
	 */
	private volatile long speed = 0;
	private volatile long left = 0;
	private AtomicBoolean isMntPointChanged = new AtomicBoolean(false);

	public ViewAtomicConnectionEx2(String cnnt_name, ViewClusterUnit cluster_unit)
	{
		super(cnnt_name, cluster_unit);
		installComponents();
		initComponents();
		GuiMain.registerLanguageObserver(this);
	}

	@Override
	public void setCnntState(int cluSrvId, int cnnt_id, int cnnt_state, int trans_state, struct_connection_status src_status)
	{
		super.setCnntState(cluSrvId, cnnt_id, cnnt_state, trans_state, src_status);

		// Speed and remaining bytes come only from the active server's status; the cache is
		// updated before refreshDetailPanel decides.
		if (isActSrvId(cluSrvId))
		{
			refreshDetailPanel(cluSrvId, isMountPointChanged(), refreshSpeedAndLeftBytes(src_status));
		}
	}

	@Override
	public void setCnntTargetState(int cluSrvId, struct_target_connection_status tgt_status)
	{
		super.setCnntTargetState(cluSrvId, tgt_status);

		// For a non-active target only the mount-point state or a missing mode name can trigger a
		// refresh.
		if (!isActSrvId(cluSrvId))
		{
			refreshDetailPanel(cluSrvId, isMountPointChanged(), false);
		}
	}

	private void refreshDetailPanel(int cluSrvId, boolean isMntPointChanged, boolean speedAndLeftChanged)
	{
		boolean updated = false;
		// compareAndSet(!x, x) succeeds only when the stored flag differs from x, and it then
		// flips the flag, so a repeated value does not count as an update.
		if (this.isMntPointChanged.compareAndSet(!isMntPointChanged, isMntPointChanged))
		{
			updated = true;
		}
		// A missing mode name forces the refresh so the job lookup below runs again.
		if (speedAndLeftChanged || lbModeNameStr == null)
		{
			updated = true;
		}
		if (!updated)
		{
			return;
		}

		if (isMntPointChanged)
		{
			// The card switches here directly; only the label texts go through invokeLater.
			pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_MOUNT_POINT_CHANGED);
		}
		else
		{
			pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_SPEED_AND_LEFT);
		}

		if (lbModeNameStr == null)
		{
			// Uses the connection name from the superclass; if no job is found the key stays null
			// and the next call tries again.
			struct_app_service_object job = queryJob(cluSrvId, getCnntName());
			if (job != null)
			{
				lbModeNameStr = RoseSys.getModeNameRes(job.getBase().GetJobMode());
			}
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				lbSpeed.setText(convert2UpUnit(speed) + "/S");
				lbLeft.setText(convert2UpUnit(left));
				// Translated on each run, so a language change made before a refresh also shows
				// up.
				lbModeName.setText(GuiLanguageTools.getResource(lbModeNameStr));
				lbModeName.setToolTipText(lbModeName.getText());
			}
		});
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

		// Readings that match the cache return false so no refresh is forced.
		if (speed == conn.getIOSpeed() && left == conn.getReplicationLeft())
		{
			return false;
		}

		speed = Math.max(conn.getIOSpeed(), 0);
		left = conn.getReplicationLeft();

		return true;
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
		// Strict comparisons: exactly 1000 bytes prints as 1000B, and 2,500,000 prints as 2 M
		// after integer division.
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
		AdjustArrow();

		//用于大小比较的坐标已经重新计算，不用调用relocationChild();
		return true;
	}

	/**
	 * 设置连接饼的包图框的位置和大小值
	 */
	private boolean setViewRectangle()
	{
		// dw pads the width by 13 pixels on each side, and the view shifts left by the same
		// amount.
		int dw = 13;

		RoseObject retObj = getPointAndRectangleWidth();
		if (null == retObj)
		{
			return false;
		}

		// 设置包含矩形的宽度
		int rectW = retObj.tag_i + dw * 2;

		// 取得连线宽度
		int lineHeght = getLineHeight();

		// 设置包含矩形的高度
		int rectH = lineHeght + pnlLineTopDes.getPreferredSize().height + 15 + lbModeName.getPreferredSize().height;

		Point point = (Point)retObj.tag_o;

		//将view整体往上移(dy - 28)像素
		int dy = lineHeght / 2 + pnlLineTopDes.getPreferredSize().height + 5;
		point.y -= dy - 28;
		//将view整体往左移dw个像素
		point.x -= dw;
		// A position left of or above the parent's origin is rejected, and the view keeps its old
		// bounds.
		if (point.x < 0 || point.y < 0)
		{
			return false;
		}

		setBounds(point.x, point.y, rectW, rectH);
		return true;
	}

	/**
	 * Every repaint lays the children out first, so the view follows the superclass geometry
	 * without a separate layout call.
	 */
	public void repaint()
	{
		relocation();
		super.repaint();
	}

	/**
	 * Empty so superclass layout calls have no effect; repaint drives the layout instead.
	 */
	void relocationChild()
	{
		//布局由relocation()完成
	}

	private void relocation()
	{
		if (!setViewRectangle())
		{
			return;
		}

		Rectangle rect = getBounds();
		Dimension dim = pnlLineTopDes.getPreferredSize();
		if (dim.width > rect.width)
		{
			dim.width = rect.width;
		}

		// 先定义值
		int pY = 0;

		// 重定义各元素的位置, y方向
		pnlLineTopDes.setBounds((rect.width - dim.width) / 2, pY, dim.width, dim.height);
		pY += dim.height;

		int dx = 4;
		RLine line = getLine();
		JLabel lbArrow = getArrow();
		Dimension arrowPreSize = lbArrow.getPreferredSize();
		int arrowX = 0;
		int lineX = 0;
		// Direction 0 puts the arrow at the left, with the line starting 4 pixels inside it; 1
		// puts it at the right; any other value drops the arrow.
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

		pY += H_GAP;
		if (null != lbArrow)
		{
			// 重定义各元素的位置, y方向
			lbArrow.setBounds(arrowX, pY, arrowPreSize.width, arrowPreSize.height);
			int tmpY = pY + (arrowPreSize.height - line.getLineThickness()) / 2;

			// 重定义箭头端点位置
			line.setBounds(lineX, tmpY, rect.width - arrowPreSize.width + dx, line.getLineThickness());
			pY += arrowPreSize.height;
		}
		else
		{
			// 将其置下
			line.setBounds(0, pY, rect.width, line.getLineThickness());
			pY += line.getLineThickness();
		}

		dim = lbModeName.getPreferredSize();
		// Continuing the example, with an arrow the mode label starts at 66.
		lbModeName.setBounds((rect.width - dim.width) / 2, pY + 0, dim.width, dim.height);
	}

	/**
	 * 加入子元素
	 */
	private void installComponents()
	{
		pnlSpeedAndLeft.setLayout(new GridBagLayout());
		pnlMountPointChanged.setLayout(new GridBagLayout());

		// Each row pairs a caption with its value; the second row takes the spare space and sits 5
		// pixels lower.
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, H_GAP, 0));
		pnl.setOpaque(false);
		pnl.add(lbForSpeed);
		pnl.add(lbSpeed);
		pnlSpeedAndLeft.add(pnl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new
				Insets(0, 0, 0, 0), 0, 0));

		pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, H_GAP, 0));
		pnl.setOpaque(false);
		pnl.add(lbForLeft);
		pnl.add(lbLeft);
		pnlSpeedAndLeft.add(pnl, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new
				Insets(5, 0, 0, 0), 0, 0));

		// Placed in row 1, anchored at the bottom with the same 5-pixel inset, the warning lines
		// up with the remaining-bytes row.
		pnlMountPointChanged.add(lbMntChanged, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

		pnlLineTopDes.setLayout(pnlLineTopCardLayout);
		pnlLineTopDes.add(pnlSpeedAndLeft, PANEL_SPEED_AND_LEFT);
		pnlLineTopDes.add(pnlMountPointChanged, PANEL_MOUNT_POINT_CHANGED);
		// The speed card shows first, matching the unset mount-point flag.
		pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_SPEED_AND_LEFT);

		add(pnlLineTopDes);
		add(lbModeName);
	}

	/**
	 * 初始化子元素
	 */
	private void initComponents()
	{
		pnlSpeedAndLeft.setOpaque(false);
		pnlSpeedAndLeft.setFont(SysDefine.GLOABLE_FONT);
		pnlLineTopDes.setOpaque(false);
		// This fixed 120x45 size is the card height that setViewRectangle and relocation rely on.
		pnlLineTopDes.setPreferredSize(new Dimension(120, 45));
		pnlLineTopDes.setMinimumSize(new Dimension(120, 45));
		pnlMountPointChanged.setOpaque(false);
		lbMntChanged.setForeground(Color.RED);
		lbMntChanged.setFont(SysDefine.GLOABLE_FONT);
		lbMntChanged.setPreferredSize(new Dimension(120, 20));
		lbMntChanged.setHorizontalAlignment(JLabel.CENTER);
		lbModeName.setPreferredSize(new Dimension(120, 20));
		lbModeName.setHorizontalAlignment(JLabel.CENTER);

		lbSpeed.setFont(SysDefine.GLOABLE_FONT);
		lbLeft.setFont(SysDefine.GLOABLE_FONT);
		lbForLeft.setFont(SysDefine.GLOABLE_FONT);
		lbForSpeed.setFont(SysDefine.GLOABLE_FONT);
		// The same text that convert2UpUnit(0) plus /S would produce.
		lbSpeed.setText("0B/S");
		lbLeft.setText(convert2UpUnit(0));

		// Fills the captions, warning text and mode label in the current language.
		updateLanguage();
	}

	public void updateLanguage()
	{
		lbForSpeed.setText(GuiLanguageTools.getResource("LABEL_FOR_SPEED"));
		lbForLeft.setText(GuiLanguageTools.getResource("LABEL_FOR_LEFT"));
		lbMntChanged.setText(GuiLanguageTools.getResource("MOUNT_POINT_CHANGED"));
		lbModeName.setText(GuiLanguageTools.getResource(lbModeNameStr));
		// The tooltip mirrors the label so a long mode name stays readable when the 120-pixel
		// label cuts it off.
		lbModeName.setToolTipText(lbModeName.getText());
	}

	/**
	 * Fixed 0x1 preferred size; setViewRectangle sets the real size through setBounds.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(0, 1);
	}
}
