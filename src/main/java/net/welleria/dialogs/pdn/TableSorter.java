package net.welleria.dialogs.pdn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header sorts by that column, ascending first, and a further click on it reverses the order. The
 * wrapped model is not changed: getValueAt takes a row of the sorted view.
 */
public class TableSorter extends AbstractTableModel
{
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /**
     * Compares values that are Comparable with each other, such as Integers.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Comparator COMPARABLE_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            return ((Comparable) o1).compareTo(o2);
        }
    };

    /* Used for column classes without a comparator of their own: compares the texts shown */
    private static final Comparator<Object> TEXT_COMPARATOR = new Comparator<Object>()
    {
        public int compare(Object o1, Object o2)
        {
            return o1.toString().compareTo(o2.toString());
        }
    };

    private TableModel tableModel;
    private JTableHeader tableHeader;
    private int sortColumn = -1;
    private int sortStatus = NOT_SORTED;
    private final Map<Class<?>, Comparator<?>> columnComparators = new HashMap<Class<?>, Comparator<?>>();
    /* Model row of each view row; null until the next lookup sorts again */
    private int[] viewToModel;

    private final TableModelListener modelListener = new TableModelListener()
    {
        public void tableChanged(TableModelEvent e)
        {
            viewToModel = null;
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            {
                fireTableStructureChanged();
            }
            else
            {
                fireTableDataChanged();
            }
        }
    };

    private final MouseAdapter headerListener = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            final int viewColumn = tableHeader.columnAtPoint(e.getPoint());
            if (viewColumn == -1)
            {
                return;
            }
            final int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
            setSortingStatus(column, column == sortColumn && sortStatus == ASCENDING ? DESCENDING : ASCENDING);
        }
    };

    public TableSorter(TableModel tableModel)
    {
        setTableModel(tableModel);
    }

    /**
     * Replaces the wrapped model; null leaves an empty table.
     */
    public void setTableModel(TableModel tableModel)
    {
        if (this.tableModel != null)
        {
            this.tableModel.removeTableModelListener(modelListener);
        }
        this.tableModel = tableModel;
        if (tableModel != null)
        {
            tableModel.addTableModelListener(modelListener);
        }
        sortColumn = -1;
        sortStatus = NOT_SORTED;
        viewToModel = null;
        fireTableStructureChanged();
    }

    /**
     * Sorts on clicks of this header and marks the sorted column in it.
     */
    public void setTableHeader(JTableHeader tableHeader)
    {
        if (this.tableHeader != null)
        {
            this.tableHeader.removeMouseListener(headerListener);
            final TableCellRenderer renderer = this.tableHeader.getDefaultRenderer();
            if (renderer instanceof SortedHeaderRenderer)
            {
                this.tableHeader.setDefaultRenderer(((SortedHeaderRenderer) renderer).renderer);
            }
        }
        this.tableHeader = tableHeader;
        if (tableHeader != null)
        {
            tableHeader.addMouseListener(headerListener);
            tableHeader.setDefaultRenderer(new SortedHeaderRenderer(tableHeader.getDefaultRenderer()));
        }
    }

    /**
     * Sorts by a model column: ASCENDING, DESCENDING, or NOT_SORTED for the model's order.
     */
    public void setSortingStatus(int column, int status)
    {
        sortColumn = status == NOT_SORTED ? -1 : column;
        sortStatus = status;
        viewToModel = null;
        fireTableDataChanged();
        if (tableHeader != null)
        {
            tableHeader.repaint();
        }
    }

    /**
     * Sets the comparator for the columns whose getColumnClass is the given type.
     */
    public void setColumnComparator(Class<?> type, Comparator<?> comparator)
    {
        if (comparator == null)
        {
            columnComparators.remove(type);
        }
        else
        {
            columnComparators.put(type, comparator);
        }
        viewToModel = null;
        fireTableDataChanged();
    }

    @SuppressWarnings("unchecked")
    private int modelIndex(int viewIndex)
    {
        if (viewToModel == null)
        {
            final int rows = tableModel.getRowCount();
            final Integer[] rowIndexes = new Integer[rows];
            for (int i = 0; i < rows; i++)
                rowIndexes[i] = i;
            if (sortStatus != NOT_SORTED)
            {
                Comparator<Object> comparator = (Comparator<Object>) columnComparators.get(tableModel.getColumnClass(sortColumn));
                if (comparator == null)
                {
                    comparator = TEXT_COMPARATOR;
                }
                final Comparator<Object> cmp = comparator;
                // A stable sort: rows with equal values keep the model's order. Empty cells come
                // first in ascending order.
                Arrays.sort(rowIndexes, new Comparator<Integer>()
                {
                    public int compare(Integer row1, Integer row2)
                    {
                        final Object o1 = tableModel.getValueAt(row1, sortColumn);
                        final Object o2 = tableModel.getValueAt(row2, sortColumn);
                        int result;
                        if (o1 == null || o2 == null)
                        {
                            result = o1 == null ? (o2 == null ? 0 : -1) : 1;
                        }
                        else
                        {
                            result = cmp.compare(o1, o2);
                        }
                        return sortStatus == DESCENDING ? -result : result;
                    }
                });
            }
            viewToModel = new int[rows];
            for (int i = 0; i < rows; i++)
                viewToModel[i] = rowIndexes[i];
        }
        return viewToModel[viewIndex];
    }

    public int getRowCount()
    {
        return tableModel == null ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount()
    {
        return tableModel == null ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return tableModel.getColumnName(column);
    }

    public Class<?> getColumnClass(int column)
    {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    /**
     * The value in a row of the sorted view.
     */
    public Object getValueAt(int row, int column)
    {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        tableModel.setValueAt(value, modelIndex(row), column);
    }

    /**
     * The header's own renderer with an arrow beside the title of the sorted column.
     */
    private final class SortedHeaderRenderer implements TableCellRenderer
    {
        private final TableCellRenderer renderer;

        SortedHeaderRenderer(TableCellRenderer renderer)
        {
            this.renderer = renderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            final Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel)
            {
                final JLabel label = (JLabel) c;
                // The label is shared by all columns, so the icon is set (or cleared) for each.
                final boolean sorted = table != null && sortStatus != NOT_SORTED
                        && table.convertColumnIndexToModel(column) == sortColumn;
                label.setIcon(sorted ? new Arrow(sortStatus == DESCENDING, label.getFont().getSize()) : null);
                label.setHorizontalTextPosition(JLabel.LEFT);
            }
            return c;
        }
    }

    /**
     * A small triangle pointing up for ascending, down for descending order.
     */
    private static final class Arrow implements Icon
    {
        private final boolean down;
        private final int size;

        Arrow(boolean down, int fontSize)
        {
            this.down = down;
            this.size = Math.max(6, fontSize / 2);
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            g.setColor(c == null ? Color.GRAY : c.getForeground());
            final int top = y + (down ? 1 : 0);
            final int bottom = y + size - (down ? 0 : 1);
            final int[] xs = {x, x + size, x + size / 2};
            final int[] ys = down ? new int[]{top, top, bottom} : new int[]{bottom, bottom, top};
            g.fillPolygon(xs, ys, 3);
        }

        public int getIconWidth()
        {
            return size;
        }

        public int getIconHeight()
        {
            return size;
        }
    }
}
