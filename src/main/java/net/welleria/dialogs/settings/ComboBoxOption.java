package net.welleria.dialogs.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * An option chosen from a combo box. It stores no preference itself: a subclass writes the chosen
 * item in applyChange.
 */
class ComboBoxOption implements IOptionable, ActionListener
{
	private final OptionsGroupManager optionsGroupManager;
	private final IOptionGroup group;
	private final JComboBox combo;
	/* The item last applied, at first the model's selected one */
	private Object appliedValue;

	/**
	 * @param model Items of the combo; its selected item is the starting value
	 */
	public ComboBoxOption(OptionsGroupManager optionsGroupManager, ComboBoxModel model, IOptionGroup group)
	{
		this.optionsGroupManager = optionsGroupManager;
		this.group = group;
		combo = new JComboBox(model);
		appliedValue = model.getSelectedItem();
		combo.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		optionsGroupManager.makeChange(this);
	}

	/**
	 * The combo knows no factory value, so this does nothing.
	 */
	public void setDefault()
	{
	}

	public void restorePrevious()
	{
		combo.setSelectedItem(appliedValue);
	}

	public boolean wasChanged()
	{
		final Object selected = combo.getSelectedItem();
		return selected == null ? appliedValue != null : !selected.equals(appliedValue);
	}

	public void applyChange()
	{
		appliedValue = combo.getSelectedItem();
	}

	public IOptionGroup getOptionsGroup()
	{
		return group;
	}

	public JComponent getComponent()
	{
		return combo;
	}
}
