/*
 * Lists, in a read-only text area under a tip label, the active and the replacing server, then
 * each job passed in with its name and dataset rules. addLine appends further lines below that
 * summary. initData clears the area first, so calling it again shows a fresh summary.
 * StepDetailParam carries one job and its optional dataset into initData.
 */
package wizard.replace.ex;

import com.rose.swing.RReadOnlyTextArea;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import language.GuiLanguage;
import language.GuiLanguageTools;

import server.IOServer;

import struct.struct_app_service_object;
import struct.struct_client_dataset;
import struct.struct_dataset_rule;

import util.RoseObject;

/**
 * Summary step of the replace wizard: the servers and the jobs (with their dataset rules) that move
 * to the new server, followed by the progress lines of the replacement.
 */
public class PanelDetail extends WizardStepPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Indent unit: job names get one, dataset rules get two (four spaces).
	 */
	private static final String TWO_SPACE = "  ";

	private JLabel lbDesc = new JLabel();
	private RReadOnlyTextArea taContent = new RReadOnlyTextArea();

	public PanelDetail(InterfWizardParent parent, int index) {
		super(parent, index);
		lbDesc.setText(GuiLanguageTools.getResource("LB_PANEL_DISPLAY_CONN_DETAIL_TIP"));
		taContent.setEditable(false);
		JScrollPane scroll = new JScrollPane(taContent);
		scroll.setBorder(BorderFactory.createLoweredBevelBorder());
		setLayout(new BorderLayout());
		add(lbDesc, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
	}

	/** Shows the summary of ReplaceManager.getDetailPanelParam: tag_o active, extend new server, list the jobs. */
	public void initData(RoseObject param) {
		// Clearing first lets addLine start without a leading newline, and keeps a repeated call
		// from stacking two summaries.
		taContent.setText("");
		IOServer actSrv = (IOServer) param.tag_o;
		IOServer repSrv = (IOServer) param.extend;
		addLine(GuiLanguageTools.getResource("LB_ACTIVE_SERVER") + actSrv.getServerName());
		addLine(GuiLanguageTools.getResource("LB_REPLACE_SERVER") + repSrv.getServerName());
		// param.list must hold a StepDetailParam array. Each job gets a separator line with the
		// service heading, then its name line.
		for (StepDetailParam elem : (StepDetailParam[]) param.list) {
			addLine("---------------  " + GuiLanguageTools.getResource("WIZARD_PAGE_APPLICATION_SERVICE") + " ----------");
			addLine(TWO_SPACE + GuiLanguageTools.getResource("LB_NAME") + elem.getJob().getName());
			// A job without a dataset shows only its heading and name, and no rule lines.
			if (null == elem.getDataset()) {
				continue;
			}
			for (struct_dataset_rule rule : elem.getDataset().getDRVector()) {
				// A rule line is four spaces, the include or exclude label, a colon, two spaces
				// and the path, e.g. a rule for /data ends in ":  /data".
				addLine(TWO_SPACE + TWO_SPACE + (rule.isInclude() ? GuiLanguage.text_dataset_rule_include.tag_s
						: GuiLanguage.text_dataset_rule_exclude.tag_s) + ":  " + rule.getPath());
			}
		}
		// The empty line leaves a blank line between the summary and whatever addLine adds next.
		addLine("");
	}

	/** Appends one line and scrolls to it. */
	public void addLine(String line) {
		// Rebuilds the whole text each time. An empty area gives just the line ("a"); otherwise a
		// newline joins them, so "a" then "b" gives "a\nb".
		String text = taContent.getText();
		text = text.isEmpty() ? line : text + "\n" + line;
		taContent.setText(text);
		taContent.setCaretPosition(text.length());
	}

	@Override
	public String getStepTitle() {
		return GuiLanguage.wizard_navigation_display_detail.tag_s;
	}

	@Override
	public String getStepName() {
		return GuiLanguage.wizard_navigation_display_detail.tag_s;
	}

	@Override
	public boolean checkDataValidity(boolean showTipBox) {
		// The summary takes no input, so this step never blocks moving on.
		return true;
	}

	/** One job moving to the new server and its dataset (null without one). */
	public static class StepDetailParam {
		private struct_app_service_object job;
		private struct_client_dataset dataset;

		public StepDetailParam() {
		}

		public struct_app_service_object getJob() {
			return job;
		}

		public void setJob(struct_app_service_object job) {
			this.job = job;
		}

		public struct_client_dataset getDataset() {
			return dataset;
		}

		public void setDataset(struct_client_dataset dataset) {
			this.dataset = dataset;
		}
	}
}
