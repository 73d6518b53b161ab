/*
 * Implements the international draughts rules on a 50-field board. It builds Board50 and Move50
 * objects from raw arrays, letter notations, PDN FEN descriptions, PDN moves and network move
 * messages, and renders moves back into PDN and display text. PDN moves and move messages are not
 * built from their fields directly: the board generates its legal moves into a shared scratch
 * list, and the move whose fields (and, for messages, captured pieces) agree is returned, so a
 * move that is not legal in that position is rejected. In the raw boards built here, index 0 holds
 * the side to move and the fields from 1 upward hold pieces. isDraw reads a history of positions,
 * piece counts and moves to apply the repetition, fifty-move, king-endgame and two-king rules.
 */
package net.welleria.gamestyle.international;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import net.welleria.core.Lng;
import net.welleria.core.managers.HistoryItem;
import net.welleria.damexchange.messages.MoveMessage;
import net.welleria.gamestyle.AbstractGameStyle;
import net.welleria.gamestyle.HistoryTable;
import net.welleria.gamestyle.NotConvertibleException;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gamestyle.interfaces.MoveGenerator;
import net.welleria.pdn.PDNFENDescription;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNGameType;
import net.welleria.pdn.PDNMove;

/**
 * International draughts game style.
 */
public final class GameStyle50 
                     extends AbstractGameStyle 
{
	/**
	 * PDN game-type number returned by getPDNCode; isSupported refuses any game whose type section
	 * names a different number.
	 */
	public static final int PDN_CODE = 20;
	/**
	 * Indices shared by the four-element arrays from getDetailedCounts and getDetailedPositions
	 * and by the asserts in isDraw, in the order white men, white kings, black men, black kings.
	 */
	private static final int WHITE_MAN_COUNT = 0;
	private static final int WHITE_KING_COUNT = 1;
	private static final int BLACK_MAN_COUNT = 2;
	private static final int BLACK_KING_COUNT = 3;
	private static final Logger logger = Logger.getLogger(GameStyle50.class.getName());
	/**
	 * One generator instance is handed to every Board50 this style creates, so all its boards use
	 * the same generator.
	 */
	private final MoveGenerator generator;
	/**
	 * Scratch list filled by generateMoves in both move-conversion methods; it is cleared before
	 * either returns or throws.
	 */
	private final LinkedList<Move> moveList;
	/**
	 * Static start board, built on the first newStartBoard call and then kept for every instance
	 * of this style; callers only ever receive copies of it.
	 */
	private static Board startPosition = null;	
			
	/**
	 * Constructor
	 */
	public GameStyle50()
	{
		super(true);

		this.generator = new MoveGenerator50();
		this.moveList = new LinkedList<Move>();
	}

	/**
	 * <p>Returns the new instance of Board50.</p>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#newBoardInstance()
	 */
	@Override
	public final Board newBoardInstance () 
	{
		return new Board50 (this.generator);
	}
	
	/**
	 * <p>Builds a board from a notation with one character per field:
	 * <i>w</i>/<i>W</i> white man/king, <i>z</i>/<i>Z</i> black man/king,
	 * any other character leaves the field untouched. Notations longer than 50
	 * characters are rejected.</p>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#newBoardInstance(java.lang.String)
	 */
	public Board newBoardInstance (final String notation) 
                                                                        throws NotConvertibleException 
	{
		final int notationLength = notation.length();
		
		// Rejects any notation whose length reaches BOARD_SIZE, so the highest index the loop
		// writes, notationLength, stays below BOARD_SIZE.
		if (notationLength >= Board50Consts.BOARD_SIZE) {
			throw new NotConvertibleException ("Invalid board notation for this game style");
		}
		
		final Board result = this.newBoardInstance ();
		final byte[] rawBoard = result.getRAWBoard();
		
		// Character i describes field i+1, so index 0 of the raw array is never written; "wZ" puts
		// a white man on field 1 and a black king on field 2, and fields past the end of the
		// notation keep whatever the new board already holds.
		for (int i=0; i < notationLength; i++) {
			switch (notation.charAt (i)) {
				case 'w':  {
					rawBoard[i+1] = Board50Consts.WHITE_PIECE;
					break;
				}
				
				case 'W':  {
					rawBoard[i+1] = Board50Consts.WHITE_KING;
					break;
				}
				
				case 'z':  {
					rawBoard[i+1] = Board50Consts.BLACK_PIECE;
					break;
				}
				
				case 'Z':  {
					rawBoard[i+1] = Board50Consts.BLACK_KING;
					break;
				}
				
				default: ;	
			}
		}
		
		return result;
	}

	/**
	 * <p>Returns maximal possible pieces count.</p>
	 * @return 20
	 */
	@Override
	public final int maxPiecesForSide() {
		return 20;
	}
	
	@Override
        public Move newMoveInstance (final Board board, final MoveMessage message) 
                                                                        throws NotConvertibleException {
                // generateMoves fills the scratch list with the legal moves and reports whether
                // they are captures; the XOR refuses a message that lists captured pieces when
                // only plain moves exist, and one without captures when a capture is available.
                final boolean areJumps = board.generateMoves (this.moveList);
                final Set<Integer> captured = message.getCapturedPieces();
                final int cSize = captured.size();
                
                if (areJumps ^ (cSize > 0)) {
                        this.moveList.clear();
                        throw new NotConvertibleException ("Move is not a jump: " + message);
                }

                final int fromField = message.getFromField();
                final int toField = message.getToField();
                final Iterator<Move> iterator = this.moveList.iterator();
                
                while (iterator.hasNext()) {
                        final Move move = iterator.next();

                        // Several generated moves can share start and end fields, for instance
                        // captures taking different routes, so for jumps the captured pieces
                        // decide between them and a mismatch moves on to the next candidate.
                        if (move.getFirstPosition() == fromField && 
                           move.getLastPosition() == toField) {
                                boolean capturedMatch = true;

                                if (cSize > 0) {
                                        // The candidate is played on a copy so the board passed in
                                        // is left as it was while later candidates are still
                                        // tried.
                                        final Board newBoard = board.doCopy();
                                        final List<Integer> removed = newBoard.doMove (move, true);
                                        
                                        // captured pieces must agree both in count and in fields
                                        if (removed.size() == cSize) {
                                                final Iterator<Integer> it = removed.iterator();
                                                while (it.hasNext()) {
                                                        final Integer i = it.next();
                                                        if (!captured.contains (i)) {
                                                                capturedMatch = false;
                                                                break;
                                                        }
                                                }
                                        } else {
                                                capturedMatch = false;
                                        }
                                }

                                if (capturedMatch) {
                                        this.moveList.clear();
                                        return move;
                                }
                        }
                }
                
                this.moveList.clear();
                
                throw new NotConvertibleException ("Unexpected move :" + message);
        }

	/**
	 * <p>Wraps a raw list of field numbers into a Move50, prefixing it with its length.</p>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#newMoveInstance(byte[])
	 * 
	 * {@link Move50}
	 */
	@Override
	public final Move newMoveInstance (final byte[] rawMove) 
	{
		// Prepends the field count expected at raw index 0: {32, 28} becomes {2, 32, 28}, from
		// which getFirstPosition reads 32 and getLastPosition reads index 2, giving 28.
		final byte[] arr = new byte[rawMove.length + 1];

		arr[0] = (byte) rawMove.length;
		System.arraycopy (rawMove, 0, arr, 1, rawMove.length);

		return new Move50 (arr);
	}
	
	/**
	 * <p>Converts a PDN move into the matching legal move on the source board.</p>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#newMoveInstance(net.welleria.gamestyle.interfaces.Board,net.welleria.pdn.PDNMove)
	 */
	@Override
	public final Move newMoveInstance (final Board source,	final PDNMove move) 
                                                                          throws NotConvertibleException 
	{
		// Same capture check as for move messages: a PDN jump is refused when no capture exists,
		// and a plain PDN move when a capture is available.
		final boolean areJumps = source.generateMoves (this.moveList);

		if (areJumps ^ move.isJump()) {
			this.moveList.clear();
			throw new NotConvertibleException ("Move is not a jump: " + move);
		}
		
		if (move.isNumeric() == false) {
			this.moveList.clear();
			throw new NotConvertibleException ("Move is not in numeric notation :" + move);
		}

		// Numeric PDN lists every field visited: 12x23x34 gives [12, 23, 34], from 12, to 34, with
		// one intermediate field.
		// Numeric notation holds Integer squares only.
		@SuppressWarnings("unchecked")
		final List<Integer> moves = (List<Integer>) (List<?>) move.getMove();
		final int fromField = moves.get(0).intValue();
		final int mSize = moves.size();
		final int toField = moves.get (mSize - 1).intValue();
		final Iterator<Move> iterator = this.moveList.iterator();
		boolean found = true;

		while (iterator.hasNext()) {
			final Move m = iterator.next();

			if (m.getFirstPosition() == fromField && m.getLastPosition() == toField) {
				//potential candidate
				if (mSize > 2) {
					// Only the fields between the two ends are compared, PDN index j against
					// getPosition(j+1); for 12x23x34 j is just 1 and 23 must match. A two-field
					// move such as 32-28 skips this and takes the first generated move with those
					// ends.
					for (int j = 1; j < mSize-1; j++) {
						if (m.getPosition (j+1) != moves.get(j).intValue()) {
							//Move does not match
							found = false;
							break;
						}
					}
				}
				
				if (found) {
					this.moveList.clear();
					return m;
				}
				
				// Resets the flag after a mismatch so the next candidate with the same ends starts
				// out as a match.
				found = true; //look for other possibility
			}
		}
		
		this.moveList.clear();
		throw new NotConvertibleException ("Unexpected move :" + move);
	}

	/**
	 * <p>Returns the new instance of Board50 for selected raw byte[].</p>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#newBoardInstance(byte[])
	 */
	@Override
	public final Board newBoardInstance (final byte[] board)
	{
		return new Board50 (this.generator, board);
	}

	/**
	 * Draw occurs when:<br>
	 * <ul>
	 * <li>the current position occurred twice before with the same side to move</li>
	 * <li>within the last 50 moves there was no capture</li>
	 * <li>within the last 50 moves there were only king moves</li>
	 * <li>32 moves ago one side had three pieces and the other at most three, all of them kings</li>
	 * <li>10 moves ago both sides had two kings and nothing else</li>
	 * </ul>
	 *
	 * @see net.welleria.gamestyle.interfaces.GameStyle#isDraw(java.util.List)
	 */
	@SuppressWarnings("cast")
	@Override
	public final boolean isDraw (final List<HistoryItem> history)
	{
		int j;
		HistoryItem hI;
		int[] histCounts;
		final int totalMoves = history.size();
	
		// Two repetitions need entries at totalMoves-5 and totalMoves-9, so nine entries is the
		// least history in which any rule below can fire.
		if (totalMoves < 9) {
			//Not enough moves to check any draws below
			return false;
		}
		
		//check repetition counter
		final HistoryItem hoI = history.get (totalMoves - 1);
		final Board hB1 = hoI.getBoard();
		final int[] hC1 = hoI.getCounts();
		int repetitionCount = 0;
				
		//check only positions with the same side to move
		for (int i = totalMoves - 5; i >= 0; i -= 4) {
			hI = history.get (i);
			
			Board hB2 = hI.getBoard();
			histCounts = hI.getCounts();

			if (Arrays.equals (hC1, histCounts) && hB1.hashCode() == hB2.hashCode()) {
				repetitionCount++;
				
				if (repetitionCount == 2) {
					logger.info ("Draw: #1");
					return true;
				}
			}
		}
		
		//check 50 moves without capture or with king moves only
		if (totalMoves > 50) {
			boolean jumpless = true;
			boolean noMan = true;
			// Scans from the second-newest entry down to index totalMoves-50, 49 entries; with 60
			// entries j runs from 58 down to 10. jumpless stays true only if no scanned entry
			// records jumps, noMan only if in every entry the piece on the move's first field of
			// that entry's board is a king.
			j = totalMoves - 2;
			final int maxRange = totalMoves - 1 - 50;

			while (j > maxRange) {
				hI = history.get (j);

				if (hI.isJumps()) {
					jumpless = false;
				}

				if (Piece.isKing (hI.getBoard().get (hI.getMove().getFirstPosition())) == false) {
					noMan = false;
				}

				// Once both flags are false neither rule can still hold, so the scan stops early
				// instead of reading the rest of the range.
				if (jumpless == false && noMan == false) {
					break;
				}

				j--;
			}

			if (jumpless || noMan) {
				logger.info ("Draw: #2");
				return true;
			}
		}

		//check kings endgame
		if (totalMoves > 32) {
			// Reads the entry 32 before the newest; the asserts tie counts[0] to the white total
			// and counts[1] to the black total of that entry's board.
			hI = history.get (totalMoves - 1 - 32);
			histCounts = hI.getCounts();

			if ((histCounts[0] == 3 && histCounts[1] <= 3) ||
			    (histCounts[0] <= 3 && histCounts[1] == 3)) {
				int[] detCnt = getDetailedCounts (((Board50) hI.getBoard()).getRAWBoard());
				
				assert ((detCnt[WHITE_MAN_COUNT]+ detCnt[WHITE_KING_COUNT]) == histCounts[0]);
				assert ((detCnt[BLACK_MAN_COUNT]+ detCnt[BLACK_KING_COUNT]) == histCounts[1]);
				
				// Three pieces against at most three only counts when neither side has a man: 3
				// kings against 2 kings qualifies, while 3 kings against 2 kings and 1 man does
				// not.
				if (detCnt[WHITE_MAN_COUNT] == 0 && detCnt[BLACK_MAN_COUNT] == 0) {
					logger.info ("Draw: #3");
					return true;
				}
			}	
		}

		if (totalMoves > 10) {
			// Reads the entry 10 before the newest, so this rule needs more than ten entries.
			hI = history.get (totalMoves - 1 - 10);
			histCounts = hI.getCounts();

			if (histCounts[0] <= 2 && histCounts[1] <= 2) {
				int[] detCnt = getDetailedCounts (((Board50) hI.getBoard()).getRAWBoard());

				assert ((detCnt[WHITE_MAN_COUNT]+ detCnt[WHITE_KING_COUNT]) == histCounts[0]);
				assert ((detCnt[BLACK_MAN_COUNT]+ detCnt[BLACK_KING_COUNT]) == histCounts[1]);

				// Totals of at most two with more than one king each leave exactly two kings per
				// side; 2 kings against 1 king and 1 man fails the king test.
				if (detCnt[WHITE_KING_COUNT] > 1 && detCnt[BLACK_KING_COUNT] > 1) {
					//two kings against two kings
					logger.info ("Draw: #4");
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
     * Return number of pieces of each kind on the board.
     * 
     * @param    board - board to check
     * @return   int[0] - White men
     *           int[1] - White kings 
     *           int[2] - Black men
     *           int[3] - Black kings 
     */
	@Override
	public final int[] getDetailedCounts (final Board board)
	{
		// Casts to Board50, so passing any other Board implementation throws ClassCastException.
		return getDetailedCounts (((Board50) board).getRAWBoard());
	} 
	
    /**
     * <p>Counts pieces in the raw board array. Fields 1 to 50 hold:<br>
     * 2 white man<br>
     * 9 white king<br>
     * -2 black man<br>
     * -9 black king</p>
     *
     * @param    board1  board to check
     *
     * @return   out[0] - White men
     *           out[1] - White kings 
     *           out[2] - Black men
     *           out[3] - Black kings
     */
    private static int[] getDetailedCounts (final byte[] board1)
    {
    	final int[] out = new int[4];

    	// Starts at 1 because index 0 holds the side to move rather than a piece; any value other
    	// than the four piece codes, such as an empty field, is not counted.
    	for (int i=1; i<Board50Consts.BOARD_SIZE; i++) {
   			switch (board1[i]) {
   				case Board50Consts.WHITE_PIECE: //white man
   					out[WHITE_MAN_COUNT]++;
   					break;
   					
   				case Board50Consts.WHITE_KING: //white king
   					out[WHITE_KING_COUNT]++;
   					break;
   					
   				case Board50Consts.BLACK_PIECE: //black man
   					out[BLACK_MAN_COUNT]++;
   					break;

   				case Board50Consts.BLACK_KING: //black king
   					out[BLACK_KING_COUNT]++;
   					break;
   				
   				default: ;
   			}
    	}
    	return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final List<Integer>[] getDetailedPositions (final Board board)
    {
        return getDetailedPositions (((Board50) board).getRAWBoard());
    }

    private static List<Integer>[] getDetailedPositions (final byte[] rawBoard)
    {
        // The lists are stored under the same indices as the counts array, and fields are added in
        // increasing order, so each list comes out sorted. The capacity of 20 matches
        // maxPiecesForSide, and ArrayList grows past it if needed.
        final List<Integer>[] resArr = new List [4];
        final List<Integer> whitePos = new ArrayList<Integer> (20);
        final List<Integer> blackPos = new ArrayList<Integer> (20);
        final List<Integer> whiteKings = new ArrayList<Integer> (20);
        final List<Integer> blackKings = new ArrayList<Integer> (20);
        
        for (int i = 1; i < Board50Consts.BOARD_SIZE; i++) {
                switch (rawBoard[i]) {
                        case Board50Consts.WHITE_KING: {
                                whiteKings.add (Integer.valueOf (i));
                                break;
                        }
                                        
                        case Board50Consts.BLACK_KING: {
                                blackKings.add (Integer.valueOf (i));
                                break;
                        }
                                        
                        case Board50Consts.WHITE_PIECE: {
                                whitePos.add (Integer.valueOf (i));
                                break;
                        }
                                                
                        case Board50Consts.BLACK_PIECE: {
                                blackPos.add (Integer.valueOf (i));
                                break;
                        }

                        default: ;
                }               
        }
        
        resArr[WHITE_MAN_COUNT] = whitePos;
        resArr[WHITE_KING_COUNT] = whiteKings;
        resArr[BLACK_MAN_COUNT] = blackPos;
        resArr[BLACK_KING_COUNT] = blackKings;
        
        return resArr;
    }
	
	@Override
	public final Board newBoardInstance (final PDNFENDescription description) 
                                                                         throws NotConvertibleException
	{
		if (description.isNumeric() == false) {
			throw new NotConvertibleException ("Not supported FEN description");
		}
		
		final Map<Integer, Piece> boardDescription = description.getFENBoard();
		// Fields absent from the FEN map keep the array's default value 0.
		final byte[] rawRep = new byte[Board50Consts.BOARD_SIZE];

		final Iterator<Integer> iterator = boardDescription.keySet().iterator();

		while (iterator.hasNext()) {
			final Integer o = iterator.next();
			final int fieldNumber = o.intValue();
			
			// A field key outside 1 to BOARD_SIZE-1 aborts the whole conversion, keeping index 0
			// free for the side to move.
			if (fieldNumber < 1 || fieldNumber >= Board50Consts.BOARD_SIZE) {
				throw new NotConvertibleException ("Invalid FEN description");
			}

			final Piece piece = boardDescription.get (o);
			
			switch (piece) {
				case WHITE_KING: {
					rawRep[fieldNumber] = Board50Consts.WHITE_KING;
					break;
				}

				case BLACK_KING: {
					rawRep[fieldNumber] = Board50Consts.BLACK_KING;
					break;
				}

				case BLACK_PIECE: {
					rawRep[fieldNumber] = Board50Consts.BLACK_PIECE;
					break;
				}

				case WHITE_PIECE: {
					rawRep[fieldNumber] = Board50Consts.WHITE_PIECE;
					break;
				}

				// Any other Piece value writes NOTHING explicitly, so that field is cleared.
				default: {
					rawRep[fieldNumber] = Board50Consts.NOTHING;
					break;
				}
			}
		}
		
		// The side to move goes into index 0, where the counting and position methods never look
		// for pieces.
		if (description.isWhiteStarts()) {
			rawRep[0] = Board50Consts.WHITES_MOVE;
		} else {
			rawRep[0] = Board50Consts.BLACKS_MOVE;
		}
		
		return new Board50 (this.generator, rawRep);
	}

	@Override
	public final boolean isSupported (final PDNGame game)
	{
		final PDNGameType type = game.getGameTypeSection();

		// A game without a type section is accepted here; only a type that names another code is
		// refused, and the same holds for a missing FEN description.
		if (type != null && type.getTypeNumber() != this.getPDNCode()) {
			return false;
		}

		final PDNFENDescription description = game.getFENDescription();

		if (description != null && description.isNumeric() == false) {
			return false;
		}

		final List<PDNMove> moveList = game.getMoveList();

		// When the first entry marks a black start its own numeric flag is not consulted; the
		// second entry is checked instead, if there is one. An empty move list is accepted.
		if (moveList.isEmpty() == false) {
			if (moveList.get (0).isBlackStarts()) {
				if (moveList.size() > 1) {
					if (moveList.get (1).isNumeric() == false) {
						return false;
					}
				}
			} else {
				final PDNMove firstMove = moveList.get (0);
				if (firstMove.isNumeric() == false) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public final int getPDNCode()
	{
		return PDN_CODE;
	}

	@Override
	public final String getPDNGameType()
	{
		// Gives the PDN code as text, "20".
		return Integer.toString (this.getPDNCode());
	}

	@Override
	public final String getReadableName()
	{
		return Lng.getLabel ("gamestyle.intdraughts");
	}

	@Override
	public final Board newStartBoard()
	{
                // The cached board is created and set up on first use with white to move; each
                // call returns a copy, so changes made by a caller never reach the cache.
                if (GameStyle50.startPosition == null) {
                	GameStyle50.startPosition = this.newBoardInstance();
                	GameStyle50.startPosition.setStartPosition();
                	GameStyle50.startPosition.setSideToMove(Side.WHITES);
		}
                
                return GameStyle50.startPosition.doCopy();
	}

	@Override
	public final String toPDN (final Move move, boolean longNotation, boolean jump)
	{
		final StringBuilder builder = new StringBuilder();
		final byte[] internal = ((Move50) move).getRAWMove();
		
		// The first field is always printed, whatever the notation; the loop below only adds the
		// separators and the following fields.
		builder.append (internal[1]);

		final byte lengthIndex = internal[0];
	
		// Long notation prints every field after the first; short notation prints only the last.
		// Raw {3, 12, 23, 34} in long notation as a jump gives 12x23x34; raw {2, 32, 28} in short
		// notation as a plain move gives 32-28.
		for (int listFieldNumber = longNotation ? 2 : lengthIndex; listFieldNumber <= lengthIndex; ++listFieldNumber) {
			final byte fieldNumber = internal[listFieldNumber];
			builder.append (jump ? 'x' : '-');
			builder.append (fieldNumber);
		}

		return builder.toString();
	}

	@Override
	public final String toString (final Move move, boolean longNotation, boolean jump)
	{
		final StringBuilder builder = new StringBuilder();
		final byte[] internal = ((Move50) move).getRAWMove();
		final byte firstPositionFieldNumber = internal[1];

		// Single-digit fields get a leading space so every field takes two characters; raw {2, 7,
		// 12} in short notation as a plain move gives " 7–12", with an en dash where toPDN writes
		// a hyphen.
		if (firstPositionFieldNumber < 10) {
			builder.append (' ');
		}

		builder.append (firstPositionFieldNumber);
		
		final byte lengthIndex = internal[0];

		for (int listFieldNumber = longNotation ? 2 : lengthIndex; listFieldNumber <= lengthIndex; ++listFieldNumber) {
			final byte fieldNumber = internal[listFieldNumber];
			builder.append (jump ? 'x' : '\u2013');

			if (fieldNumber < 10) {
				builder.append (' ');
			}

			builder.append (fieldNumber);
		}
				
		return builder.toString();
	}

        @Override
        public HistoryTable getHistoryTable() {
                // Returns the single shared HistoryTable50, so every caller records into and sorts
                // by the same table.
                return HistoryTable50.getInstance();
        }

}
