/*
 * Drives opening and saving through the running program as a user would: the command line, a
 * second launch handing over its file, a file of several games and its games dialog, syntax
 * errors, recent files, Save as to PDN and HTML, and the text fields' popup menu. The program
 * starts once for the whole class, with a file on the command line. The tests then share that
 * instance, so the loaded game, the recent files and the preferences carry over from one test to
 * the next. Actions that block on modal dialogs run through later, while the test thread answers
 * those dialogs through answerOptionPane, chooseFile and saveWith.
 */
package net.welleria.core;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.OpenFileAction;
import net.welleria.core.actions.SaveAsFileAction;
import net.welleria.dialogs.LoadingDialog;
import net.welleria.dialogs.PreviewDrawBoard;
import net.welleria.dialogs.RiderFileFilter;
import net.welleria.dialogs.pdn.PDNGamesDialog;
import net.welleria.dialogs.pdn.PDNPropertiesDialog;
import net.welleria.gamestyle.Piece;
import net.welleria.utilities.ClipboardUtils;

/**
 * Open, the command line, the second launch, recent files, Save as and the text fields' popup menu,
 * driven as a user would.
 */
public class FileJobsTest {

	/**
	 * A class rule, so the folder outlives each test and also holds the command line's file.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A single game from a position, its side letter in lower case; after 1. 12x1 24-29 white has
	 * a king on 1 and is to move.
	 */
	private static String oneGame(final String event) {
		// The event goes between quotes as it stands, so it must not itself contain a quote.
		return "[Event \"" + event + "\"]\n[Result \"*\"]\n[GameType \"20\"]\n[FEN \"w:W12,31,K50:B7,20,24,K46.\"]\n"
				+ "1. 12x1 24-29 *\n";
	}

	private static File commandLineFile;

	/** The pieces on 1 and 29 once the command line's file has loaded. */
	private static Piece[] commandLinePieces;

