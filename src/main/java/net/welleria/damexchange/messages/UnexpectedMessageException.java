/*
 * Checked exception with no state beyond Exception, created with or without a detail message.
 */
package net.welleria.damexchange.messages;

public class UnexpectedMessageException extends Exception
{
    public UnexpectedMessageException()
    {
        super();
    }

    public UnexpectedMessageException(String message)
    {
        super(message);
    }
}
