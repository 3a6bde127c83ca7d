/*
 * Draws a small overlay to the right of the parent's first cluster view. It shows a connection
 * icon chosen by direction and state, a text card above it with either speed and remaining bytes
 * or a mount-point-changed warning, and the job mode name below. refresh(conn, tgtCnn) copies
 * status values into volatile fields on the caller's thread and posts the label updates to the
 * event thread, while refresh(int) changes only the direction. Each repaint also moves the panel
 * relative to that cluster view. The panel registers for language changes when it is constructed.
 */
package view;

import Interface.LangauageObserver;

import gui.GuiImages;
import gui.GuiMain;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import language.GuiLanguageTools;

import struct.StructResBase;
import struct.struct_connection_status;
import struct.struct_target_connection_status;

import sys.RoseSys;
import sys.SysDefine;

public class ViewGlobalConnectionEx extends JPanel implements LangauageObserver{
	private static final long serialVersionUID = 1L;
	private static final String ICON_DIR = "images/optimizeIcon/view_center/global_cnn_lines/";
    /**
     * Indexed by getConnectionIcon as 0 error, 1 pause, 2 start, 3 normal, following the file
     * names; used when direction is 2.
     */
    private static final ImageIcon[] LEFT_ICONS = {
      GuiImages.loadImageIcon(ICON_DIR + "left/error.png"),
      GuiImages.loadImageIcon(ICON_DIR + "left/pause.png"),
      GuiImages.loadImageIcon(ICON_DIR + "left/start.png"),
    	  GuiImages.loadImageIcon(ICON_DIR + "left/normal.png")};

    /**
     * Same order as LEFT_ICONS; used for any direction other than 2.
     */
    private static final ImageIcon[] RIGHT_ICONS = {
    	GuiImages.loadImageIcon(ICON_DIR + "right/error.png"),
    	GuiImages.loadImageIcon(ICON_DIR + "right/pause.png"),
    	GuiImages.loadImageIcon(ICON_DIR + "right/start.png"),
        GuiImages.loadImageIcon(ICON_DIR + "right/normal.png")};

    /**
     * Card names for pnlLineTopDes: the speed and remaining-bytes panel and the mount-point label
     * share one slot, and only one of them is shown at a time.
     */
    private static final String PANEL_SPEED_AND_LEFT = "PanelSpeedAndLeft";
    private static final String PANEL_MOUNT_POINT_CHANGED = "PanelMountPointChanged";

    //链接状态描述面板
    /**显示链接速度和剩余数据量的面板*/
    private JPanel pnlSpeedAndLeft = new JPanel();
    /**用于显示链接速度的静态文本提示标签*/
    private JLabel lbForSpeed = new JLabel();
    /**用于显示链接速度的信息标签*/
    private JLabel lbSpeed = new JLabel();
    /**用于显示剩余数据量的静态文本提示标签*/
    private JLabel lbForLeft = new JLabel();
    /**用于显示剩余数据量的信息标签*/
	private JLabel lbLeft = new JLabel();
	/**用于显示挂载点改变状态的标签,初始为不显示*/
	private JLabel lbMntChanged = new JLabel();
	/**显示状态图标的标签*/
	private JLabel statusIcon = new JLabel();

	//链接图标上的描述面板
	/**链接图标上的描述面板*/
	private JPanel pnlLineTopDes = new JPanel();
	/**链接图标上的描述面板的card*/
	private CardLayout pnlLineTopCardLayout = new CardLayout();
	/** 作业模式描述 */
	private JLabel lbModeName = new JLabel();
	/** 作业模式描述名 */
	private String lbModeNameStr = null;
	/**连线方向*/
	private volatile int direction = 2;
	/**连接状态,由连接状态结构中获得*/
	private volatile int status = -1;
	/**连接速度,由连接状态结构中获得*/
	private volatile long speed = 0L;
	/**剩余数据量,由链接状态结构中获得*/
	private volatile long left = 0L;
	/**挂载点是否发生改变,初始为false*/
	private volatile boolean isMntChanged = false;
	
	/**
	 * Source of the cluster views used for placement and of the job mode; relocation skips
	 * placement when it is null.
	 */
	private ViewGlobalEx parent = null;
	
	/**
	 * The layout is built before initComponents sets fonts and texts, and registration comes last.
	 */
	public ViewGlobalConnectionEx(ViewGlobalEx parent) 
	{
		this.parent = parent;
		installComponents();
		initComponents();
		GuiMain.registerLanguageObserver(this);
	}
	
