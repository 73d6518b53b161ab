package net.welleria.core.managers.interfaces;

/**
 * What the status bar shows besides game events: the lock keys and the computer at work.
 */
public interface IStatusbar {
    /**
     * Reads the Caps Lock and Num Lock states again.
     */
    public void specialKeyStatusChanged();

    public void setWorking(boolean working);
}
