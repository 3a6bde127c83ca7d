package server;

import java.util.HashMap;
import java.util.Map;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructCnnExtendParam;
import struct.StructGroupDiskList;
import struct.StructHAGroupInfo;
import struct.StructHAMutexPair;
import struct.StructNewConnection;
import struct.StructResGroupInfo;
import struct.snapshot.MR_SnapshotSchedule;
import struct.snapshot.MR_SnapshotVolumeAll;
import struct.struct_append_application_list;
import struct.struct_dataset_id;
import struct.struct_dev_info_list;
import struct.struct_dif_verify;
import struct.struct_intelligent_sync_tech;
import struct.struct_new_global_cnn;
import struct.struct_snapshot_rose_list;
import struct.tcpcom.struct_tcpcom_link_group_list;

/**
 * The one table of the console's private protocol, read by IOServer and by the stand-in agent:
 * private command ids, error codes, the small private payloads and the reply type of each public
 * command. Framing is PRCCSocket's. A "list" payload is server.StructList: int count, then each
 * element's write_object. "-" = no payload.
 */
public final class AgentProtocol {

	private AgentProtocol() {}

	/** Protocol version the agent reports and the oldest one the console accepts. */
	public static final int PROTOCOL_VERSION = 60;
	public static final int MIN_PROTOCOL_VERSION = PRCCSocket.COMM_VERSION_50;

	// ---- private command ids (9000-9099); request -> reply --------------------------------
	/**
	 * Handshake -> Handshake (the agent's version). First request on a socket; needs no logon;
	 * the console repeats it as a keep-alive while nobody is logged on. Every other id but
	 * CMD_LOGON and CMD_SYS_INFO answers ERR_NOT_LOGGED_ON before a logon.
	 */
	public static final int CMD_HANDSHAKE = 9000;
	/** Logon -> LogonReply. Wrong user or password answers ERR_BAD_LOGON. */
	public static final int CMD_LOGON = 9001;
	/** - -> ServerSysInfo (OS, flags, host id, name, GUID, version, network NICs). Needs no logon. */
	public static final int CMD_SYS_INFO = 9010;
	/** - -> struct_status_info (HA status); an error (e.g. ERR_BAD_STATE) means the HA service is down. */
	public static final int CMD_HA_STATUS = 9011;
	/** - -> list of struct_app_service_object (jobs). */
	public static final int CMD_JOB_LIST = 9012;
	/** - -> list of StructHAGroupInfo (the HA groups this host belongs to). */
	public static final int CMD_GROUP_LIST = 9013;
	/** - -> list of struct_connection_status (source connections). */
	public static final int CMD_CONNECTIONS = 9014;
	/** - -> list of struct_target_connection_status (connections this host is target of). */
	public static final int CMD_TARGET_CONNECTIONS = 9015;
	/** - -> list of struct_client_dataset (source datasets). */
	public static final int CMD_SOURCE_DATASETS = 9016;
	/** - -> list of struct_target_dataset. */
	public static final int CMD_TARGET_DATASETS = 9017;
	/** - -> list of StructPathObject (heartbeat paths). */
	public static final int CMD_HBT_PATHS = 9018;
	/** - -> list of StructSysNic (HA NICs). */
	public static final int CMD_HA_NICS = 9019;
	/** - -> StructGroupDiskList (arbitration disks; same reply as public 2405). */
	public static final int CMD_ARBITRAL_DISKS = 9020;
	/** - -> StructGetLicense. The agent always reports the licence as not valid. */
	public static final int CMD_LICENSE = 9021;
	/** - -> list of struct_app_service (NT services a job may use). */
	public static final int CMD_NT_SERVICES = 9022;
	/** - -> list of StructGlobalPair (globals this host holds). */
	public static final int CMD_GLOBALS = 9023;
	/** - -> list of StructGlobalBindUnit. */
	public static final int CMD_GLOBAL_BINDS = 9024;
	/** StructGlobalBindUnit -> -. Replaces the globals bound to the unit's global (its job's global on this host). */
	public static final int CMD_SET_GLOBAL_BIND = 9045;
	/** - -> struct_host_alias (this host's alias). */
	public static final int CMD_HOST_ALIAS = 9025;
	/** StructDelHAGroup -> -. Deletes an HA group on this host. */
	public static final int CMD_DELETE_GROUP = 9026;
	/** StructModifyGroupName -> -. Renames an HA group (and its cluster). */
	public static final int CMD_MODIFY_GROUP_NAME = 9027;
	/** StructAnsiString (job name) -> struct_append_application_status. */
	public static final int CMD_APPEND_STATUS = 9028;
	/** StructAnsiString (job name) -> StructSysResStatusInfo (resource monitor). */
	public static final int CMD_SYS_RES_STATUS = 9029;
	/** StructAnsiString (key) -> -. Always ERR_LICENSE_REFUSED. */
	public static final int CMD_SET_LICENSE = 9030;
	/** struct_host_alias -> -. Sets this host's alias (posted to the views as 5888). */
	public static final int CMD_SET_HOST_ALIAS = 9031;
	/** StructHAMutexPair -> -. Replaces the mutex job pairs that 2458 reads. */
	public static final int CMD_SET_MUTEX_PAIRS = 9032;
	/** - -> list of struct_one_string (the agent's log lines, oldest first). */
	public static final int CMD_SERVER_LOG = 9033;
	/** StructAnsiString (directory path; "" = the top directories) -> list of StructAnsiString (its subdirectory names). */
	public static final int CMD_LIST_DIR = 9034;
	/** StructPathObject -> -. Adds the heartbeat path, or replaces the one of that name, on this host. */
	public static final int CMD_SET_HBT_PATH = 9035;
	/** - -> StructHAMutexPair (its pairs are the bound job pairs: jobs that run on one host together). */
	public static final int CMD_JOB_BINDS = 9036;
	/** StructHAMutexPair -> -. Replaces the bound job pairs that CMD_JOB_BINDS reads. */
	public static final int CMD_SET_JOB_BINDS = 9037;