	 /**
	   * 刷新链接图标,包括刷新链接图标和链接图标上的说明
	   * 
	   * @param conn 链接状态结构
	   * @param tgtCnn 目标链接状态结构
	   */
	  public void refresh(struct_connection_status conn, struct_target_connection_status tgtCnn)
	  {
		  // A null connection status leaves everything, including the icon, unchanged.
		  if(null == conn)
		  {
			  return;
		  }
		    boolean updated = false;
		    boolean mntChanged = false;
		    // These fields are volatile because they are written here on the caller's thread and
		    // read by the Runnable on the event thread.
		    if(speed != conn.getIOSpeed())
		    {
		      speed = conn.getIOSpeed();
		      updated = true;
		    }
		    if(left != conn.getReplicationLeft())
		    {
		      left = conn.getReplicationLeft();
		      updated = true;
		    }
		    // The warning shows if either the connection or the target connection reports a mount
		    // point change; tgtCnn may be null.
		    mntChanged = conn.isMountpointChanged();
		    if(!mntChanged && tgtCnn != null)
		    {
		      mntChanged = tgtCnn.isMountpointChanged();
		    }
		    if(isMntChanged != mntChanged)
		    {
		      isMntChanged = mntChanged;
		      updated = true;
		    }
		    if(status != conn.getConnectionState())
		    {
		      status = conn.getConnectionState();
		      updated = true;
		    }
		    // The card switch happens on the calling thread, not inside the posted Runnable.
		    if(isMntChanged)
		    {
		      pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_MOUNT_POINT_CHANGED);
		    }
		    else
		    {
		      pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_SPEED_AND_LEFT);
		    }
		    // The mode name is resolved once and cached; if the mode is null the name stays null
		    // and is tried again on the next refresh.
		    if(lbModeNameStr == null)
		    {
		      StructResBase.JobMode mode = parent.getDataModel().getGlobalCfg().getJobMode();
		      if(mode != null)
		      {
		        lbModeNameStr = RoseSys.getModeNameRes(mode);
		      }
		    }
		    // The Runnable reads the fields when it runs, so it shows the latest values even if
		    // several refreshes arrive before it executes.
		    SwingUtilities.invokeLater(new Runnable()
		    {
		      public void run()
		      {
		        lbSpeed.setText(convert2UpUnit(speed) + "/S");
		        lbLeft.setText(convert2UpUnit(left));
		        lbMntChanged.setVisible(isMntChanged);
		        statusIcon.setIcon(getConnectionIcon());
		        lbModeName.setText(GuiLanguageTools.getResource(lbModeNameStr));
		        lbModeName.setToolTipText(lbModeName.getText());
		        repaint();
		      }
		    });
	  }
	  
	  /**
	   * 对组件重新定位,组件放置到第一个集群视图的右方
	   * */
	  private void relocation()
	  {
		  if(null == parent || parent.getClusterViews().isEmpty())
		  {
			  return;
		  }
		  // Converts the first cluster view's origin to parent coordinates and puts this 100x95
		  // box 30 pixels inside its right edge and 150 below its top, e.g. a view at (10, 20) and
		  // 300 wide gives bounds (280, 170, 100, 95).
		  Component left = (Component) parent.getClusterViews().get(0);
		  Point p = SwingUtilities.convertPoint(left, new Point(), parent);
		  Dimension preferedSize = left.getSize();
		  setBounds(p.x + preferedSize.width - 30, p.y + 150, 100, 95);
	  }
	  
	  /**
	   * Every repaint request also recomputes the bounds, so the overlay follows the first cluster
	   * view after the parent lays out again.
	   */
	  public void repaint()
	  {
		  super.repaint();
		  relocation();
	  }
	  
	/**
	 * Also run once at startup from initComponents; the mode label uses whatever name refresh has
	 * cached so far.
	 */
	@Override
	public void updateLanguage() 
	{
		lbForSpeed.setText(GuiLanguageTools.getResource("LABEL_FOR_SPEED"));
		lbForLeft.setText(GuiLanguageTools.getResource("LABEL_FOR_LEFT"));
		lbMntChanged.setText(GuiLanguageTools.getResource("MOUNT_POINT_CHANGED"));
		lbModeName.setText(GuiLanguageTools.getResource(this.lbModeNameStr));
	    lbModeName.setToolTipText(lbModeName.getText());
	    lbModeName.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	  /**
	   * 刷新连线方向
	   * 
	   * @param direct 连线方向
	   */
	  public void refresh(final int direct)
	  {
	    // Only a changed direction schedules work, and the status is kept as it was.
	    if(direction == direct)
	    {
	      return;
	    }
	    direction = direct;
	    SwingUtilities.invokeLater(new Runnable()
	    {
	      public void run()
	      {
	        statusIcon.setIcon(getConnectionIcon());
	        repaint();
	      }

	    });
	  }

	  /**
	   * 设置组件
	   */
	  private void installComponents()
	  {
	    setLayout(new GridBagLayout());
	    setOpaque(false);
	    pnlSpeedAndLeft.setLayout(new GridBagLayout());
	    pnlSpeedAndLeft.setOpaque(false);
	    JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	    pnl.setOpaque(false);
	    pnl.add(lbForSpeed);
	    pnl.add(lbSpeed);
	    // Inside pnlSpeedAndLeft, row 0 holds the speed label pair and row 1 holds the
	    // remaining-bytes pair added further down.
	    pnlSpeedAndLeft.add(pnl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
	        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	    pnl.setOpaque(false);
	    pnl.add(lbForLeft);
	    pnl.add(lbLeft);
	    pnlLineTopDes.setOpaque(false);
	    pnlLineTopDes.setLayout(pnlLineTopCardLayout);
	    pnlLineTopDes.add(pnlSpeedAndLeft, PANEL_SPEED_AND_LEFT);
	    pnlLineTopDes.add(lbMntChanged, PANEL_MOUNT_POINT_CHANGED);
	    pnlLineTopCardLayout.show(pnlLineTopDes, PANEL_SPEED_AND_LEFT);
	    pnlSpeedAndLeft.add(pnl, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
	        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	    // Outer grid: row 0 the text card, row 1 the icon, row 2 the mode name, and row 3 an empty
	    // label that takes the extra height.
	    add(pnlLineTopDes, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
	        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    add(statusIcon, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
	        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	    add(lbModeName, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	    add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	  }

	  /**
	   * 初始化界面组件
	   */
	  private void initComponents()
	  {
		  this.setFont(SysDefine.GLOABLE_FONT);
		  setPreferredSize(new Dimension(100, 95));
		  updateLanguage();
		  // Starts with the same text refresh produces for zero, since convert2UpUnit(0) gives
		  // "0B".
		  lbSpeed.setText("0B/S");
		  lbSpeed.setFont(SysDefine.GLOABLE_FONT);
		  lbForSpeed.setFont(SysDefine.GLOABLE_FONT);
		  lbLeft.setText(convert2UpUnit(0));
		  lbLeft.setFont(SysDefine.GLOABLE_FONT);
		  lbForLeft.setFont(SysDefine.GLOABLE_FONT);
		  lbMntChanged.setForeground(Color.RED);
		  lbMntChanged.setVisible(false);
		  lbMntChanged.setFont(SysDefine.GLOABLE_FONT);
	  }
	  
	  /**将数据速度转换为更高一级单位
	   * @param  bytes 当前数字字节数
	   * @return 当前更高一级字节单位表示
	   * */
	  private String convert2UpUnit(long bytes)
	  {
	      // Uses decimal units, strict thresholds and integer division: 1500000 gives "1 M",
	      // exactly 1000 gives "1000B" and 999 gives "999B"; only the B unit has no space before
	      // it.
	      String str = null;
	      if(bytes > 1000000000000L)//T
	      {
	          str = bytes / 1000000000000L + " T";
	      }
	      else if(bytes > 1000000000L)//G
	      {
	          str = bytes / 1000000000L + " G";
	      }
	      else
	      if(bytes > 1000000L)//M
	      {
	          str = bytes / 1000000L + " M";
	      }
	      else if(bytes > 1000L)//K
	      {
	          str = bytes / 1000L + " K";
	      }
	      else//B
	      {
	        str = bytes + "B";
	      }
	      return str;
	  
	  }
	  
	  /**
	   * 根据当前的状态,取得相应的状态图标
	   * 
	   * @return 根据当前连接状态对应的定义图标
	   */
	  private ImageIcon getConnectionIcon()
	  {
	    // Status 0 maps to the normal icon, 2 to pause and 9 to error; every other value,
	    // including the initial -1, maps to start.
	    ImageIcon[] icons = (2 == direction) ? LEFT_ICONS : RIGHT_ICONS;

	    switch(status)
	    {
	      case 0:
	        return icons[3];
	      case 2:
	        return icons[1];
	      case 9:
	        return icons[0];
	      default:
	        return icons[2];
	    }
	  }
	  
	  
	  /**
	   * Reports 0x1 to layout managers whatever was set in initComponents; the visible size comes
	   * from setBounds in relocation.
	   */
	  public Dimension getPreferredSize()
	  {
	    return new Dimension(0, 1);
	  }
}
