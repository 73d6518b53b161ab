package net.welleria.dialogs.settings;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;

/**
 * A text preference shown as a text field. The text is stored as typed, spaces included.
 */
class JTextFieldOption implements IOptionable, DocumentListener
{
	private final OptionsGroupManager optionsGroupManager;
	private final String prefKey;
	private final String defaultValue;
	private final IOptionGroup group;
	private final JTextField field;
	/* The value last applied, at first the stored one */
	private String appliedValue;

	/**
	 * @param labelKey Language key of the field's tool tip, or null when a label beside the field
	 *            tells what it is
	 * @param prefKey Preference the option reads and stores
	 */
	public JTextFieldOption(OptionsGroupManager optionsGroupManager, String labelKey, String prefKey, String defaultValue,
			IOptionGroup group)
	{
		this.optionsGroupManager = optionsGroupManager;
		this.prefKey = prefKey;
		this.defaultValue = defaultValue;
		this.group = group;
		appliedValue = AppPrefs.getProperty(prefKey, defaultValue);
		field = new JTextField(appliedValue);
		if (labelKey != null)
		{
			field.setToolTipText(Lng.getLabel(labelKey));
		}
		field.getDocument().addDocumentListener(this);
	}

	public void insertUpdate(DocumentEvent e)
	{
		optionsGroupManager.makeChange(this);
	}

	public void removeUpdate(DocumentEvent e)
	{
		optionsGroupManager.makeChange(this);
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

	public void setDefault()
	{
		field.setText(defaultValue);
	}

	public void restorePrevious()
	{
		field.setText(appliedValue);
	}

	public boolean wasChanged()
	{
		return !field.getText().equals(appliedValue);
	}

	public void applyChange()
	{
		appliedValue = field.getText();
		AppPrefs.storeProperty(prefKey, appliedValue);
	}

	public IOptionGroup getOptionsGroup()
	{
		return group;
	}

	public JComponent getComponent()
	{
		return field;
	}
}
