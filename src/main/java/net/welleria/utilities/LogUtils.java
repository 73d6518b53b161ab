package net.welleria.utilities;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtils {
	private LogUtils() {
	}

	/**
	 * Logs the exception and carries on; shows nothing to the user.
	 */
	public static void processException(final Logger logger, final Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
	}

	/**
	 * Sets up console logging: everything when debug is on, else warnings and worse.
	 */
	public static void initLogging(final boolean debug) {
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) root.removeHandler(h);
		Handler handler = new ConsoleHandler();
		Level level = debug ? Level.ALL : Level.WARNING;
		handler.setLevel(level);
		root.setLevel(level);
		root.addHandler(handler);
	}
}
