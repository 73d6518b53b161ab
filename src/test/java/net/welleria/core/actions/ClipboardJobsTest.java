/*
 * Pastes a FEN position through the Board > Clipboard menu and copies the board back as FEN, text,
 * image and DamPrague font. The paste item is enabled only when the clipboard holds a position,
 * and the menu checks this when it opens, so openClipboardMenu fills the clipboard and then opens
 * and closes the menu before the item is used. Each copy is clicked from the menu bar, and the
 * system clipboard is then read and checked against the pasted position.
 */
package net.welleria.core.actions;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.managers.BoardManager;
import net.welleria.gamestyle.Piece;
import net.welleria.utilities.ClipboardUtils;
import net.welleria.utilities.Consts;

/**
 * Board > Clipboard: a FEN position pasted, the position copied in its four forms.
 */
public class ClipboardJobsTest {

	/**
	 * White to move; white men on 12 and 31 with a king on 50; black men on 7, 20 and 24 with a
	 * king on 46.
	 */
	private static final String FEN = "W:W12,31,K50:B7,20,24,K46.";

	@BeforeClass
	public static void startProgram() throws Exception {
		// The paste item is built while the clipboard holds no position.
		ClipboardUtils.setClipboard("no position");
		start();
	}

	private static BoardManager board() {
		return director().getGameStyleManager().getBoardManager();
	}

	/**
	 * Opens Board > Clipboard, as the paste item follows the clipboard each time it opens.
	 */
	private static JMenuItem openClipboardMenu(final String clipboard) throws Exception {
		ClipboardUtils.setClipboard(clipboard);
		// The item is found in the menu bar by its action, not by its label.
		final JMenuItem item = menuItem(PasteFENAction.getInstance());
		runOnEdt(() -> {
			// The item's parent is the Clipboard menu's popup, whose invoker is the menu itself.
			final JMenu menu = (JMenu) ((JPopupMenu) item.getParent()).getInvoker();
			// Selecting and then deselecting the menu fires its opening without leaving the popup
			// shown.
			menu.setSelected(true);
			menu.setSelected(false);
		});
		// The item is updated by a later event.
		runOnEdt(() -> { });
		return item;
	}

	private static void pastePosition() throws Exception {
		// Copied with its line end, as from a line of a text file
		final JMenuItem item = openClipboardMenu(FEN + "\n");
		// The item is enabled even though the text ends with a line end.
		assertTrue(item.isEnabled());
		click(item);
		// Checks both kings, one man of each colour and the empty square 1.
		waitFor("the pasted position", () -> board().get(50) == Piece.WHITE_KING && board().get(46) == Piece.BLACK_KING
				&& board().get(12) == Piece.WHITE_PIECE && board().get(7) == Piece.BLACK_PIECE && board().get(1) == Piece.NOTHING);
	}

	@Test
	public void pasteTakesAFenPositionAndRefusesTextThatIsNoFen() throws Exception {
		pastePosition();
		// A paste puts the program in editor mode.
		assertTrue(director().getGame().isEditorMode());
		assertFalse(openClipboardMenu("just text").isEnabled());

		// Here "x" stands where a square number belongs; the item must be enabled, or doClick
		// would do nothing and no error box would come.
		final JMenuItem item = openClipboardMenu("W:W12,x:B7.");
		// Clicked later because the error box is modal.
		SwingUtilities.invokeLater(item::doClick);
		assertEquals(Lng.getLabel("message.error.invalidFEN"), answerOptionPane(JOptionPane.OK_OPTION));
		// The refused paste leaves the earlier position on the board.
		assertEquals(Piece.WHITE_KING, board().get(50));
	}

	private static List<String> copiedLines(final CoreAction action) throws Exception {
		click(menuItem(action));
		// A limit of -1 keeps the empty string after the last separator, so ten board rows give
		// eleven parts, the last one empty.
		List<String> lines = Arrays.asList(ClipboardUtils.getClipboard().split(Consts.LINE_SEPARATOR, -1));
		assertEquals(11, lines.size());
		assertEquals("", lines.get(10));
		return lines;
	}

	@Test
	public void positionIsCopiedAsFenTextImageAndDamPragueFont() throws Exception {
		pastePosition();
		click(menuItem(ExportFENBoardAction.getInstance()));
		// The copied FEN must match the pasted one, letter case aside.
		assertTrue(ClipboardUtils.getClipboard(), FEN.equalsIgnoreCase(ClipboardUtils.getClipboard()));

		// The Export settings' symbols.
		String[] keys = { "exWhitePiece", "exBlackPiece", "exWhiteKing", "exBlackKing", "exWhiteBar", "exBlackBar" };
		String[] symbols = { "WP", "BP", "WK", "BK", "__", "::" };
		for (int i = 0; i < keys.length; i++) AppPrefs.storeProperty(keys[i], symbols[i]);
		List<String> text = copiedLines(ExportTextBoardAction.getInstance());
		// Each cell is two characters wide, so a row is 20. Row 2 starts with square 6 ("::", dark
		// and empty), then a light cell, then square 7 ("BP"). Row 10 starts with the king on 46,
		// and the king on 50 is its ninth cell.
		assertEquals(Arrays.asList("__::__::__::__::__::", "::__BP__::__::__::__", "__::__WP__::__::__::"), text.subList(0, 3));
		assertEquals("BK__::__::__::__WK__", text.get(9));

		click(menuItem(ExportImageBoardAction.getInstance()));
		BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// The image must be square and wider than 100 pixels.
		assertTrue(image.getWidth() > 100 && image.getWidth() == image.getHeight());

		List<String> font = copiedLines(ExportDamPragueFontAction.getInstance());
		// One letter per cell: "o" for light squares, "x" for empty dark ones, "b"/"w" for men and
		// "B"/"W" for kings. For example, row 2 reads square 6 as "x" and square 7 as "b".
		assertEquals(Arrays.asList("oxoxoxoxox", "xoboxoxoxo", "oxowoxoxox"), font.subList(0, 3));
		assertEquals("BoxoxoxoWo", font.get(9));
	}
}
