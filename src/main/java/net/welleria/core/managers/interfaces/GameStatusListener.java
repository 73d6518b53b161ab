/*
 * Receives a game status event when the player or the side to move changes.
 */
package net.welleria.core.managers.interfaces;

import java.util.EventListener;

import net.welleria.core.managers.GameStatusEvent;

public interface GameStatusListener extends EventListener {
    public void playerChanged(GameStatusEvent e);

    public void sideToMoveChanged(GameStatusEvent e);
}
