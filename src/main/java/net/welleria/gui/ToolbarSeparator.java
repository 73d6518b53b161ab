package net.welleria.gui;

import javax.swing.JToolBar;

/**
 * Toolbar separator painted by ToolbarSeparatorUI, which it installs itself on every look and
 * feel update.
 */
public final class ToolbarSeparator extends JToolBar.Separator {

    /**
     * The superclass constructor installs the look and feel's UI past updateUI, so it is replaced
     * here.
     */
    public ToolbarSeparator() {
        updateUI();
    }

    @Override
    public void updateUI() {
        setUI(ToolbarSeparatorUI.createUI(this));
    }
}
