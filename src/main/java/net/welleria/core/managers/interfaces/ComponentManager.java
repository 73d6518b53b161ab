package net.welleria.core.managers.interfaces;

import java.awt.Component;

public interface ComponentManager {
    /**
     * Returns the AWT component this manager contributes to the user interface.
     */
    public Component getManagerComponent();
}
