/*
 * Replaces the board with a position read from clipboard text that starts with "W:" or "B:".
 * Outside editor mode, the first trigger switches into editor mode through EditorModeAction and
 * then calls offerToFront. paste itself does nothing unless editor mode is on. The text is turned
 * into a board by the current game style's newBoardInstance and handed to the board manager, and
 * then the active player is updated. Because the enabled state is computed from the clipboard,
 * updateEnable must be called to notify listeners.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.pdn.PDNFENDescription;
import net.welleria.utilities.ClipboardUtils;
import net.welleria.utilities.Swinger;

public class PasteFENAction extends BoardAction {

	private static final PasteFENAction instance = new PasteFENAction();

	private PasteFENAction() {
		super(EventType.PASTE_FEN, "PasteFENAction", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), null);
		setUnique(false);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (!canPaste())
			return;
		if (!getGame().isEditorMode()) {
			EditorModeAction.getInstance().actionPerformed(actionEvent);
			offerToFront();
		} else {
			paste();
		}
	}

	private boolean canPaste() {
		String text = ClipboardUtils.getClipboard();
		// Surrounding whitespace is trimmed first, so "  W:..." passes. This is only a prefix
		// check, and the full parse happens in paste.
		return text != null && (text.trim().startsWith("W:") || text.trim().startsWith("B:"));
	}

	private void paste() {
		Game game = getGame();
		if (!game.isEditorMode()) {
			return;
		}
		String str = ClipboardUtils.getClipboard();
		if (str == null)
			return;
		Board board;
		// Any exception from parsing or building the board shows the invalid-FEN error and leaves
		// the current board untouched.
		try {
			board = game.getManager().getCurrentGameStyle().newBoardInstance(new PDNFENDescription(str.trim()));
		} catch (Exception x) {
			Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.getLabel("message.error.invalidFEN"));
			return;
		}
		if (board == null)
			return;
		game.getManager().getBoardManager().setBoard(board);
		// This runs after setBoard, so it works from the pasted position.
		game.updateActivePlayer();
	}

	@Override
	public boolean isEnabled() {
		return canPaste();
	}

	@Override
	public void doAction() {
		super.doAction();
		paste();
	}

	public static PasteFENAction getInstance() {
		return instance;
	}

	/**
	 * isEnabled reads the clipboard live, so call this whenever its contents may have changed. The
	 * change is always fired, as the enabled flag that setEnabled compares with is never read.
	 */
	public void updateEnable() {
		final boolean enable = isEnabled();
		firePropertyChange("enabled", Boolean.valueOf(!enable), Boolean.valueOf(enable));
	}
}
