/*
 * Base for the exchange dialogs: doClose(int) closes through doClose() and then records the
 * pressed button as the result.
 */
package net.welleria.dialogs.damexchange;

import java.awt.Frame;
import java.awt.HeadlessException;

import net.welleria.dialogs.AppDialog;

public abstract class DamExchangeDialog extends AppDialog {
    public DamExchangeDialog(Frame parentFrame, boolean modal) throws HeadlessException {
        super(parentFrame, modal);
    }

    public void doClose(int buttonPressed) {
        doClose();
        setResult(buttonPressed);
    }
}
