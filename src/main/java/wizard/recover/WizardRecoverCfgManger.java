/*
 * Gathers a recovery wizard's choices and then builds a replication pair from them: one dataset
 * and one connection on an active server and on a standby server, optionally followed by extended
 * connection parameters. initialize must run first, because it resolves the active server, fetches
 * default connection parameters from it and loads the old source dataset. setStdSrv then fixes the
 * standby and the job name, and the update methods store each wizard page's values. execute
 * creates the active dataset, the standby dataset, the active connection and the standby
 * connection in that order, logging to the detail step. It calls rollback when a dataset or
 * connection step fails, and returns 0 on success or 32767 on any failure.
 */
package wizard.recover;

import dialog.Dlg;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;
import server.PrServerCmdResult;

import struct.StructCnnExtendParam;
import struct.StructHAGroupInfo;
import struct.StructNewConnection;
import struct.StructResBase;
import struct.StructRsbGUID;
import struct.param.StructParamLog;
import struct.struct_client_dataset;
import struct.struct_connection_status;
import struct.struct_dataset_id;
import struct.struct_dataset_rule;
import struct.struct_host_node_list;

import sys.RoseConst;
import sys.RoseSys;

import util.RoseTools;

import view.rep.CmdFactory;

import wizard.backuprestore.ex.BackupUnitObject;

public class WizardRecoverCfgManger
{

	/**
	 * stdSrv stays null until setStdSrv; getGroupName, getCurNoneRepeatServerList and execute all
	 * dereference it.
	 */
	private IOServer				actSrv, stdSrv;
	private struct_connection_status	oldCnnStatus;
	private StructNewConnection			newConnParam;
	/**
	 * newDataSet is a single object sent to both servers: createDataset fills it for the active
	 * side, then changes it in place for the standby side.
	 */
	private struct_client_dataset		oldDataSet,
	newDataSet;
	private DlgWizardRecover			wizard;
	private int							mapType, tgtLockStatus, fileSecurityType;
	private boolean						isDelOrphanFiles, isSupportExtend;
	/**
	 * An ID of -1 means nothing was created on that server, which is how rollback decides what to
	 * delete.
	 */
	private int							actSrvDatasetID, stdDatasetID;
	private short						actvConnID, standbyConnID;

	private int							dsMapMode;
	
	private String		oldGrpName, jobName;
	private StructResBase.JobMode		appMode;
	private String mapNto1Path;
	/**
	 * Set by execute; the dataset helper prints to it, so that helper only works after execute has
	 * started.
	 */
	private StepConfigDetail cfgDetail;
	
	/**
	 * Holds the standby-side rules as an owned copy, refilled by updateDataset.
	 */
	private Vector<struct_dataset_rule> maprules;
	/**
	 * Allocated once; updateExtendParams copies values into it and constructCnnExtendParam sets
	 * its connection id per server.
	 */
	private StructCnnExtendParam connExtendPram = null;

	/**
	 * All four IDs start at -1, so a rollback before anything is created deletes nothing.
	 */
	public WizardRecoverCfgManger(DlgWizardRecover wizard)
	{
		this.wizard = wizard;
		actvConnID = standbyConnID = -1;
		actSrvDatasetID = stdDatasetID = -1;
		newDataSet = new struct_client_dataset();
		maprules = new Vector<struct_dataset_rule>();
		connExtendPram = new StructCnnExtendParam();
	}

	/**
	 * actSrv must be resolved before the two init calls, since both read it.
	 */
	public void initialize(int serverID, struct_connection_status oldCnnStatus, StructResBase.JobMode appMode)
	{
		this.oldCnnStatus = oldCnnStatus;
		this.appMode = appMode;
		this.actSrv = RoseSys.getIoServerById(serverID);
		initDefaultnewConnParam();
		initOldDataSet();
	}

	private void initOldDataSet()
	{
		// Looked up in the active server's model by the dataset name of the old connection.
		oldDataSet = actSrv.get_model().get_source_dataset(oldCnnStatus.getDatasetName());		
	}
	
