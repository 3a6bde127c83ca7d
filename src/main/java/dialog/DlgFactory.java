/*
 * Holds static helpers that open dialogs. showGlobalBindDialog centers and shows the global
 * binding list and returns it. showRemoteWizardDialog runs the remote configuration wizard. For a
 * finished wizard whose job mode is not remote data, it asks for confirmation and then runs a wait
 * dialog through an asynchronous call. If that wait dialog finished with the run-now choice, it
 * sends a server command and logs the outcome.
 */
package dialog;

import global_bind.DlgGlobalBindList;

import gui.GuiCenter;
import gui.GuiMain;

import java.awt.Window;

import javax.swing.JDialog;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;
import server.PrRawServerAsync;
import server.PrServerCmdResult;

import struct.StructAnsiString;
import struct.StructResBase;


import util.RoseTools;

import wizard.config.ex.DlgWizardEx;
import wizard.config.ex.ParamLocalGroup;

public class DlgFactory
{

    public static JDialog showGlobalBindDialog(Window parent)
    {
        DlgGlobalBindList dlg = new DlgGlobalBindList(parent);
        RoseTools.toCenter(dlg);
        dlg.setVisible(true);
        return dlg;
    }

    public static boolean showRemoteWizardDialog(Window parent,
        ParamLocalGroup param)
    {
        // Returns false without showing anything when there is no parameter group.
        if (null == param)
            return false;

        boolean finished = false;
        IOServer cmdIoServer = null;
        String job_name = null;
        StructResBase.JobMode remoteJobMode =
            StructResBase.JobMode.MODE_INVALID;

        DlgWizardEx dlg = new DlgWizardEx(parent, param);
        RoseTools.toCenter(dlg);
        dlg.setVisible(true);
        // Job details are read only when the wizard reports success; otherwise finished stays
        // false and the method returns false.
        if (dlg.getWizardStatus())
        {
            cmdIoServer = dlg.getActiveIoSv();
            job_name = dlg.getJobName();
            remoteJobMode = dlg.getRemoteJobMode();
            finished = true;
        }

        // A finished wizard whose remote job mode is not remote data reaches this block. The
        // method returns true only from inside it.
        if (finished
            && remoteJobMode != StructResBase.JobMode.MODE_REMOTE_DATA)
        {
            int retInt =
                Dlg.showConfirm(
                    GuiMain.instance(),
                    GuiLanguageTools.getResource("MSGBOX_ADDREMOTEHOST_BRINGIN_TIPS"),
                    0,
                    GuiLanguage.msgbox_title_message,
                    3,
                    0);

            // Any answer other than 0 ends the method with true and skips the global status step.
            if (retInt != 0)
                return true;

            // need adjust global status
            StructAnsiString OneString = new StructAnsiString();
            // The job name is wrapped here so the server command below can carry it.
            OneString.setString(job_name);

            DlgWait4AdjustGlobalStatus dlg4global =
                new DlgWait4AdjustGlobalStatus(GuiMain.instance());

            // Invokes doSomeThing on the wait dialog by name, with the parameter group's active
            // server host id and job name, then the wizard server's host id and job name, in that
            // order.
            RoseTools.executeAsyncMethod(
                dlg4global,
                "doSomeThing",
                new Object[] {
                    param.getActSrv().get_host_id(),
                    param.getJob().getBase().getName(),
                    cmdIoServer.get_host_id(),
                    job_name });

            // If the wait dialog did not finish, no command is sent and true is still returned.
            if (dlg4global.isFinished())
            {
                // 用户未选择立即执行
                if (!dlg4global.isDoCmdRNow())
                {
                    Dlg.showInfoMsg(
                        GuiMain.instance(),
                        GuiLanguageTools.getResource("MSGBOX_GLOBAL_NEED_STATUS_ADJUST_TIPS"));
                    return true;
                }

                // 发送指令，调整该工作到全局绑定
                PrServerCmdResult out =
                    PrRawServerAsync.exec_server_cmd(
                        2469,
                        OneString,
                        true,
                        cmdIoServer,
                        true);

                // Success and failure are both logged with the server name and job name; the
                // method returns true either way.
                if (out.isSuccessful())
                    GuiCenter.addInformationLog(
                        true,
                        121,
                        out.getError(),
                        cmdIoServer.getServerName(),
                        job_name);
                else
                    GuiCenter.addErrorLog(
                        true,
                        120,
                        out.getError(),
                        cmdIoServer.getServerName(),
                        job_name);
            }

            // finished is always true inside this block.
            return finished;
        }
        // Reached when the wizard did not finish or reported the remote-data mode.
        return false;
    }

}
