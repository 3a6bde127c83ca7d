package com.rose.wizard;

import com.rose.Interface.InterfaceOnlineHelp;

import extend.PRCCShowCurrentHelp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import language.GuiLanguageTools;

/**
 * Modal wizard frame: a navigation list of the steps on the current path, the page of the current
 * step with its title, and Back, Next, Finish and Cancel. Step 0 is the welcome page; subclasses
 * register the other pages with PanelAdd and decide the path, the page set-up and the final work.
 */
public abstract class DlgWizardExtend extends JDialog implements InterfaceOnlineHelp {
	private static final long serialVersionUID = 1L;

	/** The op argument of getCurrentWizardPath: redraw, going forward, going back. */
	private static final int OP_REFRESH = 0;
	private static final int OP_NEXT = 1;
	private static final int OP_PREVIOUS = 2;

	protected JButton btn_previous = new JButton();
	protected JButton btn_next = new JButton();
	protected JButton btn_cancel = new JButton();
	protected JButton btn_finish = new JButton();

	/** Set once executeCommand succeeded. */
	protected boolean wizardFinshed = false;

	protected int currentStepIndex = 0;

	private final Map<Integer, WizardStepPanel> steps = new TreeMap<Integer, WizardStepPanel>();
	private final CardLayout cards = new CardLayout();
	private final JPanel pnlPages = new JPanel(cards);
	private final JPanel pnlNavigation = new JPanel();
	private final JLabel lbBanner = new JLabel();
	private final JLabel lbTitle = new JLabel();
	private final JLabel lbDescription = new JLabel();

	private WizardNavigationType navigationType = WizardNavigationType.NAVIGATION_LIST;
	private Icon iconCurrent;
	private Icon iconDone;
	private Icon iconAhead;
	private Icon iconFinished;
	private String welcomeName = "";
	private String welcomeDescription = "";
	private Icon welcomeIcon;
	private String closeText;
	private boolean exited = false;

	public DlgWizardExtend(Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		btn_previous.setText(GuiLanguageTools.getResource("BTN_PREVIOUS"));
		btn_next.setText(GuiLanguageTools.getResource("BTN_NEXT"));
		btn_finish.setText(GuiLanguageTools.getResource("BTN_FINSHED"));
		btn_cancel.setText(GuiLanguageTools.getResource("BTN_CANCEL"));
		closeText = GuiLanguageTools.getResource("BTN_CLOSE");
		installComponents();
		installListeners();
	}

	/** Builds the welcome page, step 0. */
	protected abstract WizardStepPanel createWizardWelcomeStepPanel();

	/** The step indices of the current path in order, without the welcome page. */
	protected abstract int[] getCurrentWizardPath(WizardStepPanel pnl, int op);

	/** Prepares a page before it is shown; 0 means it may be shown. */
	public abstract int initPanel(WizardStepPanel pnl, boolean isNext);

	/** Takes over a page's input when it is left; non-zero keeps the page. */
	public abstract int updateData(WizardStepPanel pnl, boolean isNext);

	/** Does the wizard's work at Finish; 0 means success. */
	public abstract int executeCommand();

	/** Cancel, Close or the window's close button: the subclass confirms and disposes. */
	protected abstract void releaseWizardDialog();

	/** Clean-up when the wizard goes away; called once, on dispose. */
	public abstract void exitWizard();

	/** The summary page, or null while it is shown. */
	protected abstract WizardStepPanel getDetailPanel();

	public abstract int getDialogHight();

	public abstract int getDialogWidth();

	public boolean isRecovery() {
		return false;
	}

	/** Registers a page under its step index. */
	public void PanelAdd(WizardStepPanel pnl) {
		steps.put(pnl.getStepIndex(), pnl);
		pnlPages.add(pnl, String.valueOf(pnl.getStepIndex()));
	}

	/** The next free step index; index 0 is kept for the welcome page. */
	public int getMaxSteps() {
		int max = 0;
		for (Integer index : steps.keySet()) {
			max = Math.max(max, index);
		}
		return max + 1;
	}

	public WizardStepPanel getStepPanel(int index) {
		return steps.get(index);
	}

	public int getCurrentStepIndex() {
		return currentStepIndex;
	}

	public WizardNavigationType getNavigationType() {
		return navigationType;
	}

	/** Sizes the dialog and shows the welcome page. */
	public void showFirstStep() {
		if (!steps.containsKey(0)) {
			PanelAdd(createWizardWelcomeStepPanel());
		}
		setSize(getDialogWidth(), getDialogHight());
		WizardStepPanel welcome = steps.get(0);
		initPanel(welcome, true);
		showStep(0);
	}

