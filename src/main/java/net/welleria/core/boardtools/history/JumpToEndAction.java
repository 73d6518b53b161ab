package net.welleria.core.boardtools.history;

import net.welleria.core.actions.EventType;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;

/**
 * Action which jumps to the last move. If no moves were played, nothing will be
 * done.
 * 
 */
public final class JumpToEndAction extends JumpAction {

    public JumpToEndAction() {
        super(EventType.JUMP_TO, "JumpToEndAction", null, "forward_end.gif");
    }

    @Override
    public final void doAction() {
        super.doAction();

        HistoryManager hi = getGame().getHistoryManager();
        // When there is nothing to redo, the last move is already shown and nothing is done.
        if (hi.canRedo()) {
            HistoryItem item = hi.jumpToLast();
            // A null item also leaves the board unchanged.
            if (item != null) {
                doJump(item);
            }
        }

    }

}
