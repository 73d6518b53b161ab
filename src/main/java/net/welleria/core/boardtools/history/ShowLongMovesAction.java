/*
 * Toggles long move notation in the history view. The choice is kept under longMovesHistory, a
 * separate key from the available-moves toggle, so the two views can differ.
 */
package net.welleria.core.boardtools.history;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.SelectableCoreAction;

/**
 * Action to store long moves history property.
 *
 */
final class ShowLongMovesAction extends SelectableCoreAction {

    private final History history;

    public ShowLongMovesAction(History history) {
        super("ShowLongMovesAction", null, "long_moves.gif");
        this.history = history;

        // Long notation is on when no value was stored.
        setSelected(AppPrefs.getProperty("longMovesHistory", true));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = !this.isSelected();
        AppPrefs.storeProperty("longMovesHistory", selected);
        setSelected(selected);
        // After setSelected, isSelected equals the flipped value, so History gets the same value
        // that was stored.
        history.showLongMoves(this.isSelected());
    }

}
