/*
 * Builds one display line for a log message, either from raw server text or from a message ID
 * whose localized template is filled with parameters. The raw-text constructor turns parsing off.
 * The other constructor expects a setParameter call to fix the ID, type, error number and
 * parameters. InstallMutilLanguage then composes LogString from the time stamp, a " | " separator,
 * the message and a bracketed server/about suffix. toString and shouldDisplay read LogString under
 * the shared lock, and they see null until InstallMutilLanguage has assigned it.
 */
package struct.param;

import language.GuiLanguageTools;

import util.RoseString;

public class StructParamLog {
	public boolean needPrase = true;
	public boolean isLocal = false;
	int msgID;
	int msgType;
	int errno=0;
	
	String[] msgParamList;//消息参数
	String TimeString = "";
	String serverName = "";
	String about = null;
	String msgStrLinux = "";
	String LogString = null;
	
	Object lock = new Object();
	
	public StructParamLog(String msgStr ,String server_name){
		isLocal = false;
		needPrase = false;
		serverName = server_name;
		// Everything up to and including the first "]" is dropped, so "[12:00] disk full" keeps "
		// disk full". Text with no "]" is kept whole.
		int index = msgStr.indexOf("]");
		if (index != -1)msgStr = msgStr.substring(index+1);
		msgStrLinux = msgStr;
	}
	
	public StructParamLog(boolean is_local , String serverName , String about){
		this.isLocal = is_local;
		this.serverName = serverName;
		this.about = about;
	}
	
	public String getServerName(){return serverName;}
	public String getAboutString(){return about;}
	
	public void setParameter(int msgId, int msgType ,int ErrorNo) {
		InitFixParameter(msgId, msgType, ErrorNo);
		msgParamList = null;
	}
	
	public void setParameter(int msgId, int msgType, int ErrorNo, String parm1) {
		InitFixParameter(msgId, msgType, ErrorNo);
		msgParamList = new String[1];
		msgParamList[0] = parm1;
	}
	
	public void setParameter(int msgId, int msgType, int ErrorNo, String parm1, String parm2) {
		InitFixParameter(msgId, msgType, ErrorNo);
		msgParamList = new String[2];
		msgParamList[0] = parm1;
		msgParamList[1] = parm2;
	}
	
	public void setParameter(int msgId, int msgType, int ErrorNo, String parm1, String parm2, String parm3) {
		InitFixParameter(msgId, msgType, ErrorNo);
				msgParamList = new String[3];
		msgParamList[0] = parm1;
		msgParamList[1] = parm2;
		msgParamList[2] = parm3;
	}
	
	public void setParameter(int msgId, int msgType, int ErrorNo, String[] parmList) {
		InitFixParameter(msgId, msgType, ErrorNo);
		msgParamList = parmList;
	}
	
	public void setTimeString(String timeString){
		TimeString = timeString;
	}
	
	public boolean InstallMutilLanguage() {
		String buff;
		if(!needPrase){
			LogString = appendInfoString(msgStrLinux);
			LogString = TimeString + "  |  " + LogString;
			return true;
		}
		// ID -1 selects the fixed invalid-message template. A missing parameter list is replaced
		// by one empty string, so the formatter gets a one-element list instead of null.
		if (msgID == -1){
			buff = GuiLanguageTools.getResource("LOCAL_LOGMSG_INVALID");
			if (msgParamList == null){
				String[] paramList = new String[1];
				paramList[0] = "";
				msgParamList = paramList;
			}
		}else if (isLocal){
			buff =  "LOCAL_LOGMSG_";
			// The resource key is the prefix plus the ID, e.g. ID 37 gives LOCAL_LOGMSG_37. When
			// RoseString.isNull reports no resource, the key itself becomes the template, so the
			// line still shows something.
			buff = GuiLanguageTools.getResource(buff + msgID);
			if (RoseString.isNull(buff)){
				buff = "LOCAL_LOGMSG_" + msgID;
			}
		}
		else{
			buff =  "LOGMSG_";
			buff = GuiLanguageTools.getResource(buff + msgID);
			if (RoseString.isNull(buff)){
				buff = "LOGMSG_" + msgID;
			}
		}

		// Building and prefixing LogString inside the lock means toString and shouldDisplay never
		// observe the value before the time prefix is added.
		synchronized (lock) {
			LogString = format(buff);
			if (LogString == null || LogString.equals(""))
				return false;
			LogString = TimeString + "  |  " + LogString;
			return true;
		}
	}

	public String[] getParamList() {
		return msgParamList;
	}

	public boolean shouldDisplay() {
		synchronized (lock) {
			return LogString !=null;
		}
	}

	public int getMsgType(){return msgType;}
	public int getMsgID(){return msgID;}
	
	/**
	 * Placeholders in the template are filled from msgParamList by RoseString.convertFormatString,
	 * then the server suffix is appended.
	 */
	private String format(String format) {
		String output = "";
		output = RoseString.convertFormatString(format, msgParamList);
		output = appendInfoString(output);
		return output;
	}
	
	public int getErrorNo(){return errno;}
	/**
	 * Error number 0 means no error and returns an empty string without any lookup.
	 */
	public static String getErrorStr(int errno){
		String buffs = "";
		if (errno != 0) {
			buffs = GuiLanguageTools.getErrorLog(errno);
		}
		return buffs;
	}
	/**
	 * With serverName "s1" and about "db", "x" becomes "x    [ s1, db ]". A null serverName leaves
	 * the text unchanged even when about is set.
	 */
	private String appendInfoString(String string) {
		if(serverName!=null){
			string = string +"    [ "+ serverName;
			if(about != null){
				string += (", " + about);
			}
			string+=" ]";
		}
		return string;
	}
	
	/**
	 * All setParameter overloads share this; they differ only in how msgParamList is built. The
	 * array overload stores the caller's array reference itself.
	 */
	private void InitFixParameter(int msgId, int msgType ,int ErrorNo) {
		this.msgID = msgId;
		this.msgType = msgType;
		errno = ErrorNo;
	}
	
	@Override
	public String toString() {
		synchronized (lock) {
			return LogString;
		}
	}
}
