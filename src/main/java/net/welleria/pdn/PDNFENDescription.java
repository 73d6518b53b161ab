package net.welleria.pdn;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.UnknownFormatConversionException;
import java.util.regex.Pattern;

import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;

/**
 * Representation of FEN Description section on PDN game
 */
public final class PDNFENDescription extends PDNSection {

    /**
     * The name of PDN FEN Description section
     */
    private static final String SECTION_NAME = "FEN";
    /**
     * Pattern, which extracts all data from FEN Description
     * numeric board notation
     */
    private static final Pattern numericPattern = Pattern.compile("^(B|W):(B|W)((k)?[0-9]?[0-9](,(k)?[0-9]?[0-9])*)?:(B|W)((k)?[0-9]?[0-9](,(k)?[0-9]?[0-9])*)?\\.?$", Pattern.CASE_INSENSITIVE);
    /**
     * Pattern, which extracts all data from FEN Description
     * alpha-numeric board notation
     */
    private static final Pattern alphanumericPattern = Pattern.compile("^(B|W):(B|W)((k)?[a-j][0-9]{1,2}(,(k)?[a-j][0-9]{1,2})*)?:(B|W)((k)?[a-j][0-9]{1,2}(,(k)?[a-j][0-9]{1,2})*)?\\.?$", Pattern.CASE_INSENSITIVE);
    /**
     * True if white moves first, false otherwise
     */
    private boolean whiteStarts = false;
    /**
     * FEN Description board
     */
    private final Map<Integer, Piece> fenBoard = new HashMap<>();

    /**
     * True if numeric notation is used, false otherwise
     */
    private boolean numeric;

    /**
     * True if FEN local structure is updated according to string value
     */
    private boolean processed = false;

    /**
     * Constructor from string representation of FEN Description.
     * If string value doesn't match PDN pattern
     * then IllegalFormatException is thrown
     * @param stringValue String value of FEN Description
     * @throws IllegalFormatException if stringValue is unparseable
     */
    public PDNFENDescription(String stringValue) throws IllegalFormatException {
        super(SECTION_NAME);
        // The numeric pattern is tried first, so a string that both patterns accept, such as
        // "W:W:B." with empty piece lists, counts as numeric.
        if (numericPattern.matcher(stringValue).matches()) {
            this.numeric = true;
        } else if (alphanumericPattern.matcher(stringValue).matches()) {
            this.numeric = false;
        } else {
            // UnknownFormatConversionException is a subclass of IllegalFormatException, which
            // keeps the declared throws clause true.
            throw new UnknownFormatConversionException(stringValue);
        }
        this.stringValue = stringValue;
        // The side to move is the character before the first colon, e.g. 'W' in "W:W21:B1.".
        whiteStarts = (Character.toUpperCase(stringValue.charAt(0)) == 'W');
    }

    /**
     * Constructor from current position
     * @param gs Game Style, for converting notation
     * @param board Current board
     */
    public PDNFENDescription(GameStyle gs, Board board) {
        super(SECTION_NAME);
        // whiteStarts must be set before updateStringValue, because it writes the "W:" or "B:"
        // prefix from this field.
        whiteStarts = board.isSideToMove(Side.WHITES);
        updateStringValue(gs, board);
    }

