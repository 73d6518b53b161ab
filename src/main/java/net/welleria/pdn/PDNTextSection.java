package net.welleria.pdn;

/**
 * Specialni druh sekce, ktera obsahuje textovy znakovy retezec.
 */
final class PDNTextSection extends PDNSection
{

    /**
     * The name goes to PDNSection, and the text is kept unchanged as the value.
     */
    public PDNTextSection(final String name, final String value)
    {
        super(name);
        stringValue = value;
    }
    
}
