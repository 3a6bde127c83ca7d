/*
 * A modal dialog that shows one server network topology panel for each heartbeat link
 * configuration and commits all of them when the user presses OK. A caller fills a
 * DefaultLinkConfigDataModel, builds the dialog and then calls initialize, which stacks local
 * cluster panels first, followed by remote and replication panels, with a separator between
 * neighbours and the buttons at the bottom. Each topology panel it creates is also recorded in
 * srvNetPaneList. OK passes commitData by name to RoseTools.executeAsyncMethod, which commits
 * those panels in order, and Cancel disposes the dialog without committing.
 */
package dialog;

import com.rose.swing.RDialog;

import gui.GuiImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import language.GuiLanguageTools;

import panel.EnumHbtLinkshowType;
import panel.PanelAllSrvsNetTopology_new;

import server.ClusterHostManager;
import server.IOServer;

import struct.StructHAGroupInfo;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseTools;

public class DlgLinkConfig extends RDialog implements ActionListener
{
	private static final long	serialVersionUID	= 1L;

	private JPanel									contentPnl			= new JPanel();
	/**
	 * Filled by getContentPanel in layout order, and commitData walks it in that same order.
	 */
	private List<PanelAllSrvsNetTopology_new>	srvNetPaneList		= new ArrayList<PanelAllSrvsNetTopology_new>();

	private JButton								btnOK					= new JButton();
	private JButton								btnCancel			= new JButton();

	public DlgLinkConfig(Window _parent)
	{
		super(_parent);
		initComponents();
	}

	/**
	 * Nothing clears contentPnl, so every call appends to what is already there. Local configs
	 * appear in input order, then remote and replication configs in their own input order. A
	 * config with any other type gets no panel.
	 */
	public void initialize(DefaultLinkConfigDataModel data)
	{
		List<IOServer> allSrvList=RoseSys.getAllServer();
		List<LinkConfig> globalHbtLinkCfgs=new ArrayList<LinkConfig>();
		for (LinkConfig cfg : data.cfgs)
		{
			if(EnumHbtLinkshowType.showType_local==cfg.type)
			{
				addDataTablePane(cfg.getLocalGroupName(), allSrvList,cfg.getIoServers(), cfg.type);
				addSeperator();
			}
			else if(EnumHbtLinkshowType.showType_remote==cfg.type)
			{
				globalHbtLinkCfgs.add(cfg);
			}
			else if(EnumHbtLinkshowType.showType_Rep==cfg.type)
			{
				globalHbtLinkCfgs.add(cfg);
			}
		}
		
		for(LinkConfig cfg:globalHbtLinkCfgs)
		{
			addDataTablePane(cfg.globalName, allSrvList,cfg.getIoServers(), cfg.type);
			addSeperator();
		}
		
		// Each pane is followed by a separator, so the last child is always a separator. For
		// example, two configs give pane, separator, pane, separator, and this removes the fourth
		// child. With no configs the count is 0 and only the buttons are added.
		int childCnt = contentPnl.getComponentCount();
		if (childCnt > 0)
		{
			contentPnl.remove(childCnt - 1);
		}
		addButtonPane();
	}

	private void addDataTablePane(String display, List<IOServer> allSrvList, List<IOServer> selSrvList, EnumHbtLinkshowType type)
	{
		JScrollPane sp = new JScrollPane();
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		sp.getViewport().setBackground(Color.WHITE);
		sp.setViewportView(getContentPanel(display, allSrvList, selSrvList, type));
		// gridx and gridy RELATIVE with gridwidth REMAINDER puts each pane on its own row. It is
		// anchored NORTHWEST and fills horizontally.
		contentPnl.add(sp, new GridBagConstraints(-1, -1, 0, 1, 1.0, 1.0, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
	}

	private void addSeperator()
	{
		JSeparator sp = new JSeparator();
		sp.setSize(100, 2);
		contentPnl.add(sp, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, 18, 2, new Insets(5, 0, 5, 0), 0, 0));
	}

	private void addButtonPane()
	{
		JPanel pnl = new JPanel();
		// Alignment 2 is FlowLayout.RIGHT, with a 10-pixel gap between the buttons.
		pnl.setLayout(new FlowLayout(2, 10, 0));
		pnl.setOpaque(false);
		pnl.add(this.btnOK);
		pnl.add(this.btnCancel);

		// Anchor 13 (EAST) with no fill keeps the button row at its preferred size at the right
		// edge.
		contentPnl.add(pnl, new GridBagConstraints(-1, -1, 0, 0, 0.0, 0.0, 13, 0, new Insets(5, 0, 0, 0), 0, 0));
	}

	private JPanel getContentPanel(String display, List<IOServer> allSrvList, List<IOServer> selSrvList, EnumHbtLinkshowType type)
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		// add name 
		String lbTxt;
		// The caption key depends on the link type, and local along with any unlisted type falls
		// to the cluster caption.
		switch (type)
		{
		case showType_remote:
			lbTxt="REMOTE_DISATER_SOLUTION";
			break;
		case showType_Rep:
			lbTxt="DR_REP_CNN_MODIFY_LB_CNN_NAME";//数据容灾通道
			break;
		default:
			lbTxt="LB_CLUSTER";
			break;
		}
		pnl.add(getDescriblePanel(GuiLanguageTools.getResource(lbTxt), display), new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

		// add tablePnl
		PanelAllSrvsNetTopology_new content = new PanelAllSrvsNetTopology_new(this);
		content.setBorder(null);
		content.setPreferredSize(new Dimension(600, 150));
		content.initialize(allSrvList, selSrvList, false, type);
		// Registering the panel here is what makes commitData commit it.
		srvNetPaneList.add(content);
		pnl.add(content, new GridBagConstraints(-1, -1, 0, 0, 1.0, 1.0, 17, 1, new Insets(5, 0, 0, 0), 0, 0));

		return pnl;
	}

	

	/**
	 * Builds a row with the caption label and the object name in a read-only field that takes the
	 * spare width.
	 */
	private JPanel getDescriblePanel(String lbTxt, String objName)
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		pnl.setOpaque(false);

		pnl.add(new JLabel(lbTxt), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 0, new Insets(0, 0, 0, 0), 0, 0));

