/*
 * Implements the 10x10 board on a 51-byte array, with cell 0 for the side to move and cells 1 to
 * 50 for the playable squares, all coded as in Board50Consts. Reads and writes translate between
 * those codes and Piece. Move execution goes to the MoveGenerator given to the constructor, with
 * each move unwrapped to its raw bytes. A running material score, seeded by initEvaluation and
 * replaced after each doMoveWhite/Black/Jump call, lets evaluation skip a full rescan.
 */
package net.welleria.gamestyle.international;

import java.util.List;

import net.welleria.gamestyle.AbstractBoard;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gamestyle.interfaces.MoveGenerator;

/**
 * Plansza partii.
 * 
 * Klasa stanowi fasadę generatora ruchów udostępnioną innym modułom. 
 */
final class Board50 extends AbstractBoard {

	/**
	 * Only initEvaluation and the four doMove* methods write this, so set, setEmpty and
	 * doMove(Move, boolean) leave it unchanged until initEvaluation runs again.
	 */
	private int staticEvaluation;
	
	/**
	 * Tworzy nową, pustą planszę.
	 */
	public Board50(MoveGenerator generator) {
		// A zero-filled array of 51 cells means every square is empty and no side to move is set
		// yet.
		super(generator, new byte[Board50Consts.BOARD_SIZE]);
	}

	/**
	 * Tworzy planszę na podstawie podanej tablicy pól.
	 */
	public Board50(MoveGenerator generator, byte[] board) {
		super(generator, board);
	}

	public final Piece get(int pos) {
		// Any byte other than the four piece codes, including 0, reads as NOTHING.
		switch(board[pos]) {
		case Board50Consts.WHITE_PIECE:
			return Piece.WHITE_PIECE;

		case Board50Consts.WHITE_KING:
			return Piece.WHITE_KING;

		case Board50Consts.BLACK_PIECE:
			return Piece.BLACK_PIECE;

		case Board50Consts.BLACK_KING:
			return Piece.BLACK_KING;

		default:
			return Piece.NOTHING;
		}
	}

	public final Piece get(int row, int column) {
		// 0 marks a square off the playing field; cell 0 holds the side to move, not a piece.
		final int pos = Board50Consts.GETNUM_SMALL[row][column];
		return pos == 0 ? Piece.NOTHING : get(pos);
	}

	public final void set(int pos, Piece piece) {
		switch(piece) {
		case WHITE_PIECE:
			board[pos] = Board50Consts.WHITE_PIECE;
			break;

		case WHITE_KING:
			board[pos] = Board50Consts.WHITE_KING;
			break;

		case BLACK_PIECE:
			board[pos] = Board50Consts.BLACK_PIECE;
			break;

		case BLACK_KING:
			board[pos] = Board50Consts.BLACK_KING;
			break;

		default:
			board[pos] = Board50Consts.NOTHING;
			break;
		}
		resetHashcode();
	}

	public final void setEmpty() {
		// Starting at 1 keeps cell 0, the side to move, intact.
		for(int i = 1; i < Board50Consts.BOARD_SIZE; i++)
			board[i] = 0;
	}

	public final void setWithUpgrade(int pos, Piece piece) {
		// Men placed on their promotion row become kings: white on 1 to 5 and black on 46 to 50.
		// For example, setWithUpgrade(3, WHITE_PIECE) stores WHITE_KING (9).
		if(pos >= 1 && pos <= 5 && piece == Piece.WHITE_PIECE)
			piece = Piece.WHITE_KING;
		if(pos >= 46 && pos <= 50 && piece == Piece.BLACK_PIECE)
			piece = Piece.BLACK_KING;
		set(pos, piece);
	}