	public struct_client_dataset getOldDataSet()
	{
		return oldDataSet;
	}

	public IOServer getActSrv()
	{
		return actSrv;
	}

	public IOServer getStdSrv()
	{
		return stdSrv;
	}

	/**
	 * The job name is derived from both server IO IDs and the old connection name; updateDataset
	 * and createConnection use it, so this call must come before them.
	 */
	public void setStdSrv(IOServer stdSrv)
	{
		this.stdSrv = stdSrv;
		this.jobName = RoseSys.getUsableConnName(
				actSrv.get_server_io_id(), stdSrv.get_server_io_id(),
				oldCnnStatus.getConnectName());
	}
	
	public String getJobName() {
		return jobName;
	}

	public struct_connection_status getOldCnnStatus()
	{
		return oldCnnStatus;
	}

	public StructNewConnection getNewConnParam()
	{
		return newConnParam;
	}

	public struct_client_dataset getNewDataSet()
	{
		return newDataSet;
	}

	public Vector<struct_dataset_rule> getRulesMap()
	{
		return maprules;
	}

	public int getMapType()
	{
		return mapType;
	}

	public void setMapType(int mapType)
	{
		this.mapType = mapType;
	}

	public int getTgtLockStatus()
	{
		return tgtLockStatus;
	}

	public int getFileSecurityType()
	{
		return fileSecurityType;
	}

	public boolean isDelOrphanFiles()
	{
		return isDelOrphanFiles;
	}
	
	public boolean isSupportCnnExtendParams() {
		return isSupportExtend;
	}

	/**
	 * With no group info for the pair, this returns a default name: a resource text under the OEM
	 * flag, otherwise "Local Cluster". When a group exists, its cluster name is also kept in
	 * oldGrpName.
	 */
	public String getGroupName()
	{
		StructHAGroupInfo grp = RoseSys.getGroupInfo(actSrv, stdSrv.get_host_id());
		if (null == grp)
			return RoseConst.isOemWHRT ? GuiLanguageTools
					.getResource("TXT_DEF_LOCAL_GROUP_NAME") : "Local Cluster";
		oldGrpName = grp.getClusterName();
		return oldGrpName;
	}

	public void setGroupName(String groupName)
	{

	}

	/**
	 * Each server appears once: when equals reports the standby as the active server, the list has
	 * one element.
	 */
	public List<IOServer> getCurNoneRepeatServerList()
	{
		List<IOServer> list = new ArrayList<IOServer>();

		list.add(actSrv);

		if (!actSrv.equals(stdSrv))
			list.add(stdSrv);

		return list;
	}

	public BackupUnitObject getConfigData()
	{
		return null;
	}

	public void setContainsDataLink(boolean containsDataLink)
	{

	}

	/**
	 * Builds the defaults only while newConnParam is null. A failed fetch shows an error dialog,
	 * returns false and leaves it null, so a later call from updateConnection or execute tries
	 * again. Once built, the same object is kept and only modified.
	 */
	private boolean initDefaultnewConnParam()
	{
		if (newConnParam == null)
		{
			PrServerCmdResult out = CmdFactory.getConnectParam(actSrv, -1);

			if (out.isFailed())
			{
				Dlg.showMessage(wizard,
						GuiLanguage.msgbox_get_default_parameter_faild.toString(), out.getError(),
						GuiLanguage.msgbox_title_error, 0);
				return false;
			}

			newConnParam = (StructNewConnection) out.getObject();

			newConnParam.setConnectionName(oldCnnStatus.getConnectName());
			newConnParam.setConnectionID(oldCnnStatus.getConnectID());
			newConnParam.setConnectFlags(16);

			newConnParam.setToBeRecoveredCnnName(oldCnnStatus.getConnectName());

			initHAConnDefaultValue();
		}

		return true;
	}