	/**
	 * Add and modify a dynamic append application: the two ids free between 2385 (list) and 2388
	 * (delete). Add: struct_append_application_mark (job, service) -> -. Modify: list of two
	 * struct_append_application_mark (the old application, then the new one) -> -.
	 */
	public static final int CMD_ADD_APPEND_APP = 2386;
	public static final int CMD_MODIFY_APPEND_APP = 2387;

	/** Public command ids the console sends without a dialog. */
	public static final int CMD_LOGOUT = 2;
	public static final int CMD_DELETE_DATASET = 35;
	public static final int CMD_DELETE_CONNECTION = 60;
	public static final int CMD_SET_DIFF_VERIFY = 74;
	public static final int CMD_QUERY_DIFF_VERIFY = 75;
	public static final int CMD_SET_SMART_VERIFY = 72;
	public static final int CMD_QUERY_CONNECTION = 50;
	public static final int CMD_CREATE_GROUP = 2321;
	public static final int CMD_DELETE_JOB = 2404;
	public static final int CMD_MODIFY_GLOBAL = 2465;

	// ---- error codes the agent answers (0 = success) --------------------------------------
	public static final int ERR_OK = 0;
	/** Console side: no connection, or the request could not be sent (the model's load_* code). */
	public static final int ERR_NOT_CONNECTED = 6;
	public static final int ERR_UNKNOWN_COMMAND = 9901;
	public static final int ERR_BAD_LOGON = 9902;
	public static final int ERR_NOT_LOGGED_ON = 9903;
	public static final int ERR_LICENSE_REFUSED = 9904;
	public static final int ERR_BAD_STATE = 9905;
	public static final int ERR_NOT_FOUND = 9906;
	public static final int ERR_EXISTS = 9907;
	public static final int ERR_BAD_VERSION = 9908;
	public static final int ERR_BAD_REQUEST = 9909;
	public static final int ERR_NOT_ADMIN = 9910;

