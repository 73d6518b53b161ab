/*
 * Singleton take-back action bound to Backspace. Each run undoes one history step, animating the
 * undo on the draw board for a move back with jumps and otherwise just setting the stored board.
 * It then recomputes who is to move.
 */
package net.welleria.core.actions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.Game;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.Swinger;

public final class MoveBackAction extends BoardAction {

	private static final MoveBackAction instance = new MoveBackAction();

	private MoveBackAction() {
		super(EventType.TAKE_BACK, "MoveBackAction", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "undo.gif");
		setUnique(false);
	}

	@Override
	final public void doAction() {
		super.doAction();
		final Game game = getGame();
		final HistoryManager historyManager = game.getHistoryManager();
		// With nothing to undo, a run does only the superclass step.
		if (historyManager.canUndo()) {
			final HistoryItem item = historyManager.doUndo();
			final Board board = item.getBoard();
			// Only a move back that jumped pieces needs the move and the jumped pieces to restore
			// the board. Every other item is restored by setting its board directly.
			if (item.isMoveBack() && item.isJumps()) {
				getDrawBoard().undoMove(item.getMove(), item.getJumpedPieces(), board);	
			} else {
				game.getManager().getBoardManager().setBoard(board);
			}
			game.updateActivePlayer();

			// The action pauses 600 ms when a computer is now to move.
			if (!game.getActivePlayer().isHuman()) {
				Swinger.sleep(600);
			}
		}
	}

	public static MoveBackAction getInstance() {
		return instance;
	}
}
