/*
 * Dispatches each event normally, then adds an edit popup: a popup-trigger mouse event over a text
 * component brings up cut, copy, paste and delete entries at the pointer, unless a menu is already
 * open.
 */
package net.welleria.core.swing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.welleria.core.actions.CopyAction;
import net.welleria.core.actions.CutAction;
import net.welleria.core.actions.DeleteAction;
import net.welleria.core.actions.PasteAction;

/**
 * Event queue that shows a cut/copy/paste/delete popup menu
 * on text components.
 */
public final class MouseEventQueue extends EventQueue {

    @Override
    protected final void dispatchEvent(AWTEvent event) {
        super.dispatchEvent(event);
        if (!(event instanceof MouseEvent)) {
            return;
        }
        MouseEvent mev = (MouseEvent) event;
        if (!mev.isPopupTrigger()) {
            return;
        }
        final Component c = SwingUtilities.getDeepestComponentAt(
                mev.getComponent(), mev.getX(), mev.getY());
        
        // An open menu path means the trigger belongs to a menu, so no second popup is shown.
        if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0) {
            return;
        }
        if (!(c instanceof JTextComponent)) {
            return;
        }
        JTextComponent tc = (JTextComponent) c;
        tc.grabFocus();

        JPopupMenu jpm = new JPopupMenu();
        jpm.add(new CutAction());
        jpm.add(new CopyAction());
        jpm.add(new PasteAction());
        jpm.add(new DeleteAction(tc));
        jpm.addSeparator();
        // The point is converted from the event source into the text component's coordinates,
        // since the deepest component may be a descendant of the source.
        Point pt = SwingUtilities.convertPoint(mev.getComponent(),
                mev.getPoint(), tc);
        jpm.show(tc, pt.x, pt.y);
    }
}
