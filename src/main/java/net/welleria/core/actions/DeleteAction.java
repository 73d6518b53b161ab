/*
 * Deletes the selected text of the one text component it was built for by replacing the selection
 * with nothing, and is enabled only while that component is editable, enabled and has a selection.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class DeleteAction extends CoreAction {
	
	private final JTextComponent comp;
	
	public DeleteAction(final JTextComponent comp) {
		super("DeleteAction", null, null);
		this.comp = comp;
	}

	@Override
	final public void actionPerformed(final ActionEvent ev) {
		comp.replaceSelection(null);
	}

	@Override
	final public boolean isEnabled() {
		return comp.isEditable() && comp.isEnabled() && null != comp.getSelectedText();
	} 
}