		JTextField tf = new JTextField(objName);
		tf.setSize(100, 22);
		tf.setEditable(false);
		pnl.add(tf, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 18, 0, new Insets(0, 5, 0, 0), 0, 0));

		return pnl;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source==btnOK)
		{
			commit();
		}
		else if (source == btnCancel)
		{
			dispose();
		}
	}

	private void commit()
	{
		RoseTools.executeAsyncMethod(this, "commitData");
	}

	/**
	 * Panels are committed one by one, and the first non-zero result stops the loop, so panels
	 * after it are not committed. Earlier ones keep their committed state. An exception counts as
	 * -1. The dialog closes only when ret ends at 0, which includes the case of an empty list.
	 */
	public void commitData()
	{
		int ret = 0;
		try
		{
			for (PanelAllSrvsNetTopology_new elem : srvNetPaneList)
			{
				ret = elem.commit();
				if (0 != ret)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = -1;
		}

		if (0 == ret)
		{
			dispose();
		}
	}

	private void initComponents()
	{
		setResizable(false);
		// Because the dialog is modal, the caller waits until commitData or Cancel disposes it.
		setModal(true);
		setLayout(new BorderLayout());
		setTitle(GuiLanguageTools.getResource("MI_HBT_AND_TCP_COM"));
		setIconImage(GuiImages.icon_prcc_title.getImage());

		this.contentPnl.setLayout(new GridBagLayout());
		this.contentPnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(this.contentPnl);

		this.btnOK.setMnemonic('O');
		this.btnOK.addActionListener(this);
		this.btnOK.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		this.btnOK.setText(GuiLanguageTools.getResource("BTN_OK"));

		this.btnCancel.setMnemonic('C');
		this.btnCancel.addActionListener(this);
		this.btnCancel.setPreferredSize(RoseConst.BTN_PRE_SIZE);
		this.btnCancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
	}

	public static class DefaultLinkConfigDataModel
	{
		private List<LinkConfig> cfgs = new ArrayList<LinkConfig>();

		/**
		 * The local config gets an empty globalName because initialize labels it with the
		 * cluster's group name instead.
		 */
		public void addLocalHbtLink(ClusterHostManager cluster)
		{
			List<ClusterHostManager> clusters =new ArrayList<ClusterHostManager>();
			clusters.add(cluster);
			cfgs.add(new LinkConfig(clusters, "",EnumHbtLinkshowType.showType_local));
		}

		public void addGlobalHbtLinkConfig(List<ClusterHostManager> clusters, String globalName)
		{
			cfgs.add(new LinkConfig(clusters, globalName,EnumHbtLinkshowType.showType_remote));
		}
		
		public void addRepHbtLink(String cnnName,IOServer srv1,IOServer srv2)
		{
			// The two servers are wrapped in a host manager named after the connection. This lets
			// the replication link go through the same LinkConfig path as real clusters.
			ClusterHostManager hostMgr=new ClusterHostManager(cnnName, -1, new StructHAGroupInfo());
			hostMgr.updateClusterHost(srv1,0);
			hostMgr.updateClusterHost(srv2,0);
			
			List<ClusterHostManager> clusters =new ArrayList<ClusterHostManager>();
			clusters.add(hostMgr);
			
			cfgs.add(new LinkConfig(clusters, cnnName,EnumHbtLinkshowType.showType_Rep));
		}
	}

	private static class LinkConfig
	{
		private List<ClusterHostManager> clusters;
		private String globalName;
		private EnumHbtLinkshowType type;
	
		public LinkConfig(List<ClusterHostManager> clusters, String globalName, EnumHbtLinkshowType type)
		{
			this.clusters = clusters;
			this.globalName = globalName;
			this.type = type;
		}

		public String getLocalGroupName()
		{
			// Only the first cluster is checked, and the result is an empty string when the list
			// is empty or its first entry is null.
			if (!clusters.isEmpty() && clusters.get(0) != null)
			{
				return clusters.get(0).getGroupName();
			}
			return "";
		}

		/**
		 * Servers from all non-null clusters are concatenated in list order, and duplicates across
		 * clusters are not removed.
		 */
		public List<IOServer> getIoServers()
		{
			List<IOServer> ioSrvs = new ArrayList<IOServer>();
			for (ClusterHostManager cluster : clusters)
			{
				if (null != cluster)
				{
					ioSrvs.addAll(cluster.getIOServerList());
				}
			}

			return ioSrvs;
		}
	}
}
