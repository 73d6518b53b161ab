/*
 * Swing copy action for text fields. Its label, hint, mnemonic and icon come from the "CopyAction"
 * code, and it is bound to Ctrl+C.
 */
package net.welleria.core.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import net.welleria.core.Lng;
import net.welleria.utilities.Swinger;

/**
 * The 'Copy' edit action for text components.
 */
public final class CopyAction extends DefaultEditorKit.CopyAction {

	public final static String CODE = "CopyAction"; 
	public CopyAction() {
		super();
		this.putValue(Action.NAME, Lng.getLabel(CODE));
		this.putValue(Action.SHORT_DESCRIPTION, Lng.getHint(CODE));
		this.putValue(Action.MNEMONIC_KEY, new Integer(Lng.getMnemonic(CODE)));
		// CTRL+C
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		this.putValue(Action.SMALL_ICON, Swinger.getIcon("copy.gif"));
	}

	/**
	 * Enabled only when the focused text component is enabled and has selected text; with no
	 * focused text component, it is disabled.
	 */
	public final boolean isEnabled() {
		JTextComponent text = this.getFocusedComponent();
		if (text!=null) return (text.isEnabled() && text.getSelectedText()!=null);
		else return false;
	}

}
