package net.welleria.pdn.exceptions;

/**
 * Syntakticka chyba vyvolana syntaktickym analyzatorem (chybne poradi lexikalnich symbolu).
 * 
 * @see LexException
 * @see InvalidStructureFormatException
 * @see AnalyseException
 */
public final class SyntException extends AnalyseException
{
    /**
     * The line is kept apart from the message so callers can locate the error.
     */
    public SyntException(final String message, final int line)
    {
        super(message, line);
    }
}
