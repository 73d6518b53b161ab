package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.core.managers.interfaces.IHidAble;

public final class ToggleToolbarAction extends SelectableCoreAction {

    // As CoreAction's are Singletons, we have to have one and only one
    // instance of the DamaQuest action. Hence the instance variable.

    private static final ToggleToolbarAction instance = new ToggleToolbarAction();

    // ---------------------------------------------------------------

    public static ToggleToolbarAction getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------

    private static final String CODE = "ToggleToolbarAction";

    // ---------------------------------------------------------------

    /**
     * This constructor is made private to retain that only one instance
     * of this class exists at all times.
     */
    private ToggleToolbarAction() {
        // CODE is declared after instance but is a constant literal, so it is already set when
        // this constructor runs.
        super(
                CODE,
                KeyStroke.getKeyStroke("F11"),
                null);

        // The initial check state comes from the stored preference, with true as the default when
        // none is stored.
        setSelected(AppPrefs.getProperty(
                "showToolbar",
                true));
    }

    // ---------------------------------------------------------------

    public final void actionPerformed(ActionEvent actionEvent) {
        IHidAble toolbarManager = getManagerDirector().getToolbarManager();

        toolbarManager.setVisible(!toolbarManager.isVisible());
        // Selection is set from the visibility read back after the toggle, so the check mark
        // follows the toolbar rather than the old selection.
        setSelected(toolbarManager.isVisible());
    }
}
