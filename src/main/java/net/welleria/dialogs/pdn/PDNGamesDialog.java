/*
 * Lists the games parsed from one PDN file in a sortable table, and lets the user preview them and
 * load one of them. prepareData turns the game list into table rows with 1-based IDs. Each
 * selection change maps the selected row's ID back to a list index. updateInfoData then builds and
 * caches that game's GameDetails, fills the info labels, and draws its first or last board on the
 * preview. The Load button and a double click both call doOpenSelected, which stores the chosen
 * details for getSelectedGameDetails and closes the modal dialog.
 */
package net.welleria.dialogs.pdn;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.welleria.core.Lng;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.JButtonGroup;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.GameDetails;
import net.welleria.dialogs.PreviewDrawBoard;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNResultSection;
import net.welleria.pdn.PDNSection;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;
import net.welleria.utilities.SwingerUtils;
import net.welleria.utilities.Utils;

/**
 * Dialog for loading single PDN game from a file with a few of them.
 *
 */
public final class PDNGamesDialog extends AppDialog implements ListSelectionListener
{
    /**
     * Enabled only while the selected game has a valid history; updateInfoData switches it on
     * every selection.
     */
    private final JButton btnLoad = Swinger.getButton("dialog.pdn.btnLoad");
    private final JButton btnCancel = Swinger.getButton("dialog.pdn.btnCancel");
    /**
     * Parsed games in file order; a game's index here is its table ID minus 1, and it is also its
     * slot in gameDetails.
     */
    private final List<PDNGame> gameList;
    /**
     * Value labels that updateInfoData rewrites for each selected game; fileInfoLabel is the
     * exception and is set once in the constructor.
     */
    private final JLabel gametypeInfoLabel = new JLabel(""), resultInfoLabel = new JLabel(""),
                        openingInfoLabel = new JLabel(""), siteInfoLabel = new JLabel(""),
                        fileInfoLabel = new JLabel(""),
                        eventInfoLabel = new JLabel(""), dateInfoLabel = new JLabel(""),
                        whiteInfoLabel = new JLabel(""), blackInfoLabel = new JLabel(""),
                        roundInfoLabel = new JLabel("");
    /**
     * The two radios pick which board of the history the preview draws; init groups them and
     * selects the last position.
     */
    private final JRadioButton radioStartingPosition = Swinger.getRadio("dialog.pdn.startingPosition");
    private final JRadioButton radioLastPosition = Swinger.getRadio("dialog.pdn.lastPosition");
    /**
     * Column positions in the order that prepareData fills each row.
     */
    private static final int COLUMN_ID = 0, COLUMN_RESULT = 1, COLUMN_PLAYERS = 2, COLUMN_DATE = 3, COLUMN_MOVES = 4, COLUMN_EVENT = 5;
    private final PreviewDrawBoard drawBoard = new PreviewDrawBoard();
    /**
     * Sorting view over the model; its row order can differ from list order, which is why
     * valueChanged looks up the ID instead of using the row number.
     */
    private TableSorter sorter;
    /**
     * Cache parallel to gameList; each slot stays null until that game is first shown, and dispose
     * clears it.
     */
    private GameDetails[] gameDetails;
    /**
     * List index of the game shown last, not its view row; the preview radios and the open actions
     * read it.
     */
    private int selectedIndex;
    /**
     * Set only when a game is opened; it stays null if the dialog is cancelled or closed any other
     * way.
     */
    private GameDetails resultGameDetails = null;
    private static final Logger logger = Logger.getLogger(PDNGamesDialog.class.getName());

