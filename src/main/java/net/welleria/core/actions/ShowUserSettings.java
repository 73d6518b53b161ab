package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.dialogs.settings.SettingsDialog;

public final class ShowUserSettings extends BoardAction {

    // As BoardAction's are Singletons, we have to have one and only one
    // instance of the DamaQuest action. Hence the instance variable.

    private static final ShowUserSettings instance = new ShowUserSettings();

    // ---------------------------------------------------------------

    public static ShowUserSettings getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------

    private static final String CODE = "ShowUserSettingsAction";

    // ---------------------------------------------------------------

    /**
     * This constructor is made private to retain that only one instance
     * of this class exists at all times.
     */
    private ShowUserSettings() {
        // CODE is read here although it is declared further down; this works because a constant
        // String literal is inlined at compile time. Ctrl+F10 is the accelerator.
        super(
                EventType.SETTINGS,
                CODE,
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_MASK),
                "options.gif");
    }

    // ---------------------------------------------------------------

    @Override
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent actionEvent) {
        // The dialog is opened only on a human player's turn; otherwise the request goes to
        // offerToFront() instead.
        if (getGame().getActivePlayer().isHuman() == false) {
            offerToFront();
        } else {
            doAction();
        }
    }

    @Override
    public void doAction() {
        // The base class step runs before the dialog is created.
        super.doAction();
        new SettingsDialog(getMainFrame());
    }
}
