/*
 * A non-human player; each getTask call returns a new task that computes its move.
 */
package net.welleria.core.managers.player;

import net.welleria.core.managers.Game;

public final class ComputerPlayer extends Player {

    public ComputerPlayer(Game game) {
        super(game);
    }

    public final boolean isHuman() {
        return false;
    }

    public final PlayerTask getTask() {
        return new ComputerPlayerTask();
    }
}
