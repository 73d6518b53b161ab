/*
 * Copies the current board to the clipboard as text in a font code, bound to Ctrl+Shift+Alt+C.
 * Playable squares use each piece's font code, the other squares are written as 'o', and each row
 * ends with a line separator.
 */
package net.welleria.core.actions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.Consts;

public class ExportDamPragueFontAction extends TextClipboardExporter {

	private static final ExportDamPragueFontAction instance = new ExportDamPragueFontAction();

	private ExportDamPragueFontAction() {
		super("ExportDamPragueFontAction", KeyStroke.getKeyStroke(KeyEvent.VK_C,
				KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK), null);
	}

	public static ExportDamPragueFontAction getInstance() {
		return instance;
	}

	@Override
	protected String getText() {
		final StringBuilder sb = new StringBuilder();
		final Board board = getGame().getManager().getBoardManager().getBoard();
		// Rows are walked top to bottom. A square is playable where the column and row parity
		// differ, and playable squares are read in order starting from board index 1. On a width
		// of 10, row 0 gets o at columns 0, 2, … and squares 1 to 5 at columns 1, 3, …, and row 1
		// starts with square 6 at column 0.
		for (int i = 1, m = board.getBoardWidth(), l = 0; l < m; l++) {
			for (int c = 0; c < m; c++) {
				if ((c & 1) != (l & 1)) {
					sb.append(Piece.getAsFontCode(board.get(i++)));
				} else {
					sb.append('o');
				}
			}
			sb.append(Consts.LINE_SEPARATOR);
		}
		return sb.toString();
	}
}
