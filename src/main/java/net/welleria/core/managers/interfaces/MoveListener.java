/*
 * Follows a move as it is made: start and selected board positions, then the finished move.
 */
package net.welleria.core.managers.interfaces;

import java.util.EventListener;
import java.util.List;

import net.welleria.gamestyle.interfaces.Move;

public interface MoveListener extends EventListener {
    public void onMoveStart(List<Integer> positions);

    public void onMoveSelect(List<Integer> positions);

    public void onMoveFinish(Move move);
}