	/**
	 * Base defaults: neither mirroring nor replication starts at once, file security 1, map type 0
	 * and no map path, before the OS-specific remirror settings below.
	 */
	private void initHAConnDefaultValue()
	{
		if (newConnParam != null)
		{
			newConnParam.setMirrorStartAtOnce(false);
			newConnParam.setReplicationStartAtOnce(false);
			newConnParam.setFilesSecurity(1);

			newConnParam.setRemirrorBitMap(
					1, true);
			newConnParam.setRemirrorMethods(
					1, 0, true, 0);

			newConnParam.setMapType(0);

			newConnParam.setMapPath(null);

			// Windows servers and server type 2 use the bitmap remirror defaults
			int osType = actSrv.get_server_type();
			// Here the bitmap setting is reapplied and the remirror methods are set again with
			// false as the third argument. Other servers keep the earlier call with true and get
			// startup, reconnect, newer-file and BCS remirror settings instead.
			if (actSrv.isWindows() || 2 == osType)
			{
				newConnParam.setRemirrorBitMap(
						1, true);
				newConnParam.setRemirrorMethods(
						1, 0, false, 0);
			}
			else
			{
				newConnParam.setRemirrorOnSourceStartup(true);
				newConnParam.setRemirrorModeOnReconnect(0);
				newConnParam.setRemirrorByIfNewer(false);
				newConnParam.setRemirrorAlwaysWithBCS();
			}
		}
	}
	
	/**
	 * rules become the active-side dataset rules and maprules the standby-side rules. The dataset
	 * takes jobName, so setStdSrv must have been called first. The flag is 16 for a snapshot
	 * dataset, otherwise 8.
	 */
	public void updateDataset(Vector<struct_dataset_rule> rules,
			Vector<struct_dataset_rule> maprules, short type, int dsMapType, String mapNto1Path, boolean isSnapshotDs)
	{
		this.dsMapMode = dsMapType;
		this.mapNto1Path = mapNto1Path;
		newDataSet.setDatasetName(jobName);
		newDataSet.setDRVector(rules);
		newDataSet.setDsType(type);
		newDataSet.setLocal(true);
		newDataSet.setDsFlag(isSnapshotDs ? 16
				: 8);

		this.maprules.clear();
		this.maprules.addAll(maprules);
	}

	/**
	 * mapType and fileSecurityType are only stored here and applied later in
	 * build_active_server_conn_value. The lock and orphan settings go to newConnParam immediately,
	 * but only when the defaults could be obtained.
	 */
	public void updateConnection(int tgtLockStatus, boolean isDelOrphanFiles,
			int mapType, int fileSecurityType)
	{
		this.tgtLockStatus = tgtLockStatus;
		this.isDelOrphanFiles = isDelOrphanFiles;
		this.mapType = mapType;
		this.fileSecurityType = fileSecurityType;
		if (!initDefaultnewConnParam())
			return;
		newConnParam.setTargetLock(tgtLockStatus);
		newConnParam.setFunDelOrphan(isDelOrphanFiles);
	}

	/**
	 * A null extendPram keeps the values copied earlier; only bandwidth limit, compression level
	 * and encryption are copied.
	 */
	public void updateExtendParams(boolean isSupportExtend,
			StructCnnExtendParam extendPram) {
		this.isSupportExtend = isSupportExtend;
		
		if (extendPram != null)
		{
			connExtendPram.setBandwidthLimit(extendPram.getBandwidthLimit());
			connExtendPram.setCompressLevel(extendPram.getCompressLevel());
			connExtendPram.setIsEncrypt(extendPram.getIsEncrypt());
		}

	}

	public boolean isUseDifVerify()
	{
		return true;
	}

