/*
 * Bound to F3, actionPerformed calls offerToFront only when the active player is not human; with a
 * human to move, it does nothing. doAction calls setActivePlayer(true) and calls
 * setOppositePlayer(false) only when the opposite player is human.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.Game;

public final class PlayerToMoveAction extends BoardAction {
	private static final PlayerToMoveAction instance = new PlayerToMoveAction();
	
	public static PlayerToMoveAction getInstance() {
		return instance;
	}
	
	private PlayerToMoveAction() {
		super(EventType.X_ON_MOVE, "PlayerToMoveAction", KeyStroke.getKeyStroke("F3"), "pltomove_small.gif");
	}
	
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		if (!getGame().getActivePlayer().isHuman())
			offerToFront();
	}

	@Override
	public final void doAction() {
		super.doAction();
		Game game = getGame();
		game.setActivePlayer(true);
		if (game.getOppositePlayer().isHuman())
			game.setOppositePlayer(false);
	}
}
