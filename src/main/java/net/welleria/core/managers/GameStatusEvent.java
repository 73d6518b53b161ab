package net.welleria.core.managers;

import java.util.EventObject;

import net.welleria.core.managers.player.Player;
import net.welleria.gamestyle.Side;

/**
 * The state of play after a change: the side to move, its player and the other player. The source
 * is the Game.
 */
public final class GameStatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Side activeSide;
	private final transient Player activePlayer;
	private final transient Player oppositePlayer;

	public GameStatusEvent(final Object source, final Side activeSide, final Player activePlayer,
			final Player oppositePlayer) {
		super(source);
		this.activeSide = activeSide;
		this.activePlayer = activePlayer;
		this.oppositePlayer = oppositePlayer;
	}

	public Side getActiveSide() {
		return activeSide;
	}

	public Player getActivePlayer() {
		return activePlayer;
	}

	public Player getOppositePlayer() {
		return oppositePlayer;
	}
}
