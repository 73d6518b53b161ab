/*
 * Byte codes for the 51-cell board array. The sign gives the colour and the magnitude separates
 * men (2) from kings (9). The side-to-move cell reuses the men's codes.
 */
package net.welleria.gamestyle.international;

final class Board50Consts {

	private Board50Consts() {
	}

	static final byte BLACK_KING = -9;
	static final byte WHITE_KING = 9;
	static final byte BLACK_PIECE = -2;
	static final byte WHITE_PIECE = 2;
	static final byte NOTHING = 0;
	static final byte WHITES_MOVE = WHITE_PIECE;
	static final byte BLACKS_MOVE = BLACK_PIECE;
	static final byte MAX_MOVE_LENGTH = 22;

	private static final int IS_WHITE_CONST = 1;

	private static final int IS_BLACK_CONST = -1;

	/**
	 * The threshold of 1 means only 2 and 9 count as white, so an empty 0 is neither colour.
	 */
	static boolean isWhite(byte aPiece) {
		return aPiece > IS_WHITE_CONST; 
	}

	static boolean isBlack(byte aPiece) {
		return aPiece < IS_BLACK_CONST;
	}
	
	/**
	 * Maps [row][column] of the 10x10 grid to square numbers 1 to 50. The value 0 marks cells that
	 * are not playable.
	 */
	static final byte[][] GETNUM_SMALL = {
		{ 0,  1,  0,  2,  0,  3,  0,  4,  0,  5},
		{ 6,  0,  7,  0,  8,  0,  9,  0, 10,  0},
		{ 0, 11,  0, 12,  0, 13,  0, 14,  0, 15},
		{16,  0, 17,  0, 18,  0, 19,  0, 20,  0},
		{ 0, 21,  0, 22,  0, 23,  0, 24,  0, 25},
		{26,  0, 27,  0, 28,  0, 29,  0, 30,  0},
		{ 0, 31,  0, 32,  0, 33,  0, 34,  0, 35},
		{36,  0, 37,  0, 38,  0, 39,  0, 40,  0},
		{ 0, 41,  0, 42,  0, 43,  0, 44,  0, 45},
		{46,  0, 47,  0, 48,  0, 49,  0, 50,  0} };

	static final byte BOARD_SIZE = 51;
}
