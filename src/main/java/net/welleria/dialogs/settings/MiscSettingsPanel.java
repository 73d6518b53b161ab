/*
 * Builds the miscellaneous settings page with two checkbox options (sound and fast opening of
 * simple PDN files) and a combo box that picks the PDN charset. The combo lists every charset the
 * JVM offers and preselects the one stored under pdnCharset, falling back to the system default
 * name. On apply, it writes the chosen charset's name back to that preference.
 */
package net.welleria.dialogs.settings;

import info.clearthought.layout.TableLayout;

import java.nio.charset.Charset;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.utilities.Swinger;

final class MiscSettingsPanel extends SettingsPanel
{
	public MiscSettingsPanel(SettingsDialog dialog, String textId) 
	{
		super(dialog, textId);		
	}

	@Override
	protected final void init() 
	{	
		//Grupa ustawien
		DefaultOptionsGroup group = new DefaultOptionsGroup();
		
		//-sound		
		final CheckBoxOption cboxSound = new CheckBoxOption(manager, "settings.playSound", "playSound", true, group);
		final CheckBoxOption cboxOpenSimplePDNFast = new CheckBoxOption(manager, "settings.openSimplePDNFast", 
				"openSimplePDNFast", true, group);		
		
		final TableLayout layout = new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL },
				new double[] {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED });		
		layout.setVGap(2);
		layout.setHGap(6);
		setLayout(layout);		
					
		//-pdn charset --------------------------------------------------------
		Charset systemCharset = Charset.defaultCharset();
		final String charsetName = AppPrefs.getProperty("pdnCharset", systemCharset.name());
		
		final DefaultComboBoxModel cbModel = new DefaultComboBoxModel();			
		// If no canonical name equals the stored one, the first charset added stays selected,
		// because DefaultComboBoxModel selects the first element when nothing is selected yet.
		for (Charset charset : Charset.availableCharsets().values())
		{
			CharsetDesc item = new CharsetDesc(charset, systemCharset.equals(charset));
			cbModel.addElement(item);
			if (charset.name().equals(charsetName))
				cbModel.setSelectedItem(item);
		}		
		final JLabel lblCharset = Swinger.getLabel("settings.pdncharset");	
		// The cast holds because the model is filled only with CharsetDesc items.
		final ComboBoxOption cboxCharset = new ComboBoxOption(manager, cbModel, group)
		{
			@Override
			public  void applyChange()
			{
				super.applyChange();
				//zapisz property jesli nastapily zmiany
				AppPrefs.storeProperty("pdnCharset", 
						((CharsetDesc)cbModel.getSelectedItem()).getCharset().name());
			}
		};				
		//--------------------------------------------------------------------		
		
		//constraints section
		add(cboxOpenSimplePDNFast.getComponent(), new CustomLayoutConstraints(0, 0, 3, 1));
		// Top to bottom, the rows are fast PDN opening (row 0, spanning three columns), then
		// charset (row 1), then sound (row 2).
		add(cboxSound.getComponent(), new CustomLayoutConstraints(0, 2, 3, 1));
		add(lblCharset, new CustomLayoutConstraints(0, 1));
		add(cboxCharset.getComponent(), new CustomLayoutConstraints(1, 1, 1, 1, 0, 1));
	}
	
	/**
	 * Kodowanie pliku
	 */
	private static class CharsetDesc
	{
		private final Charset charset;
		private String stringValue;
				
		/**
		 * Only the JVM's default charset gets the localized suffix.
		 */
		public CharsetDesc(Charset charset, boolean isDefault)
		{
			this.charset = charset;
			this.stringValue = charset.displayName()		
				+ (isDefault ? Lng.getLabel("settings.charsetSystemDefault") : "");			
		}
		
		/**
		 * The combo box's default renderer shows this text.
		 */
		@Override
		public String toString()
		{
			return stringValue;
		}

		public Charset getCharset()
		{
			return charset;
		}
		
	}

}
