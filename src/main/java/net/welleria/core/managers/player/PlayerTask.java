/*
 * Base for tasks that each produce one move for a player as a Callable; subclasses supply makeMove
 * and call. Static helpers fetch the game, board manager and draw board from singletons, and
 * doMove plays the move through the game.
 */
package net.welleria.core.managers.player;

import java.util.concurrent.Callable;

import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.BoardManager;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Generic PlayerTask class
 */
public abstract class PlayerTask implements Callable<Move> {

    Move returnMove = null;
    /**
     * Volatile so that a cancel set on another thread is seen by the thread running the task.
     */
    volatile boolean canceled = false;

    static DrawBoard getDrawBoard() {
        return (DrawBoard) ManagerDirector.getInstance().
                getDesktopManager().getTool(DrawBoard.CODE);

    }

    /**
     * Finding a move is task specific.
     * This make implementation is for finding the next move!
     */
    protected abstract Move makeMove();

    static BoardManager getBoardManager() {
        return BoardManager.getInstance();
    }

    public void cancelMove() {
        canceled = true;
    }

    final boolean isCanceled() {
        return canceled;
    }

    protected static Game getGame() {
        return ManagerDirector.getInstance().getGame();
    }

    final boolean doMove(DrawBoard drawBoard, Move move, boolean animate) {
        // Thread.interrupted also clears the interrupt flag; a cancelled or interrupted task plays
        // nothing and returns false.
        if (Thread.interrupted() || isCanceled()) {
            return false;
        }
        getGame().doMove(drawBoard, move,animate);
        return true;
    }
}
