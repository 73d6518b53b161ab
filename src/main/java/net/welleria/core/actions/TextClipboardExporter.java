/*
 * Base for actions that copy text to the system clipboard: a subclass supplies the text through
 * getText, and the action passes it to ClipboardUtils.setClipboard, ignoring the event.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.utilities.ClipboardUtils;

abstract class TextClipboardExporter extends CoreAction {
    // ---------------------------------------------------------------

    protected TextClipboardExporter(String textCode,
                                    KeyStroke keyStroke,
                                    String icon) {
        super(textCode, keyStroke, icon);
    }

    // ---------------------------------------------------------------

    protected abstract String getText();

    // ---------------------------------------------------------------

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        // getText is called anew on each event, so the copied text reflects the current state.
        ClipboardUtils.setClipboard(getText());
    }
}
