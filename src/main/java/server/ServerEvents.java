package server;

import msg.MsgCenter;
import msg.MsgParam;

/** Posts the server layer's messages to MsgCenter. */
final class ServerEvents {

	static final int MSG_LOGOUT = 4102;
	static final int MSG_DISCONNECT = 4103;
	static final int MSG_CONNECT = 4104;
	static final int MSG_INSTALL_SERVER = 4105;
	static final int MSG_REMOVE_SERVER = 4106;
	static final int MSG_CONNECTION_STATUS = 4107;
	static final int MSG_LOGON = 4109;
	static final int MSG_LICENSE_RECHECK = 4101;
	/** The console's licence state of a logged-on server changed (private id). */
	static final int MSG_LICENSE_STATE = 4110;
	static final int MSG_DATASET_NEW = 4112;
	static final int MSG_DATASET_MODIFY = 4113;
	static final int MSG_DATASET_DELETE = 5125;
	static final int MSG_PRIVATE_NET_REMOVE = 5128;
	static final int MSG_JOB_REMOVE = 5129;
	static final int MSG_PRIVATE_NET_ADD = 5131;
	static final int MSG_JOB_ADD = 5132;
	static final int MSG_JOB_MODIFY = 5133;
	static final int MSG_HA_STATUS = 5134;
	static final int MSG_SERVER_STATE = 5137;
	static final int MSG_HA_START = 5153;
	static final int MSG_HOST_ALIAS = 5888;
	/** A server's globals changed (tag_o: GlobalUpdatedEvent); a global's name changed (extend: the global). */
	static final int MSG_GLOBAL_UPDATED = 6432;
	static final int MSG_GLOBAL_NAME = 6433;
	/** A server left the console (tag_o: AddOrRemoveServerEvent). */
	static final int MSG_SERVER_ADD_OR_REMOVE = 6436;

	private ServerEvents() {}

	/** tag_l of 5153 when the agent's configuration (its groups) changed rather than HA started. */
	static final long CONFIG_CHANGED = -1;

	static void post(int id, int ioId, Object tagO, Object extend) {
		post(id, ioId, tagO, extend, 0);
	}

	static void post(int id, int ioId, Object tagO, Object extend, long tagL) {
		MsgParam p = new MsgParam();
		p.tag_i = ioId;
		p.tag_o = tagO;
		p.extend = extend;
		p.tag_l = tagL;
		MsgCenter.post_message(id, p);
	}

	/** 4105: a host was installed in a cluster unit at align; groupOk false reports a group problem. */
	static void postInstall(ClusterHostServer host) {
		MsgParam p = new MsgParam();
		p.tag_i = host.getIoSrvId();
		p.tag_o = host;
		p.tag_l = host.getAlign();
		p.tag_b = host.isGroupInfoOk();
		MsgCenter.post_message(MSG_INSTALL_SERVER, p);
	}
}
