package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.Game;

/**
 * Switches the player to move. <br><br>
 */
public final class ComputerToMoveAction extends BoardAction {

	private final static ComputerToMoveAction instance = new ComputerToMoveAction();

	private ComputerToMoveAction() {
		super(EventType.X_ON_MOVE, "ComputerToMoveAction", KeyStroke.getKeyStroke("F2"), "cmptomove.gif");
	}

	/**
	 * Offers the action to the front of the task queue if a human is to move.
	 *
	 * @param e  the menu event
	 */
	public final void actionPerformed(final ActionEvent e) {
		// Ignored while a computer is to move, so the switch is queued only on a human's turn.
		if (this.getGame().getActivePlayer().isHuman()) this.offerToFront();
	}

	/**
	 * Switches the player to move.
	 */
	public final void doAction() {
		super.doAction();
		final Game game = this.getGame();
		game.setActivePlayer(false);
		// The opposite player is changed only when it is not already human.
		if (!game.getOppositePlayer().isHuman()) game.setOppositePlayer(true);
	}

	public final static ComputerToMoveAction getInstance() {
		return ComputerToMoveAction.instance;
	}
}
