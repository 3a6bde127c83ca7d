/*
 * One report name in a list: an int byte length followed by the name text.
 */
package struct.rehearsal;

import java.io.IOException;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

public class DataRehehearsalReportListItem implements SocketSerializable {
	private int nReportNameLen;
	private String strReportName;

	public DataRehehearsalReportListItem() {
		
	}
	
	@Override
	public void write_object(PRCCSocket sock, SocketOutput out, Object Tag)
			throws Exception {
		out.writeInt(nReportNameLen);
	}

	@Override
	public void read_object(PRCCSocket sock, SocketInput in, Object Tag)
			throws Exception {
		nReportNameLen = in.readInt();
		// A negative length is rejected before the name is read.
		if (nReportNameLen < 0) {
			throw new IOException("Invalid report name length: " + nReportNameLen);
		}
		// The byte length is halved before being passed to readUTFString.
		strReportName = in.readUTFString(nReportNameLen/2);
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		// 4 bytes for the length plus the name's byte length; a 30-byte name gives 34.
		return 4 + nReportNameLen;
	}

	public String getReportName() {
		return strReportName;
	}
	
}
