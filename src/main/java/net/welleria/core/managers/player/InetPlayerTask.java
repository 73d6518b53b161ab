package net.welleria.core.managers.player;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.TimeManager;
import net.welleria.damexchange.DamExchangeMsgEvent;
import net.welleria.damexchange.DamExchangeMsgListener;
import net.welleria.damexchange.messages.MoveMessage;
import net.welleria.gamestyle.NotConvertibleException;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.utilities.LogUtils;

/**
 * If a received DamEx message is a 'MoveMessage', it is converted to a move
 * and the player continues.
 */
public class InetPlayerTask extends PlayerTask
        implements DamExchangeMsgListener {

    private static final Logger logger = Logger.getLogger(InetPlayerTask.class.getName());

    private final DrawBoard drawBoard;

    private boolean threadSuspended = false;

    private Board board;

    public InetPlayerTask() {
        drawBoard = getDrawBoard();
    }

    @Override
    protected final Move makeMove() {

        // Does not wait; it returns whatever messageReceived has converted so far, which is null
        // if nothing has arrived yet.
        return returnMove;
    }

    /**
     * Marks this task as one that waits for network input.
     */
    protected boolean isInetWaitingTask() {
        return true;
    }

    public void messageReceived(DamExchangeMsgEvent e) {
        // Messages this side sent are ignored, and so is any code other than 'M', because only 'M'
        // is cast to MoveMessage below.
        if (e.isSent() || e.getDamExMessage().getCode() != 'M') {
            return;
        }
        convertToMove((MoveMessage) e.getDamExMessage());
        continueThread();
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
            // An unconvertible message leaves returnMove null, and the thread is still continued.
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
        TimeManager tPlayer = getGame().getTimerManager();
        tPlayer.start();
        Move move;
        try {
            move = makeMove();
        } catch (AssertionError ae) {
            LogUtils.processException(logger, ae);
            return null;
        } finally {
            tPlayer.stop();
        }
        // The move is passed on with notification enabled.
        if (doMove(drawBoard, move, true)) {
        }
        return move;
    }
}
