package net.welleria.core.managers.interfaces;

import java.awt.Component;

public interface ComponentManager {
    /**
     * Returns the AWT component this manager contributes to the user interface.
     */
    public Component getManagerComponent();

    /**
     * Called before the look and feel changes; nothing to do by default.
     */
    default void beforeLookAndFeelUpdate() {
    }

    /**
     * Called after the look and feel has changed and the component tree was updated.
     */
    default void afterLookAndFeelUpdate() {
    }
}
