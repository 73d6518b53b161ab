package net.welleria.core.managers.player;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.TimeManager;
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.damexchange.DamExchangeMsgEvent;
import net.welleria.damexchange.DamExchangeMsgListener;
import net.welleria.damexchange.messages.MoveMessage;
import net.welleria.gamestyle.NotConvertibleException;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.utilities.LogUtils;

/**
 * Waits for the other player's move, which the manager keeps (also one that came before this
 * task); it is converted to a move and played. An illegal one is reported and stops the game.
 */
public class InetPlayerTask extends PlayerTask
        implements DamExchangeMsgListener {

    private static final Logger logger = Logger.getLogger(InetPlayerTask.class.getName());

    private final DrawBoard drawBoard;

    private boolean threadSuspended = false;

    private final Board board;

    public InetPlayerTask() {
        drawBoard = getDrawBoard();
        board = getBoardManager().getBoard();
    }

    @Override
    protected final Move makeMove() {
        final DamExchangeManager manager = getGame().getDamExchangeManager();
        manager.addDamExchangeMsgListener(this);
        try {
            synchronized (this) {
                threadSuspended = true;
                // Also looks again now and then, as a lost connection sends no message.
                while (!isCanceled() && manager.isPlaying() && manager.getSavedMoveMessage() == null) {
                    wait(500);
                }
                threadSuspended = false;
            }
        } catch (InterruptedException ex) {
            canceled = true;
        } finally {
            manager.removeDamExchangeMsgListener(this);
        }
        final MoveMessage mm = manager.getSavedMoveMessage();
        if (isCanceled()) {
            return null;
        }
        if (mm == null) {
            // The network game has stopped: a human takes this side over.
            getGame().setActivePlayer(true);
            return null;
        }
        manager.resetIncomingMessage();
        convertToMove(mm);
        if (returnMove == null) {
            manager.invalidMoveMessage(mm);
        }
        return returnMove;
    }

    /**
     * Marks this task as one that waits for network input.
     */
    protected boolean isInetWaitingTask() {
        return true;
    }

    public void messageReceived(DamExchangeMsgEvent e) {
        // A message received lets the waiting thread look again at the saved move and the state.
        if (!e.isSent()) {
            continueThread();
        }
    }

    /**
     * Takes a MoveMessage, does a conversion to the specific Game Rules
     * 
     * @param mm
     */
    private void convertToMove(MoveMessage mm) {
        Move partMove = null;
        try {
            partMove = getGame().getManager().getCurrentGameStyle().newMoveInstance(board, mm);
        } catch (NotConvertibleException ex) {
            // An unconvertible message leaves returnMove null.
            returnMove = null;
            return;
        }
        returnMove = partMove;
    }

    private synchronized void continueThread() {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Continue the player Thread");
        }
        threadSuspended = false;
        notify();
    }



    @Override
    public final void cancelMove() {
        super.cancelMove();
        assert drawBoard != null;
        if (threadSuspended) {
            continueThread();

        }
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
            timerManager.stop();
        }
        // The move is played animated; none is played when none came.
        if (move != null && doMove(drawBoard, move, true)) {
        }
        return move;
    }
}
