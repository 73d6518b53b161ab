package net.welleria.dialogs.settings;

/**
 * Applies, restores or resets all options of a dialog together.
 */
interface IOptionsManager 
{
	/**
	 * Aplikuj dokonane zmiany
	 */
	public void applyChanges();
	
	/**
	 * Przywróæ ostatnie zmiany
	 */
	public void restoreChanged();
	
	/**
	 * Resetuj zmiany bez aplikowania, ustawienia stan¹ na to, co jest zapisane jako ustawienia
	 */
	public void resetChanges();
	
	/**
	 * Czy zosta³y dokonane jakieœ zmiany
	 */
	public boolean wasChanged();
}
