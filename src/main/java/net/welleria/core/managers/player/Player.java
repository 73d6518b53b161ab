package net.welleria.core.managers.player;

import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;

/**
 * Player class
 */
public abstract class Player {

    private final Game game;

    public Player(Game g) {
        game = g;
    }

    /**
     * InetPlayer also answers true, so use isInetPlayer to tell network players apart.
     */
    public abstract boolean isHuman();

    /**
     * Return false is standard.
     */
    public boolean isInetPlayer() {
        return false;
    }

    /** Creates the task for this Player
     */
    public abstract PlayerTask getTask();

    /**
     * The side is asked of the game on each call, never cached.
     */
    public final Side getSide() {
        return game.getPlayerSide(this);
    }
}
