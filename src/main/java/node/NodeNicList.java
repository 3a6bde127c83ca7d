package node;

/**
 * One NIC of an active-IP row: its inner name, its external (alias) name and its first IP.
 */
public class NodeNicList {
	public String InnerName;
	public String ExtenerName;
	public String IpString;

	public NodeNicList(String innerName, String extenerName, String ipString) {
		this.InnerName = innerName;
		this.ExtenerName = extenerName;
		this.IpString = ipString;
	}

	@Override
	public String toString() {
		return ExtenerName;
	}
}
