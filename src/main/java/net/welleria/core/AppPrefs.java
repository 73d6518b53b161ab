package net.welleria.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Utils;

/**
 * The user's preferences. They are read from ~/.welleria/welleria.properties on first use; a
 * stored value lives in memory until store() writes the file.
 */
public final class AppPrefs {
	private final static Logger logger = Logger.getLogger(AppPrefs.class.getName());
	private final static Properties props = new Properties();

	static {
		File file = getFile();
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LogUtils.processException(logger, e);
			}
		}
	}

	private AppPrefs() {
	}

	private static File getFile() {
		return new File(System.getProperty("user.home"), ".welleria" + File.separator + "welleria.properties");
	}

	public static String getProperty(final String key, final String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	/**
	 * A missing or unparsable value gives the default.
	 */
	public static int getProperty(final String key, final int defaultValue) {
		try {
			return Integer.parseInt(props.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getProperty(final String key, final boolean defaultValue) {
		String value = props.getProperty(key);
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}

	/**
	 * A null value removes the key.
	 */
	public static void storeProperty(final String key, final String value) {
		if (value == null) {
			removeProperty(key);
		} else {
			props.setProperty(key, value);
		}
	}

	public static void storeProperty(final String key, final int value) {
		props.setProperty(key, String.valueOf(value));
	}

	public static void storeProperty(final String key, final boolean value) {
		props.setProperty(key, String.valueOf(value));
	}

	public static void removeProperty(final String key) {
		props.remove(key);
	}

	/**
	 * Writes the preferences to the user's file.
	 */
	public static void store() throws IOException {
		File file = getFile();
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(out, "Welleria");
		} finally {
			out.close();
		}
	}

	/**
	 * The folder the program runs from: the one that holds its jar (or its classes folder), where
	 * the build puts doc/ and skins/. It ends with a separator.
	 */
	public static String getAppPath() {
		File path;
		try {
			path = new File(AppPrefs.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		} catch (Exception e) {
			path = new File(System.getProperty("user.dir"));
		}
		return Utils.addFileSeparator(path.getAbsolutePath());
	}
}
