package net.welleria.utilities;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.logging.Logger;

/**
 * Opens a page in the desktop's browser.
 */
public final class BrowserControl {
	private final static Logger logger = Logger.getLogger(BrowserControl.class.getName());

	private BrowserControl() {
	}

	/**
	 * Opens a web address or a local file in the browser, in the background. An address starting
	 * with "www." is taken as http. Failures are logged only.
	 */
	public static void showURL(final String url) {
		if (url == null) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					File file = new File(url);
					URI uri = file.exists() ? file.toURI() : new URI(url.startsWith("www.") ? "http://" + url : url);
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(uri);
					} else {
						new ProcessBuilder("xdg-open", uri.toString()).start();
					}
				} catch (Exception e) {
					LogUtils.processException(logger, e);
				}
			}
		}, "browser");
		t.setDaemon(true);
		t.start();
	}
}
