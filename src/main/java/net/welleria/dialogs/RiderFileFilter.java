package net.welleria.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.welleria.core.Lng;
import net.welleria.core.actions.interfaces.IFileType;
import net.welleria.utilities.Utils;

/**
 * This class filters files out of the file chooser's selection.
 * @see net.welleria.core.actions.interfaces.IFileType
 */
public final class RiderFileFilter
extends FileFilter
implements IFileType
{
    /** Extensions of the derivative implementation of the <code>IFileType</code> interface. */
    private final Object[] extensions;

    /** File filter's description visible on a file chooser's dialog box. Includes all extensions.*/
    private final String description;

    /** Indicates if rewrite file is required */
    private boolean rewrite;

    /**
     * Constructor method (it only calls other constructor).
     * @param extensions extensions of the derivative implementation of the <code>IFileType</code> interface
     * @param label the label for this file filter
     */
    public RiderFileFilter(final String[] extensions, final String label)
    {
        // Filters made this way never ask about rewriting.
        this(extensions, label, false);
    }

    /**
     * File type filter. Adds description about type of files.
     * @param extensions extensions of the derivative implementation of the <code>IFileType</code> interface
     * @param label the label for this file filter
     * @param rewrite indicates whether this filter should ask about rewriting file
     */
    public RiderFileFilter(final String[] extensions, final String label, final boolean rewrite)
    {
        super();

        // The array is stored without copying. accept and getExtension see later changes to it,
        // but description is built only once, here.
        this.extensions = extensions;
        this.rewrite = rewrite;

        final StringBuilder strList = new StringBuilder();

        // database label
        final int extLength = extensions.length;
        // Builds a list such as "*.pdn,*.txt" for {"pdn", "txt"}. At least one extension is
        // required, since the first one is uppercased into the label.
        for (int i = 0; i < extLength; i++) {
            strList.append("*." + extensions[i]);

            if (i + 1 != extLength) {
                strList.append(',');
            }
        }

        // create label out of 'extensions' passed when constructing the file chooser
        this.description = Lng.getLabel(label, extensions[0].toUpperCase(), strList.toString());
    }

    /**
     * Gets most common extension (first one in the array).
     * @return extension
     */
    public final String getExtension()
    {
        // The first extension in the array counts as the default.
        return extensions[0].toString();
    }

    /**
     * Suggests what extensions of files names are allowed in base of extensions in
     * <code>String</code> array.
     * @param f file
     * @return true if file is a directory or ends with any of the <code>extensions</code>
     */
    public final boolean accept(final File f)
    {
        // directories are always shown
        if (f.isDirectory()) {
            // Directories must be accepted, or the user could not move between folders.
            return true;
        }

        // Files with no extension are rejected. Matching uses equals, so it is exact and
        // case-sensitive against what Utils.getExtension returns.
        final String ext = Utils.getExtension(f);
        if (ext != null) {
            for (int i = 0; i < extensions.length; i++) {
                if (ext.equals(extensions[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns description and extensions.
     * @return description of file type
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     *  {@inheritDoc}
     */
    public boolean askForRewrite()
    {
        // Fixed at construction; nothing changes it later.
        return rewrite;
    }
}
