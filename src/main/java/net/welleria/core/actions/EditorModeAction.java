/*
 * Singleton toggle for editor mode, bound to F4. Each run flips the game's editor flag, then
 * mirrors it on the draw board and on the action's selected state. Entering the mode adds the
 * editor to the desktop, and leaving it removes the editor and resets the game status.
 */
package net.welleria.core.actions;

import javax.swing.KeyStroke;

import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.ManagerDirector;

public final class EditorModeAction extends BoardAction {

	private static final EditorModeAction instance = new EditorModeAction();

	private EditorModeAction() {
		super(EventType.EDITOR, "EditorModeAction", KeyStroke.getKeyStroke("F4"),
				"setup.gif");
		setUnique(false);
	}

	public static EditorModeAction getInstance() {
		return instance;
	}

	@Override
	final public void doAction() {
		final Game game = getGame();
		final boolean mode = !game.isEditorMode();
		game.setEditorMode(mode);
		final DrawBoard drawBoard = getDrawBoard();
		// Without a draw board only the game flag changes, and the selected state and desktop stay
		// as they were.
		if (drawBoard == null) {
			return;
		}
		drawBoard.setEditorMode(mode);
		setSelected(mode);
		if (mode) {
			ManagerDirector.getInstance().getDesktopManager().addEditor();
		} else {
			ManagerDirector.getInstance().getDesktopManager().removeEditor();
			game.resetGameStatus();
		}
	}
}
