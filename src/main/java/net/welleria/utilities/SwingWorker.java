package net.welleria.utilities;

import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread; finished() then runs on the event thread, also when
 * construct() failed.
 */
public abstract class SwingWorker {
	private final static Logger logger = Logger.getLogger(SwingWorker.class.getName());
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile Object value = null;

	/**
	 * The work, on the background thread.
	 *
	 * @return the value get() returns
	 */
	public abstract Object construct();

	/**
	 * Runs on the event thread after construct().
	 */
	public void finished() {
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} catch (RuntimeException e) {
					LogUtils.processException(logger, e);
				} finally {
					done.countDown();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, getClass().getSimpleName());
		t.start();
	}

	/**
	 * Waits for construct() to end.
	 *
	 * @return its value; null when it failed or the wait was interrupted
	 */
	public Object get() {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return value;
	}
}
