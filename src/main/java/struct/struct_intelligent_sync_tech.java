package struct;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

/** Intelligent (smart) sync setting of one connection (set 72, query 73). */
public class struct_intelligent_sync_tech implements SocketSerializable {

	private short cnnId;
	private short enable;

	public struct_intelligent_sync_tech() {}

	public int sizeof(PRCCSocket sock) {
		return 2 + 2;
	}

	public void read_object(PRCCSocket sock, SocketInput in, Object Tag) throws Exception {
		cnnId = in.readShort();
		enable = in.readShort();
	}

	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag) throws Exception {
		out.writeShort(cnnId);
		out.writeShort(enable);
	}

	public void setCnnId(short cnnId) {
		this.cnnId = cnnId;
	}

	public boolean isEnable() {
		return enable != 0;
	}
}
