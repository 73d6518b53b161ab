/*
 * Editor toolbar action that, in editor mode, makes white the side to move and marks itself
 * selected. The shared instance starts disabled until Editor enables it.
 */
package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;

public final class WhitesToMoveAction
        extends BoardAction {
    private static final WhitesToMoveAction instance;

    static {
        instance = new WhitesToMoveAction();
    }

    public static WhitesToMoveAction getInstance() {
        return instance;
    }

    private WhitesToMoveAction() {
        super(EventType.EDITOR, "WhitesToMoveAction",
              null, "white2move.gif");
        setEnabled(false);
    }

    public final void actionPerformed(final ActionEvent e) {
        Game game = getGame();
        if (game.isEditorMode()) {
            game.setSideToMove(Side.WHITES);
            // Also marks this selectable action as selected, so its selection matches the white
            // turn just set.
            setSelected(true);
        }
    }
}
