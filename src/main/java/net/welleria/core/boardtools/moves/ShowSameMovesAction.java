package net.welleria.core.boardtools.moves;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.SelectableCoreAction;

/**
 * Action to change the behaviour of display same moves. If selected, all moves will be
 * displayed, otherwhile displays only unique moves leading on different positions.
 * 
 */
final class ShowSameMovesAction extends SelectableCoreAction {

    private final AvailableMoves availMoves;

    public ShowSameMovesAction(AvailableMoves availMoves) {
        super("ShowSameMovesAction", null, "same_moves.gif");
        this.availMoves = availMoves;

        // This is the same key that AvailableMoves reads on startup.
        this.setSelected(AppPrefs.getProperty("sameMoves", true));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = !isSelected();
        AppPrefs.storeProperty("sameMoves", selected);
        setSelected(selected);

        // True lists every move; false drops a move that matches the previous one in start, end
        // and size.
        availMoves.showSameMoves(selected);
    }

}
