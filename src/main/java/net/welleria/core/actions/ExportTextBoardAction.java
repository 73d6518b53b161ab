/*
 * Copies the current board to the clipboard as plain text, bound to Ctrl+Alt+C. Each row becomes
 * one line, with playable squares as piece codes and the other squares as the exWhiteBar
 * preference string, which defaults to two spaces.
 */
package net.welleria.core.actions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.Consts;

public class ExportTextBoardAction extends TextClipboardExporter {

	private static final ExportTextBoardAction instance = new ExportTextBoardAction();

	private ExportTextBoardAction() {
		super("ExportTextBoardAction", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), null);
	}

	public static ExportTextBoardAction getInstance() {
		return instance;
	}

	@Override
	protected String getText() {
		final StringBuilder sb = new StringBuilder();
		final Board board = getGame().getManager().getBoardManager().getBoard();
		final String whiteBar = AppPrefs.getProperty("exWhiteBar", "  ");
		// A square is playable where the row and column parity differ, and playable squares are
		// numbered from 1 in reading order. On a width of 8, row 0 holds squares 1 to 4 at columns
		// 1, 3, 5 and 7, and row 1 starts with square 5 at column 0.
		for (int i = 1, m = board.getBoardWidth(), l = 0, c; l < m; l++) {
			for (c = 0; c < m; c++) {
				if ((c & 1) != (l & 1)) {
					sb.append(Piece.getAsCode(board.get(i++)));
				} else {
					sb.append(whiteBar);
				}
			}
			sb.append(Consts.LINE_SEPARATOR);
		}
		return sb.toString();
	}
}
