package net.welleria.core.managers.player;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.TimeManager;
import net.welleria.core.managers.interfaces.MoveListener;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.utilities.LogUtils;

/**
 * Waits until the human player has chosen a move on the DrawBoard.
 */
public final class HumanPlayerTask
        extends PlayerTask implements MoveListener {

    private static final Logger logger = Logger.getLogger(PlayerTask.class.getName());

    private volatile boolean threadSuspended = false;

    private final DrawBoard drawBoard;

    public HumanPlayerTask() {
        // The board is looked up once, and the same one is used for listening and for doMove.
        drawBoard = getDrawBoard();
    }

    @Override
    protected final Move makeMove() {
        // A task cancelled before it starts returns null without asking the board for input.
        if (isCanceled()) {
            return null;
        }

        logger.info("Human player, starting request move");
        /**
         * Reset the return move to null!
         */
        returnMove = null;
        assert drawBoard != null;
        // The listener is added before input is requested, so onMoveFinish can always reach this
        // task.
        drawBoard.addMoveListener(this);
        // Set before input is requested, so a move finished at once still wakes this task.
        threadSuspended = true;
        drawBoard.setRequestMove(true);
        try {
            synchronized (this) {
                // The wait loops on the flag so that spurious wakeups do not end it; only
                // continueThread clears the flag, or a cancel that came before the wait ends it.
                while (threadSuspended && !isCanceled()) {
                    this.wait();
                }
            }
            logger.info("Human player, OK request move");
        } catch (InterruptedException ex) {
            // An interrupt counts as a cancel.
            canceled = true;
            logger.info("Human player, cancelling request move");
        }
        if (isCanceled()) {
            // The board's move request is switched off here only on cancel; after a finished move
            // it is left alone.
            drawBoard.setRequestMove(false);
        }
        // Removed in both outcomes, so later moves do not reach a finished task.
        drawBoard.removeMoveListener(this);
        return returnMove;
    }

    @Override
    public final void cancelMove() {
        super.cancelMove();
        assert drawBoard != null;
        if (threadSuspended) {
            continueThread();

        }
    }

    public final void onMoveStart(List<Integer> positions) {
    }

    public final void onMoveSelect(List<Integer> positions) {
    }

    public final void onMoveFinish(Move move) {
        // The move is stored before the waiting thread is woken, so makeMove returns it.
        returnMove = move;
        if (threadSuspended) {
            continueThread();
        }
    }

    private synchronized void continueThread() {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Continue the player Thread");
        }
        threadSuspended = false;
        notify();
    }

    public final Move call() throws Exception {
        TimeManager timerManager = getGame().getTimerManager();
        timerManager.start();
        Move move;
        try {
            move = makeMove();
        } catch (AssertionError ae) {
            LogUtils.processException(logger, ae);
            return null;
        } finally {
            // The timer stops whether the wait ends normally or by error.
            timerManager.stop();
        }
        doMove(drawBoard, move, false);
        return move;
    }
}
