/*
 * Base for actions that switch the board to one fixed zoom percentage, held in the zoom field and
 * compared with the saved "board.zoomView" preference.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;

abstract class ToggleZoomAction extends CoreAction {
    private final int zoom;

    // ---------------------------------------------------------------

    protected ToggleZoomAction(int zoom,
                               String code,
                               KeyStroke keyStroke,
                               String icon) {
        super(code, keyStroke, icon);
        this.zoom = zoom;
    }

    // ---------------------------------------------------------------

    public final void actionPerformed(ActionEvent actionEvent) {
        // Unset preference counts as 100: with nothing stored, a 125 action zooms and saves 125,
        // while a 100 action does nothing.
        if (zoom != AppPrefs.getProperty("board.zoomView", 100)) {
            getDrawBoard().setZoom(zoom);
            AppPrefs.storeProperty("board.zoomView", zoom);
        }
    }
}
