/*
 * Singleton exit action bound to Alt+F4. When the askWhenExit preference is on, which is the
 * default, the user is first offered a save. Yes runs the save-as action and then offers this
 * action to the front instead of exiting at once, No goes on to exit, and any other answer
 * cancels. Exiting stores the recent files, the window geometry (or clears it) and the
 * preferences, then always ends the JVM with status 0, even when one of those steps throws.
 */
package net.welleria.core.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.MainAppFrame;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

public final class ExitAction extends BoardAction {

	private static final ExitAction INSTANCE = new ExitAction();
	private static final String CODE = "ExitAction";
	private static final Logger logger = Logger.getLogger(ExitAction.class.getName());

	private ExitAction() {
		super(EventType.EXIT, CODE, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), "exit.gif");
	}

	public static ExitAction getInstance() {
		return INSTANCE;
	}

	private static void storeWindowPosition() {
		// With position saving on, which is the default, the frame's size, location and maximized
		// state are stored. Otherwise any stored values are dropped, so they cannot be read back
		// later.
		if (AppPrefs.getProperty("position", true)) {
			JFrame frame = getMainFrame();
			AppPrefs.storeProperty("posMax", frame.getExtendedState() == Frame.MAXIMIZED_BOTH);
			AppPrefs.storeProperty("posH", frame.getHeight());
			AppPrefs.storeProperty("posW", frame.getWidth());
			AppPrefs.storeProperty("posX", frame.getX());
			AppPrefs.storeProperty("posY", frame.getY());
		} else {
			AppPrefs.removeProperty("posH");
			AppPrefs.removeProperty("posW");
			AppPrefs.removeProperty("posX");
			AppPrefs.removeProperty("posMax");
			AppPrefs.removeProperty("posY");
		}
		// This runs in both branches, and only after the frame has been measured.
		ManagerDirector.getInstance().getDesktopManager().closeAll();
	}

	@Override
	final public void actionPerformed(ActionEvent event) {
		final MainAppFrame mainFrame = MainApp.getInstance().getMainAppFrame();
		if (AppPrefs.getProperty("askWhenExit", true)) {
			int c = Swinger.getChoiceCancel(mainFrame, Lng.getLabel("message.confirm.exit"));
			// On Yes the exit is not run here. The save-as action runs, and then this action is
			// offered to the front through offerToFront.
			if (c == JOptionPane.YES_OPTION) {
				SaveAsFileAction.getInstance().actionPerformed(null);
				offerToFront();
				return;
			} else if (c != JOptionPane.NO_OPTION) {
				return;
			}
		}
		doAction();
	}

	@Override
	public void doAction() {
		super.doAction();
		try {
			ManagerDirector.getInstance().getRecentFilesManager().storeRecentFiles();
			storeWindowPosition();
			AppPrefs.store();
			System.out.println("Exiting. Thanks for using Welleria!");
		} catch (final Exception ex) {
			LogUtils.processException(logger, ex);
		} finally {
			// Because this is in finally, a failure while storing is logged and the process still
			// ends.
			System.exit(0);
		}
	}
}
