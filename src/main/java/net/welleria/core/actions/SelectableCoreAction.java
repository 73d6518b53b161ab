/*
 * Adds a "selected" flag to CoreAction for toggle items. setSelected fires a "selected" property
 * change only when the value actually changes, so setting the same value twice notifies listeners
 * once. The constructors only forward their arguments to CoreAction.
 */
package net.welleria.core.actions;

import javax.swing.KeyStroke;

public abstract class SelectableCoreAction extends CoreAction {

	private boolean selected = false;

	protected SelectableCoreAction(String code, KeyStroke keyStroke, String iconFileName) {
		super(code, keyStroke, iconFileName);
	}

	protected SelectableCoreAction(String label, String tooltip, Integer mnemonic, String iconFileName) {
		super(label, tooltip, mnemonic, iconFileName);
	}

	public final boolean isSelected() {
		return selected;
	}

	public final synchronized void setSelected(boolean value) {
		boolean oldValue = selected;
		if (oldValue != value) {
			selected = value;
			firePropertyChange("selected", oldValue, selected);
		}
	}
}
