package net.welleria.gamestyle.international;

/**
 * Static tables used by the move generator.
 *
*/

final class MoveGenConsts {
	
	/** GETNUM[y][x] is the number of the square at (x, y), 0 when off the board  */
	final static byte[][] GETNUM = { { 0,0,0,0,0,0,0,0,0,0,0,0,0,0 },
		        				  { 0,0,0,0,0,0,0,0,0,0,0,0,0,0 },
		        				  { 0,0,0,1,0,2,0,3,0,4,0,5,0,0 },
		        				  { 0,0,6,0,7,0,8,0,9,0,10,0,0,0 },
		        				  { 0,0,0,11,0,12,0,13,0,14,0,15,0,0 },
		        				  { 0,0,16,0,17,0,18,0,19,0,20,0,0,0 },
		        				  { 0,0,0,21,0,22,0,23,0,24,0,25,0,0 },
		        				  { 0,0,26,0,27,0,28,0,29,0,30,0,0,0 },
		        				  { 0,0,0,31,0,32,0,33,0,34,0,35,0,0 },
		        				  { 0,0,36,0,37,0,38,0,39,0,40,0,0,0 },
		        				  { 0,0,0,41,0,42,0,43,0,44,0,45,0,0 },
		        				  { 0,0,46,0,47,0,48,0,49,0,50,0,0,0 },
		        				  { 0,0,0,0,0,0,0,0,0,0,0,0,0,0 },
		        				  { 0,0,0,0,0,0,0,0,0,0,0,0,0,0 }
		                         };
	        		           	         
	/** Coordinates X for current point index  */
	static final byte[] COORDS_X = { 0,3,5,7,9,11,2,4,6,8,10,3,5,7,9,11,2,4,6,8,10,
		                                                       3,5,7,9,11,2,4,6,8,10,3,5,7,9,11,2,4,6,8,10,
		                                                       3,5,7,9,11,2,4,6,8,10 };
				  
	/** Coordinates Y for current point index  */
	static final byte[] COORDS_Y = { 0,2,2,2,2,2,3,3,3,3,3,4,4,4,4,4,5,5,5,5,5,6,6,6,6,6,
	        															7,7,7,7,7,8,8,8,8,8,9,9,9,9,9,10,10,10,10,10,
	        															11,11,11,11,11 };

	/* main directions  */
	final static byte[] DIRECTION_X = { -1, 1,-1, 1 };
	/**
	 * Index d is up-left, up-right, down-left, down-right in that order, lower y lying toward
	 * field 1; LINEAR_MOVE keeps this order, with the adjacent square at element 2d+1 and the
	 * square two steps away at 2d.
	 */
	final static byte[] DIRECTION_Y = { -1,-1, 1, 1 };
	
	/* double directions  */
	final static byte[] DIRECTION_2X = { -2, 2,-2, 2 };
	/**
	 * Doubled steps reach the landing square of a jump. From square 12 at (5, 4), down-right gives
	 * (7, 6), which GETNUM maps to 23, matching LINEAR_MOVE[12][6].
	 */
	final static byte[] DIRECTION_2Y = { -2,-2, 2, 2 };

	/**
	 * Same 0 that GETNUM uses off the board; its two-cell zero border keeps every doubled step
	 * from a square inside the 14 by 14 array, as squares span x and y 2 to 11, square 1 sitting
	 * at (3, 2) per COORDS_X and COORDS_Y.
	 */
	private static final byte XX = 0; //out of board

