/*
 * Board action carrying one move. Triggering it queues it only while the board asks for a move,
 * and running it plays that move through the game.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import net.welleria.gamestyle.interfaces.Move;

public final class DoMoveAction extends BoardAction {
	private final Move move;
	
	public DoMoveAction(final Move move) {
		super(EventType.DO_MOVE, "do_move", null, null);
		this.move = move;
	}

	@Override
	final public void actionPerformed(final ActionEvent event) {
		if(getDrawBoard().isRequestMove()) {
			offerToFront();
		}
	}

	public final void selectPiece() {
		// Selects on the board the square at index 1 of the move's positions.
		getDrawBoard().selectPosition(move.getPosition(1));
	}
	
	@Override
	final public void doAction() {
		super.doAction();
		getGame().doMove(getDrawBoard(), move, true);
	}
}
