/*
 * Checked exception thrown when message text cannot be decoded, with an optional detail message.
 */
package net.welleria.damexchange.messages;

public class InvalidMessageException extends Exception
{
    public InvalidMessageException()
    {
        super();
    }

    public InvalidMessageException(String message)
    {
        super(message);
    }
}
