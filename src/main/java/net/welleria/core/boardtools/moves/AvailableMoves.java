/*
 * Lists the moves the board manager generates for the current position in a tool panel. Selecting
 * a row selects its piece, and a double-click or Enter plays the move. prepareData builds a fresh
 * list model, numbering the moves and formatting each through the current game style. update calls
 * it on board and game-status events, but only while the board manager is not moving. Two toggles,
 * on the toolbar and in a right-click menu, switch long notation and the hiding of repeated moves,
 * and each toggle rebuilds the list.
 */
package net.welleria.core.boardtools.moves;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.DoMoveAction;
import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.core.actions.ShowAvailableMovesAction;
import net.welleria.core.boardtools.AbstractBoardTool;
import net.welleria.core.managers.BoardManager;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.GameStatusEvent;
import net.welleria.core.managers.interfaces.BoardListener;
import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Board tool which shows the available moves.
 * 
 */
public final class AvailableMoves extends AbstractBoardTool implements BoardListener, ListSelectionListener,
        GameStatusListener {

    /**
     * Unique tool code for availabe moves.
     */
    public static final String CODE = AvailableMoves.class.getSimpleName();

    /**
     * Root component returned by getComponent: the toolbar sits north and the scrolling move list
     * fills the centre.
     */
    private final JPanel panel = new JPanel(new java.awt.BorderLayout());

    private JList list;

    private final BoardManager boardManager;

    /**
     * prepareData replaces this with a new instance on each rebuild, so the listeners read it
     * through the field and always see the current rows.
     */
    private DefaultListModel model;

    private final Game game;

    /**
     * MoveItem reads this when it builds its text, so a change shows only after the list is
     * rebuilt.
     */
    private boolean longMoves;

    /**
     * When false, prepareData drops a move whose first position, last position and size all equal
     * those of the move kept just before it.
     */
    private boolean sameMoves;

    private SelectableCoreAction showLongMovesAction = null;

    private ShowSameMovesAction showSameMovesAction = null;

    private JToolBar toolbar;
    
    /**
     * init runs last because prepareData, called from it, already needs the game and the board
     * manager.
     */
    public AvailableMoves(Game game) {
        super();
        this.game = game;
        this.boardManager = game.getManager().getBoardManager();
        init();
    }

    /**
     * Builds the toolbar, the move list and its listeners.
     */
    private void init() {

        // The toolbar is created and added in one step; setToolbarVisible later uses this
        // reference.
        panel.add(toolbar = new JToolBar("Main Toolbar"), BorderLayout.NORTH);
        panel.setPreferredSize(new Dimension(190, 180));
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        SwingUtilities.updateComponentTreeUI(toolbar);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        toolbar.setFocusable(false);
        toolbar.setFloatable(false);

        // These flags read the same keys and defaults that the two toggle actions load, so the
        // buttons and the list start in agreement.
        longMoves = AppPrefs.getProperty("longMoves", true);
        sameMoves = AppPrefs.getProperty("sameMoves", true);

        showLongMovesAction = new ShowLongMovesAction(this);
        toolbar.add(getToggleButton(showLongMovesAction));
        toolbar.add(Box.createHorizontalStrut(3));

        showSameMovesAction = new ShowSameMovesAction(this);
        toolbar.add(getToggleButton(showSameMovesAction));

        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // This must follow the creation of the list, because prepareData ends by installing its
        // model on it.
        prepareData();

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single left click only changes the selection, which the selection listener
                // handles. A right click always fails the left-button test and reaches the else
                // branch, even when a row is selected.
                if (list.getSelectedIndex() != -1 && SwingUtilities.isLeftMouseButton(e)) {
                    Move move = ((MoveItem) model.get(list.getSelectedIndex())).getMove();
                    if (e.getClickCount() >= 2) {
                        doMove(move);
                        e.consume();
                    }
                } else if (SwingUtilities.isRightMouseButton(e)) {

                    // A new menu is built for each right click, and its check boxes are bound to
                    // the same two actions as the toolbar buttons.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            new ContextMenu().show(list, e.getX(), e.getY());
                        }
                    });
                    e.consume();
                }
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // getValueIsAdjusting filters out the intermediate events of a drag, so
                // selectPiece runs once for each settled selection.
                if (list.getSelectedIndex() != -1 && !e.getValueIsAdjusting()) {
                    Move move = ((MoveItem) model.get(list.getSelectedIndex())).getMove();
                    // This only selects the move's piece on the board; the move is played only
                    // through double-click or Enter.
                    new DoMoveAction(move).selectPiece();
                }
            }
        });

        list.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter plays the selected move, as a double-click does; with no selection the key
                // is ignored.
                if (list.getSelectedIndex() != -1 && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    doMove(((MoveItem) model.get(list.getSelectedIndex())).getMove());
                    e.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

        JScrollPane pane = new JScrollPane();
        pane.getViewport().add(list);

        // A monospaced font keeps the padded move numbers in aligned columns.
        list.setFont(new java.awt.Font("Monospaced", Font.BOLD, 12));
        panel.add(pane, BorderLayout.CENTER);
    }

    /**
     * Pads the move number to make displaying neat.
     * 
     * @param maxLength the max length in characters
     * @param value the number to pad
     * @return padded number
     */
    private static String matchSpaces(int maxLength, int value) {
        // Numbers below 10 get two leading spaces and others get one, followed by two trailing
        // spaces. For example, 7 becomes "  7  " and 12 becomes " 12  ", so one- and two-digit
        // numbers line up. maxLength only sets the builder's starting capacity.
        String str = String.valueOf(value);
        int shift = maxLength - str.length();
        StringBuilder result = new StringBuilder(shift + 3);
        if (value < 10) {
            result.append("  ");
        } else {
            result.append(" ");
        }
        result.append(str);
        result.append("  ");
        return result.toString();
    }

    @Override
    public final void onToolInit(JInternalFrame frame) {
        // nothing
    }

    @Override
    public final void onToolStart() {
        // After this, board and side-to-move changes each rebuild the list through update.
        boardManager.addBoardChangeListener(this);
        game.addGameStatusListener(this);
    }

    @Override
    public final void onToolDestroy() {
        // Unregistering undoes onToolStart, so a closed tool stops rebuilding. The shared show
        // action is deselected so that its state reflects the closed panel.
        boardManager.removeBoardListener(this);
        game.removeGameStatusListener(this);
        ShowAvailableMovesAction.getInstance().setSelected(false);

        if (this.model != null) {
            // Clearing releases the MoveItems from the last rebuild.
            this.model.clear();
        }
    }

    /**
     * Execute given move.
     * 
     * @param move the move to execute
     */
    private static void doMove(Move move) {
        // The action is invoked directly with a null event.
        new DoMoveAction(move).actionPerformed(null);
    }

    /**
     * Within this class the list gets an anonymous selection listener instead of this one.
     */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // nothing
    }

    /**
     * Return proper title for tool frame.
     * 
     * @return tool frame title
     */
    public final String getTitle() {
        return Lng.getLabel("AvailableMoves");
    }

    /**
     * Prepares data for displaying.
     */
    private void prepareData() {
        List<Move> stack = new LinkedList<Move>();
        // generateMoves fills stack. Its boolean result is passed to every MoveItem and affects
        // how the game style formats the move.
        boolean jumps = boardManager.generateMoves(stack);
        // Numbering starts at 1 and counts only the moves that are kept, so hidden repeats leave
        // no gaps.
        int i = 1;
        model = new DefaultListModel();
        // These start at -1, so the first move has no earlier kept move to match.
        int lastFirst = -1;
        int lastLast = -1;
        int lastSize = -1;
        GameStyle gs = this.game.getManager().getCurrentGameStyle();
        for (Move move : stack) {
            if (!sameMoves) {
                int first = move.getFirstPosition();
                int last = move.getLastPosition();
                int size = move.size();
                // Only adjacent repeats are dropped. Two consecutive moves from the same first to
                // the same last position with the same size show once, but a repeat separated by a
                // different move stays, so the generation order decides what collapses.
                if (first == lastFirst && last == lastLast && size == lastSize) {
                    continue;
                }
                lastFirst = first;
                lastLast = last;
                lastSize = size;
                model.addElement(new MoveItem(gs, move, i++, jumps));
            } else {
                model.addElement(new MoveItem(gs, move, i++, jumps));
            }

        }

        // Installing the new model replaces any previous selection.
        this.list.setModel(model);
    }

    /**
     * Change/turn on/off long moves notation displaying.
     * 
     * @param longMoves true for long moves notation
     */
    public final void showLongMoves(boolean longMoves) {

        // An unchanged value skips the rebuild, so re-sending the current state costs nothing.
        if (this.longMoves != longMoves) {
            this.longMoves = longMoves;
            update();
        }

    }

    /**
     * Turns on/off displaying of moves with the same start, end and length.
     * 
     * @param sameMoves true to display all moves
     */
    public final void showSameMoves(boolean sameMoves) {
        // An unchanged value likewise skips the rebuild.
        if (this.sameMoves != sameMoves) {
            this.sameMoves = sameMoves;
            update();
        }
    }

    /**
     * Move item stores information about a move and displays it.
     * 
     */
    private final class MoveItem {

        private final Move move;

        private final String stringValue;

        public MoveItem(GameStyle gs, Move move, int number, boolean jumps) {
            this.move = move;

            // The number is padded by matchSpaces and then a space is added, so number 3 gives two
            // spaces, the 3 and three spaces before the game style's text for the move.
            stringValue = matchSpaces(2, number) + " " + gs.toString(move, longMoves, jumps);
        }

        @Override
        public final String toString() {
            return stringValue;
        }

        /**
         * Get stored move.
         * 
         * @return the move
         */
        public final Move getMove() {
            return move;
        }

    }

    /**
     * Makes proper button from action.
     * 
     * @param action the action
     * @return the button
     */
    private static JToggleButton getToggleButton(SelectableCoreAction action) {
        // All toggle buttons share the common button size from WelleriaUI.
        return WelleriaUI.getToggleButton(action, WelleriaUI.getButtonDimension());
    }

    /**
     * Refreshes the move list unless a move is in progress.
     */
    private void update() {
        // While a move is in progress the rebuild is skipped, not deferred; the list refreshes on
        // whichever later event calls update.
        if (!boardManager.isMoving()) {
            prepareData();
        }
    }

    @Override
    public final void boardContentChanged(List<Integer> moved) {
        update();
    }

    @Override
    public final void boardChanged() {
        update();
    }

    @SuppressWarnings("serial")
    private final class ContextMenu extends JPopupMenu {

        /**
         * The check boxes mirror the toolbar toggles through the same action objects, so both stay
         * in sync.
         */
        public ContextMenu() {

            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
            WelleriaUI.setSelectable(menuItem, showLongMovesAction);
            this.add(menuItem);
            menuItem = new JCheckBoxMenuItem();
            WelleriaUI.setSelectable(menuItem, showSameMovesAction);
            this.add(menuItem);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.welleria.core.managers.interfaces.GameStatusListener#sideToMoveChanged(net.welleria.core
     * .managers.GameStatusEvent)
     */
    @Override
    public final void sideToMoveChanged(GameStatusEvent evt) {
        // A change of side to move alters which moves exist, so the list is rebuilt.
        update();
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.welleria.core.managers.interfaces.GameStatusListener#playerChanged(net.welleria.core.managers
     * .GameStatusEvent)
     */
    @Override
    public final void playerChanged(GameStatusEvent evt) {
        // not needed here
    }

    @Override
    public final JComponent getComponent() {
        return panel;
    }

    @Override
    public final String getCode() {
        return CODE;
    }

    @Override
    public final Icon getIcon() {
        // The panel reuses the icon of the action that opens it.
        return (Icon) ShowAvailableMovesAction.getInstance().getValue(Action.SMALL_ICON);
    }

    public void setToolbarVisible(boolean visible) {
        // Hiding the toolbar leaves both toggles reachable through the right-click menu.
        toolbar.setVisible(visible);
    }
}
