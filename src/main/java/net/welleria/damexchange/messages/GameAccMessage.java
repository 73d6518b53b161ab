/*
 * Answers a game request with the code A, a 32-character follower name field and one result digit
 * from 0 to 3. The two-argument constructor pads the name and composes the text. The String
 * constructor keeps received text, which parse splits into a right-trimmed name and the result
 * code.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;
import net.welleria.utilities.Utils;

public class GameAccMessage extends DamExMessage
{
    public static final int RESULT_GAME_ACCEPTED = 0;
    public static final int RESULT_PROTOCOL_MISMATCH = 1;
    public static final int RESULT_GAME_REJECTED = 2;
    public static final int RESULT_NO_GAME_ANYMORE = 3;

    private static final char CODE = 'A';
    /**
     * Total length is 34: index 0 is A, indices 1 to 32 hold the name field and index 33 holds the
     * result digit.
     */
    private static final Pattern msgPattern = Pattern.compile("^A.{32}[0-3]$");

    private int acceptCode;
    private String followerName;


    public GameAccMessage(String msg)
    {
        super(msg);
        // -1 marks that no result code has been read yet.
        acceptCode = -1;
    }


    public GameAccMessage(int acceptCode, String followerName)
    {
        this.acceptCode = acceptCode;
        this.followerName = followerName;
        // %-32s left-justifies the name and pads it with spaces but never truncates it, so names
        // must be at most 32 characters; "Ann" becomes "Ann" plus 29 spaces.
        setStringValue(String.format("%c%-32s%d", CODE, followerName, acceptCode));
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        // substring(1, 33) and substring(33, 34) mirror the composed layout of the name field and
        // the digit.
        followerName = Utils.trimRight(msg.substring(1, 33));
        acceptCode = Integer.parseInt(msg.substring(33, 34));
    }

    protected Pattern getMsgPattern()
    {
        return msgPattern;
    }

    public char getCode()
    {
        return CODE;
    }

    // ****************************************************************************************************************
    // Setters/getters.
    // ****************************************************************************************************************

    public int getAcceptCode()
    {
        return acceptCode;
    }


    public String getFollowerName()
    {
        return followerName;
    }
}
