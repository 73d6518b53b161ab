package net.welleria.core.actions;

import net.welleria.core.managers.Game;
import net.welleria.core.managers.player.HumanPlayer;
import net.welleria.core.managers.player.InetPlayer;
import net.welleria.damexchange.messages.GameAccMessage;
import net.welleria.damexchange.messages.GameReqMessage;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.pdn.PDNGame;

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
		// The standard start, or the position sent with the request
		final Board board = gameReqMessage.getBoard();
		game.getManager().getBoardManager().setBoard(board != null ? board.doCopy()
				: game.getManager().getCurrentGameStyle().newStartBoard());
		// The local human plays against the other side, who is the follower if this side asked.
		final Side follower = gameReqMessage.getFollowerColor();
		final Side remote = gameReqMessage.isInitiator() ? follower : Side.getOppositeSide(follower);
		game.setPlayer(remote, new InetPlayer(game));
		game.setPlayer(Side.getOppositeSide(remote), new HumanPlayer(game));
		game.init();
		final PDNGame pdnGame = game.getGameInfoManager().getPdnGame();
		final boolean followerWhite = follower == Side.WHITES;
		pdnGame.setWhiteSection(followerWhite ? gameAccMessage.getFollowerName() : gameReqMessage.getInitiatorName());
		pdnGame.setBlackSection(followerWhite ? gameReqMessage.getInitiatorName() : gameAccMessage.getFollowerName());
		// Shown at once by the listeners, which heard of the new game before it had names
		game.getGameInfoManager().setPdnGame(pdnGame);
	}

}
