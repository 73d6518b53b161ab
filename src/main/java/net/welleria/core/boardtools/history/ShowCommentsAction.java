/*
 * Toggles whether move comments show in the history view. The constructor loads the showComments
 * preference, and actionPerformed flips it, stores it through AppPrefs and passes the new value to
 * History.
 */
package net.welleria.core.boardtools.history;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.SelectableCoreAction;

/**
 * A togglable application action of showing move comments in history.
 * 
 */
final class ShowCommentsAction extends SelectableCoreAction {

    private final History history;

    public ShowCommentsAction(History history) {
        super("ShowCommentsAction", null, "show_comments.gif");
        this.history = history;

        // Comments start shown when no value was stored.
        setSelected(AppPrefs.getProperty("showComments", true)); // load property
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The new state comes from this action's own flag, not from the event, so the event may be
        // null.
        boolean selected = !isSelected();
        AppPrefs.storeProperty("showComments", selected);
        setSelected(selected);
        history.showComments(selected);
    }

}
