package net.welleria.dialogs;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts only text matching a regular expression.
 */
public final class LimitedPlainDocument extends PlainDocument
{
    /** Regular expression pattern */
    private final Pattern pattern;

    /**
     * Creates pattern out of regular expression
     * @param regExp regular expression
     */
    public LimitedPlainDocument(final String regExp)
    {
        super();
        // The pattern is compiled once. An invalid expression makes the constructor throw
        // PatternSyntaxException.
        this.pattern = Pattern.compile(regExp);
    }

    /**
     * Constructs limited document
     * @param pattern pattern
     */
    public LimitedPlainDocument(final Pattern pattern)
    {
        super();
        this.pattern = pattern;
    }

    /**
     * This method enables to type only selected characters.
     * @param offset text offset
     * @param str sting text to set
     * @param attrSet attributes set
     * @exception BadLocationException wrong data
     */
    public final void insertString(final int offset, final String str, final AttributeSet attrSet)
    throws BadLocationException
    {
        // Null or empty inserts skip the check and go straight to the superclass.
        if (str != null && str.length() > 0) {
            // The text as it will be, with str inserted at offset, must match. A rejected insert
            // beeps and leaves the document unchanged.
            final String text = getText(0, getLength());
            if (!pattern.matcher(text.substring(0, offset) + str + text.substring(offset)).matches()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }

        super.insertString(offset, str, attrSet);
    }
}
