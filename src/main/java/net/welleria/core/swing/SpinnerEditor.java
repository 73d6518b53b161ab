/*
 * Table cell editor that edits through one spinner over the given model, loading each cell's value
 * before editing and returning the spinner's current value when editing stops.
 */
package net.welleria.core.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.table.TableCellEditor;

public final class SpinnerEditor extends AbstractCellEditor implements TableCellEditor{
	private final JSpinner spinner=new JSpinner();



	public SpinnerEditor(SpinnerModel m) {
		super();      
		spinner.setFont(spinner.getFont().deriveFont(Font.PLAIN));
		spinner.setModel(m);
	}

	public final Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {	   
		this.spinner.setValue(value);
		return spinner;
	}

	public final boolean isCellEditable(EventObject anEvent ) {
		// Mouse clicks start editing only on a double click; keyboard and other events start it at
		// once.
		if (anEvent instanceof MouseEvent) {
			return ((MouseEvent)anEvent).getClickCount()>=2;
		} 
		return true;
	}

	public final Object getCellEditorValue() {
		return spinner.getValue();
	}   
}
