package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.utilities.Consts;
import net.welleria.utilities.Swinger;

/**
 * Reads the newest version number (the first line of the text at the address in "versionURL")
 * and tells whether it is newer than this program's version.
 */
public final class CheckForNewVersion extends CoreAction {

	private static final Logger logger = Logger.getLogger(CheckForNewVersion.class.getName());

	private static final CheckForNewVersion instance = new CheckForNewVersion();

	private static final String CODE = "CheckForNewVersion";

	/**
	 * The stand-in stubs/version-server serves the newest version here.
	 */
	public static final String DEFAULT_URL = "http://localhost:35140/version.txt";

	private CheckForNewVersion() {
		super(CODE, null, null);
	}

	public static CheckForNewVersion getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The network is read off the event thread; the answer is shown on it.
		new Thread(new Runnable() {
			public void run() {
				final String message = check();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Swinger.showInformationDialog(getMainFrame(), message);
					}
				});
			}
		}, CODE).start();
	}

	/**
	 * The answer for the user: a newer version, no newer version, or the address could not be read.
	 */
	private static String check() {
		String url = AppPrefs.getProperty("versionURL", DEFAULT_URL);
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			String newest;
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			try {
				newest = String.valueOf(in.readLine()).trim();
			} finally {
				in.close();
			}
			if (compareVersions(newest, Consts.VERSION) > 0) {
				return Lng.getLabel("message.information.newVersion", newest, Consts.VERSION);
			}
			return Lng.getLabel("message.information.noNewVersion", Consts.VERSION);
		} catch (Exception ex) {
			logger.warning("Version check failed: " + ex);
			return Lng.getLabel("message.error.versionCheck", url);
		}
	}

	/**
	 * Compares dotted numbers part by part, a missing part counting as 0: 1.10 is newer than 1.9,
	 * and 1.0 equals 1. A part that is not a number throws NumberFormatException.
	 */
	private static int compareVersions(final String a, final String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}
}
