package net.welleria.core.boardtools;

import static net.welleria.AppTestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import net.welleria.core.Lng;
import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.boardtools.editor.BlacksToMoveAction;
import net.welleria.core.boardtools.editor.BtnSelectBPAction;
import net.welleria.core.boardtools.editor.BtnSelectWPAction;
import net.welleria.core.boardtools.editor.Editor;
import net.welleria.core.boardtools.editor.EmptyPositionAction;
import net.welleria.core.boardtools.editor.WhitesToMoveAction;
import net.welleria.core.managers.Game;
import net.welleria.gamestyle.Side;

/**
 * What a user does in the running program and sees of it: keys, menu items, buttons, clicks on
 * the board's squares.
 */
public final class TestUser {
	private static final int BOARD_WIDTH = 10;

	private TestUser() {
	}

	public static Game game() {
		return director().getGame();
	}

	public static BoardTool tool(final String code) {
		return director().getDesktopManager().getTool(code);
	}

	public static JInternalFrame toolFrame(final String code) {
		return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, tool(code).getComponent());
	}

	public static KeyStroke key(final Action action) {
		return (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
	}

	/**
	 * Presses the key in the main window, where the menus' accelerators take it.
	 */
	public static void pressKey(final KeyStroke key) throws Exception {
		runOnEdt(() -> type(frame().getRootPane(), key));
	}

	/**
	 * Presses the key in the main window without waiting for what it does (a modal dialog).
	 */
	public static void pressKeyLater(final KeyStroke key) {
		final JRootPane root = frame().getRootPane();
		SwingUtilities.invokeLater(() -> type(root, key));
	}

	public static void type(final Component c, final KeyStroke key) {
		final long now = System.currentTimeMillis();
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, key.getModifiers(), key.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, key.getModifiers(), key.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
	}

	public static void click(final AbstractButton button) throws Exception {
		runOnEdt(button::doClick);
	}

	/**
	 * The item of the main window's menus that carries the action.
	 */
	public static JMenuItem menuItem(final Action action) throws Exception {
		return callOnEdt(() -> find(frame().getJMenuBar(), action));
	}

	private static JMenuItem find(final MenuElement menu, final Action action) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && ((JMenuItem) e).getAction() == action) return (JMenuItem) e;
			JMenuItem found = find(e, action);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The button inside the container that carries the action.
	 */
	public static AbstractButton button(final Container in, final Action action) throws Exception {
		return callOnEdt(() -> component(in, AbstractButton.class, b -> b.getAction() == action));
	}

	/**
	 * The components of the type inside the container, in order. A table's children are left out:
	 * its renderers hold the text of the cell painted last.
	 */
	public static <T extends Component> List<T> all(final Container in, final Class<T> type) {
		final List<T> list = new ArrayList<T>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c)) list.add(type.cast(c));
			if (c instanceof Container && !(c instanceof JTable)) list.addAll(all((Container) c, type));
		}
		return list;
	}

	public static <T extends Component> T component(final Container in, final Class<T> type, final Predicate<T> test) {
		for (T c : all(in, type)) {
			if (test.test(c)) return c;
		}
		return null;
	}

	/**
	 * The button inside the container that shows the label of the language key.
	 */
	public static AbstractButton button(final Container in, final String key) {
		return component(in, AbstractButton.class, b -> Lng.getLabel(key).equals(b.getText()));
	}

	/**
	 * The item of the menu that shows the label of the language key.
	 */
	public static JMenuItem menuItem(final JMenu menu, final String key) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && Lng.getLabel(key).equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		}
		throw new AssertionError("no menu item " + key);
	}

	/**
	 * The window of the type that shows, or null.
	 */
	public static <T extends Window> T visible(final Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		}
		return null;
	}

	/**
	 * Waits for a window of the type to show.
	 */
	public static <T extends Window> T window(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), () -> visible(type) != null);
		return visible(type);
	}

	public static void doubleClick(final Component c, final Point p) throws Exception {
		runOnEdt(() -> {
			for (int count = 1; count <= 2; count++) {
				mouse(c, MouseEvent.MOUSE_PRESSED, p, count, MouseEvent.BUTTON1);
				mouse(c, MouseEvent.MOUSE_RELEASED, p, count, MouseEvent.BUTTON1);
				mouse(c, MouseEvent.MOUSE_CLICKED, p, count, MouseEvent.BUTTON1);
			}
		});
	}

	private static void mouse(final Component c, final int id, final Point p, final int count, final int button) {
		final int mask = id == MouseEvent.MOUSE_PRESSED
				? (button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK) : 0;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, count, false, button));
	}

	/**
	 * Clicks the centre of the square (the board not reversed) with the button.
	 */
	public static void clickSquare(final int square, final int button) throws Exception {
		runOnEdt(() -> {
			final Point p = centre(slot(square));
			mouse(drawBoard(), MouseEvent.MOUSE_PRESSED, p, 1, button);
			mouse(drawBoard(), MouseEvent.MOUSE_RELEASED, p, 1, button);
		});
	}

	public static void clickSquares(final int... squares) throws Exception {
		for (int square : squares) {
			clickSquare(square, MouseEvent.BUTTON1);
		}
	}

	/**
	 * The place on the screen of a dark square, counted 1..50 from the top left.
	 */
	private static Point slot(final int slot) {
		final int row = (slot - 1) / (BOARD_WIDTH / 2);
		return new Point(2 * ((slot - 1) % (BOARD_WIDTH / 2)) + (row % 2 == 0 ? 1 : 0), row);
	}

	public static int squareSize() {
		final DrawBoard board = drawBoard();
		final Insets insets = board.getInsets();
		return (board.getPreferredSize().width - insets.left - insets.right) / BOARD_WIDTH;
	}

	private static Point centre(final Point columnRow) {
		final Insets insets = drawBoard().getInsets();
		final int size = squareSize();
		return new Point(insets.left + columnRow.x * size + size / 2, insets.top + columnRow.y * size + size / 2);
	}

	/**
	 * How many pixels of the colour the board shows in the dark square at the given place
	 * (1..50, counted from the top left as the board is seen).
	 */
	public static int pixels(final int slot, final Color colour) {
		try {
			return callOnEdt(() -> {
				final DrawBoard board = drawBoard();
				final BufferedImage image = new BufferedImage(board.getPreferredSize().width,
						board.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
				board.paint(image.getGraphics());
				final int size = squareSize();
				final Point c = centre(slot(slot));
				int n = 0;
				for (int x = c.x - size / 2; x < c.x + size / 2; x++) {
					for (int y = c.y - size / 2; y < c.y + size / 2; y++) {
						if (image.getRGB(x, y) == colour.getRGB()) n++;
					}
				}
				return n;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Whether most of the dark square at the given place shows the colour.
	 */
	public static boolean shows(final int slot, final Color colour) {
		return pixels(slot, colour) > squareSize() * squareSize() / 2;
	}

	/**
	 * Sets up a position with the editor as a user does: F4, empty board, pieces placed by
	 * clicks, side to move, F4 again; returns when play goes on from it.
	 */
	public static void setUpPosition(final Side toMove, final int[] whiteMen, final int[] blackMen) throws Exception {
		pressKey(key(EditorModeAction.getInstance()));
		waitFor("the editor", () -> tool(Editor.CODE) != null && EmptyPositionAction.getInstance().isEnabled());
		click(menuItem(EmptyPositionAction.getInstance()));
		click(menuItem(BtnSelectWPAction.getInstance()));
		clickSquares(whiteMen);
		click(menuItem(BtnSelectBPAction.getInstance()));
		clickSquares(blackMen);
		click(menuItem(toMove == Side.WHITES ? WhitesToMoveAction.getInstance() : BlacksToMoveAction.getInstance()));
		pressKey(key(EditorModeAction.getInstance()));
		waitFor("play to go on", () -> tool(Editor.CODE) == null && !game().isEditorMode());
	}
}
