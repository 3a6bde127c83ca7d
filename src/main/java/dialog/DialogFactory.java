/*
 * Static entry points that each build one replication, snapshot or heartbeat dialog, initialize
 * it, show it, and dispose of it once setVisible returns. Four of the six methods first pass the
 * dialog's init method to RoseTools.executeAsyncMethodEx by name, with its argument types and
 * values, and call that method directly only when the helper returns false. The manager and config
 * dialogs are initialized directly, then given their language text and configuration before they
 * are shown.
 */
package dialog;

import dialog.rep.cnn.DlgRepConnect;

import gui.GuiMain;

import java.util.ArrayList;
import java.util.List;

import server.IOServer;

import struct.struct_connection_status;

import sys.RoseSys;

import util.RoseObject;
import util.RoseTools;

public class DialogFactory
{
	public static void showDRRepConnectDlg(int ioSrvID,struct_connection_status cnn)
	{
            DlgRepConnect dlg = null;
            boolean modal = true;

            Object[] args =
                {
                ioSrvID,cnn};
            Class<?>[] argTypes =
                {
                int.class,struct_connection_status.class};
            // This dialog and the schedule dialog are owned by GuiMain.instance(), while the
            // helper still receives GuiMain.getDlgParent().
            dlg = new DlgRepConnect(GuiMain.instance());
            if (!RoseTools.executeAsyncMethodEx(GuiMain.
                                            getDlgParent(), dlg,
                                            "initialize", argTypes,
                                            args))
            {
                dlg.initialize(ioSrvID,cnn);
            }
            dlg.setVisible(modal);
            dlg.dispose();
	}

	public static void ShowTakeSnaphshotDlg(int ioSrvID,int src_cnnID,int destSrvID,int destCnnID)
	{
		DlgSnapshotOption dlg = null;
		boolean modal = true;

		// The argument order is source connection, destination connection, destination server,
		// which matches the direct initialize call below; ioSrvID goes only to the constructor.
		// Integer.TYPE declares each parameter as primitive int, while the values themselves are
		// boxed.
		Object [] args = {Integer.valueOf(src_cnnID),Integer.valueOf(destCnnID),Integer.valueOf(destSrvID)};
		Class<?> [] argTypes = {Integer.TYPE,Integer.TYPE,Integer.TYPE};
		dlg = new DlgSnapshotOption(GuiMain.getDlgParent(),"TEXT_CREATE_SNAPSHOT",ioSrvID);
		// Both branches show and dispose of the dialog; they differ only in whether initialize is
		// called here.
		if (RoseTools.executeAsyncMethodEx(GuiMain.getDlgParent(), dlg, "initialize", argTypes, args))
		{
			dlg.setVisible(modal);
			dlg.dispose();
		}else{
			dlg.initialize(src_cnnID,destCnnID,destSrvID);
			dlg.setVisible(modal);
			dlg.dispose();
		}
	}

	public static void ShowSnapshortManagerDlg(int ioSrvID,int cnnID,boolean enable)
	{
		DlgSnapshotManage dlg = null;
		boolean modal = true;

		// The server type is looked up from ioSrvID before construction and passed to the dialog's
		// constructor.
		dlg = new DlgSnapshotManage(GuiMain.getDlgParent(),RoseSys.getIoServerById(ioSrvID).get_server_type());
		RoseTools.toCenter(dlg);
		dlg.initialize(ioSrvID,cnnID,enable);
		dlg.installMultiLanguage();
		dlg.LoadConfig();
		dlg.setVisible(modal);
		dlg.dispose();
	}

	public static void ShowSchedulSnapshortDlg(List<IOServer> ioservers,String connect_name,boolean img_visible,boolean all_enable){
		final boolean modal = true;
		final DlgSnapshotSet dlg = new DlgSnapshotSet(GuiMain.instance(),getSnapshotParams(ioservers,connect_name),img_visible);
		// Null types and values name the no-argument init_snapshort_set; setAllEnable runs
		// afterwards, whichever path performed the initialization.
		if (!RoseTools.executeAsyncMethodEx(GuiMain.getDlgParent(), dlg, "init_snapshort_set", null, null)){
			dlg.init_snapshort_set();
		}
		dlg.setAllEnable(all_enable);
		dlg.setVisible(modal);
		dlg.dispose();
	}

	/**
	 * Pairs each server's connection ID with that server, for every server that has a connection
	 * named cnnName. Servers without one are skipped, so the list is empty when none match.
	 * Example: of three servers, if the first and third hold the connection with IDs 4 and 7, the
	 * result is [(4, first), (7, third)].
	 */
	private static List<RoseObject> getSnapshotParams(List<IOServer> ioSrvs,String cnnName){
		List <RoseObject> retList = new ArrayList<RoseObject>();
		for(IOServer elem : ioSrvs){
			struct_connection_status cnn = elem.queryConnection(cnnName,true);
			if (null != cnn)
			{
				retList.add(new RoseObject(Integer.valueOf(cnn.getConnectID()),elem));
			}
		}
		return retList;
	}

	public static void showSnapshortConfigDlg(List<IOServer> ioservers,String connect_name,int cnnID){
		DlgSnapshotConfig dlg = null;
		boolean modal = true;

		dlg = new DlgSnapshotConfig(GuiMain.getDlgParent(),connect_name);
		dlg.initialize(ioservers,cnnID);
		dlg.installMultiLanguage();
		dlg.LoadConfig();
		dlg.setVisible(modal);
		dlg.dispose();
	}

	public static void showHbtStatusDlg(IOServer server1,IOServer server2){
		final DlgCheckHbtCom dlg = new DlgCheckHbtCom();
		final boolean modal = true; 
		// Both servers are wrapped in one IOServer[] that forms the single element of args, which
		// matches the single IOServer[] entry in argTypes.
		Object [] args = new Object[]{new IOServer[]{server1,server2}};
		Class<?> [] argTypes = new Class<?>[]{IOServer[].class};
		if (!RoseTools.executeAsyncMethodEx(GuiMain.getDlgParent(), dlg,"initialize", argTypes,args))
		{
			dlg.initialize(new IOServer[]{server1,server2});
		}
		dlg.setVisible(modal);
		dlg.dispose();
	}
}