    /**
     * Because the dialog is modal, setVisible blocks until it closes, so the caller reads
     * getSelectedGameDetails once construction returns. Exceptions from init are logged rather
     * than rethrown, and the dialog is still packed and shown.
     */
    public PDNGamesDialog(Frame parent, File file, List<PDNGame> gamesList)
    {
        super(parent, true);
        fileInfoLabel.setText(Utils.shortenFileName(file.toString(), 100));
        gameList = gamesList;
        // Sized to the list so every list index has its own cache slot.
        gameDetails = new GameDetails[gamesList.size()];
        try
        {
            init();
        } catch (Exception e)
        {
            LogUtils.processException(logger, e);
        }
        pack();
        Swinger.centerDialog(parent, this);
        setModal(true);
        setTitle(Lng.getLabel("dialog.pdn.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Hands AppDialog the button that acts as cancel.
     */
    @Override
    protected AbstractButton getCancelButton()
    {
        return btnCancel;
    }

    /**
     * Hands AppDialog the Load button as the OK button.
     */
    @Override
    protected AbstractButton getOkButton()
    {
        return btnLoad;
    }

    /**
     * Builds the table, the info and preview panels and the buttons. The selection listener is
     * attached before updateInfoData(0) and changeSelection run, so the first game is already
     * shown when the dialog appears.
     */
    private void init()
    {
        sorter = new TableSorter(prepareData(gameList));
        final JTable tableGameList = new JTable(sorter);
        tableGameList.addMouseListener(new MouseClickAdapter());
        // Enter is bound to an action name that has no action, so JTable's default Enter step to
        // the next row no longer runs.
        tableGameList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        tableGameList.getActionMap().put("enter", null);
        sorter.setTableHeader(tableGameList.getTableHeader());
        // Starts sorted by ascending ID, so the table opens in file order.
        sorter.setSortingStatus(COLUMN_ID, TableSorter.ASCENDING);
        tableGameList.setCellSelectionEnabled(true);
        tableGameList.setColumnSelectionAllowed(false);
        // Registers the comparator for Integer columns; the ID column reports Integer in
        // prepareData, so IDs sort numerically.
        sorter.setColumnComparator(Integer.class, TableSorter.COMPARABLE_COMPARATOR);
        // Kept disabled until a selection proves a valid history.
        btnLoad.setEnabled(false);

        final JButtonGroup group = new JButtonGroup();
        group.add(radioLastPosition);
        group.add(radioStartingPosition);
        radioLastPosition.setSelected(true);

        final DefaultListSelectionModel tableSelectionModel = (DefaultListSelectionModel) tableGameList.getSelectionModel();
        // Single selection means getMinSelectionIndex in valueChanged is the one selected row.
        tableSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Changes to only the lead or anchor fire no events, so valueChanged runs only on real
        // selection changes.
        tableSelectionModel.setLeadAnchorNotificationEnabled(false);
        tableSelectionModel.addListSelectionListener(this);
        tableGameList.setSelectionModel(tableSelectionModel);
        // Fills the panel for the first game in the list directly; this expects at least one game,
        // since get(0) on an empty list throws and the constructor only logs it.
        updateInfoData(0);

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        // The renderer is the same object that was installed, so setting its alignment after
        // updateColumn still right-aligns the ID column.
        SwingerUtils.updateColumn(tableGameList, renderer, COLUMN_ID, 40).setMaxWidth(40);
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);

        renderer = new ResultCellRenderer();
        SwingerUtils.updateColumn(tableGameList, renderer, COLUMN_RESULT, 40);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        SwingerUtils.updateColumn(tableGameList, COLUMN_PLAYERS, 150);

        renderer = new DefaultTableCellRenderer();
        SwingerUtils.updateColumn(tableGameList, renderer, COLUMN_DATE, 55);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        renderer = new DefaultTableCellRenderer();
        SwingerUtils.updateColumn(tableGameList, renderer, COLUMN_MOVES, 40);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);

        SwingerUtils.updateColumn(tableGameList, COLUMN_EVENT, 200);

        // Selects view row 0 and fires valueChanged; under the ascending ID sort that row is ID 1,
        // the game just shown.
        tableGameList.changeSelection(0,0,false,false);

        final JPanel buttons = new JPanel(new EqualsLayout(5));
        buttons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
        buttons.setPreferredSize(new Dimension(239, 32));

        Dimension mindim = new Dimension(75, 25);

        btnCancel.setMinimumSize(mindim);
        btnLoad.setMinimumSize(mindim);

        buttons.add(btnLoad);
        buttons.add(btnCancel);

        // Preview row layout: the info panel in column 0, a filling gap in column 1, the board in
        // column 2 and a fixed 20-pixel margin.
        TableLayout previewLayout = new TableLayout(new double[]{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED,
                20.0},
                new double[]{TableLayout.PREFERRED});

        // Info grid of five columns (label, value, round label, round value, fill) and twelve
        // rows. Rows 1 and 10 hold separators and row 11 holds the radios.
        TableLayout infoLayout = new TableLayout(new double[]
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                new double[]
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                        TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                        TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED});
        previewLayout.setHGap(3);
        previewLayout.setVGap(2);

        infoLayout.setHGap(3);
        infoLayout.setVGap(2);
        final JPanel previewPanel = new JPanel(previewLayout);
        final JPanel infoPanel = new JPanel(infoLayout);
        infoPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        Font font = fileInfoLabel.getFont().deriveFont(Font.PLAIN);
        fileInfoLabel.setFont(font);
        siteInfoLabel.setFont(font);
        gametypeInfoLabel.setFont(font);
        eventInfoLabel.setFont(font);

        dateInfoLabel.setFont(font);
        // The date value gets a minimum width of 100 pixels but keeps its preferred height.
        Dimension dim = dateInfoLabel.getPreferredSize();
        dim.width = 100;
        dateInfoLabel.setMinimumSize(dim);
        whiteInfoLabel.setFont(font);
        blackInfoLabel.setFont(font);
        resultInfoLabel.setFont(font);
        roundInfoLabel.setFont(font);
        openingInfoLabel.setFont(font);

        JLabel fileLabel = Swinger.getLabel("dialog.pdn.fileLabel");
        Font labelFont = fileLabel.getFont().deriveFont(Font.BOLD);
        fileLabel.setFont(labelFont);

        JLabel labelSite = Swinger.getLabel("dialog.pdn.siteLabel");
        labelSite.setFont(labelFont);

        JLabel dateLabel = Swinger.getLabel("dialog.pdn.dateLabel");
        dateLabel.setFont(labelFont);

        JLabel eventLabel = Swinger.getLabel("dialog.pdn.eventLabel");
        eventLabel.setFont(labelFont);

        JLabel gametypeLabel = Swinger.getLabel("dialog.pdn.gametypeLabel");
        gametypeLabel.setFont(labelFont);

        JLabel whitePlayerLabel = Swinger.getLabel("dialog.pdn.whiteLabel");
        whitePlayerLabel.setFont(labelFont);

        JLabel blackPlayerLabel = Swinger.getLabel("dialog.pdn.blackLabel");
        blackPlayerLabel.setFont(labelFont);

        JLabel resultLabel = Swinger.getLabel("dialog.pdn.resultLabel");
        resultLabel.setFont(labelFont);

        JLabel roundLabel = Swinger.getLabel("dialog.pdn.roundLabel");
        roundLabel.setFont(labelFont);

        JLabel openingLabel = Swinger.getLabel("dialog.pdn.openingLabel");
        openingLabel.setFont(labelFont);

        JLabel positionLabel = Swinger.getLabel("dialog.pdn.previewLabel");
        positionLabel.setFont(labelFont);

        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        previewPanel.add(infoPanel, new CustomLayoutConstraints(0, 0));
        previewPanel.add(drawBoard, new CustomLayoutConstraints(2, 0, 1, 1, 3, 1));

        infoPanel.add(fileLabel, new CustomLayoutConstraints(0, 0));
        infoPanel.add(gametypeLabel, new CustomLayoutConstraints(0, 2));
        infoPanel.add(eventLabel, new CustomLayoutConstraints(0, 3));
        infoPanel.add(labelSite, new CustomLayoutConstraints(0, 4));
        infoPanel.add(dateLabel, new CustomLayoutConstraints(0, 5));
        infoPanel.add(whitePlayerLabel, new CustomLayoutConstraints(0, 6));
        infoPanel.add(blackPlayerLabel, new CustomLayoutConstraints(0, 7));
        infoPanel.add(resultLabel, new CustomLayoutConstraints(0, 8));
        infoPanel.add(openingLabel, new CustomLayoutConstraints(0, 9));
        infoPanel.add(positionLabel, new CustomLayoutConstraints(0, 11));

        // Round label and value share row 5 with the date, in columns 2 and 3.
        infoPanel.add(roundLabel, new CustomLayoutConstraints(2, 5, 1, 1, 0, 1));

        infoPanel.add(fileInfoLabel, new CustomLayoutConstraints(1, 0, 4, 1));
        infoPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new CustomLayoutConstraints(0, 1, 5, 1));
        infoPanel.add(gametypeInfoLabel, new CustomLayoutConstraints(1, 2, 3, 1));
        infoPanel.add(eventInfoLabel, new CustomLayoutConstraints(1, 3, 3, 1));
        infoPanel.add(siteInfoLabel, new CustomLayoutConstraints(1, 4, 3, 1));
        infoPanel.add(dateInfoLabel, new CustomLayoutConstraints(1, 5));
        infoPanel.add(whiteInfoLabel, new CustomLayoutConstraints(1, 6, 3, 1));
        infoPanel.add(blackInfoLabel, new CustomLayoutConstraints(1, 7, 3, 1));
        infoPanel.add(resultInfoLabel, new CustomLayoutConstraints(1, 8, 3, 1));
        infoPanel.add(openingInfoLabel, new CustomLayoutConstraints(1, 9, 4, 1));
        infoPanel.add(roundInfoLabel, new CustomLayoutConstraints(3, 5, 1, 1, 4, 1));
        infoPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new CustomLayoutConstraints(0, 10, 5, 1));

        infoPanel.add(radioStartingPosition, new CustomLayoutConstraints(1, 11));
        infoPanel.add(radioLastPosition, new CustomLayoutConstraints(2, 11, 2, 1));

        final Container cp = getContentPane();
        TableLayout tl = new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.FILL, 
                                                                                      TableLayout.PREFERRED, 
                                                                                      TableLayout.PREFERRED});
        tl.setHGap(5);
        tl.setVGap(2);    
        cp.setLayout(tl);

        // Load and a double click both go through doOpenSelected, so both apply the same validity
        // check.
        btnLoad.addActionListener(new OpenGame());
        btnCancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doClose();
            }
        });


        // One shared action, so clicking either radio redraws the preview of the selected game.
        final PreviewBoardAction previewBoardAction = new PreviewBoardAction();
        radioLastPosition.addActionListener(previewBoardAction);
        radioStartingPosition.addActionListener(previewBoardAction);

        final JComponent scrollPane = new JScrollPane(tableGameList);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        cp.add(scrollPane, new CustomLayoutConstraints(0,0));                                    
        cp.add(previewPanel, new CustomLayoutConstraints(0,1));
        cp.add(buttons, new CustomLayoutConstraints(0,2));
        cp.setPreferredSize(new Dimension(650,470));
    }

    /**
     * Builds a read-only model with one row per game, in list order.
     */
    private TableModel prepareData(List<PDNGame> gameList)
    {
        DefaultTableModel tableModel = new DefaultTableModel()
        {
            public Class<?> getColumnClass(int columnIndex)
            {
                // Reporting Integer for the ID column lets the sorter compare IDs as numbers, so
                // 10 sorts after 2.
                if (columnIndex == COLUMN_ID)
                {
                    return Integer.class;
                }
                return super.getColumnClass(columnIndex);
            }

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };

        tableModel.setColumnIdentifiers(new Object[]
                {Lng.getLabel("dialog.pdn.columnIndex"), Lng.getLabel("dialog.pdn.columnResult"),
                 Lng.getLabel("dialog.pdn.columnPlayers"), Lng.getLabel("dialog.pdn.columnDate"),
                 Lng.getLabel("dialog.pdn.columnMoves"), Lng.getLabel("dialog.pdn.columnEvent")});
        int i = 0;
        for (PDNGame game : gameList)
        {
            // Players read "White – Black"; a missing section becomes empty, e.g. a game with only
            // a black name gives " – " followed by that name.
            String players = (game.getWhiteSection() == null? "": game.getWhiteSection().getStringValue()) +
                " \u2013 " + (game.getBlackSection() == null? "": game.getBlackSection().getStringValue());

            PDNSection dateSection = game.getDateSection();

            String date = "";
            if(dateSection != null)
                date = game.getDateSection().getStringValue();

            // ++i numbers the rows 1..n, so the third game gets ID 3. The result and event cells
            // hold the section objects themselves, and ResultCellRenderer reads the result cell.
            tableModel.addRow(new Object[]{++i, game.getResultSection(), players, date,
                SwingerUtils.matchSpaces(3, game.getMoveList().size(), false), game.getEventSection()});
        }
        return tableModel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips the intermediate events sent while a selection is still changing.
        if (!e.getValueIsAdjusting())
        {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            int selIndex = lsm.getMinSelectionIndex();
            // An empty selection reports -1; the panel then keeps showing the previous game.
            if (selIndex == -1)
            {
                return;
            }

            // Converts the view row to a list index through the ID. For example, with the table
            // sorted by date, view row 0 showing ID 5 gives list index 4.
            updateInfoData((Integer) sorter.getValueAt(selIndex, COLUMN_ID) - 1);
        }
    }

    /**
     * Shows the game at a list index: takes its GameDetails from the cache or builds it, fills the
     * labels, and then either enables loading and draws the preview, or marks the game
     * unsupported.
     */
    private void updateInfoData(int selectedFileIndex)
    {
        final PDNGame selectedGame = gameList.get(selectedFileIndex);
        GameDetails selectedGameDetail;

        if (gameDetails[selectedFileIndex] == null)
        {
            // Lazy loading
            gameDetails[selectedFileIndex] = selectedGameDetail = updateGameDetails(selectedGame);
        } else
        {
            selectedGameDetail = gameDetails[selectedFileIndex];
        }

        // Recorded before the validity check, so the radios and open actions refer to this game
        // even when its history is invalid.
        selectedIndex = selectedFileIndex;
        eventInfoLabel.setText(selectedGame.getEventSection().getStringValue());
        resultInfoLabel.setText(selectedGameDetail.getStringResult());
        // Cleared first, so a section the game lacks does not show the previous game's text.
        for (JLabel label : new JLabel[]{siteInfoLabel, whiteInfoLabel, blackInfoLabel, dateInfoLabel, roundInfoLabel})
            label.setText("");

        if (selectedGame.getSiteSection() != null)
        {
            siteInfoLabel.setText(selectedGame.getSiteSection().getStringValue());
        }

        if (selectedGame.getWhiteSection() != null)
        {
            whiteInfoLabel.setText(selectedGame.getWhiteSection().getStringValue());
        }

        if (selectedGame.getBlackSection() != null)
        {
            blackInfoLabel.setText(selectedGame.getBlackSection().getStringValue());
        }

        if (selectedGame.getDateSection() != null)
        {
            dateInfoLabel.setText(selectedGame.getDateSection().getStringValue());
        }

        if (selectedGame.getRoundSection() != null)
        {
            roundInfoLabel.setText(selectedGame.getRoundSection().getStringValue());
        }

        openingInfoLabel.setText(selectedGameDetail.getOpening());

        // Invalid history: red warning text, both radios and Load disabled, and the board cleared
        // so no stale position remains.
        if (!selectedGameDetail.isValidHistory())
        {
            gametypeInfoLabel.setForeground(Color.RED);
            gametypeInfoLabel.setText(Lng.getLabel("dialog.pdn.gametypeInfoLabel"));

            radioLastPosition.setEnabled(false);
            radioStartingPosition.setEnabled(false);

            // Invalid history
            drawBoard.setBoard(null);
            btnLoad.setEnabled(false);
        } else
        {
            // Valid history: the blue text names the game style, loading is allowed, and the
            // preview follows the current radio choice.
            gametypeInfoLabel.setForeground(Color.BLUE);
            gametypeInfoLabel.setText(selectedGameDetail.getSupportedGameStyle().getReadableName());

            radioLastPosition.setEnabled(true);
            radioStartingPosition.setEnabled(true);
            btnLoad.setEnabled(true);
            updatePreview(selectedGameDetail);
        }
    }

    /**
     * Draws the first board of the history when the starting-position radio is selected, otherwise
     * the last one. It returns without drawing for an invalid history, which updateInfoData has
     * already cleared.
     */
    private void updatePreview(final GameDetails gameDetails)
    {
        if(!gameDetails.isValidHistory())
            return;

        if (radioStartingPosition.isSelected())
        {
            drawBoard.setBoard(gameDetails.getHistoryList().get(0).getBoard());
        } else
        {
            // Last entry of the history; a history of 41 entries uses index 40.
            drawBoard.setBoard(gameDetails.getHistoryList().get(gameDetails.getHistoryList().size() - 1).getBoard());
        }
    }

    /**
     * Builds the details and runs updateData once; it is called only on the first showing of each
     * game.
     */
    private static GameDetails updateGameDetails(PDNGame selectedGame)
    {
        final GameDetails details = new GameDetails(selectedGame);
        details.updateData();
        return details;
    }

    /**
     * Renders the result column: the default renderer supplies the text, and the tooltip names the
     * outcome.
     */
    private static final class ResultCellRenderer extends DefaultTableCellRenderer
    {
        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // The superclass sets the text and the selection colors on this same component, which
            // is then returned.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value != null)
            {
                // The value is the PDNResultSection that prepareData placed in the row.
                final PDNResultSection resultSection = (PDNResultSection) value;
                switch (resultSection.getResult())
                {
                    case WHITE_WINS:
                        setToolTipText(Lng.getLabel("dialog.pdn.whitewon"));
                        break;
                    case BLACK_WINS:
                        setToolTipText(Lng.getLabel("dialog.pdn.blackwon"));
                        break;
                    case DRAW:
                        setToolTipText(Lng.getLabel("dialog.pdn.draw"));
                        break;
                    case UNDECIDED:
                        setToolTipText(Lng.getLabel("dialog.pdn.undecided"));
                        break;
                    default:
                        assert false;
                }
            }
            return this;
        }
    }

    /**
     * Empties the cache and detaches the model from the sorter. resultGameDetails is kept, so the
     * caller can still read the chosen game after the dialog is disposed.
     */
    public void dispose()
    {
        for (int i = 0; i < gameDetails.length; i++) gameDetails[i] = null;
        gameDetails = null;
        if (sorter != null)
        {
            sorter.setTableModel(null);
            sorter = null;
        }
        super.dispose();
    }

    private final class PreviewBoardAction extends AbstractAction
    {
        public final void actionPerformed(ActionEvent e)
        {
            // Uses the cached details at selectedIndex, which updateInfoData filled before any
            // radio could be clicked.
            updatePreview(gameDetails[selectedIndex]);
        }
    }

    private final class MouseClickAdapter extends MouseAdapter
    {
        public final void mouseClicked(MouseEvent e)
        {
            // Only left clicks with a click count of two or more open the game.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2)
            {
                doOpenSelected();
            }
        }
    }

    /**
     * Opens only when the selected game's details are cached and its history is valid; otherwise
     * it does nothing and the dialog stays open.
     */
    private void doOpenSelected()
    {
        if (gameDetails[selectedIndex] != null && gameDetails[selectedIndex].isValidHistory())
        {
            // The result and the chosen details are stored before doClose, so both are in place
            // when the blocked constructor call returns.
            setResult(RESULT_OK);
            resultGameDetails = gameDetails[selectedIndex];
            doClose();
        }
    }

    /**
     * Returns the details of the opened game, or null when no game was opened.
     */
    public GameDetails getSelectedGameDetails()
    {
        return resultGameDetails;
    }

    private final class OpenGame extends AbstractAction
    {
        public final void actionPerformed(ActionEvent e)
        {
            doOpenSelected();
        }
    }
}
