package net.welleria.pdn;

import java.util.IllegalFormatException;
import java.util.LinkedList;
import java.util.List;

import net.welleria.core.AppPrefs;
import net.welleria.core.managers.HistoryItem;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.utilities.Consts;

/**
 * Representation of PDN Game
 */
public final class PDNGame {

    //Output of PDN-String will be split
    //around 80th character
    private final List<PDNSection> otherSections = new LinkedList<>();
    /**
     * Holds one entry per half-move. toString starts a new move number at every even index.
     */
    private final List<PDNMove> moveList = new LinkedList<>();
    private PDNSection eventSection = null;
    private PDNSection siteSection = null;
    private PDNSection whiteSection = null;
    private PDNSection blackSection = null;
    private PDNSection dateSection = null;
    private PDNSection roundSection = null;
    private PDNResultSection resultSection = null;
    /**
     * Defaults to game type 20, so a GameType section exists without any addSection call.
     */
    private PDNGameType gametypeSection = new PDNGameType();
    private PDNFENDescription fenDescription = null;
    private static final String RESULT_SECTION = "RESULT";

    /**
     * @return List of PDNSections, that don't match any existing section
     */
    public final List<PDNSection> getOtherSections() {
        return otherSections;
    }

    /**
     * @return List of all PDNMoves in PDN Game
     */
    public final List<PDNMove> getMoveList() {
        return moveList;
    }

    /**
     * Adds section to PDN Game
     * @param name Name of section
     * @param value String value of section
     * @throws IllegalFormatException if illegal value is provided to sections
     * with pre-defined formats (GameType, FEN)
     */
    public final void addSection(String name, String value) throws IllegalFormatException {
        // Names match case-insensitively. Unrecognised sections keep the uppercased name.
        name = name.toUpperCase();
        if (name.equals("EVENT")) {
            setEventSection(value);
        } else if (name.equals("SITE")) {
            setSiteSection(value);
        } else if (name.equals("DATE")) {
            this.setDateSection(value);
        } else if (name.equals("ROUND")) {
            setRoundSection(value);
        } else if (name.equals("WHITE")) {
            this.setWhiteSection(value);
        } else if (name.equals("BLACK")) {
            this.setBlackSection(value);
        } else if (name.equals("GAMETYPE")) {
            setGametypeSection(value);
        } else if (name.equals("FEN")) {
            // A malformed value throws before the assignment, so any earlier FEN section stays in
            // place.
            fenDescription = new PDNFENDescription(value);
        } else if (name.equals("SETUP")) {
            //ignore setup
        } else if (name.equals(RESULT_SECTION)) {
            resultSection = new PDNResultSection(value);
        } else {
            // Unrecognised sections accumulate, so adding the same name twice keeps both.
            otherSections.add(new PDNTextSection(name, value));
        }
    }

    /**
     * Removes section from PDN Game
     * @param name Name of section
     */
    public final void removeSection(String name) {
        // Names not listed here, including SETUP and entries in otherSections, are left untouched.
        name = name.toUpperCase();
        if (name.equals("EVENT")) {
            eventSection = null;
        } else if (name.equals("SITE")) {
            siteSection = null;
        } else if (name.equals("DATE")) {
            dateSection = null;
        } else if (name.equals("ROUND")) {
            roundSection = null;
        } else if (name.equals("WHITE")) {
            whiteSection = null;
        } else if (name.equals("BLACK")) {
            blackSection = null;
        } else if (name.equals("GAMETYPE")) {
            gametypeSection = null;
        } else if (name.equals("FEN")) {
            fenDescription = null;
        } else if (name.equals(RESULT_SECTION)) {
            resultSection = null;
        }
    }

    /**
     * Adds PDNMove to PDN Game
     * @param pdnMove PDNMove object to add to PDN Game
     */
    public final void addMove(PDNMove pdnMove) {
        moveList.add(pdnMove);
    }

