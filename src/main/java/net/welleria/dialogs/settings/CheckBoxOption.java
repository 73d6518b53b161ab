package net.welleria.dialogs.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.welleria.core.AppPrefs;
import net.welleria.utilities.Swinger;

/**
 * A boolean preference shown as a check box.
 */
class CheckBoxOption implements IOptionable, ItemListener
{
	private final OptionsGroupManager optionsGroupManager;
	private final String prefKey;
	private final boolean defaultValue;
	private final IOptionGroup group;
	private final JCheckBox checkBox;
	/* The value last applied, at first the stored one */
	private boolean appliedValue;

	/**
	 * @param labelKey Language key of the check box text
	 * @param prefKey Preference the option reads and stores
	 */
	public CheckBoxOption(OptionsGroupManager optionsGroupManager, String labelKey, String prefKey, boolean defaultValue,
			IOptionGroup group)
	{
		this.optionsGroupManager = optionsGroupManager;
		this.prefKey = prefKey;
		this.defaultValue = defaultValue;
		this.group = group;
		appliedValue = AppPrefs.getProperty(prefKey, defaultValue);
		checkBox = Swinger.getCheckBox(labelKey);
		checkBox.setSelected(appliedValue);
		checkBox.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e)
	{
		optionsGroupManager.makeChange(this);
	}

	public void setDefault()
	{
		checkBox.setSelected(defaultValue);
	}

	public void restorePrevious()
	{
		checkBox.setSelected(appliedValue);
	}

	public boolean wasChanged()
	{
		return checkBox.isSelected() != appliedValue;
	}

	public void applyChange()
	{
		appliedValue = checkBox.isSelected();
		AppPrefs.storeProperty(prefKey, appliedValue);
	}

	public IOptionGroup getOptionsGroup()
	{
		return group;
	}

	public JComponent getComponent()
	{
		return checkBox;
	}
}