	/**
	 * start does nothing after its first call, so this starts the program only if nothing has
	 * started it yet.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		commandLineFile = write("start.pdn", oneGame("From the command line"));
		start("-open", commandLineFile.getPath());
		// start returns once some game waits for a move, which can happen before this file's game
		// has loaded, so this also waits for the file's event.
		waitForGame("From the command line");
		// The pieces are captured now, before other tests change the board, so the check holds
		// whatever order the tests run in.
		commandLinePieces = new Piece[] { director().getGameStyleManager().getBoardManager().get(1),
				director().getGameStyleManager().getBoardManager().get(29) };
	}

	private static File write(final String name, final String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String read(final File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String loadedEvent() {
		return director().getGame().getGameInfoManager().getPdnGame().getEventSection().getStringValue();
	}

	private static void waitForGame(final String event) throws Exception {
		// equals is called on the expected event, so a null event before loading just keeps the
		// wait going.
		waitFor("the game \"" + event + "\"", () -> event.equals(loadedEvent()));
	}

	/** Runs the job on the event thread without waiting, as its modal dialogs block there. */
	private static void later(final Callable<?> job) {
		// An exception thrown here fails no test by itself; the test notices it only through the
		// dialogs or state it waits for.
		EventQueue.invokeLater(() -> {
			try {
				job.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Game > Save as, which waits for its dialogs, so the call must not wait for it. */
	private static void saveAs() {
		later(() -> {
			SaveAsFileAction.getInstance().actionPerformed(null);
			return null;
		});
	}

	private static JLabel label(final Container c, final String text) {
		return component(c, JLabel.class, l -> text.equals(l.getText()));
	}

	@Test
	public void fileOnTheCommandLineLoadsAtOnceAndJoinsTheRecentFiles() throws Exception {
		// After 12x1 and 24-29, square 1 holds the white king and square 29 holds a black piece.
		assertArrayEquals(new Piece[] { Piece.WHITE_KING, Piece.BLACK_PIECE }, commandLinePieces);
		// Recent paths are the items' tooltips, which hold absolute paths.
		assertTrue(callOnEdt(() -> recentPaths().contains(commandLineFile.getAbsolutePath())));
	}

	@Test
	public void secondLaunchHandsItsFileToTheRunningWindow() throws Exception {
		write("handed.pdn", oneGame("Handed over"));
		// The setting is stored to the shared home, so the second launch reads it too.
		AppPrefs.storeProperty("oneinstance", true);
		AppPrefs.store();
		// What the first launch's splash does: nobody answers, so this instance starts listening.
		assertFalse(OneInstanceClient.checkInstance(commandLineFile.getPath()));
		// Polls until a connection to this instance's port is accepted.
		waitFor("the instance to listen", () -> {
			try (Socket s = new Socket("localhost", 35139)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		// The second launch names the file from its own folder, not the running one's.
		Process launch = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
				MainAppSplash.class.getName(), "-open", "handed.pdn").directory(tmp.getRoot()).inheritIO().start();
		// The second launch must end with status 0, and then its file must load here.
		assertEquals(0, launch.waitFor());
		waitForGame("Handed over");
	}

	/**
	 * Three games: one with no game type, one study from a position, and one of game type 21,
	 * which the dialog reports as unsupported.
	 */
	private static final String SEVERAL = "[Event \"Club training\"]\n[Site \"Utrecht, Zuilen community centre\"]\n"
			+ "[Date \"2024.03.09\"]\n[Round \"7\"]\n[White \"Jansen\"]\n[Black \"De Vries\"]\n[Result \"1/2-1/2\"]\n"
			+ "1. 32-28 19-23 2. 28x19 14x23 3. 37-32 10-14 4. 41-37 5-10 1/2-1/2\n\n"
			+ "[Event \"Endgame study\"]\n[White \"Computer\"]\n[Black \"Student\"]\n[GameType \"20\"]\n"
			+ "[FEN \"B:W22,32,33,K46:B17,18,K5\"]\n[Result \"0-1\"]\n1. ... 18x27x38x29 2. 46-41 5x46 0-1\n\n"
			+ "[Event \"American checkers\"]\n[GameType \"21\"]\n[Result \"*\"]\n1. 11-15 23-19 *\n";

	@Test
	public void fileOfSeveralGamesOpensTheGamesDialogAfterTheLoadingDialog() throws Exception {
		final File file = write("several.pdn", SEVERAL);
		// The listener adds on the event thread while this thread reads, so the list is
		// copy-on-write.
		final List<Window> opened = new CopyOnWriteArrayList<Window>();
		AWTEventListener listener = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add(((WindowEvent) e).getWindow());
		};
		// Records every window that opens, in order, until the games dialog is found.
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		later(() -> OpenFileAction.open(file));
		final PDNGamesDialog dialog = window(PDNGamesDialog.class);
		Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		// The first window to open must be the loading dialog; the list is shown on failure.
		assertTrue(opened.toString(), opened.get(0) instanceof LoadingDialog);
		final JTable table = all(dialog, JTable.class).get(0);
		runOnEdt(() -> {
			// A click on the Event header sorts by event.
			Rectangle r = table.getTableHeader().getHeaderRect(5);
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// Sorted by event, "American checkers", "Club training" and "Endgame study" put the file's
		// games 3, 1 and 2 into rows 0, 1 and 2.
		assertEquals(Arrays.asList(3, 1, 2), callOnEdt(() -> Arrays.asList(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0))));
		final AbstractButton load = button(dialog, "dialog.pdn.btnLoad");
		final String unsupported = Lng.getLabel("dialog.pdn.gametypeInfoLabel");

		// The checkers game: its style is named in red and it can't be loaded.
		runOnEdt(() -> table.changeSelection(0, 0, false, false));
		assertTrue(callOnEdt(() -> label(dialog, unsupported).getForeground().equals(Color.RED) && !load.isEnabled()));

		// The club game: its header, with the round on the date's row, and both positions.
		runOnEdt(() -> table.changeSelection(1, 0, false, false));
		assertTrue(callOnEdt(() -> load.isEnabled() && label(dialog, "Jansen") != null && label(dialog, "De Vries") != null));
		// validate lays out the header labels, so their positions are real before they are
		// compared.
		callOnEdt(() -> {
			dialog.validate();
			return null;
		});
		JLabel site = label(dialog, "Utrecht, Zuilen community centre"), date = label(dialog, "2024.03.09"), round = label(dialog, "7");
		assertEquals(date.getY(), round.getY());
		assertFalse(site.getBounds().intersects(round.getBounds()));
		final PreviewDrawBoard preview = all(dialog, PreviewDrawBoard.class).get(0);
		// Paints the preview before and after the first radio button is clicked; the two pictures
		// must differ.
		BufferedImage last = callOnEdt(() -> paint(preview));
		runOnEdt(() -> all(dialog, JRadioButton.class).get(0).doClick());
		assertFalse(Arrays.equals(pixels(last), pixels(callOnEdt(() -> paint(preview)))));

		// The endgame study has no site, date or round: the club game's must not stay.
		runOnEdt(() -> table.changeSelection(2, 0, false, false));
		assertTrue(callOnEdt(() -> label(dialog, "Computer") != null));
		assertNull(callOnEdt(() -> label(dialog, "Utrecht, Zuilen community centre")));
		assertNull(callOnEdt(() -> label(dialog, "2024.03.09")));
		assertNull(callOnEdt(() -> label(dialog, "7")));

		// The study starts with a black king on 5, and 5x46 leaves it on 46.
		runOnEdt(() -> load.doClick());
		waitForGame("Endgame study");
		assertEquals(Piece.BLACK_KING, director().getGameStyleManager().getBoardManager().get(46));
	}

	private static BufferedImage paint(final Component c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		return image;
	}

	private static int[] pixels(final BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void syntaxErrorIsReportedWithItsLineAndWhatWasExpected() throws Exception {
		// "0-2" on the third line is neither a move nor a result.
		final File file = write("bad.pdn", "[Event \"Bad\"]\n[Result \"*\"]\n1. 32-28 0-2\n");
		// open's return is set on the event thread and polled from here.
		final Boolean[] opened = new Boolean[1];
		later(() -> opened[0] = OpenFileAction.open(file));
		assertEquals(Lng.getLabel("message.error.LexException", 3, "2", "1"), answerOptionPane(JOptionPane.OK_OPTION));
		// open returns false once the error message is closed.
		waitFor("open to give up", () -> Boolean.FALSE.equals(opened[0]));
	}

	private static JMenu recentMenu() {
		return (JMenu) menuItem(frame().getJMenuBar().getMenu(0), "menu.file.recentFiles");
	}

	private static List<String> recentPaths() {
		List<String> paths = new ArrayList<String>();
		// Each item's text holds a number and a file name, while its tooltip holds the full path.
		for (Component c : recentMenu().getMenuComponents()) paths.add(((JMenuItem) c).getToolTipText());
		return paths;
	}

	@Test
	public void openedFilesJoinTheNumberedRecentFilesAndOneThatNoLongerOpensIsDropped() throws Exception {
		final File first = write("first.pdn", oneGame("First")), second = write("second.pdn", oneGame("Second"));
		// Single-game files open without a blocking dialog, so the test can wait for them on the
		// event thread.
		runOnEdt(() -> OpenFileAction.open(first));
		runOnEdt(() -> OpenFileAction.open(second));
		final JMenuItem[] items = callOnEdt(() -> new JMenuItem[] { recentMenu().getItem(0), recentMenu().getItem(1) });
		// The newest file comes first, and numbering starts at 0.
		assertTrue(items[0].getText().startsWith("0 ") && items[0].getText().endsWith("second.pdn"));
		assertEquals(second.getAbsolutePath(), items[0].getToolTipText());
		assertTrue(items[1].getText().startsWith("1 ") && items[1].getText().endsWith("first.pdn"));

		assertTrue(first.delete());
		runOnEdt(() -> items[1].doClick());
		assertEquals(Lng.getLabel("message.error.FNF", first.getAbsolutePath()), answerOptionPane(JOptionPane.OK_OPTION));
		// The list may change after the message closes, so this polls until it does.
		waitFor("the file to leave the list", () -> {
			try {
				return callOnEdt(() -> !recentPaths().contains(first.getAbsolutePath()) && recentPaths().contains(second.getAbsolutePath()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Approves the file in the save chooser, with the filter of the given extension. */
	private static void chooseFile(final File file, final String extension) throws Exception {
		waitFor("the file chooser", () -> visible(JDialog.class) != null && !all(visible(JDialog.class), JFileChooser.class).isEmpty());
		final JFileChooser chooser = all(visible(JDialog.class), JFileChooser.class).get(0);
		runOnEdt(() -> {
			// Every filter is taken to be a RiderFileFilter, and the one with the wanted extension
			// is selected.
			for (FileFilter f : chooser.getChoosableFileFilters()) {
				if (((RiderFileFilter) f).getExtension().equals(extension)) chooser.setFileFilter(f);
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Fills the properties dialog and presses Save; returns the events the dialog offered. */
	private static List<Object> saveWith(final String event, final boolean append) throws Exception {
		final PDNPropertiesDialog dialog = window(PDNPropertiesDialog.class);
		List<Object> events = callOnEdt(() -> {
			List<JComboBox> combos = all(dialog, JComboBox.class);
			List<Object> offered = new ArrayList<Object>();
			// The event combo's items are read before they are changed, so they show which events
			// the dialog offered.
			for (int i = 0; i < combos.get(0).getItemCount(); i++) offered.add(combos.get(0).getItemAt(i));
			String[] values = { event, "Amsterdam", "White player", "Black player" };
			// The first four combos are filled in order: event, site, white and black.
			for (int i = 0; i < 4; i++) {
				// Typed, then committed as when the field loses focus (Enter would press Save).
				((JTextField) combos.get(i).getEditor().getEditorComponent()).setText(values[i]);
				combos.get(i).actionPerformed(new ActionEvent(combos.get(i).getEditor(), ActionEvent.ACTION_PERFORMED, ""));
			}
			JFormattedTextField date = all(dialog, JFormattedTextField.class).get(0);
			// The first formatted field is checked to be the date by its accessible name.
			assertEquals(Lng.getLabel("dialog.properties.dateLabel"), date.getAccessibleContext().getAccessibleName());
			date.setText("2024.05.01");
			all(dialog, JSpinner.class).get(0).setValue(3);
			List<JRadioButton> radios = all(dialog, JRadioButton.class);
			radios.get(0).doClick(); // white wins
			// The third radio button must start 3 pixels after the first one ends.
			assertEquals(3, radios.get(2).getX() - radios.get(0).getX() - radios.get(0).getWidth());
			JCheckBox box = all(dialog, JCheckBox.class).get(0);
			// When the append box is disabled, it must already be ticked.
			if (box.isEnabled()) box.setSelected(append);
			else assertTrue(box.isSelected());
			return offered;
		});
		// The save goes on to show its message, so the click must not wait for it.
		later(() -> {
			button(dialog, "dialog.properties.btnSave").doClick();
			return null;
		});
		return events;
	}

	private static int count(final String text, final String part) {
		// A limit of -1 keeps trailing empty parts, so "a[Event b[Event " splits into 3 parts and
		// counts 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void saveAsWritesPdnWithItsHeaderAppendingOnlyWhenAsked() throws Exception {
		// Its round lies outside the dialog's 1..30.
		final File toSave = write("to-save.pdn", oneGame("Saved game").replace("[Result", "[Round \"31\"]\n[Result"));
		runOnEdt(() -> OpenFileAction.open(toSave));
		waitForGame("Saved game");
		// Five older events are remembered; the oldest is dropped when new ones come.
		for (int i = 0; i < 5; i++) AppPrefs.storeProperty("prevEvents" + i, "old" + i);
		final File file = new File(tmp.getRoot(), "saved");

		// A file that can't be written, as its folder is a file: the game stays modified.
		saveAs();
		// to-save.pdn is a file, so a path inside it can't be written.
		chooseFile(new File(toSave, "saved"), "pdn");
		final PDNPropertiesDialog properties = window(PDNPropertiesDialog.class);
		// The spinner shows 31 even though it lies outside 1..30.
		assertEquals(31, callOnEdt(() -> all(properties, JSpinner.class).get(0).getValue()));
		saveWith("Event one", true);
		assertTrue(answerOptionPane(JOptionPane.OK_OPTION).startsWith(Lng.getLabel("message.error.saving", "")));
		assertTrue(game().getHistoryManager().isModified());

		saveAs();
		// The name has no extension; the pdn filter adds ".pdn", as the next lines expect.
		chooseFile(file, "pdn");
		saveWith("Event one", true);
		File pdn = new File(tmp.getRoot(), "saved.pdn");
		assertEquals(Lng.getLabel("message.information.savedSuccess", pdn.getAbsolutePath()), answerOptionPane(JOptionPane.OK_OPTION));
		waitFor("the game saved", () -> !game().getHistoryManager().isModified());
		String text = read(pdn);
		for (String tag : new String[] { "[Event \"Event one\"]", "[Site \"Amsterdam\"]", "[White \"White player\"]",
				"[Black \"Black player\"]", "[Date \"2024.05.01\"]", "[Round \"3\"]", "[Result \"1-0\"]", "12x1" }) {
			assertTrue(tag + " in " + text, text.contains(tag));
		}

		saveAs();
		chooseFile(pdn, "pdn");
		List<Object> offered = saveWith("Event two", true);
		answerOptionPane(JOptionPane.OK_OPTION);
		// The offered events are the last one saved, the game's own event, then old4 to old2; old1
		// and old0 have dropped out.
		assertEquals(Arrays.asList("Event one", "Saved game", "old4", "old3", "old2"), offered);
		// Appending gives two games in the file.
		assertEquals(2, count(read(pdn), "[Event "));

		saveAs();
		chooseFile(pdn, "pdn");
		saveWith("Event three", false);
		answerOptionPane(JOptionPane.OK_OPTION);
		text = read(pdn);
		// Without appending, the file holds only the new game.
		assertEquals(1, count(text, "[Event "));
		assertTrue(text.contains("[Event \"Event three\"]"));
	}

	/** Clicks into the field, selecting its text, then picks the item of its right-click menu. */
	private static void popup(final JTextField field, final String code) throws Exception {
		// Focus arrives later than the request, so the test waits for it.
		runOnEdt(() -> field.requestFocusInWindow());
		waitFor("focus in the field", () -> field.isFocusOwner());
		runOnEdt(() -> {
			field.selectAll();
			// The press is posted to the system queue as a popup trigger, so it goes through
			// normal event dispatch.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		// A non-empty selected path means a menu is open, and its first element is the popup.
		waitFor("the popup menu", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
		runOnEdt(() -> {
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			for (Component c : menu.getComponents()) {
				// The item is matched by the localized label of its code.
				if (c instanceof JMenuItem && Lng.getLabel(code).equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
			}
			// The menu is hidden so the next call's wait sees only its own popup.
			menu.setVisible(false);
		});
	}

	@Test
	public void textFieldPopupCutsCopiesPastesAndDeletes() throws Exception {
		saveAs();
		chooseFile(new File(tmp.getRoot(), "popup.pdn"), "pdn");
		final PDNPropertiesDialog dialog = window(PDNPropertiesDialog.class);
		final JTextField event = callOnEdt(() -> (JTextField) all(dialog, JComboBox.class).get(0).getEditor().getEditorComponent());
		final JTextField site = callOnEdt(() -> (JTextField) all(dialog, JComboBox.class).get(1).getEditor().getEditorComponent());
		runOnEdt(() -> event.setText("Cut me"));
		popup(event, "CutAction");
		assertEquals("", callOnEdt(event::getText));
		popup(site, "PasteAction");
		assertEquals("Cut me", callOnEdt(site::getText));
		// Emptying the clipboard first shows that the copy wrote it.
		ClipboardUtils.setClipboard("");
		popup(site, "CopyAction");
		assertEquals("Cut me", ClipboardUtils.getClipboard());
		popup(site, "DeleteAction");
		assertEquals("", callOnEdt(site::getText));
		// Cancel closes the dialog without writing popup.pdn.
		runOnEdt(() -> button(dialog, "dialog.properties.btnCancel").doClick());
	}

	@Test
	public void htmlPageAsksBeforeOverwritingAndNeedsMoves() throws Exception {
		final File pageGame = write("page.pdn", oneGame("Page game"));
		runOnEdt(() -> OpenFileAction.open(pageGame));
		waitForGame("Page game");
		final File page = write("page.html", "old page");
		saveAs();
		chooseFile(page, "html");
		// page.html already exists, so Yes answers the overwrite question and OK closes the
		// message that follows.
		assertEquals(Lng.getLabel("message.confirm.overwrite"), answerOptionPane(JOptionPane.YES_OPTION));
		answerOptionPane(JOptionPane.OK_OPTION);
		String html = read(page);
		// The page must start with <html>, hold both expected values and keep none of the old
		// text.
		assertTrue(html, html.startsWith("<html>") && html.contains("value=\"WMWP1231WK50BP072024BK46\"")
				&& html.contains("value=\"12012429\"") && !html.contains("old page"));

		runOnEdt(() -> NewGameAction.getInstance().actionPerformed(null));
		// A move list of size 1 marks the fresh game here.
		waitFor("the new game", () -> director().getGame().getHistoryManager().getMoveList().size() == 1);
		saveAs();
		chooseFile(new File(tmp.getRoot(), "empty.html"), "html");
		assertEquals(Lng.getLabel("message.error.noMoves"), answerOptionPane(JOptionPane.OK_OPTION));
		// With no moves, only the error is shown and no page is written.
		assertFalse(new File(tmp.getRoot(), "empty.html").exists());
	}
}
