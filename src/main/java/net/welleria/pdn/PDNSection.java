/*
 * Base for PDN tag sections; a subclass supplies the tag name and fills stringValue, which
 * toPDNFormat writes as a tag line.
 */
package net.welleria.pdn;

import net.welleria.utilities.Consts;

/**
 * Класс для работы с секционными значениями PDN формата.
 */
public abstract class PDNSection {

    private String name = null;
    String stringValue = null;

    protected PDNSection(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * For example, name Result with value 1-0 gives [Result "1-0"] and a line separator.
     */
    public final String toPDNFormat() {
        return "[" + name + " \"" + getStringValue() + "\"]" + Consts.LINE_SEPARATOR;
    }

    @Override
    public String toString() {
        return getStringValue();
    }
}
