package net.welleria.pdn.exceptions;

/**
 * Lexical error raised by the lexical analyser: an unexpected character in the input.
 * 
 * @see SyntException
 * @see InvalidStructureFormatException
 * @see AnalyseException
 */
public final class LexException extends AnalyseException
{
    /**
     * The character that was expected.
     */
    private final String expected;

    /**
     * The character that was found instead.
     */
    private final String found;

    public LexException(final String message, final String expected, final String found, final int line)
    {
        super(message, line);
        this.expected = expected;
        this.found = found;
    }

    public String getExpected()
    {
        return expected;
    }

    public String getFound()
    {
        return found;
    }
}
