package net.welleria.core.boardtools.history;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.actions.PlayerToMoveAction;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.HistoryItem;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.LogUtils;

/**
 * Abstract class for various board jumps
 * 
 */
abstract class JumpAction extends BoardAction {
    
    private static final Logger logger = Logger.getLogger(JumpAction.class.getName());

    public JumpAction(EventType eventType, String name, KeyStroke accelerator, String iconName) {
        super(eventType, name, accelerator, iconName);
    }

    /**
     * Actual action which jump on given HistoryItem.
     * 
     * @param item the history item
     */
    final void doJump(HistoryItem item) {
        final Game game = getGame();
        final Board targetBoard = item.getBoard(); 
        // invokeAndWait blocks until setBoard has run on the event thread, so updateActivePlayer
        // below works on the new board.
        try {
            // the board is set on the swing event thread
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    game.getManager().getBoardManager().setBoard(targetBoard);
                }
            });
            
            
        } catch (InterruptedException e) {
            // An interruption or an exception thrown by setBoard is only logged; the active player
            // is still updated below.
            LogUtils.processException(logger, e);
        } catch (InvocationTargetException e) {
            LogUtils.processException(logger, e);
        }
        game.updateActivePlayer();

        // let's activate player if player to move is computer
        if (!game.getActivePlayer().isHuman()) {
            PlayerToMoveAction.getInstance().doAction();
            game.playersSwitched();
        }
    }

}
