/*
 * Switches board menu items on and off and checks what the board paints, by counting pixels of a
 * colour in a painted square through TestUser.pixels and shows. Each toggle is also checked
 * through its menu tick and its stored preference. Waits cover repaints that come after the click.
 */
package net.welleria.core.boardtools.board;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.BoardNumbersAction;
import net.welleria.core.actions.ReversedViewAction;
import net.welleria.core.actions.ZoomLargeAction;
import net.welleria.core.actions.ZoomNormalAction;
import net.welleria.gamestyle.Piece;
import net.welleria.gui.LookAndFeels;
import net.welleria.gui.Skin;

/**
 * Board menu: square numbers, reversed view and zoom, as the board draws them.
 */
public class BoardMenuTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	private static Skin skin() {
		return LookAndFeels.getInstance().getActiveSkin();
	}

	private static Color colour(final Piece piece) {
		BufferedImage image = (BufferedImage) skin().getPieceImage(piece);
		// A piece's colour is the centre pixel of the skin's image for it, and that colour is then
		// counted in the painted squares.
		return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	@Test
	public void squareNumbersGoOnAndOff() throws Exception {
		final BoardNumbersAction numbers = BoardNumbersAction.getInstance();
		// Square numbers are detected as pixels of the selection colour in square 1; none must
		// show at first.
		final Color red = skin().getSelectRectColor();
		assertEquals(0, pixels(1, red));
		click(menuItem(numbers));
		waitFor("the number of square 1", () -> pixels(1, red) > 0);
		// The default false passed here means the preference must really be stored as true.
		assertTrue(menuItem(numbers).isSelected() && AppPrefs.getProperty("board.numbers", false));
		click(menuItem(numbers));
		waitFor("no number", () -> pixels(1, red) == 0);
		// The default true passed here makes the check fail if the key is missing, so false must
		// really be stored.
		assertFalse(menuItem(numbers).isSelected() || AppPrefs.getProperty("board.numbers", true));
	}

	@Test
	public void reversedViewShowsWhiteAtTheTop() throws Exception {
		final ReversedViewAction reversed = ReversedViewAction.getInstance();
		final Color black = colour(Piece.BLACK_PIECE);
		final Color white = colour(Piece.WHITE_PIECE);
		// shows() means more than half of the square has the colour; at the start, square 1 holds
		// black and square 50 holds white.
		assertTrue(shows(1, black) && shows(50, white));
		click(menuItem(reversed));
		// Slots are counted as the board is seen, so once reversed the top-left slot shows white.
		waitFor("white at the top", () -> shows(1, white) && shows(50, black));
		assertTrue(menuItem(reversed).isSelected() && AppPrefs.getProperty("board.reversedView", false));
		click(menuItem(reversed));
		waitFor("black at the top", () -> shows(1, black) && shows(50, white));
		assertFalse(menuItem(reversed).isSelected() || AppPrefs.getProperty("board.reversedView", true));
	}

	@Test
	public void zoomItemsResizeTheBoardAndKeepTheChoice() throws Exception {
		// The unzoomed square size is the width of the skin's black bar image.
		final int unzoomed = skin().getBlackBar().getWidth(null);
		final Color black = colour(Piece.BLACK_PIECE);
		click(menuItem(ZoomLargeAction.getInstance()));
		// Large zoom is 1.5 times, truncated: a 45-pixel square becomes 67.
		assertEquals((int) (unzoomed * 1.5), squareSize());
		// The preference stores the zoom as a percentage.
		assertEquals(150, AppPrefs.getProperty("board.zoomView", 0));
		assertTrue(menuItem(ZoomLargeAction.getInstance()).isSelected());
		waitFor("the zoomed pieces", () -> shows(1, black));
		click(menuItem(ZoomNormalAction.getInstance()));
		assertEquals(unzoomed, squareSize());
		assertEquals(100, AppPrefs.getProperty("board.zoomView", 0));
	}
}
