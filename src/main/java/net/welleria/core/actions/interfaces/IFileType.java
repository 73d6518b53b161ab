/*
 * A file type's extension and whether rewriting needs asking.
 */
package net.welleria.core.actions.interfaces;

public interface IFileType {
    /**
     * @return file extension
     **/
    String getExtension();

    boolean askForRewrite();
}
