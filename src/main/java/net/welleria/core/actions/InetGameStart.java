package net.welleria.core.actions;

import net.welleria.core.managers.Game;
import net.welleria.damexchange.messages.GameAccMessage;
import net.welleria.damexchange.messages.GameReqMessage;

/**
 * New-game board action built from a game request message and its acceptance message.
 */
public class InetGameStart extends BoardAction {
	private final GameReqMessage gameReqMessage;
	private final GameAccMessage gameAccMessage;
	
	public InetGameStart(final GameReqMessage gameReqMessage, final GameAccMessage gameAccMessage) {
		super(EventType.NEW_GAME, "InetGameStart", null, null);
		this.gameReqMessage = gameReqMessage;
		this.gameAccMessage = gameAccMessage;
		setUnique(true);
	}

	@Override
	public void doAction() {
		final Game game = getGame();
		gameReqMessage.getBoard();
		game.getGameInfoManager().getPdnGame();
	}

}
