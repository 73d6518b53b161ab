/*
 * Shows or hides the history information table. The choice is kept under the showinfotable
 * preference key, read in the constructor and written and forwarded to History on each toggle.
 */
package net.welleria.core.boardtools.history;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.SelectableCoreAction;

/**
 * Action to show/hide information table.
 * 
 */
final class ShowInfoTableAction extends SelectableCoreAction {

    private final History history;

    public ShowInfoTableAction(History history) {
        super("ShowInfoTableAction", null, "show_properties.gif");
        this.history = history;

        // The key is all lower case and must match exactly wherever it is read.
        this.setSelected(AppPrefs.getProperty("showinfotable", true));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The flag is flipped first so that the stored, selected and forwarded values all agree.
        boolean selected = !isSelected();
        AppPrefs.storeProperty("showinfotable", selected);
        setSelected(selected);
        history.showInfoTable(selected);
    }

}
