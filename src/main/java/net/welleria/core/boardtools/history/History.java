/*
 * Shows a game's move history in a table with two moves per row, together with an editable table
 * of game details, a toolbar of toggle actions and four buttons for jumping through the history.
 * History index i goes to row i / 2: white's move column when i is even, black's when it is odd.
 * Each move cell holds a MoveItem, and the cell to its right holds that move's comment. The
 * history manager's events add, remove or reformat cells through GameTableModel. Edits to comments
 * and game details come back through tableChanged and are written into the HistoryItem or the PDN
 * game. After onToolDestroy both models are null.
 */
package net.welleria.core.boardtools.history;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.MaskFormatter;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.core.actions.ShowHistoryAction;
import net.welleria.core.boardtools.AbstractBoardTool;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.GameStyleManager;
import net.welleria.core.managers.HistoryEvent;
import net.welleria.core.managers.HistoryItem;
import net.welleria.core.managers.HistoryManager;
import net.welleria.core.managers.interfaces.HistoryListener;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.core.swing.RecentsComboModel;
import net.welleria.core.swing.SpinnerEditor;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gui.ToolbarSeparator;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNSection;
import net.welleria.utilities.SwingerUtils;

/**
 * Is registered as a listener on the history manager, the game info manager and both table models
 * at the end of init, and onToolDestroy removes each of these registrations.
 */
public final class History extends AbstractBoardTool implements HistoryListener, TableModelListener, ChangeListener {
	public static final String CODE = History.class.getSimpleName();

	/**
	 * Uses a TableLayout whose four rows hold, from top to bottom, the toolbar, the info table,
	 * the scrolled move table and the jump buttons.
	 */
	private final JPanel panel = new JPanel();
	private GameTableModel model;

	private GameInfoModel infoModel = new GameInfoModel();

	private final Game game;
	/**
	 * Whether moves are formatted in long form; each MoveItem receives it when it builds its
	 * display string.
	 */
	private boolean longMoves;

	private static final Font moveFont = new Font(Font.MONOSPACED, Font.BOLD, 13);
	private static final Font numberFont = moveFont.deriveFont(Font.PLAIN);
	private static final Font commentFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Font infoFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	private JTable table;

	private JTable infoTable;

	/**
	 * Model row and view column of the cell for the last active history index, as set by
	 * selectActive; both stay -1 until a cell has been selected.
	 */
	private int activeRow = -1;

	private int activeColumn = -1;

	private static final Dimension playDimensionSize = new Dimension(38, 28);
	private AbstractButton btnJumpStart;

	private AbstractButton btnJumpStepBack;

	private AbstractButton btnJumpStepForward;

	private AbstractButton btnJumpEnd;

	/**
	 * Positions within the int pair returned by indexToRowColumn.
	 */
	private static final int ROW = 0;
	private static final int COLUMN = 1;
	/**
	 * Columns taken out by showComments(false) are kept here, so showComments(true) can put the
	 * same TableColumn objects back with their renderers and widths.
	 */
	private TableColumn removedWCommentColumn = null;
	private TableColumn removedBCommentColumn = null;
	private SelectableCoreAction showLongMovesAction = null;

	private SelectableCoreAction showCommentsAction = null;

	private JToolBar toolbar;


	public History(Game game) {
		this.game = game;
		init();
	}