    /**
     * @return PDN Event Section
     */
    public final PDNSection getEventSection() {
        return eventSection;
    }

    /**
     * @return PDN Site Section
     */
    public final PDNSection getSiteSection() {
        return siteSection;
    }

    /**
     * @return PDN White Section
     */
    public final PDNSection getWhiteSection() {
        return whiteSection;
    }

    /**
     * @return PDN Black Section
     */
    public final PDNSection getBlackSection() {
        return blackSection;
    }

    /**
     * @return PDN Date Section
     */
    public final PDNSection getDateSection() {
        return dateSection;
    }

    /**
     * @return PDN Round Section
     */
    public final PDNSection getRoundSection() {
        return roundSection;
    }

    /**
     * @return PDN Result Section
     */
    public final PDNResultSection getResultSection() {
        return resultSection;
    }

    /**
     * @return PDN GameType Section
     */
    public final PDNGameType getGameTypeSection() {
        return gametypeSection;
    }

    /**
     * @return PDN FEN Description Section
     */
    public final PDNFENDescription getFENDescription() {
        return fenDescription;
    }

    /**
     * Set PDN Result section
     * @param resultSection PDN Result section to set
     */
    public final void setResultSection(PDNResultSection resultSection) {
        this.resultSection = resultSection;
    }

    /**
     * Set PDN FEN Description section
     *
     * <p>Board which has to be used as position to compile Description
     * from. Side, that has to move is set automatically
     * @param gs GameStyle, needed for string conversion
     * @param board Board, that has to be compiled
     */
    public final void setFENDescription(GameStyle gs, Board board) {
        fenDescription = new PDNFENDescription(gs, board);
    }

    /**
     * Sets PDN Event section
     * @param value value to set
     */
    public final void setEventSection(String value) {
        this.eventSection = new PDNTextSection("Event", value);
    }

    /**
     * Sets PDN Site section
     * @param value value to set
     */
    public final void setSiteSection(String value) {
        this.siteSection = new PDNTextSection("Site", value);
    }

    /**
     * Sets PDN White section
     * @param value value to set
     */
    public final void setWhiteSection(String value) {
        this.whiteSection = new PDNTextSection("White", value);
    }

    /**
     * Sets PDN Black section
     * @param value value to set
     */
    public final void setBlackSection(String value) {
        this.blackSection = new PDNTextSection("Black", value);
    }

    /**
     * Sets PDN Date section
     * @param value value to set
     */
    public final void setDateSection(String value) {
        this.dateSection = new PDNTextSection("Date", value);
    }

    /**
     * Sets PDN Round section
     * @param value value to set
     */
    public final void setRoundSection(String value) {
        this.roundSection = new PDNTextSection("Round", value);
    }

    /**
     * Sets PDN GameType section
     * @param value value to set
     */
    public void setGametypeSection(String value) {
        this.gametypeSection = new PDNGameType(value);
    }