	/**
	 * Returns {white, black}, with men and kings counted alike. Cell 0 is outside the loop, so the
	 * side-to-move code, which equals a man's code, is never counted.
	 */
	public final int[] getCounts() {
		int wCnt = 0;
		int bCnt = 0;
		for(int i = 1; i < Board50Consts.BOARD_SIZE; i++) {
			switch(board[i]) {
			case Board50Consts.WHITE_KING:
			case Board50Consts.WHITE_PIECE:
				wCnt++;
				break;
			case Board50Consts.BLACK_KING:
			case Board50Consts.BLACK_PIECE:
				bCnt++;
				break;
			}
		}
		return new int[] {wCnt, bCnt};
	}

	public final List<Integer> doMove(Move move, boolean removeCaptured) {
		// The cast accepts only Move50; any other Move throws ClassCastException.
		return generator.doMove(((Move50)move).getRAWMove(), board, removeCaptured);
	}

	/**
	 * Plain sum of the cell codes: men weigh 2, kings 9, and black is negative. One white king and
	 * two black men give 9 - 2 - 2 = 5.
	 */
	public final int quickEvaluation() {
		int res = 0;
		for(int i = 1; i < Board50Consts.BOARD_SIZE; i++) {
			res += board[i];
		}
		return res;
	}

	/**
	 * Adds positional points to the running score: -1 per black piece on 1 to 5 and +1 per white
	 * piece on 46 to 50, the rows opposite each side's promotion row. Then each piece on the edge
	 * squares 6, 16, 26, 15, 25 or 35 adds ±1 by colour. With a score of 0, a white man on 46 and
	 * a black man on 16 give 0 + 1 - 1 = 0.
	 */
	public final int evaluation() {
		int res = staticEvaluation;
		for(int i = 1; i < 6; i++) {
			if(Board50Consts.isBlack(board[i])) {
				res -= 1;
			}
			if(Board50Consts.isWhite(board[45 + i])) {
				res += 1;
			}
		}
		for(int i = 0; i <= 20; i += 10) {
			byte b = board[6 + i];
			if(Board50Consts.isWhite(b))
				res += 1;
			else if(b != 0)
				res -= 1;
			b = board[15 + i];
			if(Board50Consts.isWhite(b))
				res += 1;
			else if(b != 0)
				res -= 1;
		}
		return res;
	}

	public final int getMaxBoardLength() {
		return 50;
	}

	public final int getBoardWidth() {
		return 10;
	}

	public final int getPosition(int row, int column) {
		return Board50Consts.GETNUM_SMALL[row][column];
	}

	public final boolean isOurs(int pos) {
		assert(board[0] != Board50Consts.NOTHING);
		// Cell 0 carries the sign of the mover's pieces (2 or -2). The product is therefore
		// positive only for the mover's own piece, and an empty square gives 0 and false.
		return board[0] * board[pos] > 0; 
	}

	public final void setSideToMove(Side side) {
		switch(side) {
		case WHITES:
			setWhitesToMove();
			break;
		case BLACKS:
			setBlacksToMove();
			break;
		default:
			// With assertions off, an unmatched side leaves cell 0 unchanged.
			assert(false);
		}
	}

	public final void setWhitesToMove() {
		board[0] = Board50Consts.WHITES_MOVE;
	}

	public final void setBlacksToMove() {
		board[0] = Board50Consts.BLACKS_MOVE;
	}

	public final void doMoveWhite(Move move) {
		// Hands the running score to the generator and keeps the returned value as the new score.
		staticEvaluation = generator.doMoveWhite(((Move50)move).getRAWMove(), board, staticEvaluation);
	}

	public final void doMoveBlack(Move move) {
		staticEvaluation = generator.doMoveBlack(((Move50)move).getRAWMove(), board, staticEvaluation);
	}

	public final void doMoveJumpWhite(Move move) {
		staticEvaluation = generator.doMoveJumpWhite(((Move50)move).getRAWMove(), board, staticEvaluation);
	}

	public final void doMoveJumpBlack(Move move) {
		staticEvaluation = generator.doMoveJumpBlack(((Move50)move).getRAWMove(), board, staticEvaluation);
	}

	@Override
	public void initEvaluation() {
		staticEvaluation = quickEvaluation();
	}

}
