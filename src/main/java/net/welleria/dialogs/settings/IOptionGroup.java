package net.welleria.dialogs.settings;

/**
 * Grupa zmian w opcjach
 */
interface IOptionGroup 
{
	/**
	 * Zawiadom o zmianie opcji w grupy
	 */
	public void doGroupChange();
}
