/*
 * Draws a titled border whose title is a component rather than text. getBorderInsets reserves room
 * for the component's preferred height at the chosen title position, getComponentRect places the
 * component inside the border area from those insets, and paintBorder uses both: it paints the
 * wrapped border shrunk and shifted toward the title, then fills the title rectangle with the
 * host's background and asks the title component to repaint. Justification and position use the
 * TitledBorder constants inherited from the superclass.
 */
package net.welleria.core.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * CompTitledBorder is the same as a TitledBorder, but instead of a String
 * used for a Title, it uses a Component.
 */
public class CompTitledBorder extends TitledBorder {

    /**
     * The title component; when null, no title room is reserved and the title rectangle is empty.
     */
    protected Component component = null;

    /**
     * Constructs a CompTitledBorder with default border with Title
     *
     * @param component
     */
    public CompTitledBorder(Component component) {
        this(null, component, LEFT, TOP);
    }

    /**
     * Constructs a CompTitledBorder with border
     *
     * @param border
     */
    public CompTitledBorder(Border border) {
        this(border, null, LEFT, TOP);
    }

    /**
     * Constructs a CompTitledBorder with border and Title
     *
     * @param component
     * @param border
     */
    public CompTitledBorder(Component component, Border border) {
        this(border, component, LEFT, TOP);
    }

    public CompTitledBorder(Border border,
            Component title,
            int titleJustification,
            int titlePosition) {
        // Title text, font and color are passed as null, as the component takes the place of the
        // text.
        super(border, null, titleJustification, titlePosition,
                null, null);
        component = title;
        // With no border given, the TitledBorder default from getBorder is stored so that insets
        // and painting use it.
        if (border == null) {
            this.border = super.getBorder();
        }
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y,
            int width, int height) {
        // The inner border starts 2 pixels in from each edge; a 100x60 area gives a 96x56
        // rectangle at (x+2, y+2).
        Rectangle grooveRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);
        Insets grooveInsets;
        if (border != null) {
            grooveInsets = border.getBorderInsets(c);
        } else {
            grooveInsets = new Insets(0, 0, 0, 0);
        }
        Rectangle borderRect = new Rectangle(x, y, width, height);
        Insets insets = getBorderInsets(c);
        Rectangle compRect = getComponentRect(borderRect, insets);
        int offset;
        switch (titlePosition) {
            case DEFAULT_POSITION:
            case TOP:
                // At TOP with an inner top inset of 2 and a 16-pixel title, insets.top is 20, so
                // offset = 10 - 2 - 2 = 6 and the inner border moves 6 pixels down.
                offset = insets.top / 2 - grooveInsets.top - 2;
                grooveRect.y += offset;
                grooveRect.height -= offset;
                break;
            case ABOVE_TOP:
                // The inner border starts below the whole title plus a 2-pixel gap.
                offset = compRect.height + 2;
                grooveRect.y += offset;
                grooveRect.height -= offset;
                break;
            case BOTTOM:
                offset = insets.bottom / 2 - grooveInsets.bottom - 2;
                grooveRect.height -= offset;
                break;
            case BELOW_BOTTOM:
                offset = compRect.height + 2;
                grooveRect.height -= offset;
                break;
            // BELOW_TOP and ABOVE_BOTTOM keep the inner border at full size, as the title then
            // sits inside it.
            default:
                break;
        }

        border.paintBorder(c, g, grooveRect.x, grooveRect.y,
                grooveRect.width, grooveRect.height);

        Color col = g.getColor();
        // Filling the title rectangle with the host's background blanks the border line behind the
        // title.
        g.setColor(c.getBackground());
        g.fillRect(compRect.x, compRect.y, compRect.width, compRect.height);
        g.setColor(col);

        if (component != null) {
            component.repaint();
        }
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets borderInsets;
        if (border != null) {
            borderInsets = border.getBorderInsets(c);
        } else {
            borderInsets = new Insets(0, 0, 0, 0);
        }
        // Every side gets 4 pixels on top of the inner border's own insets.
        insets.top = 4 + borderInsets.top;
        insets.right = 4 + borderInsets.right;
        insets.bottom = 4 + borderInsets.bottom;
        insets.left = 4 + borderInsets.left;
        if (c == null || component == null) {
            return insets;
        }
        int labelHeight = component.getPreferredSize().height;
        switch (titlePosition) {
            case DEFAULT_POSITION:
            case TOP:
                // Only the title height beyond the inner top inset is added; a 16-pixel title over
                // a 2-pixel inset adds 14.
                insets.top += Math.max(labelHeight, borderInsets.top) - borderInsets.top;
                break;
            case ABOVE_TOP:
            case BELOW_TOP:
                // Titles wholly above or below the top line take their full height plus 2 pixels.
                insets.top += labelHeight + 2;
                break;
            case ABOVE_BOTTOM:
                insets.bottom += labelHeight + 2;
                break;
            case BOTTOM:
                insets.bottom += Math.max(labelHeight, borderInsets.bottom) - borderInsets.bottom;
                break;
            case BELOW_BOTTOM:
                insets.bottom += labelHeight + 2;
                break;
            default:
                break;
        }
        return insets;
    }

    /**
     * Returns the title component
     *
     * @return component
     */
    public Component getTitleComponent() {
        return component;
    }

    /**
     * Sets the title component
     *
     * @param component component
     */
    public void setTitleComponent(JComponent component) {
        this.component = component;
    }

    public Rectangle getComponentRect(Rectangle borderRect, Insets borderInsets) {
        // Without a title component the rectangle is empty.
        Dimension size = component != null ? component.getPreferredSize() : new Dimension();
        Rectangle compRect = new Rectangle(0, 0, size.width, size.height);

        switch (titlePosition) {
            case DEFAULT_POSITION:
            case TOP:
                // Centers the title in the top inset minus 2 pixels at each end; with top 20 and
                // height 16, y = 2 + (20 - 4 - 16) / 2 = 2.
                compRect.y = 2 + (borderInsets.top - 2 - 2 - size.height) / 2;
                break;
            case ABOVE_TOP:
                compRect.y = 2;
                break;
            case BELOW_TOP:
                compRect.y = borderInsets.top - size.height - 2;
                break;
            case ABOVE_BOTTOM:
                compRect.y = borderRect.height - borderInsets.bottom + 2;
                break;
            case BOTTOM:
                compRect.y = borderRect.height - borderInsets.bottom + 2
                        + (borderInsets.bottom - 2 - 2 - size.height) / 2;
                break;
            case BELOW_BOTTOM:
                compRect.y = borderRect.height - size.height - 2;
                break;
            default:
                break;
        }

        switch (titleJustification) {
            case DEFAULT_JUSTIFICATION:
            case LEFT:
                // A left inset of 6 puts the title at x = 11.
                compRect.x = 5 + borderInsets.left;
                break;
            case CENTER:
                // Centering ignores the insets; a 100-wide area and a 40-wide title give x = 30.
                compRect.x = (borderRect.width - compRect.width) / 2;
                break;
            case RIGHT:
                // With width 100, right inset 6 and a 40-wide title, x = 100 - 6 - 5 - 40 = 49.
                compRect.x = borderRect.width - borderInsets.right - 5 - compRect.width;
                break;
            default:
                break;
        }
        return compRect;
    }
}
