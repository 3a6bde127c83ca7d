/*
 * Wraps IOServer commands that act on a single connection. Each public method packs the connection
 * ID into a struct_connection_id and sends a fixed command number. Most go through
 * executeCommandAsy, which tries DlgAsync's dialog-driven call and falls back to a direct
 * executeCommand. getConnectParam instead goes straight through RoseSys.executeIOServerCommand.
 */
package view.rep;

import dialog.DlgAsync;

import gui.GuiMain;

import network.SocketSerializable;

import server.IOServer;
import server.PrServerCmdResult;

import struct.struct_connection_id;

import sys.RoseSys;

public class CmdFactory
{
	/**
	 * Asks DlgAsync to run ioServer's "executeCommand" under the GUI's dialog parent, passing
	 * parameter types int and SocketSerializable to match the direct call. When
	 * executeAsyncMethodEx returns false, the command runs directly on the calling thread.
	 * Otherwise the result is read afterwards from DlgAsync.getResultObj, so that read must follow
	 * the async call.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static PrServerCmdResult executeCommandAsy(IOServer ioServer,  
			int cmdID, SocketSerializable struct)
	{
		PrServerCmdResult result = null;
		Object[] args = new Object[]{cmdID, struct};
		Class[] argTypes = new Class[]{Integer.TYPE, SocketSerializable.class};
		
		if(!DlgAsync.executeAsyncMethodEx(GuiMain.getDlgParent(), ioServer,
				"executeCommand", argTypes, args))
		{
			result = ioServer.executeCommand(cmdID, struct);
		}
		else
		{
			result = (PrServerCmdResult)DlgAsync.getResultObj();
		}
		
		return result;
	}
	
	public static PrServerCmdResult doStartConnectAsy(IOServer ioServer, int cnnID)
	{
		PrServerCmdResult result = null;
		
		struct_connection_id param = new struct_connection_id();
		param.setConnID(cnnID);
		
		result = executeCommandAsy(ioServer, 58, param);
		
		return result;
	}
	
	public static PrServerCmdResult doStopConnectAsy(IOServer ioServer, int cnnID)
	{
		PrServerCmdResult result = null;
		
		struct_connection_id param = new struct_connection_id();
		param.setConnID(cnnID);
		
		result = executeCommandAsy(ioServer, 59, param);
		
		return result;
	}
	
	public static PrServerCmdResult getConnectParam(IOServer ioServer, int cnnID)
	{
		// Command 50 runs through RoseSys rather than the DlgAsync path used by the other commands
		// here.
		PrServerCmdResult out = RoseSys.executeIOServerCommand(50, 
				new struct_connection_id(cnnID), ioServer);
		
		return out;
	}
	
	
	
	public static PrServerCmdResult doMirrorStopAsy(IOServer ioServer,int cnnID) 
	{
		struct_connection_id param = new struct_connection_id(cnnID);
		
		PrServerCmdResult out = executeCommandAsy(ioServer, 53, param); 
		
		return out;
	}
	
	/*执行暂停镜像命令*/
	public static PrServerCmdResult doMirrorPauseAsy(IOServer ioServer,int cnnID) 
	{
		struct_connection_id param = new struct_connection_id(cnnID);
		
		PrServerCmdResult out = executeCommandAsy(ioServer, 54, param); 
		
		return out;
	}
	
	/*执行恢复镜像*/
	public static PrServerCmdResult doMirrorResumeAsy(IOServer ioServer,int cnnID) 
	{
		struct_connection_id param = new struct_connection_id(cnnID);
		PrServerCmdResult out =executeCommandAsy(ioServer, 55, param);
		
		return out;
	}
}