	/**
	 * Every failure path returns 32767.
	 */
	public int execute(StepConfigDetail cfgDetail)
	{
		this.cfgDetail = cfgDetail;
		
		if (!getActSrv().isOnline() || !getStdSrv().isOnline())
		{
			cfgDetail.printLine(GuiLanguage.wizard_detail_info_server_off_line_or_ha_trouble.tag_s);
			return 32767;
		}
		
		// The lock and orphan settings are reapplied because newConnParam may only now have been
		// created, if the earlier fetch in updateConnection failed.
		if (!initDefaultnewConnParam())
			return 32767;
		newConnParam.setTargetLock(tgtLockStatus);
		newConnParam.setFunDelOrphan(isDelOrphanFiles);
		
		cfgDetail.printLine(GuiLanguage.wizard_detail_info_start_create_dataset.tag_s);
		
		if (!createDataset())
		{
			rollback();
			return 32767;
		}

		cfgDetail.printLine(GuiLanguage.wizard_detail_info_start_create_conn.tag_s);
		
		if (createConnection())
		{
			cfgDetail.printLine(GuiLanguage.wizard_detail_info_create_conn_succ.tag_s);
			
			// Applied only after both connections exist, because the parameters are addressed by a
			// connection id looked up by job name.
			if(isSupportCnnExtendParams())
				if (!constructCnnExtendParam())
				{
					cfgDetail.printLine(GuiLanguageTools.getResource("UNSUCC_SET_CONN_EXTEND_PARAM"));
					return 32767;
				}
				else
					cfgDetail.printLine(GuiLanguageTools.getResource("SUCC_SET_CONN_EXTEND_PARAM"));
			
			cfgDetail.printLine(GuiLanguage.wizard_detail_info_all_configure_succ.tag_s);		
			return 0;
		}
		else
		{
			cfgDetail.printLine(GuiLanguage.wizard_detail_info_create_conn_faild.tag_s);
			rollback();
			return 32767;
		}	
	}

	/**
	 * Flag 64 is cleared for the active copy and set for the standby copy of the same dataset
	 * object.
	 */
	private boolean createDataset()
	{
		newDataSet.setMapMode(dsMapMode);
		newDataSet.deleteDsFlag(64);
		
		actSrvDatasetID = createDataset(getActSrv(), newDataSet);

		// If the active dataset fails, the standby is never attempted, and rollback finds only -1
		// IDs to skip.
		if (actSrvDatasetID == -1)
			return false;
		{
			// the standby side gets the mapped rules
			if(newDataSet.isNtoOneMode()) {
				newDataSet.setMapNto1Path(mapNto1Path);
				newDataSet.setMapMode(3);
			}
			
			newDataSet.setDRVector(maprules);
			
			newDataSet.appendDsFlag(64);
		}

		stdDatasetID = createDataset(getStdSrv(), newDataSet);

		if (stdDatasetID == -1)
			return false;

		return true;
	}

	/**
	 * The ID is reset to -1 before command 33, so each server receives the request without an ID
	 * from an earlier send. On failure it beeps, logs the error text with the raw code and shows a
	 * dialog with the hex code. It returns -1 on every failure path, including an exception while
	 * reporting.
	 */
	private int createDataset(IOServer ioSrv, struct_client_dataset newDataSet)
	{
		newDataSet.setDatasetID(-1);
		PrServerCmdResult out = ioSrv.executeCommand(33,
				newDataSet);
		if (out.isFailed())
		{
			try
			{
				Toolkit.getDefaultToolkit().beep();

				cfgDetail.printLine(GuiLanguageTools.getErrorLog(out.getError())
						+ "[" + out.getError() + "]");
				cfgDetail.printLine(GuiLanguage.wizard_detail_info_create_dataset_faild.tag_s);
				String errStr = GuiLanguageTools.getResource(GuiLanguageTools
						.getErrorLog(out.getError()));
				String hexErrno = RoseTools.toHexString(out.getError());
				Dlg.showMessage(cfgDetail, hexErrno
						+ errStr + GuiLanguage.msgbox_new_dataset_failed, 0, GuiLanguage.msgbox_title_error, 0);
			}
			catch (Exception exc)
			{
				Dlg.showMessage(wizard, "Exception at save dataset", 0,
						GuiLanguage.msgbox_title_error.toString(), 0);
				return -1;
			}
			return -1;
		}
		cfgDetail.printLine(GuiLanguage.wizard_detail_info_create_dataset_succ.tag_s);
		struct_dataset_id RepDatasetID = (struct_dataset_id) out.getObject();
		return RepDatasetID.getID();
	}

