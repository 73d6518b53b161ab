/*
 * Announces the end of a game as E followed by a reason digit from 0 to 2 and a stop-code digit of
 * 0 or 1. The value constructor formats both digits into the text. For received text, parse reads
 * them back from indices 1 and 2.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;

public class GameEndMessage extends DamExMessage
{
    /**
     * Reason values become the first digit, which msgPattern limits to 0 to 2.
     */
    public static final int REASON_TERMINATE = 0;
    public static final int REASON_GIVE_UP = 1;
    public static final int REASON_DRAW = 2;

    /**
     * Stop codes become the second digit, which msgPattern limits to 0 or 1.
     */
    public static final int STOP_CODE_STOP_GAME = 0;
    public static final int STOP_CODE_DISCONNECT = 1;

    private static final char CODE = 'E';
    private static final Pattern msgPattern = Pattern.compile("^E[0-2][0-1]$");

    private int reason;
    private int stopCode;

    public GameEndMessage(String msg)
    {
        super(msg);
    }


    public GameEndMessage(int reason, int stopCode)
    {
        super();
        this.reason = reason;
        this.stopCode = stopCode;
        // REASON_GIVE_UP with STOP_CODE_DISCONNECT gives "E11"; values outside the constants'
        // ranges do not match msgPattern.
        setStringValue(String.format("%c%d%d", CODE, reason, stopCode));
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        // Each field is a single digit at a fixed index, so the text must already match the
        // E[0-2][0-1] shape.
        reason = Integer.parseInt(msg.substring(1, 2));
        stopCode = Integer.parseInt(msg.substring(2, 3));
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

    public int getReason()
    {
        return reason;
    }


    public int getStopCode()
    {
        return stopCode;
    }
}
