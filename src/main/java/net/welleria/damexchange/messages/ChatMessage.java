/*
 * Wraps one chat line as C followed by 1 to 126 characters. An outgoing message starts empty and
 * gets both its text and its wire form from setMessage. For incoming text, parse keeps everything
 * after the leading C.
 */
package net.welleria.damexchange.messages;

import java.util.regex.Pattern;

import net.welleria.damexchange.DamExMessage;

public class ChatMessage extends DamExMessage
{
    private static final char CODE = 'C';
    /**
     * Dot does not match line terminators by default, so the text must be a single line; the whole
     * message is at most 127 characters.
     */
    private static final Pattern msgPattern = Pattern.compile("^C.{1,126}$");

    private String message;

    public ChatMessage(String msg)
    {
        super(msg);
        message = "";
    }

    public ChatMessage()
    {
        super();
        message = "";
    }

    // ****************************************************************************************************************
    // Implementation of abstract methods of DamExMessage.
    // ****************************************************************************************************************

    protected void parse(String msg) throws InvalidMessageException
    {
        // Strips only the code letter, so "Chello" gives "hello".
        message = msg.substring(1);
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

    public String getMessage()
    {
        return message;
    }


    public void setMessage(String message)
    {
        this.message = message;
        // The text must be 1 to 126 characters long for the composed string to match msgPattern;
        // an empty message yields just "C".
        setStringValue(String.format("%c%s", CODE, message));
    }
}
