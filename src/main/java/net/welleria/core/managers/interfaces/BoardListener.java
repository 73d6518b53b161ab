/*
 * Receives notice that the board changed as a whole or at listed positions.
 */
package net.welleria.core.managers.interfaces;

import java.util.EventListener;
import java.util.List;

public interface BoardListener extends EventListener {
    public void boardChanged();

    public void boardContentChanged(List<Integer> boardPositions);
}
