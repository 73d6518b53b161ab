/*
 * Keeps a copy of the board taken by saveCurrentBoard and, in editor mode, puts a copy of it back
 * together with its side to move. Until a snapshot exists, clicking does nothing.
 */
package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;

public final class RestoreBoardAction
        extends BoardAction {
    private static final RestoreBoardAction instance;

    static {
        instance = new RestoreBoardAction();
    }

    /**
     * Null until saveCurrentBoard runs. Only copies of it are handed out, so one snapshot can be
     * restored any number of times.
     */
    private Board restoreToBoard;

    public static RestoreBoardAction getInstance() {
        return instance;
    }

    private RestoreBoardAction() {
        super(EventType.EDITOR, "RestoreBoardAction",
              null, "board_refresh.gif");
        restoreToBoard = null;
        setEnabled(false);
    }

    public final void saveCurrentBoard() {
        restoreToBoard = getGame().getManager().getBoardManager().getBoard().doCopy();
    }

    public final void actionPerformed(final ActionEvent e) {
        Game game = getGame();
        if (game.isEditorMode() && restoreToBoard != null) {
            game.getManager().getBoardManager().setBoard(restoreToBoard.doCopy());
            // The turn is taken from the snapshot: white if it says white is to move, black
            // otherwise.
            game.setSideToMove(restoreToBoard.isSideToMove(
                    Side.WHITES) ? Side.WHITES :
                               Side.BLACKS);
        }
    }
}
