package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;

import gui.GuiImages;

import struct.param.AddOrRemoveServerEvent;

/** The agent connections the console holds (an IOServer joins on its first connect). */
public class IOServerManager {

	/** getServerState values. */
	public static final int STATE_OFFLINE = 0;
	public static final int STATE_NOT_LOGON = 1;
	public static final int STATE_HA_DEAD = 2;
	public static final int STATE_NO_LICENSE = 3;
	public static final int STATE_NORMAL = 4;

	private static final IOServerManager instance = new IOServerManager();

	private final List<IOServer> servers = new CopyOnWriteArrayList<>();

	private IOServerManager() {}

	public static IOServerManager getInstance() {
		return instance;
	}

	/** Adds a server once; a second server of the same host id replaces nothing and is added too. */
	void addServer(IOServer srv) {
		if (!servers.contains(srv)) {
			servers.add(srv);
		}
	}

	/** Drops a server from the console (it is disconnected first). */
	public void removeServer(IOServer srv) {
		srv.disconnect();
		servers.remove(srv);
		ClusterManager.getInstance().removeServer(srv);
		// 6436: the globals of the server's host drop it
		ServerEvents.post(ServerEvents.MSG_SERVER_ADD_OR_REMOVE, srv.get_server_io_id(),
				new AddOrRemoveServerEvent(true, Collections.singletonList(srv)), null);
	}

	public List<IOServer> getServerList() {
		return new ArrayList<>(servers);
	}

	public IOServer findServerByIoId(int ioId) {
		for (IOServer srv : servers) {
			if (srv.get_server_io_id() == ioId) {
				return srv;
			}
		}
		return null;
	}

	public IOServer _find_server_by_hostid(String hostId) {
		if (hostId == null || hostId.isEmpty()) {
			return null;
		}
		for (IOServer srv : servers) {
			if (hostId.equals(srv.get_host_id())) {
				return srv;
			}
		}
		return null;
	}

	/** The io-server id of the server with that host id, or -1. */
	public int get_server_id_by_hostid(String hostId) {
		IOServer srv = _find_server_by_hostid(hostId);
		return srv == null ? -1 : srv.get_server_io_id();
	}

	public int getServerState(IOServer srv) {
		if (srv == null || !srv.isOnline()) {
			return STATE_OFFLINE;
		}
		if (!srv.get_logon_model().is_logon()) {
			return STATE_NOT_LOGON;
		}
		if (!srv.get_model().is_ha_alive()) {
			return STATE_HA_DEAD;
		}
		if (!srv.isValidLicense()) {
			return STATE_NO_LICENSE;
		}
		return STATE_NORMAL;
	}

	public ImageIcon getServerStateIcon(int state) {
		switch (state) {
		case STATE_OFFLINE:
			return GuiImages.icon_server_off_monitor;
		case STATE_NOT_LOGON:
			return GuiImages.srv_unknown_unlogin;
		case STATE_HA_DEAD:
			return GuiImages.srv_error;
		case STATE_NO_LICENSE:
			return GuiImages.srv_warn;
		case STATE_NORMAL:
			return GuiImages.srv_normal;
		default:
			return GuiImages.srv_unknown;
		}
	}
}
