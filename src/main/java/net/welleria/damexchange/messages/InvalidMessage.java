/*
 * Holds received text as a message object with no fields of its own: parse does nothing, no
 * pattern is supplied and the code is the NUL character.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;

/**
 * A blank placeholder for invalid messages.
 */

public class InvalidMessage extends DamExMessage
{
    /**
     * The NUL character cannot collide with the letter codes K, B, C, A, E, R and M used by the
     * other message types.
     */
    private static final char CODE = '\0';

    public InvalidMessage(String msg)
    {
        super(msg);
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
    }

    protected Pattern getMsgPattern()
    {
        // Returns null instead of a Pattern, because this type describes no text shape.
        return null;
    }

    public char getCode()
    {
        return CODE;
    }
}
