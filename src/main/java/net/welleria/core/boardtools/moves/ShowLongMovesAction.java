/*
 * Toggles long notation in the available-moves list. The constructor loads the longMoves
 * preference, and actionPerformed flips it, stores it and passes it to AvailableMoves, which
 * rebuilds only when the value differs from its own flag.
 */
package net.welleria.core.boardtools.moves;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.SelectableCoreAction;

/**
 * Action to store long moves notation property.
 * 
 */
final class ShowLongMovesAction extends SelectableCoreAction {

    private final AvailableMoves availMoves;

    public ShowLongMovesAction(AvailableMoves availMoves) {
        super("ShowLongMovesAction", null, "long_moves.gif");
        this.availMoves = availMoves;

        // This uses the same key and default that AvailableMoves reads in init, so the button
        // starts matching the list.
        this.setSelected(AppPrefs.getProperty("longMoves", true));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = !isSelected();
        AppPrefs.storeProperty("longMoves", selected);
        setSelected(selected);

        // After setSelected, isSelected holds the flipped value, so the list gets the same value
        // that was stored.
        availMoves.showLongMoves(isSelected());
    }

}
