package net.welleria.core;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.OpenFileAction;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.core.swing.MouseEventQueue;
import net.welleria.utilities.LogUtils;

/**
 * The running program: builds the main window, adds the board, starts the first game and opens
 * a PDN file given as the last argument.
 */
public final class MainApp {
	private final static Logger logger = Logger.getLogger(MainApp.class.getName());

	private static MainApp instance;

	/**
	 * Files handed on by a second launch before start-up has finished; null once it has.
	 */
	private static List<File> filesToOpen = new ArrayList<File>();

	private MainAppFrame mainAppFrame;

	private MainApp() {
	}

	public static MainApp getInstance() {
		return instance;
	}

	public MainAppFrame getMainAppFrame() {
		return mainAppFrame;
	}

	public static void main(final String[] args) throws Exception {
		LogUtils.initLogging(false);
		// Gives text fields their cut/copy/paste/delete popup.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new MouseEventQueue());
		// The frame is built before main returns, so the launcher's splash stays until it shows,
		// and getInstance().getMainAppFrame() is set before any game task asks for it.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				MainApp app = new MainApp();
				instance = app;
				app.mainAppFrame = new MainAppFrame();
				app.mainAppFrame.getManagerDirector().getDesktopManager().addDrawBoard();
				app.mainAppFrame.showWindow();
				// A null event starts the game without a question or a sound.
				NewGameAction.getInstance().actionPerformed(null);
			}
		});
		List<File> files;
		synchronized (MainApp.class) {
			files = filesToOpen;
			filesToOpen = null;
		}
		if (args.length > 0 && !args[args.length-1].startsWith("-")) {
			files.add(0, new File(args[args.length-1]));
		}
		for (File f : files) {
			openFile(f);
		}
	}

	/**
	 * Opens the file in the running window and brings it to the front; a file that arrives before
	 * start-up has finished is opened afterwards. The game queue keeps it after the first game's
	 * start.
	 */
	static void openFile(final File file) {
		synchronized (MainApp.class) {
			if (filesToOpen != null) {
				filesToOpen.add(file);
				return;
			}
		}
		ManagerDirector.getInstance().getGame().offerTask(new OpenFileTask(file));
	}

	private static final class OpenFileTask extends BoardAction {
		private final File file;

		OpenFileTask(final File file) {
			super(EventType.OPEN, "OpenFileAction", null, null);
			this.file = file;
		}

		@Override
		public void doAction() {
			// The loading dialog and the games dialog must be shown from the event thread.
			Runnable open = new Runnable() {
				public void run() {
					Frame frame = instance.getMainAppFrame();
					frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
					frame.toFront();
					OpenFileAction.open(file);
				}
			};
			try {
				if (EventQueue.isDispatchThread()) {
					open.run();
				} else {
					EventQueue.invokeAndWait(open);
				}
			} catch (Exception e) {
				LogUtils.processException(logger, e);
			}
		}
	}
}