    @Override
    public final String toString() {
        // Header order is fixed: Event, Site, White, Black, Round, Date, GameType, then SetUp and
        // FEN together, then Result.
        StringBuilder pdnBuilder = new StringBuilder();

        // The reader needs an Event section, so a game without one is written with an empty one.
        pdnBuilder.append((eventSection != null ? eventSection : new PDNTextSection("Event", "")).toPDNFormat());
        if (siteSection != null) {
            pdnBuilder.append(siteSection.toPDNFormat());
        }
        if (whiteSection != null) {
            pdnBuilder.append(whiteSection.toPDNFormat());
        }
        if (blackSection != null) {
            pdnBuilder.append(blackSection.toPDNFormat());
        }
        if (roundSection != null) {
            pdnBuilder.append(roundSection.toPDNFormat());
        }
        if (dateSection != null) {
            pdnBuilder.append(dateSection.toPDNFormat());
        }
        if (gametypeSection != null) {
            pdnBuilder.append(gametypeSection.toPDNFormat());
        }
        if (fenDescription != null) {
            // An incoming SETUP tag is ignored by addSection. It is written here only when a FEN
            // section exists.
            pdnBuilder.append(new PDNTextSection("SetUp", "1").toPDNFormat());
            pdnBuilder.append(fenDescription.toPDNFormat());
        }

        // A game without a result section is written as undecided, the way GameInfoManager takes it.
        PDNResultSection result = resultSection != null ? resultSection : new PDNResultSection(GameStatus.UNDECIDED);
        pdnBuilder.append(result.toPDNFormat());
        pdnBuilder.append(Consts.LINE_SEPARATOR);

        int moveNumber = 0;
        int index = 0;

        // Holds the current output line, which is flushed into pdnBuilder whenever the next item
        // would exceed 80 characters.
        StringBuilder builder = new StringBuilder(80);
        // A list holding only the black-start placeholder writes no moves, so no lone "1. " is
        // emitted.
        if (moveList.size() != 1 || !moveList.get(0).isBlackStarts()) {
            for (PDNMove pdnMove : moveList) {
                // With moves a, b, c this writes "1. a b 2. c". A black-start placeholder at index
                // 0 takes white's slot in move 1.
                if ((index & 1) == 0) {
                    addItem(pdnBuilder, builder, ++moveNumber + ". ");
                }
                addItem(pdnBuilder, builder, pdnMove.toString());
                builder.append(' ');
                if (pdnMove.getComment() != null) {
                    processComment(pdnBuilder, builder, pdnMove.getComment());
                }
                index++;
            }
        }
        // The result token ends the move text, and the partly filled last line is flushed after
        // it.
        addItem(pdnBuilder, builder, result.getStringValue());
        pdnBuilder.append(builder);
        pdnBuilder.append(Consts.LINE_SEPARATOR);
        return pdnBuilder.toString();
    }

    private void processComment(StringBuilder pdnStringBuilder, StringBuilder builder, String comment) {
        // Each comment line is wrapped as one unit in braces and placed without splitting. Each
        // newline character gives way to a space.
        String[] lines = ("{" + comment.replace("\n", " \n") + "} ").split("\n");
        for (String line : lines) {
            addItem(pdnStringBuilder, builder, line);
        }
    }

    private static void addItem(StringBuilder pdnStringBuilder, StringBuilder builder, String item) {
        // Items are never split. With 78 characters buffered, "12. " (4 characters) moves to a new
        // line first.
        if (builder.length() + item.length() > 80) {
            pdnStringBuilder.append(builder);
            pdnStringBuilder.append(Consts.LINE_SEPARATOR);
            builder.setLength(0);
        }
        builder.append(item);
    }

    public final void setResultSection(GameStatus gameStatus) {
        resultSection = new PDNResultSection(gameStatus);
    }

    /**
     * Sets PDN moves in PDN Game
     *
     * <p>This method takes history list and makes appropriate PDNMoves from them
     *
     * @param gs    GameStyle (needed for string conversion)
     * @param history  history list
     * @param blackStarts flag, set to true when black plays first (it is needed, because the first move represents
     *                    a pass of white)
     */
    public final void setMoves(GameStyle gs, List<HistoryItem> history, boolean blackStarts) {
        //clear move list
        moveList.clear();
        // The placeholder pass comes first so black's first real move lands in the second slot of
        // move 1.
        if (blackStarts) {
            moveList.add(new PDNMove(true));
        }
        // The preference is read once per call and defaults to false.
        boolean longMoves = AppPrefs.getProperty("longMovesPDN", false);
        for (HistoryItem historyItem : history) {
            // History entries that are not moves are skipped and produce no PDNMove.
            if (historyItem.isMove()) {
                PDNMove pdnMove = new PDNMove(gs, historyItem.getMove(), longMoves, historyItem.isJumps());
                pdnMove.setComment(historyItem.getComment());
                moveList.add(pdnMove);
            }
        }
    }
}
