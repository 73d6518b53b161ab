package net.welleria.core.managers;

import java.util.LinkedList;
import java.util.List;

import net.welleria.gamestyle.GameStyleFactory;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Holds the rules in use and the one BoardManager of the program; positions change through
 * BoardManager.setBoard, the manager itself lives for the whole run.
 */
public final class GameStyleManager {

	private final GameStyle currentGameStyle;

	private final BoardManager boardManager;

	public GameStyleManager() {
		currentGameStyle = GameStyleFactory.getInstance().getDefaultGameInstance();
		boardManager = new BoardManager(currentGameStyle.newStartBoard());
	}

	public BoardManager getBoardManager() {
		return boardManager;
	}

	public GameStyle getCurrentGameStyle() {
		return currentGameStyle;
	}

	/**
	 * Turns the squares clicked on the board, start to end, into a move: the legal move that passes
	 * exactly these squares, or else a move built from them.
	 */
	public Move generateGameMove(final List<Integer> path) {
		final List<Move> moves = new LinkedList<Move>();
		boardManager.generateMoves(moves);
		for (final Move move : moves) {
			if (move.size() == path.size() && passes(move, path)) {
				return move;
			}
		}
		final byte[] raw = new byte[path.size()];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = path.get(i).byteValue();
		}
		return currentGameStyle.newMoveInstance(raw);
	}

	private static boolean passes(final Move move, final List<Integer> path) {
		for (int i = 0; i < path.size(); i++) {
			if (move.getPosition(i + 1) != path.get(i)) {
				return false;
			}
		}
		return true;
	}
}
