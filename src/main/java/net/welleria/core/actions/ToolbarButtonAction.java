/*
 * Action that opens the about dialog on the main frame when it fires; it is built with no key
 * stroke and no icon.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import net.welleria.dialogs.AboutDialog;

final class ToolbarButtonAction extends CoreAction {
    
    private static final String CODE = "ToolbarButtonAction";

    // ---------------------------------------------------------------

    private ToolbarButtonAction() {
        super(
                CODE,
                null,
                Integer.valueOf(0),
                null);
    }

    // ---------------------------------------------------------------

    public final void actionPerformed(ActionEvent actionEvent) {
        // A new dialog is built on every event.
        new AboutDialog(getMainFrame());
    }
}
