/*
 * Editor toolbar action that resets the board to the start position through the board manager and
 * then makes white the side to move. The shared instance starts disabled until Editor enables it.
 */
package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;

public final class StartingPositionAction
        extends BoardAction {
    private static final StartingPositionAction instance;

    static {
        instance = new StartingPositionAction();
    }

    public static StartingPositionAction getInstance() {
        return instance;
    }

    private StartingPositionAction() {
        super(EventType.EDITOR, "StartingPositionAction",
              null, "startposition.gif");
        setEnabled(false);
    }

    public final void actionPerformed(final ActionEvent e) {
        Game game = getGame();
        if (game.isEditorMode()) {
            game.getManager().getBoardManager().setStartPosition();
            // Set after the position, so white moves next whichever side was to move before.
            game.setSideToMove(Side.WHITES);
        }
    }
}
