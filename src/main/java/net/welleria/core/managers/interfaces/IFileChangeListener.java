/*
 * Callback told when a file instance is opened or closed.
 */
package net.welleria.core.managers.interfaces;

public interface IFileChangeListener {
    void fileWasOpened(IFileInstance file);

    void fileWasClosed(IFileInstance file);
}
