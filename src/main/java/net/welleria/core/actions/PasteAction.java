/*
 * Adds the program's localized name, hint, mnemonic, icon and the Ctrl+V accelerator to the
 * standard text paste action.
 */
package net.welleria.core.actions;

import java.awt.Event;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import net.welleria.core.Lng;
import net.welleria.utilities.Swinger;

public final class PasteAction extends DefaultEditorKit.PasteAction {
	private static final String code = "PasteAction";
	
	public PasteAction() {
		putValue(Action.NAME, Lng.getLabel(code));
		putValue(Action.SHORT_DESCRIPTION, Lng.getHint(code));
		putValue(Action.MNEMONIC_KEY, new Integer(Lng.getMnemonic(code)));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
		putValue(Action.SMALL_ICON, Swinger.getIcon("paste.gif"));
	}

	@Override
	public boolean isEnabled() {
		// The action is enabled only when the focused text component is editable and enabled and
		// the system clipboard offers plain text. The clipboard is queried on every call, so the
		// result follows clipboard changes without any event.
		JTextComponent textComponent = getFocusedComponent();
		if (textComponent == null)
			return false;
		if (!textComponent.isEditable() || !textComponent.isEnabled())
			return false;
		Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		// an empty clipboard yields no contents
		return content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor);
	}
}
