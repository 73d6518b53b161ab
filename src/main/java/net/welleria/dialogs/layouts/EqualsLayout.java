/*
 * The size methods and layoutContainer use the same two scans of the visible children. cellSize
 * finds the widest and tallest size among them, counting both preferred and minimum sizes.
 * visibleCount counts those children, so hidden ones take neither a cell nor a gap. No
 * per-component state is kept, which is why the add and remove hooks are empty.
 */
package net.welleria.dialogs.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out its components in one row, aligned to the right, all of the same size (the largest
 * preferred or minimum size among them), with a fixed gap between them. Used for button rows.
 */
public final class EqualsLayout implements LayoutManager {
    private final int gap;

    public EqualsLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * For example, one button with preferred 70x23 and minimum 75x25 and another with preferred
     * 90x23 give a 90x25 cell.
     */
    private Dimension cellSize(Container parent) {
        final Dimension d = new Dimension(0, 0);
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            final Dimension p = c.getPreferredSize();
            final Dimension m = c.getMinimumSize();
            d.width = Math.max(d.width, Math.max(p.width, m.width));
            d.height = Math.max(d.height, Math.max(p.height, m.height));
        }
        return d;
    }

    private int visibleCount(Container parent) {
        int n = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                n++;
            }
        }
        return n;
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            final Dimension cell = cellSize(parent);
            final int n = visibleCount(parent);
            final Insets in = parent.getInsets();
            // With no visible children Math.max drops the gap term, leaving only the insets. Two
            // 75-wide cells with gap 5 give 155 plus insets.
            return new Dimension(n * cell.width + Math.max(0, n - 1) * gap + in.left + in.right,
                    cell.height + in.top + in.bottom);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum equals the preferred size, so the row never asks to be squeezed.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            final Dimension cell = cellSize(parent);
            final int n = visibleCount(parent);
            final Insets in = parent.getInsets();
            // The row ends at the right inset: width 239, right inset 6 and one 75-wide cell give
            // x = 158. A parent narrower than the row pushes x past the left inset.
            int x = parent.getWidth() - in.right - n * cell.width - Math.max(0, n - 1) * gap;
            // Centres the cell vertically within the insets: height 32, insets 1 and 1, and a
            // 25-high cell give y = 1 + (30 - 25) / 2 = 3.
            final int y = in.top + (parent.getHeight() - in.top - in.bottom - cell.height) / 2;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                c.setBounds(x, y, cell.width, cell.height);
                x += cell.width + gap;
            }
        }
    }
}
