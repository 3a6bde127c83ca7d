package rose.base;

import java.awt.Component;

import server.HbtHostServer;

/**
 * The heartbeat-check panel: initialised with the hosts to check, then shown through getPanel.
 */
public interface InterfaceHbtStatus {
	/** Returns 0 when the hosts were taken. */
	public int initialize(HbtHostServer[] hosts);

	public Component getPanel();
}
