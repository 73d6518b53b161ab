/*
 * Offers the same raw byte-array operations as MoveGenerator, with move generation filling a
 * caller-supplied list. Here doMoveWhite, doMoveBlack and both jump variants return void, so an
 * evaluation passed in cannot flow back to the caller the way Board50 keeps it with MoveGenerator.
 */
package net.welleria.gamestyle.interfaces;

import java.util.List;

public interface MoveGenerator2 {
	public List<Integer> doMove(byte[] move, byte[] board, boolean removeCaptured);
	public void doMoveWhite(byte[] move, byte[] board, int evaluation);
	public void doMoveBlack(byte[] move, byte[] board, int evaluation);
	public void doMoveJumpWhite(byte[] jump, byte[] board, int evaluation);
	public void doMoveJumpBlack(byte[] jump, byte[] board, int evaluation);
	public boolean generateWhiteMoves(byte[] board, List<Move> moves);
	public boolean generateBlackMoves(byte[] board, List<Move> moves);
	public boolean generateMoves(byte[] board, List<Move> moves);
	public boolean isWhiteOnMove(byte[] board);
	public void setStartPosition(byte[] board);
	public int getMaxBoardLength();
}
