package net.welleria.dialogs.settings;

import javax.swing.JComponent;

/**
 * Interfejs wspólny dla opcji dialogu ustawieñ
 */
interface IOptionable
{	
	/**
	 * Ustaw domyœlne (fabryczne) ustawienia
	 */
	public void setDefault();
	
	/**
	 * Ustaw ustawienia z poprzedniej aplikowanej zmiany
	 */
	public void restorePrevious(); 
	
	/**
	 * Czy zosta³y zapamiêtane zmiany do zaaplikowania
	 */
	public boolean wasChanged(); 
	
	/**
	 * Zaaplikuj dokonane zmiany
	 */
	public void applyChange();
	
	
	/**
	 * Pobierz grupê opcji, do której nale¿y ta opcja
	 */
	public IOptionGroup getOptionsGroup();
	
	/**
	 * Pobierz komponent GUI
	 */
	public JComponent getComponent();

}
