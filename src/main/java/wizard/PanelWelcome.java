/*
 * Shows a wizard's welcome step: a bold heading above a wrapped, read-only text, both filled in by
 * initialize. The step title reads the heading back, so it stays empty until initialize runs; the
 * step always passes validation and sends help to one fixed page.
 */
package wizard;

import com.rose.Interface.InterfaceOnlineHelp;
import com.rose.wizard.InterfWizardParent;
import com.rose.wizard.WizardStepPanel;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import language.GuiLanguage;

/**
 * Welcome page of the wizards (step 0): a heading and an explaining text.
 */
public class PanelWelcome extends WizardStepPanel implements InterfaceOnlineHelp {
	private static final long serialVersionUID = 1L;

	private JLabel lbTitle = new JLabel();
	private JTextArea taTip = new JTextArea();

	public PanelWelcome(InterfWizardParent parent, int index) {
		super(parent, index);
		setLayout(new BorderLayout());
		// The bold font is derived from the label's own font, so its family and size are kept.
		lbTitle.setFont(lbTitle.getFont().deriveFont(Font.BOLD));
		lbTitle.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		taTip.setEditable(false);
		taTip.setLineWrap(true);
		taTip.setWrapStyleWord(true);
		// A transparent text area lets the panel's background show through, so the tip reads like
		// a label.
		taTip.setOpaque(false);
		taTip.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		add(lbTitle, BorderLayout.NORTH);
		add(taTip, BorderLayout.CENTER);
	}

	public void initialize(String tipText, String title) {
		taTip.setText(tipText);
		lbTitle.setText(title);
	}

	@Override
	public String getStepTitle() {
		return lbTitle.getText();
	}

	@Override
	public String getStepName() {
		return GuiLanguage.wizard_navigation_welcom.tag_s;
	}

	@Override
	public boolean checkDataValidity(boolean showTipBox) {
		return true;
	}

	@Override
	public String getHelpPageName(Object helpParam) {
		return PRCCShowCurrentHelp.WIZARD_CONFIG_FIRST;
	}
}
