package net.welleria.core.boardtools.history;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import net.welleria.utilities.Swinger;

/**
 * A cell editor that edits in place through another editor and puts a small button at the right
 * of the cell. The button ends the edit in place and calls editCell, where a subclass offers a
 * larger editor for the same cell.
 */
@SuppressWarnings("serial")
abstract class ActionTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private final TableCellEditor delegate;
    private final JPanel panel = new EditorPanel();
    private final JButton button = Swinger.getButton("history.btnEditComment");
    private Component editor;
    private JTable table;
    private int row;
    private int column;

    public ActionTableCellEditor(final TableCellEditor delegate) {
        this.delegate = delegate;
        button.setMargin(new Insets(0, 2, 0, 2));
        // The focus stays in the field being edited.
        button.setFocusable(false);
        button.addActionListener(this);
    }

    /**
     * Edits the cell (view row and column) in some other way than in place.
     */
    protected abstract void editCell(JTable table, int row, int column);

    @Override
    public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        this.table = table;
        this.row = row;
        this.column = column;
        panel.removeAll();
        editor = delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
        panel.add(editor, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // What was typed in place is kept, so the larger editor starts from it.
        if (!delegate.stopCellEditing()) {
            delegate.cancelCellEditing();
        }
        editCell(table, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(final EventObject e) {
        return delegate.isCellEditable(e);
    }

    @Override
    public boolean shouldSelectCell(final EventObject e) {
        return delegate.shouldSelectCell(e);
    }

    @Override
    public boolean stopCellEditing() {
        return delegate.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        delegate.cancelCellEditing();
    }

    // The table listens to the delegate, which tells it when the edit ends.
    @Override
    public void addCellEditorListener(final CellEditorListener l) {
        delegate.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(final CellEditorListener l) {
        delegate.removeCellEditorListener(l);
    }

    /**
     * The table hands the keys typed over a cell to its editor component, which is this panel;
     * they are passed on to the delegate's component as if it had them itself.
     */
    private final class EditorPanel extends JPanel {
        EditorPanel() {
            super(new BorderLayout());
        }

        @Override
        @SuppressWarnings("deprecation")
        protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
            if (condition == WHEN_FOCUSED && editor instanceof JComponent && editor.isEnabled()) {
                final JComponent component = (JComponent) editor;
                final InputMap map = component.getInputMap(WHEN_FOCUSED);
                final ActionMap actions = component.getActionMap();
                final Object binding = map.get(ks);
                final Action action = binding == null ? null : actions.get(binding);
                if (action != null) {
                    return SwingUtilities.notifyAction(action, ks, e, component, e.getModifiers());
                }
            }
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }
}
