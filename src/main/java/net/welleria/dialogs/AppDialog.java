package net.welleria.dialogs;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base of the program's dialogs. The modal result is 0 when the dialog was accepted and stays -1
 * when it was cancelled or closed. Esc clicks the Cancel button (or closes the dialog when there is
 * none), Enter clicks the OK button; both buttons are asked for when the key is pressed, because
 * subclasses create them after this constructor has run.
 */
public class AppDialog extends JDialog {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = -1;
    private int result = RESULT_CANCEL;

    public AppDialog(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        final JRootPane root = getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "appDialog.cancel");
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "appDialog.ok");
        root.getActionMap().put("appDialog.cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                final AbstractButton cancel = getCancelButton();
                if (cancel == null) {
                    doClose();
                } else if (cancel.isEnabled()) {
                    cancel.doClick();
                }
            }
        });
        root.getActionMap().put("appDialog.ok", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                final AbstractButton ok = getOkButton();
                if (ok != null && ok.isEnabled()) {
                    ok.doClick();
                }
            }
        });
    }

    /**
     * Hides and disposes the dialog; the result is left as it is.
     */
    public void doClose() {
        setVisible(false);
        dispose();
    }

    protected void setResult(int result) {
        this.result = result;
    }

    /**
     * @return 0 when the dialog was accepted, otherwise non-zero
     */
    public int getModalResult() {
        return result;
    }

    /**
     * @return the button Enter clicks, or null for none
     */
    protected AbstractButton getOkButton() {
        return null;
    }

    /**
     * @return the button Esc clicks, or null to close the dialog on Esc
     */
    protected AbstractButton getCancelButton() {
        return null;
    }

    /**
     * Closing with the window's X goes through doClose, in place of the default close operation,
     * so the dialog is disposed once.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            doClose();
        } else {
            super.processWindowEvent(e);
        }
    }
}
