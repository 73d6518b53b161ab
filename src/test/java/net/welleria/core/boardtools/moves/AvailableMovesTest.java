/*
 * Tests the available-moves tool against the board manager's own move generator: legalMoves
 * generates the moves and waits until the list shows as many, then tests select, preview and play
 * items and flip the notation toggles. The program is started and the list shown once for the
 * class. List items are read on the event thread as trimmed strings that include their leading
 * number. played checks a move by its first and last squares only.
 */
package net.welleria.core.boardtools.moves;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.ShowAvailableMovesAction;
import net.welleria.core.managers.BoardManager;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gui.LookAndFeels;

/**
 * Tools > Available moves: the list of legal moves, the preview, playing a move from the list and
 * the notation toggles.
 */
public class AvailableMovesTest {

	@BeforeClass
	public static void startAndShowTheList() throws Exception {
		start();
		pressKey(key(ShowAvailableMovesAction.getInstance()));
		waitFor("the list", () -> tool(AvailableMoves.CODE) != null);
		assertTrue(menuItem(ShowAvailableMovesAction.getInstance()).isSelected());
	}

	private static BoardManager board() {
		return game().getManager().getBoardManager();
	}

	private static JList<?> list() {
		// The tool holds a single list, so any JList found will do.
		return component(tool(AvailableMoves.CODE).getComponent(), JList.class, l -> true);
	}

	private static List<String> items() {
		final JList<?> list = list();
		try {
			// The model is copied on the event thread, so each call returns one snapshot; an item
			// reads like "1   32x21x12x23x32".
			return callOnEdt(() -> {
				List<String> items = new ArrayList<String>();
				for (int i = 0; i < list.getModel().getSize(); i++) {
					items.add(list.getModel().getElementAt(i).toString().trim());
				}
				return items;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<Move> legalMoves() throws Exception {
		waitFor("the human's move", () -> board().isSideToMove(Side.WHITES) && drawBoard().isRequestMove());
		final List<Move> moves = new ArrayList<Move>();
		board().generateMoves(moves);
		// Only the count is compared, so the list may still be refreshing its text when this
		// returns.
		waitFor("the list of the legal moves", () -> items().size() == moves.size());
		return moves;
	}

	private static boolean played(final Move move) {
		// Holds only for a move by a white man: its start square must be empty and its last square
		// must hold that man.
		return board().get(move.getFirstPosition()) == Piece.NOTHING && board().get(move.getLastPosition()) == Piece.WHITE_PIECE;
	}

	@Test
	public void selectedMoveIsPreviewedAndPlayedByEnterOrDoubleClick() throws Exception {
		// The preview is found by counting pixels of the skin's outline colour on the move's start
		// square.
		final Color outline = LookAndFeels.getInstance().getActiveSkin().getSelectRectColor();
		final Move first = legalMoves().get(0);
		// No outline on the start square before anything is selected, so a later count above zero
		// comes from the selection.
		assertEquals(0, pixels(first.getFirstPosition(), outline));
		final JList<?> list = list();
		runOnEdt(() -> list.setSelectedIndex(0));
		waitFor("the preview on the board", () -> pixels(first.getFirstPosition(), outline) > 0);
		// Typing Enter on the event thread plays the selected first move.
		runOnEdt(() -> type(list, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)));
		waitFor("the move played by Enter", () -> played(first));

		final List<Move> moves = legalMoves();
		final int last = moves.size() - 1;
		// The last item is double-clicked in the middle of its cell bounds, read on the event
		// thread.
		final Rectangle cell = callOnEdt(() -> list.getCellBounds(last, last));
		doubleClick(list, new Point((int) cell.getCenterX(), (int) cell.getCenterY()));
		waitFor("the move played by a double click", () -> played(moves.get(last)));
	}

	@Test
	public void longAndSameMovesTogglesChangeTheList() throws Exception {
		// White's man on 32 can take the four men around it in two orders; the man on 5 plays on.
		setUpPosition(Side.WHITES, new int[] { 32 }, new int[] { 5, 17, 18, 27, 28 });
		legalMoves();
		// Both orders of the same four-man capture are listed, each with its number.
		assertEquals(Arrays.asList("1   32x21x12x23x32", "2   32x23x12x21x32"), items());
		final Container tool = tool(AvailableMoves.CODE).getComponent();
		click(component(tool, AbstractButton.class, b -> b.getAction() instanceof ShowSameMovesAction));
		// Hiding same moves keeps one of the two orders and stores the preference as false.
		assertEquals(Arrays.asList("1   32x21x12x23x32"), items());
		assertFalse(AppPrefs.getProperty("sameMoves", true));
		click(component(tool, AbstractButton.class, b -> b.getAction() instanceof ShowLongMovesAction));
		// With long moves off, only the start and end squares show, so the round trip reads 32x32.
		assertEquals(Arrays.asList("1   32x32"), items());
		assertFalse(AppPrefs.getProperty("longMoves", true));
		// Turning both toggles back on restores the full list and leaves the preferences as they
		// were for later tests.
		click(component(tool, AbstractButton.class, b -> b.getAction() instanceof ShowSameMovesAction));
		click(component(tool, AbstractButton.class, b -> b.getAction() instanceof ShowLongMovesAction));
		assertEquals(Arrays.asList("1   32x21x12x23x32", "2   32x23x12x21x32"), items());
		// Plays the capture; black's forced reply leaves white a man to move again.
		final JList<?> list = list();
		runOnEdt(() -> {
			list.setSelectedIndex(0);
			type(list, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		});
		// After four men are taken, black keeps a single piece, found on 10 after the forced
		// reply.
		waitFor("black's reply", () -> board().getCounts()[1] == 1 && board().get(10) == Piece.BLACK_PIECE);
	}
}
