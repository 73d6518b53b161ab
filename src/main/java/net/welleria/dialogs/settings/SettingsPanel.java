package net.welleria.dialogs.settings;

import javax.swing.JPanel;

import net.welleria.core.Lng;

/**
 * A page of the settings dialog. Its options report to the dialog's manager, which applies them
 * all together.
 */
abstract class SettingsPanel extends JPanel
{
	/* Manager of the dialog the page belongs to */
	protected final OptionsGroupManager manager;

	/* Language key of the page title */
	private final String textId;

	/**
	 * Builds the page through init.
	 * @param textId Language key of the page title
	 */
	public SettingsPanel(SettingsDialog dialog, String textId)
	{
		this.manager = dialog.getManager();
		this.textId = textId;
		init();
	}

	/**
	 * Creates the page's options and lays them out.
	 */
	protected abstract void init();

	/**
	 * The page title
	 */
	public String getTitle()
	{
		return Lng.getLabel(textId);
	}
}
