/*
 * Count-prefixed list of report entries: an int count, then that many
 * DataRehehearsalReportListItem records, written and read in the same order.
 */
package struct.rehearsal;

import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

public class DataRehearsalReportList implements SocketSerializable{
	private int nItemCnt;
	private Vector<DataRehehearsalReportListItem> vecReportListItems;
	
	public DataRehearsalReportList() {
		
	}
	
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag)
			throws Exception {
		out.writeInt(nItemCnt);
		
		int i;
		// Writing uses nItemCnt, so the vector must hold at least that many items.
		for (i = 0; i < nItemCnt; i++) {
			vecReportListItems.get(i).write_object(sock, out, Tag);
		}
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag)
			throws Exception {
		// The vector is rebuilt on every read. A negative count reads no items.
		nItemCnt = in.readInt();
		vecReportListItems = new Vector<DataRehehearsalReportListItem>();
		int i;
		for (i = 0; i < nItemCnt; i++) {
			DataRehehearsalReportListItem listItem = new DataRehehearsalReportListItem();
			listItem.read_object(sock, in, Tag);
			vecReportListItems.add(listItem);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		// Sums the items actually in the vector rather than relying on nItemCnt, and counts an
		// unread list as just the 4-byte count.
		int sizeOfVec = 0;
		if (null != vecReportListItems) {
			for (DataRehehearsalReportListItem item : vecReportListItems) {
				sizeOfVec += item.sizeof(sock);
			}
		}
		
		return 4 + sizeOfVec;
	}

	public Vector<DataRehehearsalReportListItem> getReportListItems() {
		return vecReportListItems;
	}
}
