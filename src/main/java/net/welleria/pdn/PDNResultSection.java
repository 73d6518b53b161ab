/*
 * Represents the PDN "Result" tag, converting between a GameStatus and its PDN text in both
 * directions. Either constructor sets both the final result and the inherited stringValue, which
 * toPDNFormat writes to the file. toString instead returns a display form with en dashes and ½, so
 * displayed and saved text differ for every result except "*".
 */
package net.welleria.pdn;

import java.util.IllegalFormatException;
import java.util.UnknownFormatConversionException;

public final class PDNResultSection extends PDNSection {

    /**
     * Set once by either constructor and used by toString to choose the display text.
     */
    private final GameStatus result;

    /**
     * Display strings use en dashes and ½; they are only returned by toString and never written to
     * the file.
     */
    private static final String END_DRAW = "½–½";
    private static final String END_WHITE_WINS = "1–0";
    private static final String END_BLACK_WINS = "0–1";
    private static final String UNDECIDED = "*";

    /**
     * ASCII forms used in PDN files; the parsing constructor accepts only these.
     */
    private static final String PDN_WHITE_WINS = "1-0";
    private static final String PDN_BLACK_WINS = "0-1";
    private static final String PDN_DRAW = "1/2-1/2";
    private static final String PDN_UNDECIDED = "*";

    /**
     * Создает секцию "Result" для PDN формата.
     *
     * @param gameStatus
     *            тип результата.
     */
    public PDNResultSection(GameStatus gameStatus) {
        // Maps the status to its PDN text, e.g. DRAW makes toPDNFormat write [Result "1/2-1/2"].
        super("Result");
        this.result = gameStatus;
        switch (gameStatus) {
        case BLACK_WINS:
            stringValue = PDN_BLACK_WINS;
            break;
        case WHITE_WINS:
            stringValue = PDN_WHITE_WINS;
            break;
        case DRAW:
            stringValue = PDN_DRAW;
            break;
        case UNDECIDED:
            stringValue = PDN_UNDECIDED;
            break;
        default:
            assert (false);
        }
    }

    /**
     * Matching is exact, so input such as "1-0 " or "½-½" throws UnknownFormatConversionException,
     * which is unchecked.
     */
    public PDNResultSection(String resultString) throws IllegalFormatException {
        super("Result");

        if (resultString.equals(PDN_WHITE_WINS)) {
            this.result = GameStatus.WHITE_WINS;
            // The parsed form stores the PDN text it was read from; toString gives the display
            // text with en dashes and ½.
            stringValue = PDN_WHITE_WINS;
        } else if (resultString.equals(PDN_BLACK_WINS)) {
            this.result = GameStatus.BLACK_WINS;
            stringValue = PDN_BLACK_WINS;
        } else if (resultString.equals(PDN_DRAW)) {
            this.result = GameStatus.DRAW;
            stringValue = PDN_DRAW;
        } else if (resultString.equals(PDN_UNDECIDED)) {
            // UNDECIDED and PDN_UNDECIDED are both "*", so the stored text is the same either way.
            stringValue = UNDECIDED;
            this.result = GameStatus.UNDECIDED;
        } else {
            throw new UnknownFormatConversionException(resultString);
        }
    }

    public final GameStatus getResult() {
        return result;
    }

    /**
     * The display text that the games list shows, with en dashes and ½, e.g. "1–0".
     */
    @Override
    public final String toString() {
        // Overrides PDNSection.toString, which would otherwise return the stored PDN text.
        switch (result) {
        case WHITE_WINS:
            return END_WHITE_WINS;
        case BLACK_WINS:
            return END_BLACK_WINS;
        case DRAW:
            return END_DRAW;
        default:
            return UNDECIDED;
        }
    }

}