	/**
	 * <p>For each square index (9 elements):<br>
	 *  elem 0 - square two steps up-left, elem 1 - adjacent square up-left<br>
	 *  elem 2 - square two steps up-right, elem 3 - adjacent square up-right<br>
	 *  elem 4 - square two steps down-left, elem 5 - adjacent square down-left<br>
	 *  elem 6 - square two steps down-right, elem 7 - adjacent square down-right<br>
	 *  elem 8 - 1 for rows starting at the odd column, 0 otherwise<br>
	 *  0 marks a square off the board.
	 * </p>
	 */
	final static byte[][] LINEAR_MOVE = {
		{ XX,XX,XX,XX, XX,XX,XX,XX,XX }, /*  0 */
		{ XX,XX,XX,XX, XX, 6,12, 7, 1 }, /*  1 */
		{ XX,XX,XX,XX, 11, 7,13, 8, 1 }, /*  2 */
		{ XX,XX,XX,XX, 12, 8,14, 9, 1 }, /*  3 */
		{ XX,XX,XX,XX, 13, 9,15,10, 1 }, /*  4 */
		{ XX,XX,XX,XX, 14,10,XX,XX, 1 }, /*  5 */

		{ XX,XX,XX, 1, XX,XX,17,11,XX }, /*  6 */
		{ XX, 1,XX, 2, 16,11,18,12,XX }, /*  7 */
		{ XX, 2,XX, 3, 17,12,19,13,XX }, /*  8 */
		{ XX, 3,XX, 4, 18,13,20,14,XX }, /*  9 */
		{ XX, 4,XX, 5, 19,14,XX,15,XX }, /* 10 */ 

		{ XX, 6, 2, 7, XX,16,22,17, 1 }, /* 11 */
		{  1, 7, 3, 8, 21,17,23,18, 1 }, /* 12 */
		{  2, 8, 4, 9, 22,18,24,19, 1 }, /* 13 */
		{  3, 9, 5,10, 23,19,25,20, 1 }, /* 14 */
		{  4,10,XX,XX, 24,20,XX,XX, 1 }, /* 15 */

		{ XX,XX, 7,11, XX,XX,27,21,XX }, /* 16 */
		{  6,11, 8,12, 26,21,28,22,XX }, /* 17 */
		{  7,12, 9,13, 27,22,29,23,XX }, /* 18 */
		{  8,13,10,14, 28,23,30,24,XX }, /* 19 */
		{  9,14,XX,15, 29,24,XX,25,XX }, /* 20 */

		{ XX,16,12,17, XX,26,32,27, 1 }, /* 21 */
		{ 11,17,13,18, 31,27,33,28, 1 }, /* 22 */
		{ 12,18,14,19, 32,28,34,29, 1 }, /* 23 */
		{ 13,19,15,20, 33,29,35,30, 1 }, /* 24 */
		{ 14,20,XX,XX, 34,30,XX,XX, 1 }, /* 25 */

		{ XX,XX,17,21, XX,XX,37,31,XX }, /* 26 */
		{ 16,21,18,22, 36,31,38,32,XX }, /* 27 */
		{ 17,22,19,23, 37,32,39,33,XX }, /* 28 */
		{ 18,23,20,24, 38,33,40,34,XX }, /* 29 */
		{ 19,24,XX,25, 39,34,XX,35,XX }, /* 30 */

		{ XX,26,22,27, XX,36,42,37, 1 }, /* 31 */
		{ 21,27,23,28, 41,37,43,38, 1 }, /* 32 */
		{ 22,28,24,29, 42,38,44,39, 1 }, /* 33 */
		{ 23,29,25,30, 43,39,45,40, 1 }, /* 34 */
		{ 24,30,XX,XX, 44,40,XX,XX, 1 }, /* 35 */

		{ XX,XX,27,31, XX,XX,47,41, XX }, /* 36 */
		{ 26,31,28,32, 46,41,48,42, XX }, /* 37 */
		{ 27,32,29,33, 47,42,49,43, XX }, /* 38 */
		{ 28,33,30,34, 48,43,50,44, XX }, /* 39 */
		{ 29,34,XX,35, 49,44,XX,45, XX }, /* 40 */
		
		{ XX,36,32,37, XX,46,XX,47, 1 }, /* 41 */
		{ 31,37,33,38, XX,47,XX,48, 1 }, /* 42 */
		{ 32,38,34,39, XX,48,XX,49, 1 }, /* 43 */
		{ 33,39,35,40, XX,49,XX,50, 1 }, /* 44 */
		{ 34,40,XX,XX, XX,50,XX,XX, 1 }, /* 45 */

		{ XX,XX,37,41, XX,XX,XX,XX, XX }, /* 46 */
		{ 36,41,38,42, XX,XX,XX,XX, XX }, /* 47 */
		{ 37,42,39,43, XX,XX,XX,XX, XX }, /* 48 */
		{ 38,43,40,44, XX,XX,XX,XX, XX }, /* 49 */
		{ 39,44,XX,45, XX,XX,XX,XX, XX }  /* 50 */
	};

	/** Private empty no-args constructor  */
	private MoveGenConsts() {}

}