	/**
	 * The order matters: the jump buttons are created before the model, because initAll calls
	 * updateButtons, which enables those buttons. The listeners are attached only after the tables
	 * are fully built.
	 */
	private void init() {
		// One filling column, and four rows: toolbar, info table, move table (takes the leftover
		// height), and button panel.
		TableLayout layout = new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED});
		layout.setHGap(3);
		layout.setVGap(2);
		panel.setLayout(layout);

		infoTable = new InfoTable();
		infoTable.setCellSelectionEnabled(true);
		infoTable.setColumnSelectionAllowed(false);
		infoTable.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		infoTable.setTableHeader(null);

		DefaultTableCellRenderer infoRenderer = new DefaultTableCellRenderer() {
			@Override
			public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				tableCellRendererComponent.setFont(infoFont);
				return tableCellRendererComponent;
			}
		};

		infoModel.addTableModelListener(new TableModelListener() {
			@Override
			public final void tableChanged(final TableModelEvent e) {
			}
		});

		SwingerUtils.updateColumn(infoTable, infoRenderer, 0, 40);

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

		SwingerUtils.updateColumn(infoTable, renderer, 1, 80);

		// infoModel gets this class as a listener only afterwards, so the initial fill does not
		// pass through tableChanged.
		updateInfoData();

		infoModel.addTableModelListener(this);

		panel.add(toolbar = new JToolBar("Main Toolbar"), new CustomLayoutConstraints(0, 0));
		panel.add(infoTable, new CustomLayoutConstraints(0, 1));
		panel.setPreferredSize(new Dimension(220, 350));
		panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		toolbar.setFocusable(false);
		toolbar.setFloatable(false);
		// Defaults to long moves when the preference is missing.
		longMoves = AppPrefs.getProperty("longMovesHistory", true);

		SelectableCoreAction action = new ShowInfoTableAction(this);
		toolbar.add(getToggleButton(action));

		toolbar.add(new ToolbarSeparator());

		showLongMovesAction = new ShowLongMovesAction(this);
		toolbar.add(getToggleButton(showLongMovesAction));

		toolbar.add(new ToolbarSeparator());

		showCommentsAction = new ShowCommentsAction(this);
		toolbar.add(getToggleButton(showCommentsAction));


		TableLayout buttonLayout = new TableLayout(new double[]{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, new double[]{TableLayout.PREFERRED});
		buttonLayout.setHGap(3);
		buttonLayout.setVGap(2);
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		btnJumpStart = getButton(new JumpToStartAction());

		btnJumpStepBack = getButton(new JumpToPreviousAction());

		btnJumpStepForward = getButton(new JumpToNextAction());

		btnJumpEnd = getButton(new JumpToEndAction());

		buttonPanel.add(btnJumpStart, new CustomLayoutConstraints(1, 0));
		buttonPanel.add(btnJumpStepBack, new CustomLayoutConstraints(2, 0));
		buttonPanel.add(btnJumpStepForward, new CustomLayoutConstraints(3, 0));
		buttonPanel.add(btnJumpEnd, new CustomLayoutConstraints(4, 0));


		// Fills the model from the whole current history and sets the enabled state of the jump
		// buttons.
		model = new GameTableModel(game.getManager());
		model.initAll(game.getHistoryManager());
		model.setColumnIdentifiers(new Object[]{Lng.getLabel("history.column1"), Lng.getLabel("history.column2"), Lng.getLabel("history.column3"), Lng.getLabel("history.column4"), Lng.getLabel("history.column5")});
		// Returns true only while the rows are shorter than the viewport, so the table then
		// stretches to fill the viewport's height.
		table = new JTable(model) {
			@Override
			public final boolean getScrollableTracksViewportHeight() {
				return getPreferredSize().height < getParent().getHeight();
			}
		};
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(false);
		table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		table.setTableHeader(null);
		table.setDefaultEditor(Object.class, new StringActionTableCellEditor(table.getDefaultEditor(Object.class)));
		table.addMouseListener(new MouseClickAdapter());

		// The counter column is fixed at 50 pixels and cannot be resized by the user.
		TableColumn numberColumn = SwingerUtils.updateColumn(table, new NumberRenderer(), 0, 50);
		numberColumn.setMaxWidth(50);
		numberColumn.setResizable(false);

		MoveRenderer moveRenderer = new MoveRenderer();
		// Both move columns (1 and 3) share one MoveRenderer, and both comment columns (2 and 4)
		// share one CommentRenderer.
		SwingerUtils.updateColumn(table, moveRenderer, 1, 40);
		SwingerUtils.updateColumn(table, moveRenderer, 3, 40);
		CommentRenderer commentRenderer = new CommentRenderer();
		SwingerUtils.updateColumn(table, commentRenderer, 2, 40);
		SwingerUtils.updateColumn(table, commentRenderer, 4, 40);

		table.setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));

		JScrollPane pane = new JScrollPane();
		pane.getViewport().add(table);

		this.panel.add(pane, new CustomLayoutConstraints(0, 2));
		this.panel.add(buttonPanel, new CustomLayoutConstraints(0, 3));


		// Runs after the renderers are set, so columns hidden here keep their renderers when shown
		// again.
		if (!AppPrefs.getProperty("showComments", true)) {
			showComments(false);
		}

		// The info table's first visibility follows the initial selected state of its toggle
		// action.
		showInfoTable(action.isSelected());
		selectActive();


		// The table is registered last, so the initial fill does not run tableChanged.
		game.getHistoryManager().addHistoryListener(this);
		game.getGameInfoManager().addChangeListener(this);
		model.addTableModelListener(this);
	}

	private void updateInfoData() {
		infoModel.updateInfoData(game.getGameInfoManager().getPdnGame());
	}

	/**
	 * Takes a model column and a row, and returns the history item that a jump to that cell should
	 * reach. A counter cell counts as the white move of its row. If that white item reports
	 * isFirstEmpty, the black move of the row is used instead. Comment columns, rows past the end
	 * and empty cells give null. The cell that is already active also gives null; activeColumn is
	 * a view index, so col is converted before the comparison. Example: row 3, column 0 becomes
	 * (3, 1), or (3, 3) when the white item is first-empty.
	 */
	private HistoryItem getJumpHistoryItem(int col, int row) {
		HistoryItem historyItem = null;
		if (col != -1 && row != -1) {
			if (col == GameTableModel.COL_COUNTER) {
				col = GameTableModel.COL_WHITE_MOVE;
			}
			if (isColumnMoveType(col) && row < model.getRowCount()) {
				MoveItem moveItem = (MoveItem) model.getValueAt(row, col);
				if (moveItem != null) {
					if (moveItem.getHistoryItem().isFirstEmpty()) {
						col = GameTableModel.COL_BLACK_MOVE;
					}
				}
				if (table.convertColumnIndexToView(col) != activeColumn || row != activeRow) {
					MoveItem item = (MoveItem) model.getValueAt(row, col);
					if (item != null) {
						historyItem = item.getHistoryItem();
					}
				}
			}
		}
		return historyItem;
	}

	@Override
	public final JComponent getComponent() {
		return panel;
	}

	@Override
	public final String getCode() {
		return CODE;
	}

	/**
	 * Rebuilds every move's display string with the current longMoves setting.
	 */
	private void update() {
		model.updateAll();
	}

	@Override
	public final void onToolInit(final JInternalFrame frame) {
	}

	@Override
	public final void onToolStart() {
	}

	/**
	 * Removes the registrations made at the end of init and unchecks the menu action that shows
	 * this tool. It then empties both models and sets both fields to null.
	 */
	@Override
	public final void onToolDestroy() {
		game.getHistoryManager().removeHistoryListener(this);
		game.getGameInfoManager().removeChangeListener(this);
		infoModel.removeTableModelListener(this);
		ShowHistoryAction.getInstance().setSelected(false);
		model.removeTableModelListener(this);
		model.setRowCount(0);
		infoModel.setRowCount(0);
		infoModel = null;
		model = null;
	}

	@Override
	public final String getTitle() {
		return Lng.getLabel("history");
	}

	/**
	 * Reformats the table only when the setting actually changes.
	 */
	public final void showLongMoves(final boolean show) {
		if (longMoves != show) {
			longMoves = show;
			update();
		}
	}

	/**
	 * Events from infoModel map their first row to a PDN section name, and the new value in column
	 * 1 is stored with addSection. On the move model, only an UPDATE on a comment column copies
	 * the text into the HistoryItem of the move cell to its left. For example, an edit at row 2,
	 * column 4 updates the item at (2, 3). The comment that storeValueAt writes also arrives here
	 * and is set again on its own item. Any other event, including inserts, deletes and whole-row
	 * updates (whose column is ALL_COLUMNS, -1), reselects the active cell.
	 */
	@Override
	public final void tableChanged(TableModelEvent e) {
		if (e.getSource().equals(infoModel)) {
			String fieldName;
			switch (e.getFirstRow()) {
				case GameInfoModel.WHITE_ROW:
					fieldName = "WHITE";
					break;
				case GameInfoModel.BLACK_ROW:
					fieldName = "BLACK";
					break;
				case GameInfoModel.EVENT_ROW:
					fieldName = "EVENT";
					break;
				case GameInfoModel.SITE_ROW:
					fieldName = "SITE";
					break;
				case GameInfoModel.DATE_ROW:
					fieldName = "DATE";
					break;
				case GameInfoModel.ROUND_ROW:
					fieldName = "ROUND";
					break;
				default:
					fieldName = null;
					break;
			}
			if (fieldName != null) {
				game.getGameInfoManager().getPdnGame().addSection(fieldName, infoModel.getValueAt(e.getFirstRow(), 1).toString());
			} else {
				assert false;
			}

		} else {
			int col = e.getColumn();
			// A comment is written back only from comment columns. Updates on other columns fall
			// to the else branch and reselect the active cell.
			if (e.getType() == TableModelEvent.UPDATE && isColumnCommentType(col)) {
				int row = e.getLastRow();
				MoveItem moveItem = (MoveItem) model.getValueAt(row, col - 1);
				if (moveItem != null) {
					moveItem.getHistoryItem().setComment((String) model.getValueAt(row, col));
				}
			} else {
				selectActive();
			}
		}
	}

	/**
	 * Checks model column indexes, not view indexes.
	 */
	private static boolean isColumnMoveType(final int column) {
		return column == GameTableModel.COL_BLACK_MOVE || column == GameTableModel.COL_WHITE_MOVE;
	}

	private static boolean isColumnCommentType(final int column) {
		return column == GameTableModel.COL_BLACK_MOVE_COMMENT || column == GameTableModel.COL_WHITE_MOVE_COMMENT;
	}

	/**
	 * Selects the cell of the last active history index. activeColumn keeps the view column, which
	 * the table's selection and MoveRenderer use once comment columns are hidden.
	 */
	private void selectActive() {
		// Does nothing while the table is empty, or while the active index maps to a row that has
		// not been added yet. Example: last active index 5 gives row 2, model column 3; with
		// comments hidden, that is view column 2.
		int rowCount = model.getRowCount();
		if (rowCount > 0) {
			final HistoryManager historyManager = game.getHistoryManager();
			final int[] rowCol = model.indexToRowColumn(historyManager.getLastActiveIndex());
			if (rowCol[ROW] < rowCount) {
				activeColumn = table.convertColumnIndexToView(rowCol[COLUMN]);
				activeRow = rowCol[ROW];

				table.changeSelection(activeRow, activeColumn, false, false);
				if (!SwingerUtils.isCellVisible(table, activeRow, activeColumn)) {
					// The repaint and scroll run later on the event thread, after the events that
					// are currently pending.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public final void run() {
							table.repaint();
							SwingerUtils.scrollToVisible(table, activeRow, activeColumn);
						}
					});
				}
			}
		}
	}

	/**
	 * Hiding removes only the view columns 2 and 4; the comment data stays in the model. Showing
	 * adds each stored column at the end and moves it to view position 2, then 4, which restores
	 * the order counter, move, comment, move, comment. Showing does nothing until both columns
	 * have been stored by an earlier hide.
	 */
	public final void showComments(final boolean show) {
		final TableColumnModel columnModel = table.getColumnModel();
		if (show) {
			if (removedBCommentColumn != null && removedWCommentColumn != null) {
				columnModel.addColumn(removedWCommentColumn);
				columnModel.moveColumn(columnModel.getColumnCount() - 1, 2);
				columnModel.addColumn(removedBCommentColumn);
				columnModel.moveColumn(columnModel.getColumnCount() - 1, 4);
				selectActive();
			}
		} else {
			removedWCommentColumn = columnModel.getColumn(2);
			removedBCommentColumn = columnModel.getColumn(4);
			columnModel.removeColumn(removedWCommentColumn);
			columnModel.removeColumn(removedBCommentColumn);
		}
	}

	/**
	 * Setting the layout row to height 0 collapses the info table's space when it is hidden.
	 */
	public final void showInfoTable(final boolean show) {
		infoTable.setVisible(show);
		if (show) {
			((TableLayout) panel.getLayout()).setRow(1, TableLayout.PREFERRED);
		} else {
			((TableLayout) panel.getLayout()).setRow(1, 0);
		}
	}

	/**
	 * Five columns: counter, white move, white comment, black move, black comment. Each move cell
	 * holds a MoveItem or null, and the comment cell to its right holds that item's comment
	 * string. The history manager's indexes are translated to cells by indexToRowColumn.
	 */
	private final class GameTableModel extends DefaultTableModel {
		private static final int COL_COUNTER = 0;
		private static final int COL_WHITE_MOVE = 1;
		private static final int COL_WHITE_MOVE_COMMENT = 2;
		private static final int COL_BLACK_MOVE = 3;
		private static final int COL_BLACK_MOVE_COMMENT = 4;

		private final GameStyleManager manager;

		public GameTableModel(final GameStyleManager manager) {
			super(0, 5);
			this.manager = manager;
		}

		/**
		 * An empty history gives end -1, so nothing is added.
		 */
		public final void initAll(final HistoryManager historyManager) {
			add(historyManager, 0, historyManager.getSize() - 1);
			updateButtons(historyManager);
		}

		/**
		 * storeValueAt grows the row count as needed, so indexes past the last row open new rows.
		 */
		public final synchronized void add(final HistoryManager historyManager, final int start, final int end) {
			if (historyManager.getSize() > 0) {
				for (int i = start; i <= end; i++) {
					int[] indexes = indexToRowColumn(i);
					storeValueAt(historyManager.getItem(i), indexes[ROW], indexes[COLUMN]);
				}
			}
		}

		/**
		 * Works from the highest index down. A black move clears its move and comment cells but
		 * keeps the row. A white move removes its whole row. Example: removing 4..5 first clears
		 * row 2's black cells (index 5), then removes row 2 (index 4).
		 */
		public final synchronized void remove(final int start, final int end) {
			for (int i = end; i >= start; i--) {
				int[] indexes = indexToRowColumn(i);
				if (indexes[COLUMN] == COL_BLACK_MOVE) {
					setValueAt(null, indexes[ROW], indexes[COLUMN] + 1);
					setValueAt(null, indexes[ROW], indexes[COLUMN]);
				} else {
					removeRow(indexes[ROW]);
				}
			}
		}

		/**
		 * The MoveItem is formatted with the game style that is current at the moment of storing.
		 */
		private void storeValueAt(final HistoryItem item, final int row, final int column) {
			addRows(row);
			setValueAt(new MoveItem(manager.getCurrentGameStyle(), item, longMoves), row, column);
			setValueAt(item.getComment(), row, column + 1);
		}

		/**
		 * Example: index 7 gives row 3, black move column; index 6 gives row 3, white move column.
		 */
		private int[] indexToRowColumn(final int i) {
			int row = i / 2;
			int parity = i & 1;
			int column = parity == 0 ? COL_WHITE_MOVE : COL_BLACK_MOVE;
			return new int[]{row, column};
		}

		/**
		 * Appends empty rows up to and including the given row. Each new row gets only its counter
		 * text, which is built from the 1-based row number.
		 */
		private void addRows(final int row) {
			for (int i = getRowCount(); i <= row; i++) {
				Object[] rowData = new Object[5];
				rowData[COL_COUNTER] = SwingerUtils.matchSpaces(4, i + 1, true);
				addRow(rowData);
			}
		}

		/**
		 * Only a comment cell whose move cell is filled is editable, so counter and move cells are
		 * never editable. The context menu relies on this.
		 */
		@Override
		public final boolean isCellEditable(final int row, final int column) {
			boolean editable = false;
			if (isColumnCommentType(column)) {
				if (getValueAt(row, column - 1) != null) {
					editable = true;
				}
			}
			return editable;
		}

		/**
		 * Expects a MoveItem at every index in the range. Each item is reformatted, and its
		 * comment is written straight into dataVector, so no event per cell is fired and
		 * tableChanged does not copy it back. One row-update event then covers every row involved;
		 * for example, start 3 and end 6 give rows 1 to 3.
		 */
		public final synchronized void update(final int start, final int end) {

			int endRow = indexToRowColumn(end)[ROW];
			int startRow = indexToRowColumn(start)[ROW];
			for (int i = end; i >= start; i--) {
				int[] indexes = indexToRowColumn(i);
				final MoveItem moveItem = (MoveItem) getValueAt(indexes[ROW], indexes[COLUMN]);
				moveItem.updateValue(longMoves);
				dataVector.elementAt(indexes[ROW]).setElementAt(moveItem.getHistoryItem().getComment(), indexes[COLUMN] + 1);
			}
			fireTableRowsUpdated(startRow, endRow);
		}

		/**
		 * Visits two cells per row and skips empty ones, such as the black cell of a last row that
		 * has only a white move.
		 */
		public final synchronized void updateAll() {
			int rowCount = getRowCount();
			int size = rowCount * 2;
			for (int i = 0; i < size; i++) {
				int[] indexes = indexToRowColumn(i);
				final MoveItem moveItem = (MoveItem) getValueAt(indexes[ROW], indexes[COLUMN]);
				if (moveItem != null) {
					moveItem.updateValue(longMoves);
				}
			}
			fireTableRowsUpdated(0, rowCount - 1);
		}

		/**
		 * Clears the rows directly and reports all former rows deleted in a single event.
		 */
		public final synchronized void removeAll() {
			final int rowCount = getRowCount();
			dataVector.clear();
			fireTableRowsDeleted(0, rowCount - 1);
		}
	}

	public final Icon getIcon() {
		return (Icon) ShowHistoryAction.getInstance().getValue(Action.SMALL_ICON);
	}

	/**
	 * Shows the row counter in the plain variant of the monospaced move font.
	 */
	static final class NumberRenderer extends DefaultTableCellRenderer {
		@Override
		public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setFont(numberFont);
			return this;
		}
	}

	/**
	 * While the table lacks focus, the active move cell still gets the focus-highlight border, so
	 * the current position stays marked. Text colour and tooltip depend on the item's type: grey
	 * for progress and moves taken back, black for moves, blue for the first null move, and red
	 * for results.
	 */
	final class MoveRenderer extends DefaultTableCellRenderer {
		@Override
		public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (!hasFocus && row == activeRow && column == activeColumn && !table.hasFocus()) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			}
			setFont(moveFont);
			if (value != null) {
				MoveItem item = (MoveItem) value;
				HistoryItem.Type type = item.getHistoryItem().getType();
				switch (type) {
					case PROGRESS:
						setForeground(Color.GRAY);
						setToolTipText(null);
						break;
					case MOVE:
						setForeground(Color.BLACK);
						setToolTipText(value.toString());
						break;
					case MOVE_BACK:
						setForeground(Color.GRAY);
						setToolTipText(value.toString());
						break;
					case FIRST_NULL:
						setForeground(Color.BLUE);
						setToolTipText(null);
						break;
					case BLACKS_WIN:
						setForeground(Color.RED);
						setToolTipText(Lng.getLabel("history.move.blackwon"));
						break;
					case WHITES_WIN:
						setForeground(Color.RED);
						setToolTipText(Lng.getLabel("history.move.whitewon"));
						break;
					case DRAW:
						setForeground(Color.RED);
						setToolTipText(Lng.getLabel("history.move.draw"));
						break;
					default:
						assert false;
						break;
				}
			}
			return this;
		}
	}

	/**
	 * Wraps a HistoryItem and caches its display string; the table shows it through toString.
	 * Results, the first null move and progress have fixed strings, and real moves are formatted
	 * by the game style.
	 */
	private static final class MoveItem {
		private static final String END_DRAW = "½–½";
		private static final String END_WHITES_WIN = "1–0";
		private static final String END_BLACKS_WIN = "0–1";
		private static final String NULL_MOVE = "-->";
		private static final String GAME_PROGRESS = "...";

		/**
		 * история партии
		 */
		private HistoryItem item = null;

		/**
		 * строковое значение
		 */
		private String stringValue;
		/**
		 * Captured when the item is created; updateValue reuses it, so a later change of style
		 * reaches only items created afterwards.
		 */
		private GameStyle style;

		public MoveItem(final GameStyle style, HistoryItem item, boolean longMoves) {
			this.item = item;
			this.style = style;
			updateValue(longMoves);
		}

		/**
		 * Called from the constructor and again whenever the long-moves setting changes or the
		 * history reports an update.
		 */
		private void updateValue(final boolean longMoves) {
			HistoryItem.Type type = item.getType();
			switch (type) {
				case PROGRESS:
					stringValue = GAME_PROGRESS;
					break;
				case MOVE:
				case MOVE_BACK:
					stringValue = style.toString(item.getMove(), longMoves, item.isJumps());
					break;
				case FIRST_NULL:
					stringValue = NULL_MOVE;
					break;
				case BLACKS_WIN:
					stringValue = END_BLACKS_WIN;
					break;
				case WHITES_WIN:
					stringValue = END_WHITES_WIN;
					break;
				case DRAW:
					stringValue = END_DRAW;
					break;
				default:
					assert false;
					break;
			}
		}

		@Override
		public final String toString() {
			return stringValue;
		}

		public final HistoryItem getHistoryItem() {
			return item;
		}
	}

	@Override
	public final void stateChanged(final ChangeEvent event) {
		// As in the constructor, the refill is no edit and is not written back into the game.
		infoModel.removeTableModelListener(this);
		updateInfoData();
		infoModel.addTableModelListener(this);
	}

	/**
	 * Shows comments in a sans-serif font, with an HTML tooltip in which each newline becomes a
	 * line break.
	 */
	static final class CommentRenderer extends DefaultTableCellRenderer {
		@Override
		public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setFont(commentFont);
			if (value != null) {
				setToolTipText("<html>" + value.toString().replaceAll("\n", "<br>") + "</html>");
			} else {
				setToolTipText(null);
			}
			return this;
		}
	}

	/**
	 * Applies each history event to the matching range of table cells. The button states are
	 * refreshed only for events whose isValueAdjusting is false.
	 */
	@Override
	public final void historyFlowChanged(final HistoryEvent event) {
		final HistoryManager historyManager = (HistoryManager) event.getSource();
		switch (event.getType()) {
			case ADD:
				model.add(historyManager, event.getChangeStart(), event.getChangeEnd());
				break;
			case REMOVE:
				model.remove(event.getChangeStart(), event.getChangeEnd());
				break;
			case REMOVEALL:
				model.removeAll();
				break;
			case UPDATE:
				model.update(event.getChangeStart(), event.getChangeEnd());
				break;
			default:
				assert false;
				break;
		}

		if (!event.isValueAdjusting()) {
			updateButtons(historyManager);
		}
	}

	/**
	 * Back buttons follow canUndo, and forward buttons follow canRedo.
	 */
	private void updateButtons(HistoryManager historyManager) {
		boolean canUndo = historyManager.canUndo();
		btnJumpStart.setEnabled(canUndo);
		btnJumpStepBack.setEnabled(canUndo);

		boolean canRedo = historyManager.canRedo();
		btnJumpStepForward.setEnabled(canRedo);
		btnJumpEnd.setEnabled(canRedo);
	}

	/**
	 * A new menu is built on each right-click. The jump entry is disabled when the clicked cell
	 * gives no history item: an editable comment, an empty cell or the active cell.
	 */
	private final class ContextMenu extends JPopupMenu {
		public final void show(final JTable table, final Point point) {
			int row = table.rowAtPoint(point);
			HistoryItem item = null;
			// The view column under the pointer is converted to a model column, because
			// getJumpHistoryItem and isCellEditable work on model indexes.
			int column = table.convertColumnIndexToModel(table.columnAtPoint(point));
			if (row >= 0 && column >= 0) {

				if (!model.isCellEditable(row, column)) {
					item = getJumpHistoryItem(column, row);
				}
			}
			JumpToAction moveToAction = new JumpToAction(item);
			moveToAction.setEnabled(item != null);
			add(moveToAction);

			addSeparator();
			JCheckBoxMenuItem showLongMovesItem = new JCheckBoxMenuItem();
			WelleriaUI.setSelectable(showLongMovesItem, showLongMovesAction);
			add(showLongMovesItem);
			JCheckBoxMenuItem showCommentsItem = new JCheckBoxMenuItem();
			WelleriaUI.setSelectable(showCommentsItem, showCommentsAction);
			add(showCommentsItem);
			super.show(table, point.x, point.y);
		}
	}

	/**
	 * A double left-click jumps to the selected cell, which the first click of the pair has
	 * already selected. A right-click opens the context menu later on the event thread and
	 * consumes the event.
	 */
	private final class MouseClickAdapter extends MouseAdapter {
		@Override
		public final void mouseClicked(final MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2) {
				// Selection is -1 when nothing is selected, and getJumpHistoryItem returns null
				// for that.
				int column = table.convertColumnIndexToModel(table.getSelectedColumn());
				int row = table.getSelectedRow();
				HistoryItem historyItem = getJumpHistoryItem(column, row);
				if (historyItem != null) {
					jumpInHistory(historyItem);
				}
			} else if (SwingUtilities.isRightMouseButton(e)) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public final void run() {
						new ContextMenu().show(table, e.getPoint());
					}
				});
				e.consume();
			}
		}

		private void jumpInHistory(final HistoryItem historyItem) {
			new JumpToAction(historyItem).actionPerformed(null);
		}
	}

	private static JToggleButton getToggleButton(final SelectableCoreAction action) {
		return WelleriaUI.getToggleButton(action, WelleriaUI.getButtonDimension());
	}

	/**
	 * The jump buttons are made focusable.
	 */
	private static AbstractButton getButton(final Action action) {
		AbstractButton button = WelleriaUI.getButton(action, playDimensionSize);
		button.setFocusable(true);
		return button;
	}

	/**
	 * Six fixed rows: white, black, event, site, date and round. Column 0 holds the label, column
	 * 1 the value, and only column 1 is editable. The row constants double as keys in
	 * History.tableChanged and InfoTable.getCellEditor.
	 */
	private static final class GameInfoModel extends DefaultTableModel {
		private static final int WHITE_ROW = 0;
		private static final int BLACK_ROW = 1;
		private static final int EVENT_ROW = 2;
		private static final int SITE_ROW = 3;
		private static final int DATE_ROW = 4;
		private static final int ROUND_ROW = 5;

		public GameInfoModel() {
			setColumnIdentifiers(new Object[]{"section", "value"});
			setRowCount(6);
			setValueAt(Lng.getLabel("history.info.column1"), WHITE_ROW, 0);
			setValueAt(Lng.getLabel("history.info.column2"), BLACK_ROW, 0);
			setValueAt(Lng.getLabel("history.info.column3"), EVENT_ROW, 0);
			setValueAt(Lng.getLabel("history.info.column4"), SITE_ROW, 0);
			setValueAt(Lng.getLabel("history.info.column5"), DATE_ROW, 0);
			setValueAt(Lng.getLabel("history.info.column6"), ROUND_ROW, 0);
		}

		/**
		 * A missing section is shown as an empty string. The round is shown as an integer, and 1
		 * is used when the section is missing or its text is not a number. Example: "3" shows 3,
		 * "x" shows 1.
		 */
		public final void updateInfoData(final PDNGame pdnGame) {
			setValueAt(getValue(pdnGame.getWhiteSection()), WHITE_ROW, 1);
			setValueAt(getValue(pdnGame.getBlackSection()), BLACK_ROW, 1);
			setValueAt(getValue(pdnGame.getEventSection()), EVENT_ROW, 1);
			setValueAt(getValue(pdnGame.getSiteSection()), SITE_ROW, 1);
			setValueAt(getValue(pdnGame.getDateSection()), DATE_ROW, 1);
			int number;
			try {
				number = pdnGame.getRoundSection() == null ? 1 : Integer.valueOf(pdnGame.getRoundSection().getStringValue());
			} catch (NumberFormatException ignore) {
				number = 1;
			}
			setValueAt(pdnGame.getRoundSection() == null ? 1 : number, ROUND_ROW, 1);
		}

		@Override
		public final boolean isCellEditable(final int row, final int column) {
			return column > 0;
		}

		private String getValue(final PDNSection section) {
			return section == null ? "" : section.getStringValue();
		}
	}

	/**
	 * Chooses an editor by row. The four text rows share one editable combo editor, whose model is
	 * replaced by a RecentsComboModel for that row's id each time it is requested. The date and
	 * round editors are created on first use and reused.
	 */
	private final class InfoTable extends JTable {
		private TableCellEditor spinnerEditor;

		private TableCellEditor comboEditor;

		private TableCellEditor dateEditor;

		public InfoTable() {
			super(infoModel);
		}

		@Override
		public final TableCellEditor getCellEditor(final int row, final int column) {
			TableCellEditor result;
			switch (row) {
				case GameInfoModel.WHITE_ROW:
					result = getComboEditor("prevWhite");
					break;
				case GameInfoModel.BLACK_ROW:
					result = getComboEditor("prevBlack");
					break;
				case GameInfoModel.EVENT_ROW:
					result = getComboEditor("prevEvents");
					break;
				case GameInfoModel.SITE_ROW:
					result = getComboEditor("prevSite");

					break;
				case GameInfoModel.DATE_ROW:
					result = getDateEditor();

					break;
				case GameInfoModel.ROUND_ROW:
					result = getSpinnerEditor();

					break;
				default:
					result = super.getCellEditor(row, column);
					break;
			}
			return result;
		}

		/**
		 * The mask takes four characters, a dot, two characters, a dot and two characters. An
		 * unmasked formatter is used if the mask is rejected.
		 */
		private TableCellEditor getDateEditor() {
			if (dateEditor == null) {
				MaskFormatter maskFormatter;
				try {
					maskFormatter = new MaskFormatter("****.**.**");
				} catch (ParseException ignored) {
					maskFormatter = new MaskFormatter();
				}
				dateEditor = new DefaultCellEditor(new JFormattedTextField(maskFormatter));
			}
			return dateEditor;
		}

		/**
		 * Round values run from 1 to 30 in steps of 1, starting at 1.
		 */
		private TableCellEditor getSpinnerEditor() {
			TableCellEditor result;
			if (spinnerEditor == null) {


				spinnerEditor = result = new SpinnerEditor(new SpinnerNumberModel(1, 1, 30, 1));

			} else {
				result = spinnerEditor;
			}
			return result;
		}

		/**
		 * The first call builds the combo, with key actions added and a plain font. Later calls
		 * only swap its model to the recents list for the given id and repaint.
		 */
		private TableCellEditor getComboEditor(final String id) {
			TableCellEditor result;
			if (comboEditor == null) {
				JComboBox combo = new JComboBox(new RecentsComboModel(id, true));
				combo.setFont(combo.getFont().deriveFont(Font.PLAIN));
				SwingerUtils.addKeyActionsForCombobox(combo);
				combo.setEditable(true);
				result = comboEditor = new DefaultCellEditor(combo);
			} else {
				((JComboBox) ((DefaultCellEditor) comboEditor).getComponent()).setModel(new RecentsComboModel(id, true));
				repaint();
				result = comboEditor;
			}

			return result;
		}
	}

	/**
	 * Setting row 0 to height 0 collapses the toolbar's space when it is hidden.
	 */
	public void setToolbarVisible(boolean b) {
		if (b) {
			((TableLayout) panel.getLayout()).setRow(0, TableLayout.PREFERRED);
		} else {
			((TableLayout) panel.getLayout()).setRow(0, 0);
		}
		toolbar.setVisible(b);
	}
}
