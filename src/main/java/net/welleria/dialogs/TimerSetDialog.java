/*
 * Modal dialog for editing the remaining clock time of both sides as hours, minutes and seconds.
 * The constructor pauses a running TimeManager, builds the form from its current totals and then
 * shows itself. Because the dialog is modal, setVisible blocks until the dialog closes. Saving
 * turns the six spinners back into seconds and passes them to TimeManager.setTime. Either button
 * ends in doClose, which restarts the clock only if it had been running.
 */
package net.welleria.dialogs;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.welleria.core.Lng;
import net.welleria.core.managers.TimeManager;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

public final class TimerSetDialog extends AppDialog {
    private static final Logger logger = Logger.getLogger(TimerSetDialog.class.getName());
    private final JButton btnSave = Swinger.getButton("dialog.timer.btnSave");
    private final JButton btnCancel = Swinger.getButton("dialog.timer.btnCancel");
    private final TimeManager timeManager;
    /**
     * Whether the clock was running when the dialog opened, so that doClose resumes only a clock
     * this dialog stopped.
     */
    private final boolean wasRunning;

    public TimerSetDialog(Frame frame, TimeManager timeManager) {
        super(frame, true);
        this.timeManager = timeManager;
        // The clock is stopped before jbInit runs, so the totals it reads come from a stopped
        // clock.
        if (timeManager.isRunning()) {
            wasRunning = true;
            timeManager.stop();
        } else
            wasRunning = false;
        // If building the form fails, the exception is logged and the constructor goes on to
        // centre and show whatever was built.
        try {
            jbInit();
        } catch (Exception exception) {
            LogUtils.processException(logger, exception);
        }
        Swinger.centerDialog(frame, this);
        this.setModal(true);
        this.setTitle(Lng.getLabel("dialog.timer.title"));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Shown from inside the constructor: being modal, this call returns only after the dialog
        // has closed, so the constructor finishes after the user is done.
        setVisible(true);
    }

    /**
     * Closes through the base class first and then resumes the clock if the constructor paused it.
     * Save and Cancel both reach this method, so the clock resumes whichever one is pressed.
     */
    public void doClose() {
        super.doClose();
        if (wasRunning)
            timeManager.start();
    }

    protected AbstractButton getCancelButton() {
        return btnCancel;
    }

    protected AbstractButton getOkButton() {
        return btnSave;
    }

