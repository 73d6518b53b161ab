package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.managers.SupportedLanguage;
import net.welleria.utilities.Swinger;

/**
 * One item of the language menu. The labels are read once at start-up, so the chosen language is
 * stored under "language" and shown from the next start on.
 */
public final class ChangeLanguageAction extends CoreAction {

	private final SupportedLanguage language;

	public ChangeLanguageAction(final SupportedLanguage language) {
		super(language.getName(), language.getName(), null, null);
		this.language = language;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		AppPrefs.storeProperty("language", language.getLanguageCode());
		// Choosing the language already shown changes nothing the user would notice.
		if (!language.getLanguageCode().equals(Lng.getSelectedLanguageCode())) {
			Swinger.showInformationDialog(getMainFrame(), Lng.getLabel("message.information.languageChanged", language.getName()));
		}
	}
}
