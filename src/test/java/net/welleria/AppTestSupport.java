package net.welleria;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.welleria.core.MainApp;
import net.welleria.core.MainAppFrame;
import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.ManagerDirector;

/**
 * Starts the program once per test JVM, with its preferences in a fresh temporary home folder,
 * and offers what tests of the running program need.
 */
public final class AppTestSupport {
	public static final long TIMEOUT = 30000;

	private static boolean started;

	private AppTestSupport() {
	}

	/**
	 * Starts the program with the given command line and returns once its window shows and the
	 * first game waits for the human's move.
	 */
	public static synchronized void start(final String... args) throws Exception {
		if (started) return;
		File home = Files.createTempDirectory("welleria-home").toFile();
		home.deleteOnExit();
		// Before any use of AppPrefs, which keeps its file under user.home.
		System.setProperty("user.home", home.getAbsolutePath());
		MainApp.main(args);
		waitFor("the main window", () -> frame() != null && frame().isShowing());
		waitFor("the first game to wait for a move", () -> drawBoard() != null && drawBoard().isRequestMove());
		started = true;
	}

	public static MainAppFrame frame() {
		return MainApp.getInstance() == null ? null : MainApp.getInstance().getMainAppFrame();
	}

	public static ManagerDirector director() {
		return frame().getManagerDirector();
	}

	public static DrawBoard drawBoard() {
		return (DrawBoard) director().getDesktopManager().getTool(DrawBoard.CODE);
	}

	/**
	 * Polls the condition until it holds; fails after TIMEOUT.
	 */
	public static void waitFor(final String what, final BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	public static <T> T callOnEdt(final Callable<T> call) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void runOnEdt(final Runnable run) throws Exception {
		EventQueue.invokeAndWait(run);
	}

	/**
	 * Waits until the actions offered to the game so far have run: the game runs them in order.
	 */
	public static void syncGame() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		director().getGame().offerTask(new BoardAction(EventType.MISC, "sync", null, null) {
			@Override
			public void doAction() {
				done.countDown();
			}
		});
		if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS)) throw new AssertionError("the game's queue is stuck");
	}

	/**
	 * Waits for a message, question or input dialog and returns its option pane.
	 */
	public static JOptionPane optionPane() throws Exception {
		final JOptionPane[] pane = new JOptionPane[1];
		waitFor("a message dialog", () -> {
			try {
				pane[0] = callOnEdt(AppTestSupport::findOptionPane);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return pane[0] != null;
		});
		return pane[0];
	}

	/**
	 * Waits for a message or question dialog, answers it with the given option (e.g.
	 * JOptionPane.OK_OPTION, YES_OPTION) and returns its message.
	 */
	public static String answerOptionPane(final int option) throws Exception {
		final JOptionPane pane = optionPane();
		return callOnEdt(() -> {
			pane.setValue(option);
			return String.valueOf(pane.getMessage());
		});
	}

	private static JOptionPane findOptionPane() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			}
		}
		return null;
	}
}
