/*
 * Routes AWT key and mouse events, from one global listener, to the Swing components that declare
 * they want them. For each event whose source is a Component, it walks up the parent chain to the
 * nearest focus cycle root, noting any combo box, cell editor, or editing table or tree on the
 * way. Key events then go to the source, or failing that to that root, when they implement
 * InterfaceKeyEvent, and F1 can open a help page. A mouse press on something that is neither the
 * focus owner nor inside it is handed to the nearest InterfaceMouseEvent ancestor of the focus
 * owner.
 */
package Event;

import Interface.InterfaceHelpOnline;
import Interface.InterfaceKeyEvent;
import Interface.InterfaceMouseEvent;

import extend.PRCCShowCurrentHelp;

import gui.GuiMain;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;

import sys.RoseConst;

public class PRCCAwtEvent implements AWTEventListener {
	String indexPage;

	/**
	 * Each event is handled on its own with no state carried between calls; a source that is not a
	 * Component, such as an AWT MenuComponent, is ignored.
	 */
	public void eventDispatched(AWTEvent aWTEvent) {
		Object source = aWTEvent.getSource();

		if (!(source instanceof Component)) {
			return;
		}

		// Of the mouse events only pressed, released and wheel are handled.
		if((aWTEvent instanceof MouseEvent) && (aWTEvent.getID() != MouseEvent.MOUSE_PRESSED &&
		    aWTEvent.getID() != MouseEvent.MOUSE_RELEASED && aWTEvent.getID() != MouseEvent.MOUSE_WHEEL)) {
			return;
		}

        Component comp = (Component) source;
        JComboBox<?> cmb = null;
        CellEditor cle = null;
        boolean isEditing = false;
        Component ctmp = comp;
        // The walk starts one level up: ctmp is the component being inspected and rootAncestor is
        // its parent, so when the loop ends it is rootAncestor, not ctmp, that is the focus cycle
        // root.
        Container rootAncestor = comp.getParent();
        boolean isSourceInFocus = false;
        Component foComp = null;
        foComp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();    //focused component
        boolean needShowHelp = false;

        /*
         * get my top-most container (the focus cycle root), get my combobox
         * that is in my parent path, get whether an editor is in editing state
         */
		do {
            if (cmb == null && ctmp instanceof JComboBox) {
                cmb = (JComboBox<?>) ctmp;
            }

            if (cle == null && ctmp instanceof CellEditor) {
                cle = (CellEditor) ctmp;
            }

            if (ctmp instanceof JTable && ((JTable) ctmp).isEditing()) {
                isEditing = true;
            } else if (ctmp instanceof JTree && ((JTree) ctmp).isEditing()) {
                isEditing = true;
            }

            // Becomes true when the focus owner is one of the source's ancestors, up to and
            // including the root; the source itself is compared with foComp later, in the mouse
            // branch.
            if (foComp == rootAncestor && rootAncestor != null) {
                isSourceInFocus = true;
            }

            // Stops at the first ancestor that is a focus cycle root, or when the chain runs out,
            // so the root itself is never checked for combo box or editor state. Example: for a
            // text field in a panel placed directly in an AWT window, the loop inspects the field,
            // then the panel, and breaks with rootAncestor at the window, since AWT windows are
            // focus cycle roots.
            if (rootAncestor == null || rootAncestor.isFocusCycleRoot()) {
                break;
            }

            ctmp = rootAncestor;
            rootAncestor = rootAncestor.getParent();
        } while (true);

        // psource is null when the source has no parent; every use below tests it with instanceof,
        // which is false for null.
        Container psource = rootAncestor;

        if (aWTEvent instanceof KeyEvent) {
            String indexPage = null;
            int ID = ((KeyEvent) aWTEvent).getID();
            boolean needResponseKeyEvent = true;
            int keyID = ((KeyEvent) aWTEvent).getID();
            char keyChar = ((KeyEvent) aWTEvent).getKeyChar();
            int keyCode = ((KeyEvent) aWTEvent).getKeyCode();

            // F1 opens the online help page of the component, except for some OEM versions
            if (!RoseConst.isOemHIK &&
					     !RoseConst.isOemHIK_MINI &&
						 !RoseConst.isOemWinHong &&
                         ID == KeyEvent.KEY_RELEASED &&
                         keyCode == KeyEvent.VK_F1) {
                // The source's own help page takes precedence over the root's; if neither
                // implements InterfaceHelpOnline, no help is shown.
                if (comp instanceof InterfaceHelpOnline) {
                    indexPage = ((InterfaceHelpOnline) comp).getHelpPageIndex();
                    needShowHelp = true;
                } else if (psource instanceof InterfaceHelpOnline) {
                    indexPage = ((InterfaceHelpOnline) psource).
                                getHelpPageIndex();
                    needShowHelp = true;
                } else {
                    needShowHelp = false;
                }
            }

            // keys belong to an open or editable combo box, or to an active editor
            if (cmb == null) {
                //
            } else {
                if (cmb.isPopupVisible() || cmb.isEditable()) {
                    needResponseKeyEvent = false;
                }
            }

            if (cle != null || isEditing) {
                needResponseKeyEvent = false;
            }

            if (source instanceof JRootPane) {
                needResponseKeyEvent = false;
            }

            // Pressed, typed and released key events all reach this point. The source gets the
            // first chance, and once it has handled the event the root is skipped. Either handler
            // is passed the original source, not itself.
            if (needResponseKeyEvent && source instanceof InterfaceKeyEvent) {
                ((InterfaceKeyEvent) source).
                        responeKeyboardEvent(keyID, keyCode, keyChar, source);
                needResponseKeyEvent = false;
            }

            if (needResponseKeyEvent && psource instanceof InterfaceKeyEvent) {
                ((InterfaceKeyEvent) psource).
                        responeKeyboardEvent(keyID, keyCode, keyChar, source);
            }

            // Help opens only after key forwarding, so a handler has already seen the F1 release;
            // GuiMain.isOemHytc suppresses the page entirely.
            if (needShowHelp) {
                if (!GuiMain.isOemHytc) {
                    PRCCShowCurrentHelp.showCurrentHelpPage(indexPage);
                }
            }

        } else if (aWTEvent instanceof MouseEvent) {
			MouseEvent mevent = (MouseEvent) aWTEvent;

			// Released and wheel events pass the filter at the top, but only presses are acted on
			// here.
			if (mevent.getID() == MouseEvent.MOUSE_PRESSED) {
                    // a press outside the focused component is passed to the focused editor
                    if (foComp != null && source != foComp && !isSourceInFocus) {
                        Component cbComp = foComp;
                        InterfaceMouseEvent editor = null;
                        do {
                            if (cbComp instanceof JComboBox) {
                                // An open combo box popup between the focus owner and its handler
                                // ends processing, so the press is not forwarded.
                                if (((JComboBox) cbComp).isPopupVisible()) {
                                    return;
                                }
                            }
                            // the nearest ancestor of the focus owner that handles mouse events
                            if (editor == null) {
                                if (cbComp instanceof InterfaceMouseEvent) {
                                    editor = (InterfaceMouseEvent) cbComp;
                                    break;
                                }
                            }

                            cbComp = cbComp.getParent();
                        } while (cbComp != null);

                        // When no ancestor of the focus owner implements InterfaceMouseEvent, the
                        // press is dropped.
                        if (editor != null) {
                            editor.responeMouseEvent(mevent.getID(),
                                                     mevent.getButton(),
                                                     mevent.getClickCount(),
                                                     source);
                        }
                    }
                   }
        }
	}
}
