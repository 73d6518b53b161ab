/*
 * Modal dialog showing a waiting message with a single Cancel button centred below it. The
 * constructor builds, packs and centres the dialog but does not show it, so the caller makes it
 * visible. Cancel closes the dialog through doClose. The inherited doClose(int) lets code close it
 * and record a button result.
 */
package net.welleria.dialogs.damexchange;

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
import javax.swing.JPanel;

import net.welleria.core.Lng;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

public final class WaitForResponseDialog extends DamExchangeDialog {
    private static final Logger logger = Logger.getLogger(WaitForResponseDialog.class.getName());
    private final JButton btnCancel = Swinger.getButton("dialog.timer.btnCancel");

    public WaitForResponseDialog(Frame frame) {
        super(frame, true);
        try {
            jbInit();
        } catch (Exception exception) {
            LogUtils.processException(logger, exception);
        }
        Swinger.centerDialog(frame, this);
        this.setModal(true);
        this.setTitle(Lng.getLabel("dialog.wait.title"));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
    }


    /**
     * Gives the base dialog its Cancel button; this class supplies no Save button.
     */
    protected AbstractButton getCancelButton() {
        return btnCancel;
    }

    private void jbInit() {
        final Container container = getContentPane();
        // FILL columns and rows on every side centre column 1, which holds the label in row 1 and
        // the button in row 2.
        TableLayout tableLayout = new TableLayout(new double[]{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL},
                new double[]{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL});
        tableLayout.setHGap(4);
        tableLayout.setVGap(4);
        container.setLayout(new BorderLayout());
        final JPanel panel = new JPanel(tableLayout);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4),
                BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                        BorderFactory.createEmptyBorder(4, 4, 4, 4))));


        panel.add(Swinger.getLabel("dialog.wait.labelWait"), new CustomLayoutConstraints(1, 1));
        panel.add(btnCancel, new CustomLayoutConstraints(1, 2, 1, 1, 1, 1));
        btnCancel.setMinimumSize(new Dimension(75, 25));
        // Fixed preferred size of 150 by 100, which the pack() call below uses to size the dialog.
        panel.setPreferredSize(new Dimension(150, 100));
        container.add(panel);

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });
        pack();
    }
}
