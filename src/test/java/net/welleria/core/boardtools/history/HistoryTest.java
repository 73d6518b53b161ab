/*
 * Exercises the history tool through its window: the move table, the game info table, the jump
 * buttons, the comment dialog and the long-move toggle. The program is started and the history
 * shown once for the class. Most tests begin with playACapture, so the first table row always
 * holds the same two moves. Helpers find components by kind and a condition, and read cells on the
 * event thread. jumpedTo waits until the history index, the board and the selected cell all agree.
 */
package net.welleria.core.boardtools.history;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.ShowHistoryAction;
import net.welleria.core.managers.HistoryManager;
import net.welleria.gamestyle.Side;
import net.welleria.pdn.PDNGame;

/**
 * Tools > History: the move table, jumps, comments, the game info table and long moves.
 */
public class HistoryTest {

	@BeforeClass
	public static void startAndShowTheHistory() throws Exception {
		start();
		pressKey(key(ShowHistoryAction.getInstance()));
		waitFor("the history", () -> tool(History.CODE) != null);
	}

	private static HistoryManager history() {
		return game().getHistoryManager();
	}

	private static Container window() {
		return tool(History.CODE).getComponent();
	}

	private static JTable moves() {
		// The model's column count is used, not the view's, so the table is still found after
		// hiding comments leaves it three visible columns; the info table's model has two.
		return component(window(), JTable.class, t -> t.getModel().getColumnCount() == 5);
	}

	private static JTable info() {
		return component(window(), JTable.class, t -> t.getModel().getColumnCount() == 2);
	}

	private static String cell(final int row, final int column) {
		try {
			// String.valueOf turns a null cell into text instead of failing, and any exception
			// becomes an AssertionError, so this can be polled inside waitFor conditions without
			// checked exceptions.
			return callOnEdt(() -> String.valueOf(moves().getValueAt(row, column)).trim());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Clicks the history window's button of the action type.
	 */
	private static void press(final Class<?> actionType) throws Exception {
		// Buttons are matched by the class of their action, so any button of the window bound to
		// that action type will do.
		click(component(window(), AbstractButton.class, b -> actionType.isInstance(b.getAction())));
	}

	/**
	 * White, the human, takes two men (32x23x14) by clicks on the board; black's only reply is
	 * 5-10. The history then holds the two moves and white to move.
	 */
	private static void playACapture() throws Exception {
		setUpPosition(Side.WHITES, new int[] { 32 }, new int[] { 5, 19, 28 });
		waitFor("white's move", () -> drawBoard().isRequestMove());
		clickSquares(32, 23, 14);
		// Three history items after the two moves; the board asking for a move again means black's
		// reply is done.
		waitFor("black's reply", () -> history().getSize() == 3 && drawBoard().isRequestMove());
	}

	private static void jumpedTo(final int index, final int row, final int column) throws Exception {
		// A jump counts only once the shown board equals the board stored with that history item,
		// not just when the index changes.
		waitFor("move " + index + " active", () -> history().getLastActiveIndex() == index
				&& game().getManager().getBoardManager().getBoard().equals(history().getItem(index).getBoard()));
		final JTable table = moves();
		// Index and cell go together with comments hidden: index 0 is row 0 column 1, index 1 row
		// 0 column 2, index 2 row 1 column 1.
		waitFor("its cell selected", () -> table.getSelectedRow() == row && table.getSelectedColumn() == column);
	}

	@Test
	public void tableJumpsToStartPreviousNextEndAndAnyMoveWithCommentsHidden() throws Exception {
		playACapture();
		assertEquals("32x23x14", cell(0, 1));
		assertEquals("5\u201310", cell(0, 3));
		press(ShowCommentsAction.class);
		assertEquals(3, moves().getColumnCount());
		assertFalse(AppPrefs.getProperty("showComments", true));
		jumpedTo(2, 1, 1);

		press(JumpToPreviousAction.class);
		jumpedTo(1, 0, 2);
		press(JumpToStartAction.class);
		jumpedTo(0, 0, 1);
		press(JumpToNextAction.class);
		jumpedTo(1, 0, 2);
		press(JumpToEndAction.class);
		jumpedTo(2, 1, 1);
		// The cell rectangle is read on the event thread; double-clicking the middle of row 0
		// column 2 must jump to index 1.
		final Rectangle black = callOnEdt(() -> moves().getCellRect(0, 2, false));
		doubleClick(moves(), new Point((int) black.getCenterX(), (int) black.getCenterY()));
		jumpedTo(1, 0, 2);

		press(JumpToEndAction.class);
		jumpedTo(2, 1, 1);
		// Showing comments again gives back five columns for the tests that follow in the same
		// program.
		press(ShowCommentsAction.class);
		assertEquals(5, moves().getColumnCount());
	}

	@Test
	public void commentWrittenInItsDialogGoesToTheMove() throws Exception {
		playACapture();
		final JTable table = moves();
		// With comments shown, column 2 beside the white move in column 1 is that move's comment;
		// its cell editor holds the button that opens the dialog.
		runOnEdt(() -> table.editCellAt(0, 2));
		final JButton edit = component((Container) table.getEditorComponent(), JButton.class, b -> true);
		// The click is queued rather than waited on, because the option pane it opens blocks until
		// answered.
		SwingUtilities.invokeLater(edit::doClick);
		waitFor("the comment dialog", () -> textArea() != null);
		runOnEdt(() -> textArea().setText("Two at once"));
		answerOptionPane(JOptionPane.OK_OPTION);
		waitFor("the comment in the history", () -> "Two at once".equals(history().getItem(0).getComment()));
		assertEquals("Two at once", cell(0, 2));
	}

	private static JTextArea textArea() {
		final JDialog dialog = visible(JDialog.class);
		// Null until a dialog is visible, which lets waitFor poll for the dialog.
		return dialog == null ? null : component(dialog, JTextArea.class, a -> true);
	}

	@Test
	public void longMovesToggleShortensTheCapture() throws Exception {
		playACapture();
		assertEquals("32x23x14", cell(0, 1));
		press(ShowLongMovesAction.class);
		waitFor("the short capture", () -> "32x14".equals(cell(0, 1)));
		assertFalse(AppPrefs.getProperty("longMovesHistory", true));
		press(ShowLongMovesAction.class);
		assertEquals("32x23x14", cell(0, 1));
	}

	private static PDNGame record() {
		return game().getGameInfoManager().getPdnGame();
	}

	@Test
	public void infoTableWritesWhatTheUserEntersIntoTheGameRecordAndNothingElse() throws Exception {
		final JTable info = info();
		runOnEdt(() -> {
			// Row 0 column 1 is the white player's value, as the record check below shows.
			info.editCellAt(0, 1);
			// Entering the name in the combo ends the edit, as Enter does.
			((JComboBox<?>) info.getEditorComponent()).setSelectedItem("Alice");
		});
		assertEquals("Alice", record().getWhiteSection().getStringValue());

		final PDNGame old = record();
		final JMenuItem newGame = menuItem(NewGameAction.getInstance());
		// Queued for the same reason as the comment button: the confirmation pane blocks until
		// answered with Yes.
		SwingUtilities.invokeLater(newGame::doClick);
		answerOptionPane(JOptionPane.YES_OPTION);
		// A different record object and an empty cell together show that the table now reads the
		// new game's record.
		waitFor("the new game's empty record shown", () -> record() != old && "".equals(info.getValueAt(0, 1)));
		// The new record has no white or round section at all, rather than empty ones.
		assertNull(record().getWhiteSection());
		assertNull(record().getRoundSection());
	}
}
