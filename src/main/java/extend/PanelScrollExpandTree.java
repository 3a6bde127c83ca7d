/*
 * Places a tree and a list side by side in a panel without a layout manager, with the tree as wide
 * as the first header column, so that list entry i holds the value of tree row i. Expansion and
 * tree-model events rebuild the whole list from the node values. A selection in either column is
 * copied to the other by row index, and a shared flag keeps the two listeners from feeding each
 * other.
 */
package extend;

import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.rose.swing.RList;
import com.rose.swing.RTree;

import node.NodeViewDetailValue;

/**
 * A scrolling two-column tree table: a tree of property rows on the left and, on each visible
 * row, the row's value in a list on the right, under a table header. While the init state is off
 * (during bulk changes) the value column is not rebuilt.
 */
public class PanelScrollExpandTree extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private static final int ROW_HEIGHT = 20;
	/**
	 * Stands in for a node without a value, so the list still gets one entry per tree row and the
	 * rows stay aligned.
	 */
	private static final NodeViewDetailValue NO_VALUE = new NodeViewDetailValue("");

	private final ExpandTreeTrNode root;
	private final DefaultTreeModel treeModel;
	private final RTree tree;
	private final DefaultListModel<Object> listModel = new DefaultListModel<Object>();
	private final RList list;
	private final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
	private final JTableHeader header = new JTableHeader(columnModel);
	private final JPanel body;
	private boolean initFinished = true;
	/**
	 * Set while one column's selection is being copied into the other, or while the list is
	 * rebuilt; either listener returns early while it is on.
	 */
	private boolean syncingSelection = false;

	public PanelScrollExpandTree(ExpandTreeTrNode root, NodeViewDetailValue rootValue, boolean rootVisible, boolean showsRootHandles) {
		this.root = root;
		root.setListNode(rootValue);
		treeModel = new DefaultTreeModel(root);
		tree = new RTree(treeModel, ROW_HEIGHT);
		tree.setRootVisible(rootVisible);
		tree.setShowsRootHandles(showsRootHandles);
		list = new RList(listModel, ROW_HEIGHT);

		body = new JPanel(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doLayout() {
				int treeWidth = getTreeColumnWidth();
				tree.setBounds(0, 0, treeWidth, getHeight());
				// Math.max keeps the list width from going negative: a 300-pixel panel with a
				// 400-pixel tree column gives the list 0.
				list.setBounds(treeWidth, 0, Math.max(0, getWidth() - treeWidth), getHeight());
			}

			@Override
			public Dimension getPreferredSize() {
				int height = Math.max(tree.getPreferredSize().height, list.getPreferredSize().height);
				// The preferred width follows the header columns, so the scroll pane scrolls
				// sideways once they are wider than the view.
				return new Dimension(columnModel.getTotalColumnWidth(), height);
			}
		};
		body.add(tree);
		body.add(list);
		setViewportView(body);
		setColumnHeaderView(header);

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				syncList();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				syncList();
			}
		});
		treeModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				syncList();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				syncList();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				syncList();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				syncList();
			}
		});
		columnModel.addColumnModelListener(new TableColumnModelListener() {
			public void columnMarginChanged(ChangeEvent e) {
				// A column resize is reported as a margin change, so the split between tree and
				// list is laid out again.
				body.revalidate();
				body.repaint();
			}

			public void columnAdded(TableColumnModelEvent e) {
				body.revalidate();
			}

			public void columnRemoved(TableColumnModelEvent e) {
				body.revalidate();
			}

			public void columnMoved(TableColumnModelEvent e) {
			}

			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		});
		// A row selected in one column is selected in the other.
		tree.addTreeSelectionListener(e -> {
			if (syncingSelection) {
				return;
			}
			syncingSelection = true;
			int row = tree.getLeadSelectionRow();
			// The list can hold fewer entries than the tree has rows while the init state is off,
			// so an out-of-range row clears the list selection instead.
			if (row < 0 || row >= listModel.size()) {
				list.clearSelection();
			} else {
				list.setSelectedIndex(row);
			}
			syncingSelection = false;
		});
		list.addListSelectionListener(e -> {
			if (syncingSelection || e.getValueIsAdjusting()) {
				return;
			}
			syncingSelection = true;
			int row = list.getSelectedIndex();
			if (row < 0) {
				tree.clearSelection();
			} else {
				tree.setSelectionRow(row);
			}
			syncingSelection = false;
		});
	}

	/** Sets the two column headers and their widths. */
	public void initial(int treeWidth, String treeTitle, int valueWidth, String valueTitle) {
		// Clearing first lets initial be called again to replace the headers rather than add two
		// more.
		while (columnModel.getColumnCount() > 0) {
			columnModel.removeColumn(columnModel.getColumn(0));
		}
		columnModel.addColumn(newColumn(0, treeWidth, treeTitle));
		columnModel.addColumn(newColumn(1, valueWidth, valueTitle));
	}

	private static TableColumn newColumn(int index, int width, String title) {
		TableColumn column = new TableColumn(index, width);
		column.setHeaderValue(title);
		return column;
	}

	private int getTreeColumnWidth() {
		return (columnModel.getColumnCount() == 0) ? tree.getPreferredSize().width : columnModel.getColumn(0).getWidth();
	}

	public RTree getTree() {
		return tree;
	}

	public RList getList() {
		return list;
	}

	public JTableHeader getTableHeader() {
		return header;
	}

	public TableColumnModel getColumnModel() {
		return columnModel;
	}

	/** Adds child under parent at index (-1 appends), with value as its value column. */
	public void insertNode(ExpandTreeTrNode parent, ExpandTreeTrNode child, NodeViewDetailValue value, int index) {
		child.setListNode(value);
		// An out-of-range index appends: with 3 children, both -1 and 5 become 3.
		int at = (index < 0 || index > parent.getChildCount()) ? parent.getChildCount() : index;
		treeModel.insertNodeInto(child, parent, at);
	}

	public void removeNode(ExpandTreeTrNode node) {
		// The root or an already detached node has no parent, which removeNodeFromParent rejects,
		// so such a node is left alone.
		if (node.getParent() != null) {
			treeModel.removeNodeFromParent(node);
		}
	}

	public void removeAllChild(ExpandTreeTrNode node) {
		// Removing from the last child backwards keeps the lower indices valid; each removal fires
		// an event and a list rebuild unless the init state is off.
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			treeModel.removeNodeFromParent((ExpandTreeTrNode) node.getChildAt(i));
		}
	}

	/** Removes every row under the root. */
	public void clearAllNode() {
		removeAllChild(root);
	}

	public void ExpandNode(ExpandTreeTrNode node) {
		tree.expandPath(new TreePath(node.getPath()));
	}

	/** Off while many rows change; switching it on rebuilds the value column once. */
	public void setInitFinishState(boolean finished) {
		initFinished = finished;
		// Turning the state off only sets the flag, since syncList then returns at once; turning
		// it on catches up with everything changed in the meantime.
		syncList();
	}

	/**
	 * Rebuilds the value column from the rows the tree shows. The rows are walked from the model
	 * and the expansion state, since the tree's own row cache may not be updated yet.
	 */
	private void syncList() {
		if (!initFinished) {
			return;
		}
		// The flag is restored as it was rather than cleared, so a rebuild that runs while a
		// selection copy is in progress leaves that copy's guard on.
		boolean wasSyncing = syncingSelection;
		syncingSelection = true;
		try {
			// Clearing and refilling the model fires list selection events; the flag set above
			// keeps them from clearing the tree's selection.
			listModel.clear();
			TreePath rootPath = new TreePath(root);
			if (tree.isRootVisible()) {
				addValue(root);
			}
			// With a hidden root, its children are always the top rows, whether or not the root
			// counts as expanded.
			if (!tree.isRootVisible() || tree.isExpanded(rootPath)) {
				addVisibleRows(root, rootPath);
			}
			int row = tree.getLeadSelectionRow();
			if (row >= 0 && row < listModel.size()) {
				list.setSelectedIndex(row);
			}
		} finally {
			syncingSelection = wasSyncing;
		}
		// The body's preferred height depends on the row count, so the scroll pane must lay it out
		// again.
		body.revalidate();
		body.repaint();
	}

	private void addVisibleRows(ExpandTreeTrNode node, TreePath path) {
		for (int i = 0; i < node.getChildCount(); i++) {
			ExpandTreeTrNode child = (ExpandTreeTrNode) node.getChildAt(i);
			addValue(child);
			TreePath childPath = path.pathByAddingChild(child);
			// Children of a collapsed node are not rows, so they add no values.
			if (tree.isExpanded(childPath)) {
				addVisibleRows(child, childPath);
			}
		}
	}

	private void addValue(ExpandTreeTrNode node) {
		listModel.addElement(node.getListNode() == null ? NO_VALUE : node.getListNode());
	}
}
