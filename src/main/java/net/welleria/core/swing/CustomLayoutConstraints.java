package net.welleria.core.swing;

import info.clearthought.layout.TableLayoutConstraints;

/** TableLayoutConstraints built from a cell position and a column and row span.
 * Without alignment arguments a horizontal and vertical fill is used.
 */
public final class CustomLayoutConstraints extends TableLayoutConstraints {

    public CustomLayoutConstraints(int col, int row) {
        this(col, row, 1, 1, FULL, FULL);
    }

    public CustomLayoutConstraints(int col, int row, int colSpan, int rowSpan) {
        this(col, row, colSpan, rowSpan, FULL, FULL);
    }

    public CustomLayoutConstraints(int col, int row, int colSpan, int rowSpan,
            int horizontal, int vertical) {
        // TableLayout takes inclusive end cells. Example: col 2 with colSpan 3 ends at column 4; a
        // span below 1 puts the end before the start.
        super(col, row, col + colSpan - 1, row + rowSpan - 1, horizontal, vertical);
    }
}
