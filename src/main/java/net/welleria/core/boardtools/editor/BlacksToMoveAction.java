/*
 * Toolbar action that makes black the side to move, but only while the game is in editor mode. One
 * shared instance is built eagerly. It starts disabled until Editor enables it along with the
 * other editor actions.
 */
package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;

public final class BlacksToMoveAction
        extends BoardAction {
    private static final BlacksToMoveAction instance;

    static {
        instance = new BlacksToMoveAction();
    }

    public static BlacksToMoveAction getInstance() {
        return instance;
    }

    private BlacksToMoveAction() {
        super(EventType.EDITOR, "BlacksToMoveAction",
              null, "black2move.gif");
        setEnabled(false);
    }

    public final void actionPerformed(final ActionEvent e) {
        Game game = getGame();
        // Outside editor mode a click changes nothing.
        if (game.isEditorMode()) {
            game.setSideToMove(Side.BLACKS);
        }
    }
}
