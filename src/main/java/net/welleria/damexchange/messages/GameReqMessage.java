/*
 * Proposes a game under the code R. The text carries a two-digit protocol version, a 32-character
 * initiator name, the follower's colour, three-digit thinking time and move count, and either A
 * for the standard start or B with a side letter and 50 square letters. The five-argument
 * constructor composes this text from values, turning a Board into letters, and marks the object
 * as the initiator. For received text, parse reads the same fixed offsets and rebuilds a Board
 * through the default game style.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;
import net.welleria.gamestyle.GameStyleFactory;
import net.welleria.gamestyle.NotConvertibleException;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.utilities.Utils;

public class GameReqMessage extends DamExMessage
{
    private static final char CODE = 'R';
    /**
     * Always written into composed text at indices 1 and 2; received text may carry any two
     * digits.
     */
    public static final String PROTOCOL_VERSION = "01";
    /**
     * Offsets: 0 is R, 1 to 2 version, 3 to 34 name, 35 colour, 36 to 38 time, 39 to 41 moves, 42
     * A or B, 43 side to move and 44 to 93 the squares, so the length is 43 without a board and 94
     * with one.
     */
    private static final Pattern msgPattern =
            Pattern.compile("^R\\d\\d.{32}(W|Z)\\d{6}(A|B)((W|Z)(w|z|e|Z|W){50})?$");

    private String initiatorName;
    private Side followerColor;
    private int thinkingTime;
    private int numberOfMoves;
    private int protocolVersion;
    private boolean standardStartPosition;
    private Board board;
    /**
     * True only for messages composed locally by the value constructor; received messages keep it
     * false.
     */
    private boolean isInitiator;

    public GameReqMessage(String msg)
    {
        super(msg);
        initiatorName = null;
        followerColor = null;
        thinkingTime = -1;
        numberOfMoves = -1;
        protocolVersion = -1;
        standardStartPosition = false;
        board = null;
        isInitiator = false;
    }


    public GameReqMessage(String initiatorName, Side followerColor, int thinkingTime, int numberOfMoves, Board board)
    {
        super();
        protocolVersion = -1;
        // protocolVersion stays -1 here even though the text carries PROTOCOL_VERSION; only parse
        // fills it.
        isInitiator = true;
        this.initiatorName = initiatorName;
        this.followerColor = followerColor;
        this.thinkingTime = thinkingTime;
        this.numberOfMoves = numberOfMoves;
        this.board = board;
        // A null board selects the standard start position, written as the single letter A.
        standardStartPosition = (board == null);

        // Compose a complete message.
        String boardString;

        if (!standardStartPosition)
        {
            StringBuilder builder = new StringBuilder(60);
            builder.append('B');
            builder.append(board.isSideToMove(Side.WHITES) ? 'W' : 'Z');
            // The pattern needs exactly 50 square letters, so only boards with a maximum length of
            // 50 produce text that matches; squares are numbered from 1.
            int maxBoardLength = board.getMaxBoardLength();
            for (int i = 1; i <= maxBoardLength; ++i)
            {
                // Square letters: w and z are plain pieces, W and Z kings, e empty; a board of
                // length 50 gives a 52-character string such as "BW" followed by 50 letters.
                switch (board.get(i))
                {
                    case WHITE_PIECE:
                        builder.append('w');
                        break;

                    case BLACK_PIECE:
                        builder.append('z');
                        break;

                    case NOTHING:
                        builder.append('e');
                        break;

                    case WHITE_KING:
                        builder.append('W');
                        break;

                    case BLACK_KING:
                        builder.append('Z');
                        break;
                }
            }
            boardString = builder.toString();
        }
        else
        {
            boardString = "A";
        }

        // For example name "Ann", follower WHITES, time 5, moves 40 and no board gives "R01Ann"
        // plus 29 spaces then "W005040A".
        setStringValue(String.format("%c%s%-32s%s%03d%03d%s", CODE, PROTOCOL_VERSION, initiatorName,
                                     (followerColor == Side.WHITES ? "W" : "Z"),
                                     thinkingTime, numberOfMoves, boardString));
    }


    public GameReqMessage(String initiatorName, Side followerColor, int thinkingTime, int numberOfMoves)
    {
        // Delegates with a null board, which selects the standard start position.
        this(initiatorName, followerColor, thinkingTime, numberOfMoves, null);
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected Pattern getMsgPattern()
    {
        return msgPattern;
    }


    protected void parse(String msg) throws InvalidMessageException
    {
        // Two digits such as "01" parse to 1.
        protocolVersion = Integer.parseInt(msg.substring(1, 3));
        initiatorName = Utils.trimRight(msg.substring(3, 35));
        // Only W gives whites; the pattern leaves Z as the only other letter.
        followerColor = msg.charAt(35) == 'W' ? Side.WHITES : Side.BLACKS;
        thinkingTime = Integer.parseInt(msg.substring(36, 39));
        numberOfMoves = Integer.parseInt(msg.substring(39, 42));
        // Any letter other than A here means a board follows, and for the standard start the board
        // field is not set by parse.
        standardStartPosition = msg.charAt(42) == 'A';
        if (!standardStartPosition)
        {
            // The pattern lets a 'B' with no board through.
            if (msg.length() < 44)
            {
                throw new InvalidMessageException("No board in message: " + msg);
            }
            // The 50 square letters from index 44 are converted by the default game style; a
            // conversion failure is rethrown as InvalidMessageException so callers see a single
            // error type.
            GameStyle gs = GameStyleFactory.getInstance().getDefaultGameInstance();
            try
            {
                board = gs.newBoardInstance(msg.substring(44));
            }
            catch (NotConvertibleException e)
            {
                throw new InvalidMessageException("Invalid board description in message: " + msg);
            }
            // The side to move at index 43 is applied after the board is built; only W means
            // whites.
            if (msg.charAt(43) == 'W')
            {
                board.setSideToMove(Side.WHITES);
            }
            else
            {
                board.setSideToMove(Side.BLACKS);
            }
        }
    }

    public char getCode()
    {
        return CODE;
    }

    // ****************************************************************************************************************
    // Setters/getters.
    // ****************************************************************************************************************

    public String getInitiatorName()
    {
        return initiatorName;
    }


    public Side getFollowerColor()
    {
        return followerColor;
    }


    public int getThinkingTime()
    {
        return thinkingTime;
    }


    public int getNumberOfMoves()
    {
        return numberOfMoves;
    }


    public int getProtocolVersion()
    {
        return protocolVersion;
    }


    public boolean isStandardStartPosition()
    {
        return standardStartPosition;
    }


    public Board getBoard()
    {
        return board;
    }


    public boolean isInitiator()
    {
        return isInitiator;
    }
}
