package net.welleria.utilities;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import net.welleria.core.swing.RecentsComboModel;

/**
 * Helpers for tables, combo boxes and fonts.
 */
public final class SwingerUtils {
	private SwingerUtils() {
	}

	/**
	 * Sets the renderer (when not null) and the preferred width of a column.
	 *
	 * @return the column, for more settings
	 */
	public static TableColumn updateColumn(final JTable table, final TableCellRenderer renderer, final int column, final int width) {
		TableColumn c = table.getColumnModel().getColumn(column);
		if (renderer != null) {
			c.setCellRenderer(renderer);
		}
		c.setPreferredWidth(width);
		return c;
	}

	public static TableColumn updateColumn(final JTable table, final int column, final int width) {
		return updateColumn(table, null, column, width);
	}

	/**
	 * Writes the recent values of an editable combo to the preferences.
	 */
	public static void storeProperties(final RecentsComboModel model) {
		model.removeAllProperties();
		model.store();
	}

	public static <T extends JComponent> T setPlainFont(final T c) {
		c.setFont(c.getFont().deriveFont(Font.PLAIN));
		return c;
	}

	/**
	 * The number padded with leading spaces to the width; with dot, a '.' that counts toward the
	 * width follows it: (4, 7, true) gives "  7.", (3, 42, false) gives " 42".
	 */
	public static String matchSpaces(final int width, final int value, final boolean dot) {
		StringBuilder s = new StringBuilder().append(value);
		if (dot) {
			s.append('.');
		}
		while (s.length() < width) s.insert(0, ' ');
		return s.toString();
	}

	/**
	 * Swinger.addKeyActions for the combo's editor field.
	 */
	public static void addKeyActionsForCombobox(final JComboBox combo) {
		Component editor = combo.getEditor().getEditorComponent();
		if (editor instanceof JTextComponent) {
			Swinger.addKeyActions((JTextComponent) editor);
		}
	}

	/**
	 * @return whether the whole cell lies in the table's visible part
	 */
	public static boolean isCellVisible(final JTable table, final int row, final int column) {
		return table.getVisibleRect().contains(table.getCellRect(row, column, true));
	}

	public static void scrollToVisible(final JTable table, final int row, final int column) {
		table.scrollRectToVisible(table.getCellRect(row, column, true));
	}
}
