/*
 * Builds the wizard dialogs for configuration, restore and connection recovery. The configuration
 * builders return an unshown DlgWizardExtend, and the caller centers and shows it. Each
 * recovery-connection builder instead creates a DlgWizardRecover, initializes it, shows it,
 * disposes it once setVisible returns, and then returns null. Null arguments to the configuration
 * builders raise IllegalArgumentException before any dialog is created.
 */
package wizard;

import com.rose.wizard.DlgWizardExtend;

import java.awt.Window;

import struct.StructResBase;
import struct.param.StructJobParam;
import struct.struct_connection_status;

import wizard.backuprestore.ex.BackupUnitObject;
import wizard.config.ex.DlgWizardEx;
import wizard.config.ex.ParamLocalGroup;
import wizard.recover.DlgWizardRecover;

/**
 *
 * 向导对话框工厂
 *
 */
public final class DlgWizardFactory {

	public static DlgWizardExtend createLocalConfigWizard(Window parent) {
		return new DlgWizardEx(parent);
	}

	public static DlgWizardExtend createRemoteConfigWizard(Window parent, ParamLocalGroup param)
			throws IllegalArgumentException {
		if (null == param) {
			throw new IllegalArgumentException("param can not be null");
		}
		return new DlgWizardEx(parent, param);
	}

	public static DlgWizardExtend createRestoreConfigWizard(Window parent, BackupUnitObject data)
			throws IllegalArgumentException {
		if (null == data) {
			throw new IllegalArgumentException("data can not be null");
		}
		DlgWizardEx dlg = new DlgWizardEx(parent, data);
		// The restore variant changes the welcome page and title after construction, so this call
		// must follow the constructor.
		dlg.setRecovWizardWelcomeAndTitle();
		return dlg;
	}

	public static DlgWizardExtend createRecoveryConnectionWizard(Window parent, int ioserverID,
			struct_connection_status cnnStatus) {
		// The dialog exists only for the setVisible call, and callers always receive null.
		DlgWizardRecover dlg = new DlgWizardRecover(parent);
		dlg.initialize(ioserverID, cnnStatus);
		dlg.setVisible(true);
		dlg.dispose();
		return null;
	}
	
	public static DlgWizardExtend createRecoveryConnectionWizard(final Window parent, final StructJobParam jobParam) {
		DlgWizardRecover dlg = new DlgWizardRecover(parent);
		// This variant initializes the dialog from a job parameter instead of a server id and
		// connection status.
		dlg.initializeForJob(jobParam);
		dlg.setVisible(true);
		dlg.dispose();
		return null;
	}

	public static DlgWizardExtend createDataConfigWizard(Window parent) {
		// Returning null means MODE_REMOTE_DATA yields no wizard, so callers must check for null
		// before using the result.
		return null;
	}

	public static DlgWizardExtend createConfigWizardByMode(Window parent, StructResBase.JobMode mode)
			throws IllegalArgumentException {
		if (null == mode) {
			throw new IllegalArgumentException("mode can not be null");
		}

		// Any mode other than MODE_REMOTE_DATA falls to the local wizard. For example,
		// MODE_REMOTE_APP and MODE_LOCAL both produce a DlgWizardEx(parent).
		switch (mode) {
		case MODE_REMOTE_DATA:
			return createDataConfigWizard(parent);

		default:
			return createLocalConfigWizard(parent);
		}
	}

	/**
	 * The private constructor stops instances from being created, because every builder is static.
	 */
	private DlgWizardFactory() {

	}
}
