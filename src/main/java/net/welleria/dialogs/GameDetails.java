package net.welleria.dialogs;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import net.welleria.core.Lng;
import net.welleria.core.managers.HistoryItem;
import net.welleria.gamestyle.GameStyleFactory;
import net.welleria.gamestyle.NotSupportedGameStyleException;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNMove;

/**
 * This class holds information about the game.
 */
public final class GameDetails
{
    /** Logger */
    private static final Logger logger = Logger.getLogger(GameDetails.class.getName());

    /** History list */
    private List<HistoryItem> historyList = null;

    /** Supported game style instance */
    private GameStyle supportedGameStyle = null;

    /** PDNGame instance */
    private final PDNGame pdnGame;

    /** Result of the game as text */
    private String stringResult;

    /** Opening moves */
    private String opening;

    /** Game style supported or not */
    private boolean validHistory;

    /**
     * Creates new instance of the game details
     * @param pdnGame game to replay
     */
    public GameDetails(final PDNGame pdnGame)
    {
        this.pdnGame = pdnGame;
        // A new instance reports a valid history before updateData has ever run.
        validHistory = true;
    }

    /**
     * Checks is game style is supported
     * @return supported game style or not
     */
    public final boolean isValidHistory()
    {
        return validHistory;
    }

    /**
     * Gets history to the game
     * @return history to the game
     */
    public final List<HistoryItem> getHistoryList()
    {
        return historyList;
    }

    /**
     * Gets specified game
     * @return specified game
     */
    public final PDNGame getPdnGame()
    {
        return pdnGame;
    }

    /**
     * Get supported game style
     * @return supported game style
     */
    public final GameStyle getSupportedGameStyle()
    {
        return supportedGameStyle;
    }

    /**
     * Sets game style
     * @param supportedGameStyle game style
     */
    private void setSupportedGameStyle(final GameStyle supportedGameStyle)
    {
        this.supportedGameStyle = supportedGameStyle;
    }

    /**
     * Sets history
     * @param historyList history
     */
    private void setHistoryList(final List<HistoryItem> historyList)
    {
        this.historyList = historyList;
    }

    /**
     * Sets information about valid history (supported or not)
     * @param validHistory information about valid history
     */
    private void setValidHistory(final boolean validHistory)
    {
        this.validHistory = validHistory;
    }

    /**
     * Gets opening
     * @return opening
     */
    public final String getOpening()
    {
        return opening;
    }

    /**
     * Sets opening
     * @param opening opening
     */
    public final void setOpening(final String opening)
    {
        this.opening = opening;
    }

    /**
     * Gets string result
     * @return string result
     */
    public final String getStringResult()
    {
        return stringResult;
    }

    /**
     * Sets string result
     * @param stringResult string result
     */
    public final void setStringResult(final String stringResult)
    {
        this.stringResult = stringResult;
    }

    /**
     * Updates data
     */
    public final void updateData()
    {
        // get string result
        switch (pdnGame.getResultSection().getResult()) {
            // Maps the PDN result to a language label.
            case BLACK_WINS:
                stringResult = Lng.getLabel("dialog.pdn.blackwon");
                break;
            case WHITE_WINS:
                stringResult = Lng.getLabel("dialog.pdn.whitewon");
                break;
            case DRAW:
                stringResult = Lng.getLabel("dialog.pdn.draw");
                break;
            case UNDECIDED:
                stringResult = Lng.getLabel("dialog.pdn.undecided");
                break;
            default:
                // Reached only for result values not listed above. With assertions disabled,
                // stringResult keeps its previous value.
                assert (false);
                break;
        }

        final StringBuilder sbMoves = new StringBuilder();
        // The opening is built from at most the first eight moves. The loop breaks after appending
        // the eighth move, before its separating space is added.
        int count = 8;
        for (PDNMove move : pdnGame.getMoveList()) {
            sbMoves.append(move.toString());
            count--;
            if (count == 0) {
                break;
            }

            sbMoves.append(" ");
        }
        opening = new String(sbMoves);

        List<HistoryItem> localHistoryList = null;

        // create history in base of supported game style
        try {
            // verify game style
            final GameStyle gameStyle = GameStyleFactory.getSupportedGameStyle(pdnGame);
            // The style is stored before the board is built, so it stays set even when a later
            // step throws NotSupportedGameStyleException.
            setSupportedGameStyle(gameStyle);

            final Board board;
            // if FEN start position is present
            if (pdnGame.getFENDescription() != null) {
                board = gameStyle.newBoardInstance(pdnGame.getFENDescription());
            } else {
                // Without a FEN description, the game starts from the style's standard start
                // position with white to move.
                board = gameStyle.newBoardInstance();
                board.setStartPosition();
                board.setSideToMove(Side.WHITES);
            }

            localHistoryList = new LinkedList<HistoryItem>();
            // The first item holds the starting board. Its move is filled in when the first
            // accepted move is processed.
            HistoryItem item = new HistoryItem(board);

            // position before current move
            Board previousBoard = board.doCopy();

            // verify position correctness
            int[] counts = item.getCounts();
            // Start positions where either count exceeds the style's per-side maximum are rejected
            // as unsupported.
            int maxCount = gameStyle.maxPiecesForSide();
            if (counts[0] > maxCount || counts[1] > maxCount) {
                throw new NotSupportedGameStyleException("Illegal start position");
            }

            localHistoryList.add(item);

            // create history list
            for (PDNMove move : pdnGame.getMoveList()) {
                // Only entries for which isBlackStarts is false become moves. The others are
                // skipped.
                if (!move.isBlackStarts()) {

                    // notation move
                    final Move nmove = gameStyle.newMoveInstance(previousBoard, move);

                    // board in new move
                    previousBoard = previousBoard.doCopy();

                    // update list
                    item.setMove(nmove, previousBoard.doMove(nmove, true));
                    item.setComment(move.getComment());

                    // The board is copied before doMove, so each item keeps its own position and
                    // earlier items are not changed. The last item added never gets a move.
                    item = new HistoryItem(previousBoard);
                    localHistoryList.add(item);
                }
            }

            setHistoryList(localHistoryList);
            setValidHistory(true);
        } catch (NotSupportedGameStyleException e) {
            logger.warning(e.getMessage());
            // historyList is not replaced here, so it keeps whatever it held before (null on the
            // first call).
            setValidHistory(false);

            if (localHistoryList != null) {
                localHistoryList.clear();
            }
        }
    }
}
