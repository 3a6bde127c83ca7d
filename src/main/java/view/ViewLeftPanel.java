/*
 * Builds the left-hand panel as a single shared instance. Without replication mode it holds only
 * the jobs tree. In replication mode it holds a bottom tab pane with the replication tree and the
 * jobs tree, titled by translated labels. Switching tabs clears all focused views and shows the
 * matching workspace in the main panel, and init runs that same switch once to match the initial
 * tab.
 */
package view;

import com.rose.Interface.InterfaceMultiLanguage;

import gui.GuiCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import language.GuiLanguageTools;

import sys.RoseConst;

import view.rep.ViewLeftRepTree;

public class ViewLeftPanel extends JPanel implements InterfaceMultiLanguage
{ 

	private static final long serialVersionUID = 3182708082285766796L;
	/**
	 * Created on the first getInstance call. Every later call returns the same panel.
	 */
	private static ViewLeftPanel instance; // 单件实例
	private ViewLeftJobsTree jobsTree;
	private ViewLeftRepTree repTree;
	private JTabbedPane tabbedPane;
	private JLabel lbRep;
	private JLabel lbHA;

	// 返回单件实例
	public static ViewLeftPanel getInstance()
	{
		if (instance == null)
		{
			instance = new ViewLeftPanel();
		}
		return instance;
	}

	/**
	 * Components must exist before installMultiLanguage sets label text, and listeners can only
	 * attach once the tab pane exists.
	 */
	private ViewLeftPanel()
	{
		putComponents();
		installMultiLanguage();
		installListener();
	}

	private void putComponents()
	{

		setOpaque(false);
		setLayout(new BorderLayout());

		// ***********tab title*****************
		lbRep = new JLabel("Rep");
		lbHA = new JLabel("HA");

		if (!RoseConst.isSupportRepMode)
		{
			if (jobsTree == null)
			{
				jobsTree = ViewLeftJobsTree.getInstance();
			}
			add(jobsTree, BorderLayout.CENTER);
		}
		
		else
		{
			if (repTree == null)
			{
				repTree = ViewLeftRepTree.getInstance();
			}
			if (jobsTree == null)
			{
				jobsTree = ViewLeftJobsTree.getInstance();
			}

			tabbedPane = new JTabbedPane();
			tabbedPane.setBorder(new EmptyBorder(-1, -1, -1, -3));

			tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
			tabbedPane.addTab("Rep                         ", repTree);
			tabbedPane.addTab("HA                          ", jobsTree);

			// The labels replace the padded tab titles as the visible tab headers, so the
			// translated text is what appears.
			tabbedPane.setTabComponentAt(0, lbRep);
			tabbedPane.setTabComponentAt(1, lbHA);
			add(tabbedPane, java.awt.BorderLayout.CENTER);
		}
		// ***********************************
	}

	public void installMultiLanguage()
	{
		lbRep.setText(GuiLanguageTools.getResource("DR_REP_TAB_TITLE_REPLICATOR"));
		lbHA.setText(GuiLanguageTools.getResource("DR_REP_TAB_TITLE_HA"));
		// 复制树只在复制模式下创建
		if (repTree != null)
			repTree.installMultiLanguage();
	}

	private void installListener()
	{
		// The tab pane exists only in replication mode, so no listeners are installed otherwise.
		if (tabbedPane != null)
		{
			tabbedPane.addChangeListener(new ChangeListener()
			{

				@Override
				public void stateChanged(ChangeEvent e)
				{
					tabbedPaneStateChanged();
				}

			});

			tabbedPane.addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					int width = tabbedPane.getWidth();
					System.out.println(width);
					// Each label gets half the pane width left after 24 pixels, at a fixed height
					// of 25. For example, a width of 224 gives two labels 100 pixels wide.
					lbRep.setPreferredSize(new Dimension((width - 24) / 2, 25));
					lbHA.setPreferredSize(new Dimension((width - 24) / 2, 25));
					tabbedPane.invalidate();
					tabbedPane.validate();
				}
			});
		}

	}

	/**
	 * Outside replication mode the tab pane is null, so the HA workspace is always shown.
	 */
	private void tabbedPaneStateChanged()
	{
		GuiCenter.removeAllFocusView();
		if (tabbedPane != null && tabbedPane.getSelectedComponent() == repTree)
		{
			ViewMainPanel.instance().showRepWorkSpace();
		}
		else
			ViewMainPanel.instance().showHAWorkSpace();
	}

	public void init()
	{
		tabbedPaneStateChanged();
	}
	
	public ViewLeftJobsTree getLeftJobsTree()
	{
		return this.jobsTree;
	}
}
