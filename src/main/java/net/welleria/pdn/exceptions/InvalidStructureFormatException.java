package net.welleria.pdn.exceptions;

/**
 * Chyba je formatovacim nedostatkem hry, ktery zpusobi chybu pri interpretaci
 * nebo jeho poruchu.
 * 
 * @see SyntException
 * @see LexException
 * @see AnalyseException
 */
public final class InvalidStructureFormatException extends AnalyseException
{
    /**
     * For input that is valid syntax but breaks a game rule, such as a missing section.
     */
    public InvalidStructureFormatException(final String message, final int line)
    {
        super(message, line);
    }
}
