package dialog;

import static dialog.JobEditorFixture.await;
import static dialog.JobEditorFixture.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import manager.GlobalFixture;
import server.ClusterHostServer;
import server.IOServer;
import sys.RoseSys;
import struct.struct_status_info;

/**
 * Check heartbeat communication (job popup 138 / 139) as ViewAtomicAppService opens it: the
 * group's two servers, and for a global job the two plus the other side's server.
 */
class DlgCheckHbtComTest {

	/** The rows of the dialog's table: server, path, type, local end, remote end, state. */
	private static List<String> rows(DlgCheckHbtCom dlg) throws Exception {
		return edt(() -> {
			JTable table = JobEditorFixture.find(dlg.getContentPane(), JTable.class);
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < table.getColumnCount(); c++) {
					row.append(c == 0 ? "" : "|").append(table.getValueAt(r, c));
				}
				rows.add(row.toString());
			}
			return rows;
		});
	}

	@Test
	void twoServersShowEachPathState() throws Exception {
		JobEditorFixture fx = new JobEditorFixture();
		fx.start();
		try {
			// localCheckHbtCom: the job's host and its peer
			ClusterHostServer cluSrv = RoseSys.getCluHostServer(fx.small.getClusterSrvId());
			DlgCheckHbtCom dlg = edt(() -> new DlgCheckHbtCom(cluSrv.getIoServer(), cluSrv.getRemoteIoServer()));
			await(() -> {
				try {
					return rows(dlg).size() == 2;
				} catch (Exception e) {
					return false;
				}
			}, "two rows");
			String ok = struct_status_info.ConverPrivateNetStateString(struct_status_info.STATE_OK);
			for (String row : rows(dlg)) {
				String[] cells = row.split("\\|");
				assertEquals("path1", cells[1]);
				assertEquals(ok, cells[5]);
			}
			assertEquals(cluSrv.getIoServer().getServerName(), rows(dlg).get(0).split("\\|")[0]);
		} finally {
			fx.stop();
		}
	}

	@Test
	void threeServersOfAGlobal() throws Exception {
		GlobalFixture fx = new GlobalFixture();
		try {
			IOServer[] servers = { fx.server(0), fx.server(1), fx.server(2) };
			DlgCheckHbtCom dlg = edt(() -> new DlgCheckHbtCom(servers[0], servers[1], servers[2]));
			List<String> rows = rows(dlg);
			// agent3 is a single-host group: no path of its own
			assertEquals(2, rows.size(), rows.toString());
			assertEquals(servers[0].getServerName(), rows.get(0).split("\\|")[0]);
			assertEquals(servers[1].getServerName(), rows.get(1).split("\\|")[0]);
			edt(() -> {
				dlg.dispose();
				return null;
			});
		} finally {
			fx.stop();
		}
	}
}
