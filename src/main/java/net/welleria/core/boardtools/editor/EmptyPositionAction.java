/*
 * Editor toolbar action that empties the board through the board manager's setEmpty; it does not
 * set the side to move itself. The shared instance starts disabled until Editor enables it.
 */
package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.managers.Game;

public final class EmptyPositionAction
        extends BoardAction {
    private static final EmptyPositionAction instance;

    static {
        instance = new EmptyPositionAction();
    }

    public static EmptyPositionAction getInstance() {
        return instance;
    }

    private EmptyPositionAction() {
        super(EventType.EDITOR, "EmptyPositionAction",
              null, "empty.gif");
        setEnabled(false);
    }

    public final void actionPerformed(final ActionEvent e) {
        Game game = getGame();
        // Acts only in editor mode.
        if (game.isEditorMode()) {
            game.getManager().getBoardManager().setEmpty();
        }
    }
}
