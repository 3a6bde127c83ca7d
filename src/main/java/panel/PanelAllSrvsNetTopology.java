package panel;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import server.IOServer;

/**
 * The heartbeat and link table of a global's data page: every server given is a solution server,
 * and local and remote entries are shown alike.
 */
public class PanelAllSrvsNetTopology extends PanelAllSrvsNetTopology_new {
	private static final long serialVersionUID = 1L;

	public PanelAllSrvsNetTopology() {
		super(null);
	}

	/** Reads the heartbeats (61706) and links (181) of the servers; dialogs open over this panel's window. */
	public void initialize(ArrayList<IOServer> srvList) {
		setParent(SwingUtilities.getWindowAncestor(this));
		initialize(srvList, srvList, false, EnumHbtLinkshowType.showType_localAndRemote);
	}
}
