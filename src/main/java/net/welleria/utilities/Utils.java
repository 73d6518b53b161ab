package net.welleria.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Logger;

public final class Utils {
	private final static Logger logger = Logger.getLogger(Utils.class.getName());

	private Utils() {
	}

	public static String getExtension(final File f) {
		return getExtension(f.getName());
	}

	/**
	 * The extension in lower case without its dot, or null when the name has none.
	 */
	public static String getExtension(final String fileName) {
		int i = fileName.lastIndexOf('.');
		if (i <= 0 || i == fileName.length() - 1) {
			return null;
		}
		return fileName.substring(i + 1).toLowerCase();
	}

	/**
	 * Keeps the start and the file name of a path longer than maxLength, with "..." between them.
	 */
	public static String shortenFileName(final String path, final int maxLength) {
		if (path.length() <= maxLength) {
			return path;
		}
		String name = new File(path).getName();
		int start = maxLength - name.length() - 3;
		if (start < 0) {
			return "..." + path.substring(path.length() - maxLength + 3);
		}
		return path.substring(0, start) + "..." + name;
	}

	public static String loadFile(final File f) throws IOException {
		return loadFile(f, Charset.defaultCharset().name());
	}

	/**
	 * An unknown charset name is an IOException too.
	 */
	public static String loadFile(final File f, final String charsetName) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), charsetName);
	}

	public static String trimRight(final String s) {
		return s.replaceAll("\\s+$", "");
	}

	public static String addFileSeparator(final String path) {
		if (path == null) {
			return "";
		}
		if (path.endsWith("/") || path.endsWith(File.separator)) {
			return path;
		}
		return path + File.separator;
	}

	/**
	 * Null when the file can't be read.
	 */
	public static Properties loadProperties(final String path, final boolean asResource) {
		Properties p = new Properties();
		try {
			InputStream in = asResource ? Utils.class.getClassLoader().getResourceAsStream(path) : new FileInputStream(path);
			if (in == null) {
				return null;
			}
			try {
				p.load(in);
			} finally {
				in.close();
			}
			return p;
		} catch (IOException e) {
			LogUtils.processException(logger, e);
			return null;
		}
	}
}
