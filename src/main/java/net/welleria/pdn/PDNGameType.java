package net.welleria.pdn;

import java.util.IllegalFormatException;
import java.util.UnknownFormatConversionException;
import java.util.regex.Pattern;

/**
 * Representation of PDN GameType section
 */
public final class PDNGameType extends PDNSection {

    /**
     * Enumeration to describe the corner where board notation starts
     */
    public enum NotationStartSide {
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP_LEFT,
        TOP_RIGHT
    }

    /**
     * Enumeration to describe possible notation of game styles
     */
    public enum Notation {
        NUMERIC,
        ALPHANUMERIC,
        SAN
    }
    /**
     * Name of PDNSection
     */
    private static final String SECTION_NAME = "GameType";
    /**
     * Numerical identifier of game style
     */
    private int typeNumber = -1;
    /**
     * True if white walks first, false otherwise
     */
    private boolean whiteStart = true;
    /**
     * PDN Board width
     */
    private int boardWidth = -1;
    /**
     * PDN Board height
     */
    private int boardHeight = -1;
    /**
     * Corner where board notation starts
     */
    private NotationStartSide startSide = null;
    /**
     * Board notation used
     */
    private Notation notation = null;
    /**
     * Invert flag, always false
     */
    private final boolean invertFlag = false;
    /**
     * True if the parsed value contained the full specification
     */
    private boolean fullSpec = false;
    /**
     * True if all info should be displayed, even when it's O'K to omit it
     */
    private boolean showFullSpec = false;
    /**
     * Pattern object to extract all parameters from GameType section
     */
    private static final Pattern pattern = Pattern.compile("^[0-9]?[0-9](,(B|W),[0-9]?[0-9],[0-9]?[0-9],(A|N|S)(0|1|2|3),(0|1))?$");

    /**
     * Class constructor. It creates default game style (20)
     */
    public PDNGameType() {
        super(SECTION_NAME);
        // Only the type number and its text are set. Board size stays -1 and notation and
        // startSide stay null.
        this.typeNumber = 20;
        this.stringValue = "20";
    }

    /**
     * Class constructor (from string game description).
     * If string doesn't match regex,
     * IllegalFormatException is thrown
     * @param stringValue stringValue to parse
     * @throws IllegalFormatException if passed string can't be parsed
     */
    public PDNGameType(String stringValue) throws IllegalFormatException {
        super(SECTION_NAME);
        // Accepts either a bare type such as "20" or the full form such as "20,W,10,10,N2,0". Each
        // numeric field has at most two digits, and matching is case-sensitive.
        if (!pattern.matcher(stringValue).matches()) {
            throw new UnknownFormatConversionException(stringValue);
        }
        this.stringValue = stringValue;
        parseStringValue(stringValue);
    }

    /**
     * Update stringValue field according to parameters of section
     */
    private void updateStringValue() {
        // The short form is used unless the value was parsed with full fields or showFullSpec asks
        // for them. Only a full parsed value sets the notation, so without one the short form
        // stays.
        if (fullSpec || showFullSpec && notation != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(this.typeNumber);
            builder.append(',');
            builder.append(whiteStart ? 'W' : 'B');
            builder.append(',');
            builder.append(boardWidth);
            builder.append(',');
            builder.append(boardHeight);
            builder.append(',');
            switch (notation) {
                case ALPHANUMERIC:
                    builder.append('A');
                    break;
                case NUMERIC:
                    builder.append('N');
                    break;

                case SAN:
                    builder.append('S');
                    break;
                default:
                    // Unreachable while Notation has exactly these three constants.
                    assert (false);
                    break;
            }
            switch (startSide) {
                case BOTTOM_LEFT:
                    builder.append('0');
                    break;
                case BOTTOM_RIGHT:
                    builder.append('1');
                    break;
                case TOP_LEFT:
                    builder.append('2');
                    break;
                case TOP_RIGHT:
                    builder.append('3');
                    break;
                default:
                    break;
            }
            builder.append(",");
            // invertFlag is final false, so this always writes '0' whatever the parsed input held.
            builder.append(invertFlag ? '1' : '0');
            stringValue = builder.toString();
        } else {
            stringValue = String.valueOf(this.typeNumber);
        }
    }

    /**
     * Parse string value and update fields
     * @param stringValue string value to parse
     */
    private void parseStringValue(String stringValue) {
        // The pattern guarantees either 1 or 6 fields, so indices 1 to 4 exist below.
        // "20,W,10,10,N2,0" gives "N2" at index 4.
        String[] array = stringValue.split(",");

        typeNumber = Integer.parseInt(array[0]);
        if (array.length == 1) {
            return;
        }
        fullSpec = true;
        // The pattern allows only an uppercase B or W, so this exact comparison covers both cases.
        whiteStart = array[1].equals("W");
        boardWidth = Integer.parseInt(array[2]);
        boardHeight = Integer.parseInt(array[3]);
        // The fifth field is a notation letter followed by a corner digit. The pattern limits
        // both, so the default branches cannot run.
        switch (array[4].charAt(0)) {
            case 'A':
                notation = Notation.ALPHANUMERIC;
                break;
            case 'N':
                notation = Notation.NUMERIC;
                break;
            case 'S':
                notation = Notation.SAN;
                break;
            default:
                assert (false);
                break;
        }

        switch (array[4].charAt(1)) {
            case '0':
                startSide = NotationStartSide.BOTTOM_LEFT;
                break;
            case '1':
                startSide = NotationStartSide.BOTTOM_RIGHT;
                break;
            case '2':
                startSide = NotationStartSide.TOP_LEFT;
                break;
            case '3':
                startSide = NotationStartSide.TOP_RIGHT;
                break;
            default:
                assert (false);
                break;
        }
    }

    @Override
    public final String getStringValue() {
        return stringValue;
    }

    /**
     * @param showFullSpec Show full game style specification in PDN string
     */
    public final void setShowFullSpec(boolean showFullSpec) {
        this.showFullSpec = showFullSpec;
        // stringValue is rebuilt at once. Switching back to false restores the short form only
        // when the value was not parsed with full fields.
        updateStringValue();
    }

    /**
     * @return Numerical identifier of game style
     */
    public final int getTypeNumber() {
        return typeNumber;
    }

    public final boolean isWhiteStart() {
        return whiteStart;
    }

    /**
     * @return PDN Board width parameter
     */
    public final int getBoardWidth() {
        return boardWidth;
    }

    /**
     * @return PDN Board height parameter
     */
    public final int getBoardHeight() {
        return boardHeight;
    }

    public final NotationStartSide getStartSide() {
        return startSide;
    }

    public final Notation getNotation() {
        return notation;
    }

    public final boolean isInvertFlag() {
        return invertFlag;
    }

    public final boolean isFullSpec() {
        return fullSpec;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof PDNGameType)) {
            return false;
        }
        // Equality depends only on the type number, so types that differ in board size or notation
        // compare equal.
        return (this.getTypeNumber() == ((PDNGameType) o).getTypeNumber());
    }

    @Override
    public final int hashCode() {
        // Hashes on the type number alone, matching equals.
        return new Integer(this.getTypeNumber()).hashCode();
    }
}
