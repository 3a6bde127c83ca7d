package dialog;

import Interface.InterfaceHelpOnline;

import com.rose.swing.AbstractDialog;

import extend.PRCCShowCurrentHelp;

import gui.GuiMain;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import language.GuiLanguageTools;

import util.RoseObject;

/**
 * GUI options of the console: the language of its texts. OK switches to the chosen language and
 * reloads the texts of every open window (also when the language stays the same).
 */
public class DlgGuiOptions extends AbstractDialog implements InterfaceHelpOnline {
	private static final long serialVersionUID = 1L;

	private JComboBox<RoseObject> cbLanguage = new JComboBox<RoseObject>();

	public DlgGuiOptions(Window owner) {
		super(owner, GuiLanguageTools.getResource("MI_MAIN_MENU_GUI_OPTIONS"), true);
		// each language shows as the text of key LANGUAGE_<code>
		for (String lang : GuiLanguageTools.LANGUAGES) {
			RoseObject item = new RoseObject(GuiLanguageTools.getResource("LANGUAGE_" + lang), lang);
			cbLanguage.addItem(item);
			if (lang.equals(GuiLanguageTools.getLanguage())) {
				cbLanguage.setSelectedItem(item);
			}
		}
		JPanel body = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		body.add(new JLabel(GuiLanguageTools.getResource("LB_LANGUAGE")));
		body.add(cbLanguage);
		setBodyPanel(body);
		showOKCancelButton();
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	protected void btnOkActionPerformend(ActionEvent e) {
		RoseObject item = (RoseObject) cbLanguage.getSelectedItem();
		GuiLanguageTools.setLanguage((String) item.tag_o);
		super.btnOkActionPerformend(e);
		GuiMain.instance().reloadLanguage();
	}

	public String getHelpPageIndex() {
		return PRCCShowCurrentHelp.SET_GUI_OPTIONS;
	}
}