    private void jbInit() {
        this.setResizable(true);
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        // FILL columns at both ends centre the label column (1) and the spinner column (2). The
        // last FILL row takes the spare height below the White and Black rows.
        TableLayout tableLayout = new TableLayout(new double[]{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED,
                TableLayout.FILL},
                new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL});
        tableLayout.setHGap(4);
        tableLayout.setVGap(1);
        final JPanel panel = new JPanel(tableLayout);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4),
                BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4))));
        final JLabel labelWhite = Swinger.getLabel("dialog.timer.labelWhite");
        final JLabel labelBlack = Swinger.getLabel("dialog.timer.labelBlack");
        // totalWhite and totalBlack are treated as seconds here: getTimePanel splits them, and
        // SetTimeAction rebuilds them using 3600 per hour and 60 per minute.
        TimeManager.TimeValues timeValues = timeManager.getTime();
        panel.add(labelWhite, new CustomLayoutConstraints(1, 0));
        panel.add(getTimePanel(timeValues.totalWhite, true), new CustomLayoutConstraints(2, 0));
        panel.add(labelBlack, new CustomLayoutConstraints(1, 1));
        panel.add(getTimePanel(timeValues.totalBlack, false), new CustomLayoutConstraints(2, 1));
        // The spinner fields are assigned inside getTimePanel, so these calls must come after
        // the getTimePanel calls above.
        labelWhite.setLabelFor(spinnerWhiteHour);
        labelBlack.setLabelFor(spinnerBlackHour);

        JPanel pnlButtons = new JPanel(new EqualsLayout(5));
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
        // The button strip gets a fixed preferred size, and pack() at the end of jbInit sizes the
        // dialog from it.
        pnlButtons.setPreferredSize(new Dimension(239, 32));
        btnCancel.setMinimumSize(new Dimension(75, 25));
        btnSave.setMinimumSize(new Dimension(75, 25));
        pnlButtons.add(btnSave);
        pnlButtons.add(btnCancel);

        btnSave.addActionListener(new SetTimeAction());
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });
        container.add(panel, BorderLayout.CENTER);
        container.add(pnlButtons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Rebuilds each side's total from its three spinners, so 1 h 2 min 5 s gives 3600 + 120 + 5 =
     * 3725. It sends both totals to TimeManager.setTime in a new TimeValues and then closes the
     * dialog, which resumes the clock.
     */
    private class SetTimeAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            TimeManager.TimeValues timeValues = new TimeManager.TimeValues();
            timeValues.totalWhite = ((Integer) spinnerWhiteHour.getValue()).intValue() * 3600 +
                    ((Integer) spinnerWhiteMinute.getValue()).intValue() * 60 +
                    ((Integer) spinnerWhiteSecond.getValue()).intValue();
            timeValues.totalBlack = ((Integer) spinnerBlackHour.getValue()).intValue() * 3600 +
                    ((Integer) spinnerBlackMinute.getValue()).intValue() * 60 +
                    ((Integer) spinnerBlackSecond.getValue()).intValue();
            timeManager.setTime(timeValues);
            doClose();
        }
    }

    /**
     * Splits value seconds with integer division, so 3725 gives 1 hour, (3725 - 3600) / 60 = 2
     * minutes and 3725 - 3600 - 120 = 5 seconds. It lays these out in one row as HH:MM:SS and also
     * stores the three spinners in the white or black fields, chosen by isWhite.
     */
    private JPanel getTimePanel(int value, boolean isWhite) {
        int inputHH = value / 3600;
        int inputMM = (value - (inputHH * 3600)) / 60;
        int inputSS = value - (inputHH * 3600) - (inputMM * 60);

        TableLayout tableLayout = new TableLayout(
                new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                new double[]{TableLayout.FILL});
        tableLayout.setHGap(3);
        tableLayout.setVGap(2);
        JPanel pnlSpinners = new JPanel(tableLayout);

        JSpinner spinnerHH;
        JSpinner spinnerMM;
        JSpinner spinnerSS;
        if (isWhite) {
            // Hours can range from 0 to 99, while minutes and seconds range from 0 to 59.
            spinnerHH = spinnerWhiteHour = getSpinner(inputHH, 99);
            spinnerMM = spinnerWhiteMinute = getSpinner(inputMM, 59);
            spinnerSS = spinnerWhiteSecond = getSpinner(inputSS, 59);
        } else {
            spinnerHH = spinnerBlackHour = getSpinner(inputHH, 99);
            spinnerMM = spinnerBlackMinute = getSpinner(inputMM, 59);
            spinnerSS = spinnerBlackSecond = getSpinner(inputSS, 59);
        }

        pnlSpinners.add(spinnerHH, new CustomLayoutConstraints(0, 0));
        pnlSpinners.add(new JLabel(":"), new CustomLayoutConstraints(1, 0));
        pnlSpinners.add(spinnerMM, new CustomLayoutConstraints(2, 0));
        pnlSpinners.add(new JLabel(":"), new CustomLayoutConstraints(3, 0));
        pnlSpinners.add(spinnerSS, new CustomLayoutConstraints(4, 0));
        return pnlSpinners;
    }

    /**
     * Assigned only by getTimePanel during jbInit, so they stay null until then. SetTimeAction and
     * the setLabelFor calls read them.
     */
    private JSpinner spinnerWhiteHour;
    private JSpinner spinnerWhiteMinute;
    private JSpinner spinnerWhiteSecond;

    private JSpinner spinnerBlackHour;
    private JSpinner spinnerBlackMinute;
    private JSpinner spinnerBlackSecond;

    /**
     * Builds a spinner from 0 to max with step 1. Its editor pads the number to two digits, so 5
     * shows as 05.
     */
    private JSpinner getSpinner(int value, int max) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
        ((JSpinner.NumberEditor) spinner.getEditor()).getFormat().setMinimumIntegerDigits(2);
        spinner.setValue(value);
        return spinner;
    }
}
