/*
 * Steps one move forward in history. When the history manager reports that a redo is possible,
 * doRedo supplies the next item and doJump installs its board.
 */
package net.welleria.core.boardtools.history;

import net.welleria.core.actions.EventType;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;

/**
 * REDO one move
 * 
 */
public final class JumpToNextAction extends JumpAction {

    public JumpToNextAction() {
        super(EventType.JUMP_TO, "JumpToNextAction", null, "forward_step.gif");
    }

    @Override
    public final void doAction() {
        super.doAction();

        HistoryManager hi = getGame().getHistoryManager();
        // At the end of history canRedo is false and the board is left untouched.
        if (hi.canRedo()) {
            HistoryItem item = hi.doRedo();
            if (item != null) {
                doJump(item);
            }
        }

    }

}
