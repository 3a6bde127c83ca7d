package gui;

import static gui.ShellFixture.await;
import static gui.ShellFixture.find;
import static gui.ShellFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Interface.InterfaceFocus;
import language.GuiLanguageTools;
import node.NodeViewLeftClusterTree;
import server.IOServer;
import view.rep.ViewLeftRepTree;
import view.rep.ViewRepWorkSpace;

/** The Rep tab: the connections of all servers (tree root) or of the server picked in the tree. */
class RepTabTest {

	private ShellFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new ShellFixture();
		fx.logon(0);
		fx.logon(1);
	}

	@AfterEach
	void stop() throws Exception {
		fx.stop();
	}

	/** The Server column of every row ("source --> target"). */
	private static List<String> rows(JTable table) {
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			rows.add(String.valueOf(table.getValueAt(r, 0)).trim());
		}
		return rows;
	}

	/** Selects the node of this server (by its console id), or the root for null. */
	private static void select(JTree tree, IOServer srv) throws Exception {
		onEdt(() -> {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			if (null == srv) {
				tree.setSelectionPath(new TreePath(root));
				return;
			}
			for (Enumeration<? extends TreeNode> e = root.children(); e.hasMoreElements();) {
				NodeViewLeftClusterTree node = (NodeViewLeftClusterTree) e.nextElement();
				if (node.getUserObject().tag_i == srv.get_server_io_id()) {
					tree.setSelectionPath(new TreePath(node.getPath()));
				}
			}
		});
	}

	@Test
	void connectionsOfAllOrOneServer() throws Exception {
		JTree tree = onEdt(() -> find(ViewLeftRepTree.getInstance(), JTree.class, t -> true));
		JTable table = onEdt(() -> find(ViewRepWorkSpace.getInstance(), JTable.class, t -> true));

		select(tree, null);
		await(() -> rows(table).contains("agent1 --> agent2") && rows(table).contains("agent2 --> agent1"), () -> rows(table).toString());

		await(() -> {
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			return root.getChildCount() >= 2;
		});
		// agent1 replicates ds1 (cnn1) and job1's data, both to agent2
		int agent1Connections = fx.server(0).get_model().get_source_connect_status().size();
		assertEquals(2, agent1Connections);
		select(tree, fx.server(0));
		await(() -> rows(table).size() == agent1Connections && rows(table).stream().allMatch("agent1 --> agent2"::equals),
				() -> rows(table).toString());
		// agent2 replicates job1's data back, and holds cnn1 as its target (a virtual connection, shown source first)
		select(tree, fx.server(1));
		await(() -> rows(table).equals(List.of("agent2 --> agent1", "agent1 --> agent2")), () -> rows(table).toString());

		// a row shows its connection in the detail pane
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		await(() -> InterfaceFocus.TYPE_REP_CNN_INFO == GuiCenter.getFocusType());
		String name = onEdt(() -> String.valueOf(table.getValueAt(0, 1)).trim());
		assertEquals("job1", name);
		// the connection's rows: its state first, then its dataset
		await(() -> ShellFixture.detailRows().startsWith(name + "=" + name + "|" + GuiLanguageTools.getResource("NODE_VIEW_DETAIL_16") + "=")
				&& ShellFixture.detailRows().contains(GuiLanguageTools.getResource("NODE_VIEW_DETAIL_11") + "=job1|"),
				ShellFixture::detailRows);
	}
}