    /**
     * Update string value from current board
     * @param gs Game Style, for converting notation
     * @param board current board
     */
    private void updateStringValue(GameStyle gs, Board board) {
        int maxBoardLength = board.getMaxBoardLength();
        StringBuilder whiteBuilder = new StringBuilder();
        StringBuilder blackBuilder = new StringBuilder();
        // Squares are numbered from 1 to maxBoardLength inclusive. Empty squares fall to default
        // and add nothing.
        for (int i = 1; i <= maxBoardLength; i++) {
            // The map is filled from the board, as getFENBoard parses no text marked processed.
            if (board.get(i) != Piece.NOTHING) {
                fenBoard.put(i, board.get(i));
            }
            switch (board.get(i)) {
                case WHITE_PIECE:
                    // A comma goes only between entries, so a list never starts with one, e.g.
                    // "21,22,k23".
                    if (whiteBuilder.length() > 0) {
                        whiteBuilder.append(',');
                    }
                    whiteBuilder.append(gs.boardPositionToString(i));
                    break;
                case WHITE_KING:
                    if (whiteBuilder.length() > 0) {
                        whiteBuilder.append(',');
                    }
                    whiteBuilder
                            .append('k')
                            .append(gs.boardPositionToString(i));
                    break;
                case BLACK_PIECE:
                    if (blackBuilder.length() > 0) {
                        blackBuilder.append(',');
                    }
                    blackBuilder.append(gs.boardPositionToString(i));
                    break;
                case BLACK_KING:
                    if (blackBuilder.length() > 0) {
                        blackBuilder.append(',');
                    }
                    blackBuilder
                            .append('k')
                            .append(gs.boardPositionToString(i));
                    break;
                default:
                    break;
            }
        }
        // The result looks like "W:W21,k22:B1,2.". White's list always comes before black's, and
        // the trailing period is always written.
        StringBuilder result = new StringBuilder();
        result.append(whiteStarts ? "W:" : "B:");
        result.append('W');
        result.append(whiteBuilder);
        result.append(":B");
        result.append(blackBuilder);
        result.append('.');

        stringValue = result.toString();
        processed = true;
    }

    /**
     * Process string value to parse numeric or alpha-numeric
     * notation and update FEN Description Local structure
     * @param fen The string representation of FEN Description section
     */
    private void processFen(String fen) {
        // The pattern makes the trailing period optional, so it is removed before the lists are
        // cut out.
        if (fen.endsWith(".")) {
            fen = fen.substring(0, fen.length() - 1);
        }
        // The last colon separates the two lists. Index 3 skips the side-to-move prefix and the
        // tag letter, so "W:W21,k22:B1" gives "21,k22" here and "1" below. Each list takes the
        // colour of its own tag letter.
        int colonIndex = fen.lastIndexOf(':');
        boolean firstWhite = Character.toUpperCase(fen.charAt(2)) == 'W';
        boolean secondWhite = Character.toUpperCase(fen.charAt(colonIndex + 1)) == 'W';
        String[] firstPieces = fen.substring(3, colonIndex).toLowerCase().split(",");
        // Splitting an empty list yields a single empty string, so an empty side adds no pieces.
        if (!firstPieces[0].isEmpty()) {
            for (String s : firstPieces) {
                // The text was lowercased above, so a 'K' prefix is read as a king too.
                if (s.startsWith("k")) {
                    // Keys are Integer squares. A square listed twice keeps the later piece.
                    fenBoard.put(Integer.parseInt(s.substring(1)), firstWhite ? Piece.WHITE_KING : Piece.BLACK_KING);
                } else {
                    fenBoard.put(Integer.parseInt(s), firstWhite ? Piece.WHITE_PIECE : Piece.BLACK_PIECE);
                }
            }
        }

        String[] secondPieces = fen.substring(colonIndex + 2, fen.length()).toLowerCase().split(",");
        if (!secondPieces[0].isEmpty()) {
            for (String s : secondPieces) {
                if (s.startsWith("k")) {
                    fenBoard.put(Integer.parseInt(s.substring(1)), secondWhite ? Piece.WHITE_KING : Piece.BLACK_KING);
                } else {
                    fenBoard.put(Integer.parseInt(s), secondWhite ? Piece.WHITE_PIECE : Piece.BLACK_PIECE);
                }
            }
        }
    }

    /**
     * @return True if numeric board notation is used, false otherwise
     */
    public final boolean isNumeric() {
        return numeric;
    }

    /**
     * @return Associative array, representing FEN Description
     */
    public final Map<Integer, Piece> getFENBoard() {
        // Parsing is lazy and happens once. Later calls return the same mutable map.
        if (!processed) {
            processFen(stringValue);
            processed = true;
        }
        return fenBoard;
    }

    /**
     * @return True if white moves first, false otherwise
     */
    public final boolean isWhiteStarts() {
        return whiteStarts;
    }
}
