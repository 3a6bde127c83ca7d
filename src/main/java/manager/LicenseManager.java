package manager;

import gui.GuiLicCenterState;

import msg.MsgCenter;
import msg.MsgClient;
import msg.MsgOut;
import msg.MsgParam;

import server.IOServer;

import struct.StructGetLicense;

import sys.RoseSys;

import util.RoseObject;

/**
 * Asks the user for a server's licence (the licence dialog) when the server reports its HA licence
 * as not valid, and sends the key to the server. In the centre-licence build it also passes the
 * licence report each server gives at logon to the licence centre window.
 */
public final class LicenseManager implements MsgClient {

	private static final LicenseManager instance = new LicenseManager();

	private LicenseManager() {
	}

	/** Opens the licence dialog of the server with this io id: the licence page of its server options. */
	public static void setLicense(int ioSrvId) {
		RoseSys.serverOption(ioSrvId);
	}

	/** Opens the licence dialog of the server with this io id for a licence-recheck message; out carries the result. */
	public static void setLicense(int ioSrvId, MsgOut out) {
		setLicense(ioSrvId);
		IOServer srv = RoseSys.getIoServerById(ioSrvId);
		out.set_object(new RoseObject("VALID_LICENSE", null != srv && srv.isValidLicense()));
	}

	/** Follows logons (4109), logouts (4102) and disconnects (4103) for the licence centre window (centre-licence build). */
	public static void watchCenterLicenses() {
		MsgCenter.msg_handle_register(4109, instance, "serverLogon");
		MsgCenter.msg_handle_register(4102, instance, "serverLeft");
		MsgCenter.msg_handle_register(4103, instance, "serverLeft");
	}

	/** Reads the licence report of the server that logged on and shows its centre alerts. */
	public void serverLogon(Object owner, MsgParam arg, MsgOut result) {
		IOServer srv = RoseSys.getIoServerById(arg.tag_i);
		if (null == srv) {
			return;
		}
		StructGetLicense license = srv.queryLicense();
		if (null != license) {
			GuiLicCenterState.addLicAppendState(license, arg.tag_i, srv.getServerName());
		}
	}

	/** A server that logged out or went offline has no licence state to show. */
	public void serverLeft(Object owner, MsgParam arg, MsgOut result) {
		GuiLicCenterState.remove(new int[] { arg.tag_i });
	}
}
