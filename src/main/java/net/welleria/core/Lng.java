package net.welleria.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;

import net.welleria.core.managers.SupportedLanguage;
import net.welleria.utilities.LogUtils;

/**
 * Labels of the selected language, from resources/lang/&lt;code&gt;.properties. A label is stored
 * under its key, its hint under key.hint and its mnemonic under key.mnemonic; labels with
 * arguments use the {0} form. The languages that ship are listed in resources/lang/languages.properties.
 */
public final class Lng {
	private final static Logger logger = Logger.getLogger(Lng.class.getName());
	private final static String LANG_PATH = "resources/lang/";
	public final static String DEFAULT_LANGUAGE = "en";
	private static Properties labels;
	private static String selectedCode;

	private Lng() {
	}

	private static Properties load(final String fileName) {
		Properties p = new Properties();
		try {
			InputStream in = Lng.class.getClassLoader().getResourceAsStream(LANG_PATH + fileName);
			if (in != null) {
				try {
					p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				} finally {
					in.close();
				}
			} else {
				logger.warning("Language file not found: " + fileName);
			}
		} catch (IOException e) {
			LogUtils.processException(logger, e);
		}
		return p;
	}

	/**
	 * The labels are loaded on first use, in the language stored in "language".
	 */
	private static synchronized Properties getLabels() {
		if (labels == null) {
			selectedCode = AppPrefs.getProperty("language", DEFAULT_LANGUAGE);
			if (!load("languages.properties").containsKey(selectedCode)) {
				selectedCode = DEFAULT_LANGUAGE;
			}
			labels = load(selectedCode + ".properties");
		}
		return labels;
	}

	/**
	 * A missing key gives the key itself.
	 */
	public static String getLabel(final String key, final Object... args) {
		String label = getLabels().getProperty(key, key);
		if (args == null || args.length == 0) {
			return label;
		}
		try {
			return MessageFormat.format(label, args);
		} catch (IllegalArgumentException e) {
			return label + " " + Arrays.toString(args);
		}
	}

	public static String loadAndFormatLabel(final String key, final Object... args) {
		return getLabel(key, args);
	}

	/**
	 * Null when the key has no hint.
	 */
	public static String getHint(final String key) {
		return getLabels().getProperty(key + ".hint");
	}

	/**
	 * The upper-case key code of the mnemonic, or 0 when the key has none.
	 */
	public static char getMnemonic(final String key) {
		String m = getLabels().getProperty(key + ".mnemonic", "");
		return m.isEmpty() ? 0 : Character.toUpperCase(m.charAt(0));
	}

	public static String getSelectedLanguageCode() {
		getLabels();
		return selectedCode;
	}

	public static List<SupportedLanguage> getSupportedLanguages() {
		Properties p = load("languages.properties");
		List<SupportedLanguage> list = new ArrayList<SupportedLanguage>();
		for (String code : new TreeSet<String>(p.stringPropertyNames())) {
			list.add(new SupportedLanguage(code, p.getProperty(code)));
		}
		return list;
	}
}
