/*
 * Carries the answer to a back-move request as the letter K followed by one accept digit from 0 to
 * 2. A message built from a code composes its text at once through setStringValue. A message built
 * from received text gets acceptCode from parse, which reads the single digit back.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;

public class BackAccMessage extends DamExMessage
{
    /**
     * These three values are the only digits msgPattern admits after the K.
     */
    public static final int RESULT_BACKMOVE_ACCEPTED = 0;
    public static final int RESULT_BACKMOVE_NOT_SUPPORTED = 1;
    public static final int RESULT_BACKMOVE_REJECTED = 2;

    private static final char CODE = 'K';
    private static final Pattern msgPattern = Pattern.compile("^K[0-2]$");

    private int acceptCode;

    public BackAccMessage(String msg)
    {
        super(msg);
        // -1 marks that no accept code has been read yet, and it is not one of the result values.
        acceptCode = -1;
    }


    public BackAccMessage(int acceptCode)
    {
        super();
        this.acceptCode = acceptCode;
        // Char plus string concatenates, so code 2 gives "K2"; only codes 0 to 2 yield text that
        // matches msgPattern.
        setStringValue(CODE + String.valueOf(acceptCode));
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        // Assumes text of the K[0-2] shape: the digit sits at index 1, so "K1" yields 1.
        acceptCode = Integer.parseInt(msg.substring(1, 2));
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
}
