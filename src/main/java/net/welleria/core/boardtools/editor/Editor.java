/*
 * Builds the board editor's tool window: a toolbar of position and side-to-move actions above a
 * grid of toggle buttons that pick the piece to place. The editor actions are shared singletons
 * that start disabled; the constructor enables them and onToolDestroy disables them again.
 * onToolInit stores the frame and subscribes to look-and-feel changes, after which stateChanged
 * reloads the piece icons from the active skin and repacks the frame.
 */
package net.welleria.core.boardtools.editor;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.welleria.core.Lng;
import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.core.boardtools.AbstractBoardTool;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.core.swing.JButtonGroup;
import net.welleria.gamestyle.Piece;
import net.welleria.gui.LookAndFeels;
import net.welleria.gui.Skin;
import net.welleria.gui.ToolbarSeparator;

public final class Editor
        extends AbstractBoardTool
        implements ChangeListener {
    public static final String CODE = Editor.class.getSimpleName();

    private final JPanel panel = new JPanel(new BorderLayout());

    private JToolBar toolbar;
    /**
     * Set by onToolInit and cleared by onToolDestroy; stateChanged packs it only while it is set.
     */
    private JInternalFrame internalFrame;

    private JToggleButton btnSelWK;
    private JToggleButton btnSelWP;
    private JToggleButton btnSelBK;
    private JToggleButton btnSelBP;

    public Editor() {
        init();
    }

    private void init() {
        toolbar = new JToolBar("Main Toolbar");
        panel.add(toolbar, BorderLayout.NORTH);
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // Applies the current look and feel to the new toolbar before its layout and buttons are
        // set up.
        SwingUtilities.updateComponentTreeUI(toolbar);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));

        toolbar.setFocusable(false);
        toolbar.setFloatable(false);

        toolbar.add(getButton(StartingPositionAction.getInstance()));
        toolbar.add(getButton(EmptyPositionAction.getInstance()));
        toolbar.add(new ToolbarSeparator());

        JButtonGroup bg = new JButtonGroup();
        JToggleButton btn = getToggleButton(WhitesToMoveAction.getInstance());
        bg.add(btn);
        toolbar.add(btn);
        btn = getToggleButton(
                BlacksToMoveAction.getInstance());
        bg.add(btn);
        toolbar.add(btn);
        toolbar.add(new ToolbarSeparator());
        toolbar.add(getButton(RestoreBoardAction.getInstance()));
        // Snapshots the board as it is when the editor is built, which RestoreBoardAction later
        // puts back.
        RestoreBoardAction.getInstance().saveCurrentBoard();

        // In TableLayout -1 is FILL and -2 PREFERRED: two preferred-size centre columns between
        // stretching edge columns keep the buttons centred, and two preferred-size rows hold the
        // four pieces.
        double[] col = {-1, -2, -2, -1};
        double[] row = {-2, -2};
        TableLayout layout = new TableLayout(col, row);
        layout.setHGap(3);
        layout.setVGap(2);
        JPanel piecePanel = new JPanel(layout);

        JButtonGroup g = new JButtonGroup();
        btnSelBP = WelleriaUI.getToggleButton(
                BtnSelectBPAction.getInstance());
        g.add(btnSelBP);
        piecePanel.add(btnSelBP,
                       new CustomLayoutConstraints(2, 0));
        btnSelWK = WelleriaUI.getToggleButton(
                BtnSelectWKAction.getInstance());
        g.add(btnSelWK);
        piecePanel.add(btnSelWK,
                       new CustomLayoutConstraints(1, 1));
        btnSelBK = WelleriaUI.getToggleButton(
                BtnSelectBKAction.getInstance());
        g.add(btnSelBK);
        piecePanel.add(btnSelBK,
                       new CustomLayoutConstraints(2, 1));

        btnSelWP = WelleriaUI.getToggleButton(
                BtnSelectWPAction.getInstance());
        piecePanel.add(btnSelWP,
                       new CustomLayoutConstraints(1, 0));
        g.add(btnSelWP);
        // When no piece button is selected yet, the white piece action is marked selected; this
        // sets only the selection, because the board receives a piece only from
        // BtnSelectAction.actionPerformed.
        if (g.getSelected() == null) {
            BtnSelectWPAction.getInstance().setSelected(
                    true);
        }

        // Every editor action is constructed disabled, so they are enabled here; onToolDestroy
        // reverses this.
        updateActions(true);
        panel.add(piecePanel, BorderLayout.CENTER);
        // Loads the first set of piece icons; internalFrame is still null here, so no pack
        // happens.
        stateChanged(null);
    }

    /**
     * Switches all nine shared editor actions on or off together.
     */
    private static void updateActions(boolean state) {
        StartingPositionAction.getInstance().setEnabled(
                state);
        EmptyPositionAction.getInstance().setEnabled(state);
        BtnSelectBPAction.getInstance().setEnabled(state);
        BtnSelectWKAction.getInstance().setEnabled(state);
        BtnSelectBKAction.getInstance().setEnabled(state);
        BtnSelectWPAction.getInstance().setEnabled(state);
        BlacksToMoveAction.getInstance().setEnabled(state);
        WhitesToMoveAction.getInstance().setEnabled(state);
        RestoreBoardAction.getInstance().setEnabled(state);
    }

    /**
     * Plain button sized by WelleriaUI's shared button dimension; getToggleButton does the same
     * for toggles.
     */
    private static AbstractButton getButton(Action action) {
        return WelleriaUI.getButton(action,
                                                WelleriaUI.getButtonDimension());
    }

    public final JComponent getComponent() {
        return panel;
    }

    public final String getCode() {
        return CODE;
    }

    public final void onToolInit(JInternalFrame frame) {
        internalFrame = frame;
        LookAndFeels.getInstance().addChangeListener(this);
    }

    public final void onToolStart() {
    }

    /**
     * Packs the frame so it fits the toolbar's new visibility; this needs onToolInit to have run,
     * since internalFrame is null before it and after onToolDestroy.
     */
    public void setToolbarVisible(boolean visible) {
        toolbar.setVisible(visible);
        internalFrame.pack();
    }

    public final void onToolDestroy() {
        EditorModeAction action
                = EditorModeAction.getInstance();
        // Runs EditorModeAction's handler with a null event only while that action is selected,
        // before the editor actions are disabled.
        if (action.isSelected()) {
            action.actionPerformed(null);
        }
        updateActions(false);
        // unregister self as listener
        LookAndFeels.getInstance().removeChangeListener(this);
        // Dropping the frame stops later stateChanged calls from packing a frame this tool no
        // longer holds.
        internalFrame = null;
    }

    public final String getTitle() {
        return Lng.getLabel("Editor");
    }

    private static JToggleButton getToggleButton(SelectableCoreAction action) {
        return WelleriaUI.getToggleButton(action,
                                                      WelleriaUI.getButtonDimension());
    }

    public final Icon getIcon() {
        // Reuses EditorModeAction's small icon as this tool's icon.
        return (Icon) EditorModeAction.getInstance().getValue(
                Action.SMALL_ICON);
    }

    /**
     * Called with null from init and then on each look-and-feel change; builds a fresh ImageIcon
     * for every piece from the active skin and repacks the frame, if attached, to fit them.
     */
    public void stateChanged(ChangeEvent e) { // update pieces toolbar if skin changes
        Skin skin = LookAndFeels.getInstance().getActiveSkin();

        btnSelBK.setIcon(new ImageIcon(
                skin.getPieceImage(Piece.BLACK_KING)));
        btnSelBP.setIcon(new ImageIcon(
                skin.getPieceImage(Piece.BLACK_PIECE)));
        btnSelWK.setIcon(new ImageIcon(
                skin.getPieceImage(Piece.WHITE_KING)));
        btnSelWP.setIcon(new ImageIcon(
                skin.getPieceImage(Piece.WHITE_PIECE)));
        if (internalFrame != null) {
            internalFrame.pack();
        }
    }
}