	/** The banner beside the navigation and the icons of current, passed, coming and finished steps. */
	public void setWizardImage(ImageIcon banner, ImageIcon current, ImageIcon done, ImageIcon ahead, ImageIcon finished) {
		lbBanner.setIcon(banner);
		iconCurrent = current;
		iconDone = done;
		iconAhead = ahead;
		iconFinished = finished;
		refreshNavigation();
	}

	/** The welcome page's navigation entry, the text shown above it, and an optional picture there. */
	public void setWizardWelcomeDes(String navName, String description, Icon icon) {
		welcomeName = navName;
		welcomeDescription = description;
		welcomeIcon = icon;
		refreshNavigation();
	}

	/** The Cancel button's text once the wizard finished. */
	public void setCloseBtnText(String text) {
		closeText = text;
	}

	/** Where the step list starts inside the navigation column. */
	public void setNavigationLocation(int x, int y) {
		pnlNavigation.setBorder(BorderFactory.createEmptyBorder(y, x, 0, 0));
	}

	/** Marks the steps after index on the path as arrived (flag) or not arrived, so they set up again. */
	public void clearBackStepArrived(int index, boolean flag) {
		int[] path = getCurrentWizardPath(getStepPanel(currentStepIndex), OP_REFRESH);
		int pos = positionInPath(path, index);
		for (int i = 0; i < path.length; i++) {
			boolean after = (pos >= 0) ? i > pos : path[i] > index;
			WizardStepPanel pnl = getStepPanel(path[i]);
			if (!after || null == pnl) {
				continue;
			}
			if (flag) {
				pnl.setArrived();
			} else {
				pnl.isArrived(true);
			}
		}
		refreshNavigation();
	}

	/** The step to show after (isNext) or before fromIndex on the current path, or -1 for none. */
	public int getShouldDisplayStepPanel(int fromIndex, boolean isNext) {
		int[] path = getCurrentWizardPath(getStepPanel(fromIndex), isNext ? OP_NEXT : OP_PREVIOUS);
		return isNext ? nextInPath(path, fromIndex) : previousInPath(path, fromIndex);
	}

	public void stepContentChanged(WizardStepPanel step) {
		refreshNavigation();
	}

	@Override
	public void dispose() {
		if (!exited) {
			exited = true;
			exitWizard();
		}
		super.dispose();
	}

	/** Next: check and take over the page, then set up and show the next one. False when it stays. */
	private boolean goNext() {
		WizardStepPanel cur = getStepPanel(currentStepIndex);
		if (!cur.checkDataValidity(true)) {
			return false;
		}
		if (0 != updateData(cur, true)) {
			return false;
		}
		return goTo(getShouldDisplayStepPanel(currentStepIndex, true), true);
	}

	private void goPrevious() {
		WizardStepPanel cur = getStepPanel(currentStepIndex);
		if (0 != updateData(cur, false)) {
			return;
		}
		goTo(getShouldDisplayStepPanel(currentStepIndex, false), false);
	}

	private boolean goTo(int index, boolean isNext) {
		WizardStepPanel target = getStepPanel(index);
		if (null == target || 0 != initPanel(target, isNext)) {
			return false;
		}
		showStep(index);
		return true;
	}

	/** Finish walks forward to the summary page; on the summary page it runs the work. */
	private void doFinish() {
		int guard = steps.size();
		while (null != getDetailPanel() && guard-- > 0) {
			if (!goNext()) {
				return;
			}
		}
		if (null != getDetailPanel()) {
			return;
		}
		Cursor old = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setButtonsEnabled(false);
		int ret;
		try {
			ret = executeCommand();
		} finally {
			setCursor(old);
		}
		if (0 == ret) {
			synchronized (this) {
				wizardFinshed = true;
			}
		}
		refreshNavigation();
	}

	private void showStep(int index) {
		currentStepIndex = index;
		cards.show(pnlPages, String.valueOf(index));
		refreshNavigation();
		// A page that wants more width than the page area has widens the wizard to it.
		int lack = getStepPanel(index).getPreferredSize().width - pnlPages.getWidth();
		if (pnlPages.getWidth() > 0 && lack > 0) {
			setSize(getWidth() + lack, getHeight());
		}
	}

