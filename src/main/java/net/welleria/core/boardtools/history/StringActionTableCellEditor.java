/*
 * Edits a comments-table cell in a dialog. editCell copies the cell's text into a five-row,
 * twenty-column text area, shows it titled with the column name, and writes the text back only
 * when the dialog returns OK.
 */
package net.welleria.core.boardtools.history;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import net.welleria.utilities.Swinger;

/**
 * Provides table cell editing for comments table.
 */
@SuppressWarnings("serial")
final class StringActionTableCellEditor extends ActionTableCellEditor {

    public StringActionTableCellEditor(final TableCellEditor editor) {
        super(editor);
    }

    @Override
    protected final void editCell(JTable table, int row, int column) {
        final JTextArea textArea = new JTextArea(5, 20);
        Object value = table.getValueAt(row, column);
        if (value != null) {
            // The cast requires the column to hold strings; a null cell opens an empty area.
            textArea.setText((String) value);
            // Focus and select-all are queued as a later event, and only when there was existing
            // text, so that typing replaces the old comment.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    textArea.requestFocus();
                    textArea.selectAll();
                }
            });
        }
        if (Swinger.showOptionDialog(table, new JScrollPane(textArea), table.getColumnName(column)) == JOptionPane.OK_OPTION) {
            // Any result other than OK, such as cancel or closing the dialog, leaves the cell
            // unchanged.
            table.setValueAt(textArea.getText(), row, column);
        }
    }

}
