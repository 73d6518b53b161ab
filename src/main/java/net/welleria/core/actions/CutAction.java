/*
 * Swing cut action for text components, labelled, hinted and given a mnemonic from the localized
 * resources under one code, bound to Ctrl+X and shown with a cut icon. It is enabled only while a
 * focused text component exists and is editable, enabled and has selected text.
 */
package net.welleria.core.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import net.welleria.core.Lng;
import net.welleria.utilities.Swinger;

public final class CutAction extends DefaultEditorKit.CutAction {
	private static final String CODE = "CutAction";

	public CutAction() {
		putValue(NAME, Lng.getLabel(CODE));
		putValue(SHORT_DESCRIPTION, Lng.getHint(CODE));
		putValue(MNEMONIC_KEY, Integer.valueOf(Lng.getMnemonic(CODE)));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		putValue(SMALL_ICON, Swinger.getIcon("cut.gif"));
	}

	@Override
	public boolean isEnabled() {
		JTextComponent comp =getFocusedComponent();
		// With no focused text component there is nothing to cut, so the action reports itself
		// disabled.
		if (comp != null) {
			return comp.isEditable() && comp.isEnabled() && 
					null!=comp.getSelectedText(); 
		}else  return false;
	}
}
