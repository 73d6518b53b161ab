/*
 * Copies an action's "selected" property onto a button so the button's toggle state follows the
 * action; changes to other properties are ignored.
 */
package net.welleria.core.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

final class ToggleActionPropertyChangeListener implements PropertyChangeListener {
	private final AbstractButton button;

	public ToggleActionPropertyChangeListener(AbstractButton button) {		
		this.button = button;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("selected")) {
			Boolean newSelection = (Boolean) e.getNewValue();
			button.setSelected(newSelection);
		}
	}
}
