package net.welleria.core.managers;

/**
 * A language that ships with the program: its code names the language file.
 */
public final class SupportedLanguage {
	private final String languageCode;
	private final String name;

	public SupportedLanguage(final String languageCode, final String name) {
		this.languageCode = languageCode;
		this.name = name;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getName() {
		return name;
	}
}
