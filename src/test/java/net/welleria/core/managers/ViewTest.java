/*
 * Checks the View menu's toolbar and status bar switches, and what the status bar shows, against
 * one program started for the whole class. Setup writes a preferences file with both bars off and
 * reads it before start(), so the toggle test can first check that the stored state came back.
 * That test then flips each bar by key and by menu and checks three things each time: the
 * component's visibility, the menu check mark and the stored preference. The status bar test reads
 * five labels by position and records their changes while the computer moves. The toggle test ends
 * with both bars hidden again, as setup left them.
 */
package net.welleria.core.managers;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.ComputerToMoveAction;
import net.welleria.core.actions.ToggleStatusBarAction;
import net.welleria.core.actions.ToggleToolbarAction;
import net.welleria.gamestyle.Side;

/**
 * View menu: toolbar and status bar on and off and kept between runs; what the status bar shows.
 */
public class ViewTest {

	/**
	 * Starts the program with what a last run stored when it ended with both bars hidden.
	 */
	@BeforeClass
	public static void startAfterARunThatHidBothBars() throws Exception {
		// The temporary folder stands in as the home directory, so the file written below is the
		// only stored state read.
		File home = Files.createTempDirectory("welleria-last-run").toFile();
		File prefs = new File(home, ".welleria/welleria.properties");
		// deleteOnExit removes files in the reverse order they were registered, so the file goes
		// first, then its folder, then home, and each folder is empty when its turn comes.
		home.deleteOnExit();
		prefs.getParentFile().deleteOnExit();
		prefs.deleteOnExit();
		// The folder is made before writing because Files.write fails when the parent folder does
		// not exist.
		prefs.getParentFile().mkdirs();
		Files.write(prefs.toPath(), "showToolbar=false\nnet.welleria.gui.showStatusbar=false\n".getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("user.home", home.getPath());
		// Reads the file now; start() then points user.home at a fresh folder for what is stored.
		AppPrefs.getProperty("showToolbar", true);
		start();
	}

	@Test
	public void toolbarAndStatusBarKeepTheirStateAndToggleByKeyAndMenu() throws Exception {
		final Component toolbar = director().getToolbarManager().getManagerComponent();
		final Component statusbar = director().getStatusbarManager().getManagerComponent();
		final ToggleToolbarAction toolbarAction = ToggleToolbarAction.getInstance();
		final ToggleStatusBarAction statusbarAction = ToggleStatusBarAction.getInstance();
		// assertFalse over || fails if either part is true, so the bar must be hidden and its menu
		// item unchecked.
		assertFalse(toolbar.isVisible() || menuItem(toolbarAction).isSelected());
		assertFalse(statusbar.isVisible() || menuItem(statusbarAction).isSelected());

		// The toolbar goes by key and the status bar by menu here, and the other way round below,
		// so each action is tried both ways.
		pressKey(key(toolbarAction));
		click(menuItem(statusbarAction));
		// A default of false means a missing key fails here; below, a default of true does the
		// same, so only a stored value passes.
		assertTrue(toolbar.isVisible() && menuItem(toolbarAction).isSelected() && AppPrefs.getProperty("showToolbar", false));
		assertTrue(statusbar.isVisible() && menuItem(statusbarAction).isSelected()
				&& AppPrefs.getProperty("net.welleria.gui.showStatusbar", false));

		click(menuItem(toolbarAction));
		pressKey(key(statusbarAction));
		assertFalse(toolbar.isVisible() || menuItem(toolbarAction).isSelected() || AppPrefs.getProperty("showToolbar", true));
		assertFalse(statusbar.isVisible() || menuItem(statusbarAction).isSelected()
				|| AppPrefs.getProperty("net.welleria.gui.showStatusbar", true));
	}

	/**
	 * Status bar children in order, used as 0 player, 1 side, 2 pieces, 3 clock, 4 working; a
	 * child that is not a JLabel throws ClassCastException.
	 */
	private static JLabel section(final int index) {
		return (JLabel) ((Container) director().getStatusbarManager().getManagerComponent()).getComponent(index);
	}

	/**
	 * The icon's description is what the tests match against image file names, via endsWith.
	 */
	private static String icon(final JLabel label) {
		return ((ImageIcon) label.getIcon()).getDescription();
	}

	@Test
	public void statusBarShowsSideToMoveWhoPlaysItClockHourglassAndPieces() throws Exception {
		final JLabel player = section(0);
		final JLabel side = section(1);
		final JLabel pieces = section(2);
		final JLabel clock = section(3);
		final JLabel working = section(4);
		// Twenty pieces each at the start, joined by three spaces; the label text is trimmed
		// before comparing.
		final String counts = Lng.getLabel("statusbar.whitesStatus", 20) + "   " + Lng.getLabel("statusbar.blacksStatus", 20);
		assertEquals(counts, pieces.getText().trim());
		assertEquals(Lng.getLabel("statusbar.whitesTurn"), side.getText().trim());
		assertEquals(Lng.getLabel("statusbar.onMovePlayer"), player.getText().trim());
		// The clock's tooltip is waited for rather than read at once, so a clock that starts after
		// the window shows still passes.
		waitFor("the running clock", () -> Lng.getLabel("statusbar.hint.timerOn").equals(clock.getToolTipText()));
		assertTrue(icon(working).endsWith("hourglass_stop.gif"));

		// Synchronized because the listeners may run on a thread other than the test's.
		final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
		// The computer's label is shown only while it thinks, and the label is back to the
		// player's text by the end, so each text it takes is recorded.
		player.addPropertyChangeListener("text", e -> shown.add(String.valueOf(e.getNewValue()).trim()));
		working.addPropertyChangeListener("icon", e -> shown.add(((ImageIcon) e.getNewValue()).getDescription()));
		pressKey(key(ComputerToMoveAction.getInstance()));
		waitFor("the computer's move", () -> game().getManager().getBoardManager().isSideToMove(Side.BLACKS)
				&& drawBoard().isRequestMove());
		// The recorded list is the failure message, so a failing run shows every value the label
		// took.
		assertTrue(shown.toString(), shown.contains(Lng.getLabel("statusbar.onMoveComp")));
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.endsWith("hourglass.gif")));
		assertTrue(icon(working).endsWith("hourglass_stop.gif"));
		assertEquals(Lng.getLabel("statusbar.blacksTurn"), side.getText().trim());
		assertEquals(Lng.getLabel("statusbar.onMovePlayer"), player.getText().trim());
		assertEquals(counts, pieces.getText().trim());
	}
}
