/*
 * Singleton redo action bound to Ctrl+Backspace. Each run replays one history step, playing the
 * move on the draw board when the step is a move and otherwise setting the redone item's board. It
 * then recomputes who is to move.
 */
package net.welleria.core.actions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.Game;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;
import net.welleria.utilities.Swinger;

public final class MoveForwardAction extends BoardAction {

	private static final MoveForwardAction instance = new MoveForwardAction();

	private MoveForwardAction() {
		super(EventType.FORWARD, "MoveForwardAction", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, KeyEvent.CTRL_MASK), "redo.gif");
		setUnique(false);
	}

	@Override
	final public void doAction() {
		super.doAction();
		final Game game = getGame();
		final HistoryManager hmanager = game.getHistoryManager();
		if (hmanager.canRedo()) {
			// The item active before the redo supplies the move to replay, and the item returned
			// by doRedo supplies the board for the non-move case.
			final HistoryItem activeItem = hmanager.getActiveItem();
			final HistoryItem item = hmanager.doRedo();
			if (activeItem.isMove()) {
				getDrawBoard().doMove(activeItem.getMove(), true);
			} 
			else {
				game.getManager().getBoardManager().setBoard(item.getBoard());
			}
			game.updateActivePlayer();
			// The action pauses 600 ms when a computer is to move next, the same as take-back
			// does.
			if (!game.getActivePlayer().isHuman()) {
				Swinger.sleep(600);
			}
		}
	}

	public static MoveForwardAction getInstance() {
		return instance;
	}
}
