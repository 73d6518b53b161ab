/*
 * Dialog for a network game request, showing the nickname, move count, thinking time, follower
 * colour and start position with a board preview. The constructor takes a fresh starting board
 * from the game's current style and builds the form from the given GameReqMessage. It packs the
 * dialog but does not show it, so the caller makes it visible and afterwards reads the result,
 * getReqMessage and getNickname. Save sets RESULT_OK, and in compose mode it first replaces the
 * message with one built from the form. Closing disposes the preview board.
 */
package net.welleria.dialogs.damexchange;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.managers.Game;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.JButtonGroup;
import net.welleria.damexchange.messages.GameReqMessage;
import net.welleria.dialogs.LimitedPlainDocument;
import net.welleria.dialogs.PreviewDrawBoard;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

/**
 * Composes a game request (accept false) or shows a received one (accept true). In accept mode
 * only the nickname (this side's own, see getNickname) is editable, and the original message is
 * returned unchanged.
 */
public class NewGameDialog extends DamExchangeDialog {
    private static final Logger logger = Logger.getLogger(NewGameDialog.class.getName());
    /**
     * Starts as the message passed in. SetAcceptAction replaces it only in compose mode, and
     * ShowPreviewBoard reads its board.
     */
    private GameReqMessage reqMessage;
    private final JButton btnSave = Swinger.getButton("dialog.timer.btnSave");
    private final JButton btnCancel = Swinger.getButton("dialog.timer.btnCancel");
    private final boolean accept;

    final JRadioButton radioWhite = Swinger.getRadio("dialog.inetgame.radioWhite");
    final JRadioButton radioBlack = Swinger.getRadio("dialog.inetgame.radioBlack");
    final JRadioButton radioStartingPosition = Swinger.getRadio("dialog.inetgame.radioStartingPosition");
    final JRadioButton radioCurrentPosition = Swinger.getRadio("dialog.inetgame.radioCurrentPosition");

    /**
     * Preview of the chosen position. doClose disposes it before the dialog itself closes.
     */
    private final PreviewDrawBoard previewDrawBoard = new PreviewDrawBoard(false);
    /**
     * Fresh starting board of the current game style. It is used to show the standard start and to
     * test whether the request's board is that start.
     */
    private final Board startingBoard;

