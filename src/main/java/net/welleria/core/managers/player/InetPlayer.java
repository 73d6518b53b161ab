/*
 * A network opponent, reported as both human and internet player; getTask returns a new task that
 * awaits the remote move.
 */
package net.welleria.core.managers.player;

import net.welleria.core.managers.Game;

public final class InetPlayer extends Player {

    public InetPlayer(Game game) {
        super(game);
    }

    @Override
    public final boolean isHuman() {
        return true;
    }

    @Override
    public boolean isInetPlayer() {
        return true;
    }

    @Override
    public final PlayerTask getTask() {
        return new InetPlayerTask();
    }
}
