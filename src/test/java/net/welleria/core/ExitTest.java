/*
 * Tests that exiting the program stores the main window's bounds, the available-moves tool's place
 * and the recent files, and that the next start restores them. Exit ends the JVM, so runChild
 * starts this class's main in a child JVM whose user.home is a temporary folder, first in "close"
 * mode and then in "altF4" mode; both share that folder, so the second child reads what the first
 * stored. Each child's output goes to a file that the test reads once the child has ended. The
 * child must end with status 0 through the program's own exit, because main otherwise ends with
 * System.exit(2).
 */
package net.welleria.core;

import static net.welleria.AppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.welleria.core.boardtools.moves.AvailableMoves;

/**
 * Exit ends the program, so each run is a child JVM (main below) with its home in a temporary
 * folder, on the same display.
 */
public class ExitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exitStoresWindowToolAndRecentFilesAndTheNextStartRestoresThem() throws Exception {
		// This folder is the home of both children.
		File home = tmp.newFolder();
		// The file is never written; the first child only records its path as opened.
		File recent = new File(home, "game.pdn");
		String first = runChild(home, "close", recent.getPath());
		// The child prints the message of the exit question it answered, so that message must be
		// in its output; the whole output is the failure message.
		assertTrue(first, first.contains(Lng.getLabel("message.confirm.exit")));
		Properties prefs = new Properties();
		try (InputStream in = new FileInputStream(new File(home, ".welleria/welleria.properties"))) {
			prefs.load(in);
		}
		// These are the bounds that the "close" child gave the window with setBounds(60, 40, 820,
		// 690).
		assertEquals("60 40 820 690", prefs.getProperty("posX") + " " + prefs.getProperty("posY") + " "
				+ prefs.getProperty("posW") + " " + prefs.getProperty("posH"));
		assertEquals("450 250", prefs.getProperty("posX.AvailableMoves") + " " + prefs.getProperty("posY.AvailableMoves"));
		// recentFile.0 holds the newest entry, the file the first child recorded.
		assertEquals(recent.getPath(), prefs.getProperty("recentFile.0"));

		// The empty argument goes unused in "altF4" mode.
		String second = runChild(home, "altF4", "");
		// The second child prints "restored", then x, y, width, height, the tool's x and y, and
		// the first recent item's tooltip.
		assertTrue(second, second.contains("restored 60 40 820 690 450 250 " + recent.getPath()));
	}

	/** Returns the child's output; it must end by itself with status 0. */
	private static String runChild(final File home, final String mode, final String arg) throws Exception {
		// The file is named after the mode, so the two runs keep separate outputs.
		File out = new File(home, mode + ".out");
		// The child uses this JVM's java and classpath. Merging stderr puts stack traces and logs
		// into the same file.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), ExitTest.class.getName(), mode, arg)
				.redirectErrorStream(true).redirectOutput(out).start();
		// Sixty seconds exceeds the child's own 30-second wait before it calls System.exit(2).
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail("The program did not end: " + new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset()));
		}
		String output = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
		// Any status other than 0 fails, with the child's output as the message.
		assertEquals(output, 0, p.exitValue());
		return output;
	}

	/**
	 * Returns null until the Tools menu item has opened the tool.
	 */
	private static JInternalFrame availableMoves() {
		for (JInternalFrame f : ((JDesktopPane) director().getDesktopManager().getManagerComponent()).getAllFrames()) {
			if (AvailableMoves.CODE.equals(f.getName())) return f;
		}
		return null;
	}

	/**
	 * "close": places the window and the available-moves tool, records a recent file and closes
	 * the window, answering No to the question. "altF4": prints what the start restored, then
	 * exits with Alt+F4 without being asked.
	 */
	public static void main(final String[] args) throws Exception {
		try {
			MainApp.main(new String[0]);
			waitFor("the main window", () -> frame() != null && frame().isShowing());
			waitFor("the first game to wait for a move", () -> drawBoard() != null && drawBoard().isRequestMove());
			// The fifth menu's first item is the one that the next wait expects to open the
			// available-moves tool.
			JMenu tools = frame().getJMenuBar().getMenu(4);
			runOnEdt(() -> tools.getItem(0).doClick());
			waitFor("the available moves", () -> availableMoves() != null);
			if (args[0].equals("close")) {
				runOnEdt(() -> {
					frame().setBounds(60, 40, 820, 690);
					availableMoves().setLocation(450, 250);
					director().getRecentFilesManager().fileWasOpened(new File(args[1]));
				});
				// The close shows a modal question, so waiting on the event thread here would
				// block until it is answered; answerOptionPane answers it from this thread
				// instead.
				EventQueue.invokeLater(() -> frame().dispatchEvent(new WindowEvent(frame(), WindowEvent.WINDOW_CLOSING)));
				System.out.println(answerOptionPane(JOptionPane.NO_OPTION));
			} else {
				System.out.println(callOnEdt(() -> "restored " + frame().getX() + " " + frame().getY() + " " + frame().getWidth()
						+ " " + frame().getHeight() + " " + availableMoves().getX() + " " + availableMoves().getY() + " "
						+ ((JMenu) frame().getJMenuBar().getMenu(0).getItem(4)).getItem(0).getToolTipText()));
				// Without this setting, Alt+F4 would ask the question again.
				AppPrefs.storeProperty("askWhenExit", false);
				// The Robot sends real input. The click near the desktop's lower right corner
				// focuses the frame, and key events are only pressed once focus has arrived.
				Robot robot = new Robot();
				Component desktop = director().getDesktopManager().getManagerComponent();
				Point p = callOnEdt(desktop::getLocationOnScreen);
				robot.mouseMove(p.x + desktop.getWidth() - 5, p.y + desktop.getHeight() - 5);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
				waitFor("the focus", () -> frame().isFocused());
				robot.keyPress(KeyEvent.VK_ALT);
				robot.keyPress(KeyEvent.VK_F4);
				robot.keyRelease(KeyEvent.VK_F4);
				robot.keyRelease(KeyEvent.VK_ALT);
			}
			// The program should exit during this wait; if it doesn't, the exit below gives status
			// 2 and the test fails.
			Thread.sleep(TIMEOUT);
		} catch (Throwable t) {
			// The stack trace goes to stdout, so it ends up in the output file that the test
			// reports.
			t.printStackTrace(System.out);
		}
		System.exit(2);
	}
}