	/**
	 * One newConnParam is sent to both servers, so both connections share the same name and group
	 * GUID. The active ID is recorded before the standby attempt, so rollback can remove it if the
	 * standby fails. Each model reloads its connection status after creation.
	 */
	private boolean createConnection()
	{
		newConnParam.setConnectionName(jobName);

		newConnParam.setConnGroupGUID(StructRsbGUID.generateGuid());

		build_active_server_conn_value();

		PrServerCmdResult out = RoseSys.executeIOServerCommand(49,
				newConnParam, actSrv);
		if (out.isFailed())
		{
			cfgDetail.printLine(GuiLanguageTools.getErrorLog(out.getError())
					+ "[" + out.getError() + "]");
			return false;
		}

		actvConnID = ((StructNewConnection)out.get_struct()).getConnectionID();
		getActSrv().get_model().load_connection_status();

		build_standby_server_conn_value();

		out = RoseSys.executeIOServerCommand(49, newConnParam,
				stdSrv);
		if (out.isFailed())
		{
			cfgDetail.printLine(GuiLanguageTools.getErrorLog(out.getError())
					+ "[" + out.getError() + "]");
			return false;
		}
		standbyConnID = ((StructNewConnection)out.get_struct()).getConnectionID();
		stdSrv.get_model().load_connection_status();

		return true;
	}
	
	/**
	 * The ids come from each model's reloaded connection status and are cast to short. The active
	 * server is done first, and a failure there skips the standby.
	 */
	private boolean constructCnnExtendParam() {
		
		int connId = actSrv.get_model().get_connection_id(jobName);
		connExtendPram.setConnectId((short) connId);
		
		PrServerCmdResult out = RoseSys.executeIOServerCommand(61, connExtendPram, actSrv);
		if (out.isFailed())
		{
			cfgDetail.printLine(StructParamLog.getErrorStr(out.getError())
					+ "[" + out.getError() + "]");
			
			return false;
		}
		
		connId = stdSrv.get_model().get_connection_id(jobName);
		connExtendPram.setConnectId((short) connId);
		
		out = RoseSys.executeIOServerCommand(61, connExtendPram, stdSrv);
		if (out.isFailed())
		{
			cfgDetail.printLine(StructParamLog.getErrorStr(out.getError())
					+ "[" + out.getError() + "]");
			return false;
		}			
		
		return true;
	}

	/**
	 * Connection ID -1 lets the server assign one. The host node list points at the standby
	 * server.
	 */
	private void build_active_server_conn_value()
	{
		newConnParam.setMapType(mapType);
		newConnParam.setFilesSecurity(fileSecurityType);
		newConnParam.setConnectFlags(16);
		newConnParam.setConnectionID((short) -1);
		newConnParam.setDatasetID(actSrvDatasetID);

		newConnParam.setHostNodeList(struct_host_node_list.newInstance(stdSrv));
	}

	/**
	 * Overwrites only the side-specific fields: map type and file security from the active build
	 * carry over, while the host list now points back at the active server.
	 */
	private void build_standby_server_conn_value()
	{
		newConnParam.setConnectionID((short) -1);

		newConnParam.setDatasetID(stdDatasetID);
		newConnParam.setOrphanedFileMoveTo(null);
		newConnParam.setConnectFlags(20);

		newConnParam.setHostNodeList(struct_host_node_list.newInstance(actSrv));
	}

	/**
	 * Connections are deleted before datasets. Each ID is reset to -1, so a second rollback
	 * deletes nothing again.
	 */
	private void rollback()
	{
		int err = 0;
		if (actvConnID != -1)
		{
			err = actSrv.deleteConnection(actvConnID);
			actvConnID = -1;
		}

		if (standbyConnID != -1)
		{
			err = stdSrv.deleteConnection(standbyConnID);
			standbyConnID = -1;
		}

		if (actSrvDatasetID != -1)
		{
			err = actSrv.deleteDataset(actSrvDatasetID);
			actSrvDatasetID = -1;
		}

		if (stdDatasetID != -1)
		{
			err = stdSrv.deleteDataset(stdDatasetID);
			stdDatasetID = -1;
		}
	}

}
