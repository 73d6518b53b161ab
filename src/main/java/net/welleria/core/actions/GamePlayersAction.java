/*
 * Base for actions that set which sides are human, with each subclass fixing the wanted kind for
 * the active and the opposite side. When triggered, it classifies the current pair of players and
 * changes the opposite player at once if needed. It queues itself only when the active side must
 * change, and running it then sets both sides again.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

import net.welleria.core.managers.Game;
import net.welleria.core.managers.player.Player;

abstract class GamePlayersAction extends BoardAction {
	private static final Logger logger = Logger.getLogger(GamePlayersAction.class.getName());
	
	/**
	 * The wanted kinds for the side to move and for the other side, where true means human, as
	 * compared with isHuman.
	 */
	private final boolean wantedActiveHuman, wantedOppositeHuman;

	static protected enum GameCombination {
		PLAYER_PLAYER, PLAYER_COMP, COMP_COMP;
	}

	protected GamePlayersAction(final String code, final KeyStroke ks, final String icoName, final boolean wantedActiveHuman, final boolean wantedOppositeHuman) {
		super(EventType.PLAYING_USER, code, ks, icoName);
		this.wantedActiveHuman = wantedActiveHuman;
		this.wantedOppositeHuman = wantedOppositeHuman;
	}

	@Override
	final public void actionPerformed(final ActionEvent event) {
		logger.info("Game Players set");
		final Game game = getGame();
		final Player activePlayer = game.getActivePlayer();
		final Player oppositePlayer = game.getOppositePlayer();
		final boolean activeIsHuman = activePlayer.isHuman();
		final boolean oppositeIsHuman = oppositePlayer.isHuman();
		final GameCombination combination;
		if (activeIsHuman && oppositeIsHuman) {
			combination = GameCombination.PLAYER_PLAYER;
		} else if (!activeIsHuman && !oppositeIsHuman) {
			combination = GameCombination.COMP_COMP;
		} else {
			combination = GameCombination.PLAYER_COMP;
		}
		// A mixed pair meeting a mixed wish is left alone. For example, a human against a computer
		// with wanted true/false changes nothing, while true/true or false/false, or any wish made
		// from an all-human or all-computer pair, goes on.
		if (combination != GameCombination.PLAYER_COMP 
				|| !(wantedActiveHuman ^ wantedOppositeHuman)) {
			if (oppositeIsHuman != wantedOppositeHuman) {
				game.setOppositePlayer(wantedOppositeHuman);
			}
			// The active side is changed only in doAction, once the queued action runs.
			if (activeIsHuman != wantedActiveHuman) {
				offerToFront();
			}
		}
	}

	@Override
	final public void doAction() {
		super.doAction();
		// Again, as a move that was under way may have changed the side to move since.
		getGame().setOppositePlayer(wantedOppositeHuman);
		getGame().setActivePlayer(wantedActiveHuman);
	}
}
