package net.welleria.pdn.exceptions;

/**
 * Vseobecna chyba pri syntakticko-lexikalni analyze.
 * 
 * @see SyntException
 * @see LexException
 * @see InvalidStructureFormatException
 */
public abstract class AnalyseException extends Exception
{
    /**
     * Input line where the error was detected, so callers need not parse the message.
     */
    private final int line;

    public AnalyseException(final String message, final int line)
    {
        super(message);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }
}
