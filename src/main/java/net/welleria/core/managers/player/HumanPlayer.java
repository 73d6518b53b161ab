/*
 * A human player; each getTask call returns a new task that waits for a move chosen on the board.
 */
package net.welleria.core.managers.player;

import net.welleria.core.managers.Game;

public final class HumanPlayer extends Player {

    public HumanPlayer(Game game) {
        super(game);
    }

    public final boolean isHuman() {
        return true;
    }

    public final PlayerTask getTask() {
        return new HumanPlayerTask();
    }
}
