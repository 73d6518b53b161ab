/*
 * Move engine that works directly on raw byte arrays for boards and moves. It plays moves, fills
 * caller-supplied lists with the moves of one or both sides, and sets the start position. The four
 * doMove variants take a running evaluation and return an updated one.
 */
package net.welleria.gamestyle.interfaces;

import java.util.List;

public interface MoveGenerator {
	public List<Integer> doMove(byte[] move, byte[] board, boolean removeCaptured);
	public int doMoveWhite(byte[] move, byte[] board, int evaluation);
	public int doMoveBlack(byte[] move, byte[] board, int evaluation);
	public int doMoveJumpWhite(byte[] move, byte[] board, int evaluation);
	public int doMoveJumpBlack(byte[] move, byte[] board, int evaluation);
	public boolean generateWhiteMoves(byte[] board, List<Move> moves);
	public boolean generateBlackMoves(byte[] board, List<Move> moves);
	public boolean generateMoves(byte[] board, List<Move> moves);
	public boolean isWhiteOnMove(byte[] board);
	public void setStartPosition(byte[] board);
	public int getMaxBoardLength();
}
