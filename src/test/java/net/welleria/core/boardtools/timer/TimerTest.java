/*
 * Tests the timer tool: where it opens on a crowded desktop, then stop, start, reset and set
 * through keys, buttons and menu items, checking the time manager and the labels after each.
 * Labels are found by their tooltip, the localised text of a hint key, so shown reads a clock by
 * that key. The steps depend on each other in order: the clock must have run before stop is
 * checked, and the set times must survive hiding and showing the window.
 */
package net.welleria.core.boardtools.timer;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.Lng;
import net.welleria.core.actions.ShowTimerAction;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.TimeManager;
import net.welleria.dialogs.TimerSetDialog;

/**
 * Tools > Timer: the window, start, stop, reset and set, and the clock of the side to move.
 */
public class TimerTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	private static TimeManager clock() {
		return game().getTimerManager();
	}

	private static String shown(final String hintKey) {
		final Container timer = tool(TimeInfo.CODE).getComponent();
		// The tooltip is the only thing compared, so two labels with the same hint would be
		// indistinguishable.
		return component(timer, JLabel.class, l -> Lng.getLabel(hintKey).equals(l.getToolTipText())).getText();
	}

	private static Container timerToolbar() {
		return tool(TimeInfo.CODE).getComponent();
	}

	@Test
	public void windowShowsTheClockOfTheSideToMoveAndItsActionsStartStopResetAndSetIt() throws Exception {
		// The user made the window smaller and put the board in its lower right corner: the
		// timer has room only above the board.
		final JInternalFrame board = toolFrame(DrawBoard.CODE);
		runOnEdt(() -> {
			// validate lays the desktop out at the new size before the board is moved into its
			// lower right corner.
			frame().setSize(820, 800);
			frame().validate();
			// Parent size minus board size puts the board flush in the corner.
			board.setLocation(board.getParent().getWidth() - board.getWidth(), board.getParent().getHeight() - board.getHeight());
		});
		pressKey(key(ShowTimerAction.getInstance()));
		waitFor("the timer", () -> tool(TimeInfo.CODE) != null);
		final Rectangle timer = toolFrame(TimeInfo.CODE).getBounds();
		assertTrue(timer + " on the desktop", new Rectangle(board.getParent().getSize()).contains(timer));
		assertFalse(timer + " over the board " + board.getBounds(), timer.intersects(board.getBounds()));
		assertTrue(menuItem(ShowTimerAction.getInstance()).isSelected());

		// White, the human, is to move: white's clock runs.
		waitFor("white's clock", () -> clock().getTime().white >= 1);
		pressKey(key(StopTimerAction.getInstance()));
		// After stopping, the clock no longer runs and Stop is disabled.
		assertFalse(clock().isRunning() || StopTimerAction.getInstance().isEnabled());
		final int white = clock().getTime().white;
		// Sleeping over a second means a clock still running would have moved on at least one
		// second.
		Thread.sleep(1200);
		assertEquals(white, clock().getTime().white);
		assertEquals(0, clock().getTime().black);
		// Seconds are written with two digits: 7 seconds shows as "00:00:07".
		assertEquals(String.format("00:00:%02d", white), shown("timer.clockWhite"));

		click(button(timerToolbar(), StartTimerAction.getInstance()));
		assertTrue(clock().isRunning() && !StartTimerAction.getInstance().isEnabled());
		click(menuItem(ResetTimerAction.getInstance()));
		assertFalse(clock().isRunning());
		// Reset stops the clock and sets white's total label, a different hint than the running
		// clock, to zero.
		assertEquals("00:00:00", shown("timer.clockTWhite"));

		// The key press is queued, so the dialog can then be looked up while it is open.
		pressKeyLater(key(SetTimerAction.getInstance()));
		final TimerSetDialog set = window(TimerSetDialog.class);
		runOnEdt(() -> {
			// White's hours, minutes, seconds, then black's.
			final List<JSpinner> spinners = all(set, JSpinner.class);
			// 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds for white; 0 h 10 min 0 s gives
			// 600 for black.
			final int[] values = { 1, 2, 3, 0, 10, 0 };
			for (int i = 0; i < values.length; i++) {
				spinners.get(i).setValue(values[i]);
			}
			button(set, "dialog.timer.btnSave").doClick();
		});
		waitFor("the times set", () -> clock().getTime().totalWhite == 3723 && clock().getTime().totalBlack == 600);
		assertEquals("01:02:03", shown("timer.clockTWhite"));
		assertEquals("00:10:00", shown("timer.clockTBlack"));

		// The toolbar button hides the window and the menu item shows it again; the set total must
		// still be shown afterwards.
		click(button((Container) director().getToolbarManager().getManagerComponent(), ShowTimerAction.getInstance()));
		assertNull(tool(TimeInfo.CODE));
		click(menuItem(ShowTimerAction.getInstance()));
		assertEquals("01:02:03", shown("timer.clockTWhite"));
	}

}
