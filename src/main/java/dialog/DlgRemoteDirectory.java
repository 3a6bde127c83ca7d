package dialog;

import com.rose.swing.AbstractDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

/**
 * Browses the directories of a remote server as a tree, read one level at a time from the
 * server, and returns the directory picked.
 */
public class DlgRemoteDirectory extends AbstractDialog {
	private static final long serialVersionUID = 1L;

	private final IOServer srv;
	private final DefaultMutableTreeNode root;
	private final DefaultTreeModel treeModel;
	private final JTree tree;
	private boolean isCanceled = true;

	/** A directory node: its full path; the first expansion reads its children. */
	private static class DirNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		final String path;
		boolean loaded = false;

		DirNode(String name, String path) {
			super(name, true);
			this.path = path;
			add(new DefaultMutableTreeNode(GuiLanguageTools.getResource("TXT_LOADING")));
		}
	}

	public DlgRemoteDirectory(Window parent, IOServer srv) {
		super(parent, GuiLanguageTools.getResource("TITLE_SELECT_REMOTE_DIR"), true);
		this.srv = srv;
		root = new DefaultMutableTreeNode(srv.getServerName());
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				Object node = e.getPath().getLastPathComponent();
				if (node instanceof DirNode) {
					load((DirNode) node);
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		JScrollPane sp = new JScrollPane(tree);
		sp.setPreferredSize(new Dimension(360, 300));
		setBodyPanel(sp);
		showOKCancelButton();
		for (String top : listDirectory("")) {
			root.add(new DirNode(top, top));
		}
		treeModel.reload();
		pack();
	}

	private void load(DirNode node) {
		if (node.loaded) {
			return;
		}
		node.loaded = true;
		node.removeAllChildren();
		char sep = srv.get_dir_char();
		for (String name : listDirectory(node.path)) {
			String path = node.path.endsWith(String.valueOf(sep)) ? node.path + name : node.path + sep + name;
			node.add(new DirNode(name, path));
		}
		treeModel.nodeStructureChanged(node);
	}

	/**
	 * The subdirectories (names) of path on the server; "" gives the top directories (the drives,
	 * or "/"). When the server can't list them it says so and gives none.
	 */
	private Vector<String> listDirectory(String path) {
		Vector<String> names = srv.listDirectory(path);
		if (null == names) {
			Dlg.showErrMsg(this, GuiLanguageTools.getResource("MSG_LIST_REMOTE_DIR_FAILED"), 0);
			return new Vector<String>();
		}
		return names;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/** The full path of the directory picked, or null when none is. */
	public String getSelectedPath() {
		TreePath sel = tree.getSelectionPath();
		Object node = null == sel ? null : sel.getLastPathComponent();
		return node instanceof DirNode ? ((DirNode) node).path : null;
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		if (null == getSelectedPath()) {
			Dlg.showMessage(this, GuiLanguageTools.getResource("MSG_SELECT_REMOTE_DIR"), 0, GuiLanguage.msgbox_title_error, 0);
			return;
		}
		isCanceled = false;
		super.btnOkActionPerformend(e);
	}

	@Override
	protected void btnCancelActionPerformend(ActionEvent e) {
		isCanceled = true;
		super.btnCancelActionPerformend(e);
	}
}
