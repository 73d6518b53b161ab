package net.welleria.core.boardtools.history;

import net.welleria.core.actions.EventType;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;

/**
 * Action to jump to the first position in move history. If there is nothing to undo, no
 * action is done.
 * 
 */
public final class JumpToStartAction extends JumpAction {

    public JumpToStartAction() {
        super(EventType.JUMP_TO, "JumpToStartAction", null, "back_start.gif");
    }

    @Override
    public final void doAction() {
        super.doAction();

        HistoryManager hi = getGame().getHistoryManager();
        // When there is nothing to undo, nothing is done; a null item from jumpToFirst also leaves
        // the board unchanged.
        if (hi.canUndo()) {
            HistoryItem item = hi.jumpToFirst();
            if (item != null) {
                doJump(item);
            }
        }

    }

}
