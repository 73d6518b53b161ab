package net.welleria.core.managers;

import java.util.List;

import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;

/**
 * One ply of the history: the board before the move, the move made from it and what it captured.
 * The last item holds the current position with no move.
 */
public final class HistoryItem {
	public enum Type { FIRST_NULL, MOVE, MOVE_BACK, PROGRESS, WHITES_WIN, BLACKS_WIN, DRAW }

	private final Board board;
	private final int[] counts;
	private Type type;
	private Move move;
	private List<Integer> jumpedPieces;
	private String comment;

	/**
	 * The placeholder that stands for white's move when black starts.
	 */
	public HistoryItem() {
		this.board = null;
		this.counts = null;
		this.type = Type.FIRST_NULL;
	}

	public HistoryItem(final Board board) {
		this(board, board.getCounts());
	}

	public HistoryItem(final Board board, final int[] counts) {
		this.board = board;
		this.counts = counts;
		this.type = Type.PROGRESS;
	}

	/**
	 * A copy, so that moves made on the live board leave the history as it was.
	 */
	public Board getBoard() {
		return board == null ? null : board.doCopy();
	}

	public int[] getCounts() {
		return counts;
	}

	public Move getMove() {
		return move;
	}

	public void setMove(final Move move, final List<Integer> jumpedPieces) {
		this.move = move;
		this.jumpedPieces = jumpedPieces;
		this.type = Type.MOVE;
	}

	public List<Integer> getJumpedPieces() {
		return jumpedPieces;
	}

	public boolean isJumps() {
		return jumpedPieces != null && !jumpedPieces.isEmpty();
	}

	public Type getType() {
		return type;
	}

	public void setType(final Type type) {
		this.type = type;
	}

	public boolean isMove() {
		return type == Type.MOVE;
	}

	public boolean isMoveBack() {
		return type == Type.MOVE_BACK;
	}

	public boolean isFirstEmpty() {
		return type == Type.FIRST_NULL;
	}

	/**
	 * The tail of the history: the position in progress or a result.
	 */
	public boolean isEnd() {
		return type == Type.PROGRESS || type == Type.WHITES_WIN || type == Type.BLACKS_WIN || type == Type.DRAW;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}
}