	/** Redraws the navigation list, the page heading and the buttons for the current path. */
	private void refreshNavigation() {
		WizardStepPanel cur = getStepPanel(currentStepIndex);
		if (null == cur) {
			return;
		}
		int[] path = getCurrentWizardPath(cur, OP_REFRESH);
		int pos = positionInPath(path, currentStepIndex);

		pnlNavigation.removeAll();
		pnlNavigation.add(createNavigationEntry(welcomeName, 0 == currentStepIndex ? iconCurrent : iconDone));
		for (int i = 0; i < path.length; i++) {
			WizardStepPanel pnl = getStepPanel(path[i]);
			if (null == pnl) {
				continue;
			}
			Icon icon;
			if (wizardFinshed) {
				icon = iconFinished;
			} else if (path[i] == currentStepIndex) {
				icon = iconCurrent;
			} else if (pos >= 0 ? i < pos : false) {
				icon = iconDone;
			} else {
				icon = iconAhead;
			}
			pnlNavigation.add(createNavigationEntry(pnl.getStepName(), icon));
		}
		pnlNavigation.revalidate();
		pnlNavigation.repaint();

		if (0 == currentStepIndex) {
			lbTitle.setText(welcomeName);
			lbDescription.setText(welcomeDescription);
			lbDescription.setIcon(welcomeIcon);
		} else {
			lbTitle.setText(cur.getStepTitle());
			lbDescription.setText("");
			lbDescription.setIcon(null);
		}

		if (wizardFinshed) {
			setButtonsEnabled(false);
			btn_cancel.setText(closeText);
		} else {
			btn_previous.setEnabled(0 != currentStepIndex);
			btn_next.setEnabled(-1 != nextInPath(path, currentStepIndex));
			btn_finish.setEnabled(true);
		}
		btn_cancel.setEnabled(true);
	}

	private JLabel createNavigationEntry(String name, Icon icon) {
		JLabel lb = new JLabel(name, icon, JLabel.LEFT);
		lb.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		return lb;
	}

	private void setButtonsEnabled(boolean enabled) {
		btn_previous.setEnabled(enabled);
		btn_next.setEnabled(enabled);
		btn_finish.setEnabled(enabled);
	}

	private static int positionInPath(int[] path, int index) {
		for (int i = 0; i < path.length; i++) {
			if (path[i] == index) {
				return i;
			}
		}
		return -1;
	}

	/** The welcome page leads to the first step; the last step has no next. */
	private static int nextInPath(int[] path, int index) {
		if (0 == index) {
			return path.length > 0 ? path[0] : -1;
		}
		int pos = positionInPath(path, index);
		return (pos >= 0 && pos + 1 < path.length) ? path[pos + 1] : -1;
	}

	/** The first step leads back to the welcome page. */
	private static int previousInPath(int[] path, int index) {
		if (0 == index) {
			return -1;
		}
		int pos = positionInPath(path, index);
		return pos > 0 ? path[pos - 1] : 0;
	}

	private void installComponents() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		pnlNavigation.setLayout(new BoxLayout(pnlNavigation, BoxLayout.Y_AXIS));
		JPanel pnlLeft = new JPanel(new BorderLayout());
		pnlLeft.add(lbBanner, BorderLayout.NORTH);
		pnlLeft.add(pnlNavigation, BorderLayout.CENTER);
		pnlLeft.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, java.awt.Color.GRAY));

		lbTitle.setFont(lbTitle.getFont().deriveFont(Font.BOLD));
		JPanel pnlHeader = new JPanel(new BorderLayout());
		pnlHeader.add(lbTitle, BorderLayout.NORTH);
		pnlHeader.add(lbDescription, BorderLayout.CENTER);
		pnlHeader.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));

		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.add(pnlHeader, BorderLayout.NORTH);
		pnlCenter.add(pnlPages, BorderLayout.CENTER);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btn_previous);
		pnlButtons.add(btn_next);
		pnlButtons.add(Box.createHorizontalStrut(10));
		pnlButtons.add(btn_finish);
		pnlButtons.add(btn_cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlLeft, BorderLayout.WEST);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
	}

	private void installListeners() {
		btn_previous.addActionListener(e -> goPrevious());
		btn_next.addActionListener(e -> goNext());
		btn_finish.addActionListener(e -> doFinish());
		btn_cancel.addActionListener(e -> releaseWizardDialog());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				releaseWizardDialog();
			}
		});

		JComponent root = getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "wizardCancel");
		root.getActionMap().put("wizardCancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				releaseWizardDialog();
			}
		});
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "wizardHelp");
		root.getActionMap().put("wizardHelp", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PRCCShowCurrentHelp.showCurrentHelpPage(getHelpPageName(null));
			}
		});
	}
}
