/*
 * Something whose visibility can be read and switched on or off.
 */
package net.welleria.core.managers.interfaces;

public interface IHidAble {
    public boolean isVisible();

    void setVisible(boolean visible);
}
