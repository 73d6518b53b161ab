package net.welleria.core.boardtools.history;

import net.welleria.core.actions.EventType;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;

/**
 * Board Action to go one position back in move history. If there are no more items in the
 * history, no action is done.
 * 
 */
public final class JumpToPreviousAction extends JumpAction {

    public JumpToPreviousAction() {
        super(EventType.JUMP_TO, "JumpToPreviousAction", null, "back_step.gif");
    }

    @Override
    public final void doAction() {
        super.doAction();

        HistoryManager hi = getGame().getHistoryManager();
        // When there is nothing to undo, the first position is already shown; a null item from
        // doUndo also leaves the board unchanged.
        if (hi.canUndo()) {
            HistoryItem historyItem = hi.doUndo();
            if (historyItem != null) {
                doJump(historyItem);
            }
        }

    }

}
