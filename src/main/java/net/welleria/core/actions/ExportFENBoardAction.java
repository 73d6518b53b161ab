/*
 * Copies the current board to the clipboard as a PDN FEN description, built for the current game
 * style and bound to Ctrl+C.
 */
package net.welleria.core.actions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.GameStyleManager;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.pdn.PDNFENDescription;

public class ExportFENBoardAction extends TextClipboardExporter {

	private static final ExportFENBoardAction instance = new ExportFENBoardAction();

	private ExportFENBoardAction() {
		super("ExportFENBoardAction", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), null);
	}

	public static ExportFENBoardAction getInstance() {
		return instance;
	}

	@Override
	protected String getText() {
		final GameStyleManager manager = getGame().getManager();
		final Board board = manager.getBoardManager().getBoard();
		// trim strips any leading or trailing whitespace from the description's text before it
		// goes to the clipboard.
		return new PDNFENDescription(manager.getCurrentGameStyle(), board).toString().trim();
	}
}
