/*
 * Jumps the game to one stored history item: doAction asks the history manager to move to that
 * item, and when it gets an item back, passes it to doJump, which installs its board and lets a
 * computer player move.
 */
package net.welleria.core.boardtools.history;

import net.welleria.core.actions.EventType;
import net.welleria.core.managers.HistoryItem;

/**
 * Board action to jump to a move.
 * 
 */
public final class JumpToAction extends JumpAction {

    private final HistoryItem historyItem;

    public JumpToAction(HistoryItem historyItem) {
        super(EventType.JUMP_TO, "JumpToAction", null, null);
        this.historyItem = historyItem;
    }

    @Override
    public final void doAction() {
        super.doAction();

        // A null result skips doJump, so the board and active player stay as they were.
        HistoryItem item = getGame().getHistoryManager().jumpTo(historyItem);
        if (item != null) {
            doJump(item);
        }
    }
}