	/** Reply type of each public command whose reply the console reads; the rest answer no body. */
	public static final Map<Integer, Class<? extends SocketSerializable>> REPLY_TYPES = new HashMap<>();
	static {
		REPLY_TYPES.put(33, struct_dataset_id.class);
		REPLY_TYPES.put(49, StructNewConnection.class); // the new connection, with its id
		REPLY_TYPES.put(50, StructNewConnection.class);
		REPLY_TYPES.put(62, StructCnnExtendParam.class);
		REPLY_TYPES.put(73, struct_intelligent_sync_tech.class);
		REPLY_TYPES.put(75, struct_dif_verify.class);
		REPLY_TYPES.put(163, MR_SnapshotVolumeAll.class);
		REPLY_TYPES.put(164, MR_SnapshotVolumeAll.class);
		REPLY_TYPES.put(167, MR_SnapshotSchedule.class);
		REPLY_TYPES.put(178, struct_new_global_cnn.class);
		REPLY_TYPES.put(181, struct_tcpcom_link_group_list.class);
		REPLY_TYPES.put(192, struct_dev_info_list.class);
		REPLY_TYPES.put(193, struct_snapshot_rose_list.class);
		REPLY_TYPES.put(2321, StructHAGroupInfo.class);
		REPLY_TYPES.put(2385, struct_append_application_list.class);
		REPLY_TYPES.put(2405, StructGroupDiskList.class);
		REPLY_TYPES.put(2458, StructHAMutexPair.class);
		REPLY_TYPES.put(2473, StructResGroupInfo.class);
		REPLY_TYPES.put(CMD_JOB_BINDS, StructHAMutexPair.class); // private, read through executeCommand
	}

	/** A new, empty reply of a public command, or null when the console reads only the error. */
	public static SocketSerializable newReply(int id) {
		Class<? extends SocketSerializable> type = REPLY_TYPES.get(id);
		if (type == null) {
			return null;
		}
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("reply type of " + id, e);
		}
	}

	/** CMD_HANDSHAKE payload both ways: int protocol version. */
	public static class Handshake implements SocketSerializable {
		private int version;

		public Handshake() {}

		public Handshake(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
			version = in.readInt();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
			out.writeInt(version);
		}

		public int sizeof(PRCCSocket sock) {
			return 4;
		}
	}

	/** CMD_LOGON request: IOWC user, IOWC password. */
	public static class Logon implements SocketSerializable {
		private String user;
		private String password;

		public Logon() {}

		public Logon(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
			user = in.readIOWCString();
			password = in.readIOWCString();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
			out.writeIOWCString(user);
			out.writeIOWCString(password);
		}

		public int sizeof(PRCCSocket sock) {
			return PRCCSocket.getIOWCStringOutputSize(user, true) + PRCCSocket.getIOWCStringOutputSize(password, true);
		}
	}

	/** CMD_LOGON reply: int flags (FLAG_ADMIN, FLAG_LICENSE_VALID). */
	public static class LogonReply implements SocketSerializable {
		public static final int FLAG_ADMIN = 0x01;
		public static final int FLAG_LICENSE_VALID = 0x02;

		private int flags;

		public LogonReply() {}

		public LogonReply(int flags) {
			this.flags = flags;
		}

		public boolean isAdmin() {
			return (flags & FLAG_ADMIN) != 0;
		}

		public boolean isLicenseValid() {
			return (flags & FLAG_LICENSE_VALID) != 0;
		}

		public void read_object(PRCCSocket sock, SocketInput in, Object tag) throws Exception {
			flags = in.readInt();
		}

		public void write_object(PRCCSocket sock, SocketOutput out, Object tag) throws Exception {
			out.writeInt(flags);
		}

		public int sizeof(PRCCSocket sock) {
			return 4;
		}
	}
}
