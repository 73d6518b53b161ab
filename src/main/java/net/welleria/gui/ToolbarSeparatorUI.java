package net.welleria.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarSeparatorUI;

/**
 * Special separator User Interface for JToolbars of this program.
 */
public final class ToolbarSeparatorUI extends BasicToolBarSeparatorUI {

    /**
     * Instances are created only through createUI. The colours are read from UIManager when the
     * instance is created.
     */
    private ToolbarSeparatorUI() {
        super();
        shadow = UIManager.getColor("controlDkShadow");
        highlight = UIManager.getColor("controlLtHighlight");
    }

    /**
     * Creates an instance of ToolBarSeparatorUI. Expected to be called by UIManager externally.
     *
     * @param c the component the UI is created for
     * @return The instance
     */
    public static ComponentUI createUI(JComponent c) {
        // A new instance for every component; no shared instance is kept.
        return new ToolbarSeparatorUI();
    }

    @Override
    public final void paint(Graphics g, JComponent c) {
        Dimension s = c.getSize();
        // Draws two one-pixel lines, shadow at the centre and highlight just right of it. For
        // example, a width of 6 gives lines at x=3 and x=4.
        int center = s.width / 2;
        g.setColor(shadow);
        g.drawLine(center, 0, center, s.height);
        g.setColor(highlight);
        g.drawLine(center + 1, 0, center + 1, s.height);
    }
}
