package UIObjects;

import java.text.SimpleDateFormat;
import java.util.Date;

import language.GuiLanguageTools;
import util.RoseString;

/**
 * One alert row of the licence-center window: a server, the kind of alert (0 no connection to
 * the licence center, 1 licence not obtained, 2 any other licence fault) and when it was raised.
 * It shows as the server name.
 */
public class UILicenseAppendState {
	private static final int MSG_CONN_STATE = 0;
	private static final int MSG_GETTED_STATE = 1;

	private final String srvName;
	private final int srvId;
	private final int msgType;
	private String centerHostIp;
	private final String time;

	public UILicenseAppendState(String srvName, int srvId, int msgType, String centerHostIp) {
		this.srvName = srvName;
		this.srvId = srvId;
		this.msgType = msgType;
		this.centerHostIp = centerHostIp;
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public int getSrvId() {
		return srvId;
	}

	public String getTime() {
		return time;
	}

	public void setCenterHostIp(String centerHostIp) {
		this.centerHostIp = centerHostIp;
	}

	public boolean isConnStateMsg() {
		return msgType == MSG_CONN_STATE;
	}

	public boolean isGettedStateMsg() {
		return msgType == MSG_GETTED_STATE;
	}

	/** The alert text, language key "LIC_CENTER_STATE_MSG_" + type, {0} being the center host IP. */
	public String getMsg() {
		return RoseString.convertFormatString(GuiLanguageTools.getResource("LIC_CENTER_STATE_MSG_" + msgType),
				new String[] { centerHostIp });
	}

	@Override
	public String toString() {
		return srvName;
	}
}
