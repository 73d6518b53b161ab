/*
 * Computes the computer's move as a Callable: call marks the status bar busy, starts the game
 * timer, runs the search through the task's Thinking instance at minimum thread priority, then
 * stops the timer and plays the move animated on the draw board. Cancelling sets the cancel flag
 * and also stops the running search.
 */
package net.welleria.core.managers.player;

import net.welleria.core.managers.ManagerDirector;
import net.welleria.core.managers.StatusbarManager;
import net.welleria.core.managers.TimeManager;
import net.welleria.gamestyle.Thinking;
import net.welleria.gamestyle.ThinkingStyle;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Call a Thinking Instance to find the Best Move. Returns the calculated move
 */
public final class ComputerPlayerTask extends PlayerTask {

    private final Thinking thinking = new Thinking();

    @Override
    protected final Move makeMove() {
        return thinking.findBestMove(getGame().getManager().getCurrentGameStyle(),
                getBoardManager().getBoard(), new ThinkingStyle());
    }

    @Override
    public final void cancelMove() {
        super.cancelMove();
        // Setting the flag alone would not end a search already running, so the Thinking instance
        // is told to stop as well.
        thinking.stopThink();
    }

    /**
     * Call the instance for Finding the best move.
     *
     */
    public final Move call() throws Exception {
        TimeManager timerManager = getGame().getTimerManager();
        StatusbarManager statusbarManager = ManagerDirector.
                getInstance().getStatusbarManager();

        statusbarManager.setWorking(true);
        timerManager.start();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        Move move = makeMove();
        timerManager.stop();
        doMove(getDrawBoard(), move, true);
        statusbarManager.setWorking(false);
        return move;
    }
}