    public NewGameDialog(Frame frame, Game game, GameReqMessage reqMessage, boolean accept) throws HeadlessException {
        super(frame, true);
        this.reqMessage = reqMessage;
        this.accept = accept;
        startingBoard = game.getManager().getCurrentGameStyle().newStartBoard();
        try {
            jbInit();
        } catch (Exception exception) {
            LogUtils.processException(logger, exception);
        }
        Swinger.centerDialog(frame, this);
        this.setModal(true);
        // Packed here, after jbInit has filled every component.
        pack();
        this.setTitle(Lng.getLabel("dialog.inetgame.title"));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    private void jbInit() {
        this.setResizable(true);
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        TableLayout tableLayout = new TableLayout(
                new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
                new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL});
        tableLayout.setHGap(4);
        tableLayout.setVGap(1);
        final JPanel panel = new JPanel(tableLayout);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0),
                BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4))));

        final JLabel labelNickname = Swinger.getLabel("dialog.inetgame.labelNickname");
        final JLabel labelMoves = Swinger.getLabel("dialog.inetgame.labelMoves");
        final JLabel labelColor = Swinger.getLabel("dialog.inetgame.labelColor");
        final JLabel labelPosition = Swinger.getLabel("dialog.inetgame.labelPosition");
        final JLabel labelMovesUnit = Swinger.getLabel("dialog.inetgame.labelMovesUnit");
        final JLabel labelTimeUnit = Swinger.getLabel("dialog.inetgame.labelTimeUnit");

        fieldNickname = new JTextField();
        // The document limits the text to 32 characters. It is installed before setText, so the
        // name set also goes through that limit. Accepting, this side gives its own name.
        fieldNickname.setDocument(new LimitedPlainDocument(".{0,32}"));

        fieldNickname.setText(accept ? System.getProperty("user.name") : reqMessage.getInitiatorName());
        // Both spinners run from 0 to 999 and are padded to three digits, so a request with 40
        // moves shows 040.
        spinnerMoves = getSpinner(reqMessage.getNumberOfMoves(), 999);
        // Fixes the preferred size computed now, so the layout keeps that width instead of
        // recomputing it later.
        spinnerMoves.setPreferredSize(spinnerMoves.getPreferredSize());
        spinnerTime = getSpinner(reqMessage.getThinkingTime(), 999);
        // A request for the standard start carries no board; the starting board is shown.
        previewDrawBoard.setBoard(reqMessage.getBoard() != null ? reqMessage.getBoard() : startingBoard);

        final JButtonGroup colorGroup = new JButtonGroup();
        colorGroup.add(radioWhite);
        colorGroup.add(radioBlack);
        // White is selected only when the follower colour is Side.WHITES. Any other value selects
        // Black.
        boolean isWhite = reqMessage.getFollowerColor() == Side.WHITES;
        radioWhite.setSelected(isWhite);
        radioBlack.setSelected(!isWhite);

        final JButtonGroup positionGroup = new JButtonGroup();
        positionGroup.add(radioStartingPosition);
        positionGroup.add(radioCurrentPosition);

        labelNickname.setLabelFor(fieldNickname);
        labelMoves.setLabelFor(spinnerMoves);
        labelMovesUnit.setLabelFor(spinnerMoves);
        labelTimeUnit.setLabelFor(spinnerTime);
        labelColor.setLabelFor(radioWhite);
        labelPosition.setLabelFor(radioStartingPosition);

        // In accept mode the request's terms are shown but cannot be changed.
        spinnerMoves.setEnabled(!accept);
        spinnerTime.setEnabled(!accept);
        radioBlack.setEnabled(!accept);
        radioWhite.setEnabled(!accept);
        radioStartingPosition.setEnabled(!accept);
        radioCurrentPosition.setEnabled(!accept);

        // Both position radios share one listener, which switches the preview to the board for the
        // selected radio.
        ShowPreviewBoard showPreviewBoard = new ShowPreviewBoard();
        radioCurrentPosition.addActionListener(showPreviewBoard);
        radioStartingPosition.addActionListener(showPreviewBoard);

        // The starting-position radio is selected when the request has no board (the standard
        // start) or its board equals a fresh starting board. Otherwise the current-position radio
        // is selected.
        boolean isStartingPosition = reqMessage.getBoard() == null || startingBoard.equals(reqMessage.getBoard());
        radioStartingPosition.setSelected(isStartingPosition);
        radioCurrentPosition.setSelected(!isStartingPosition);

        // Hidden in accept mode. The preview still shows the request's board, or the starting
        // board when the request has none.
        radioCurrentPosition.setVisible(!accept);
        radioStartingPosition.setVisible(!accept);

        panel.add(labelNickname, new CustomLayoutConstraints(0, 0));
        panel.add(fieldNickname, new CustomLayoutConstraints(1, 0, 2, 1));

        panel.add(labelMoves, new CustomLayoutConstraints(0, 1));
        panel.add(spinnerMoves, new CustomLayoutConstraints(1, 1));
        panel.add(labelMovesUnit, new CustomLayoutConstraints(2, 1, 1, 1, 3, 1));

        panel.add(spinnerTime, new CustomLayoutConstraints(3, 1));
        panel.add(labelTimeUnit, new CustomLayoutConstraints(4, 1));

        panel.add(labelColor, new CustomLayoutConstraints(0, 2));
        JPanel pnlColor = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        pnlColor.setBorder(null);
        pnlColor.add(radioWhite);
        pnlColor.add(radioBlack);
        panel.add(pnlColor, new CustomLayoutConstraints(1, 2, 4, 1));

        panel.add(labelPosition, new CustomLayoutConstraints(0, 3));
        // The preview sits in row 3 beside the position label, and the position radios go in row 4
        // below it.
        panel.add(previewDrawBoard, new CustomLayoutConstraints(1, 3, 3, 1, 3, 1));
        JPanel pnlPosition = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        pnlPosition.setBorder(null);
        pnlPosition.add(radioStartingPosition);
        pnlPosition.add(radioCurrentPosition);
        panel.add(pnlPosition, new CustomLayoutConstraints(1, 4, 4, 1));

        JPanel pnlButtons = new JPanel(new EqualsLayout(5));
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
        pnlButtons.setPreferredSize(new Dimension(239, 32));
        btnCancel.setMinimumSize(new Dimension(75, 25));
        btnSave.setMinimumSize(new Dimension(75, 25));
        pnlButtons.add(btnSave);
        pnlButtons.add(btnCancel);

        // Save runs SetAcceptAction. Cancel only closes the dialog, leaving the result as the base
        // class set it.
        btnSave.addActionListener(new SetAcceptAction());
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });
        container.add(panel, BorderLayout.CENTER);
        container.add(pnlButtons, BorderLayout.SOUTH);
    }

    /**
     * Disposes the preview board before the base class closes the dialog. Save and Cancel both end
     * here.
     */
    public void doClose() {
        previewDrawBoard.dispose();
        super.doClose();
    }

    protected AbstractButton getCancelButton() {
        return btnCancel;
    }

    protected AbstractButton getOkButton() {
        return btnSave;
    }

    /**
     * In compose mode it rejects a nickname that is empty after trimming: it shows an error, moves
     * focus to the field and keeps the dialog open. Otherwise it builds a new request from the
     * form. In accept mode the request passes through unchanged. The result is set before doClose,
     * so it is already in place when the dialog closes.
     */
    private class SetAcceptAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!accept) {
                if (fieldNickname.getText() == null || fieldNickname.getText().trim().length() == 0) {
                    Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), "Nick name is required");
                    Swinger.inputFocus(fieldNickname);
                    return;
                }
                // The constructor takes name, colour, thinking time and then moves. Choosing the
                // starting position sends a null board, while choosing the current position keeps
                // the board of the request passed in.
                reqMessage = new GameReqMessage(fieldNickname.getText(), radioWhite.isSelected() ? Side.WHITES :
                        Side.BLACKS, ((Integer) spinnerTime.getValue()).intValue(),
                        ((Integer) spinnerMoves.getValue()).intValue(),
                        radioStartingPosition.isSelected() ? null :
                                reqMessage.getBoard());
            }
            setResult(RESULT_OK);
            doClose();
        }
    }

    private JTextField fieldNickname;

    private JSpinner spinnerMoves;
    private JSpinner spinnerTime;

    /**
     * Shows the fresh starting board when the starting-position radio is selected, and otherwise
     * the request's board.
     */
    private class ShowPreviewBoard implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (radioStartingPosition.isSelected())
                previewDrawBoard.setBoard(startingBoard);
            else
                previewDrawBoard.setBoard(reqMessage.getBoard());
        }
    }

    /**
     * Pads to two digits when max is below 100 and to three otherwise, so with max 999 a value of
     * 7 shows as 007.
     */
    private JSpinner getSpinner(int value, int max) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
        ((JSpinner.NumberEditor) spinner.getEditor()).getFormat().setMinimumIntegerDigits(max < 100 ? 2 : 3);
        spinner.setValue(value);
        return spinner;
    }

    /**
     * Returns the request passed in, unless Save in compose mode replaced it with one built from
     * the form.
     */
    public GameReqMessage getReqMessage() {
        return reqMessage;
    }

    /**
     * Returns the current field text. It starts as the user.name system property in accept mode
     * and as the request's initiator name in compose mode.
     */
    public String getNickname() {
        return fieldNickname.getText();
    }
}
