/*
 * Builds the about box as a bold program name over a version line, with a button row beneath, then
 * packs it, centres it on the owner frame and shows it. The OK button stores the accepted result
 * and closes the box. AppDialog's Enter binding reaches that button through getOkButton. No Cancel
 * button is supplied, so Esc closes the box and leaves the result at its cancelled default.
 */
package net.welleria.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.welleria.core.Lng;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.utilities.Consts;
import net.welleria.utilities.Swinger;

/**
 * Modal box with the program's name and version. The constructor returns when it has closed.
 */
public final class AboutDialog extends AppDialog {
    private final JButton btnOk = Swinger.getButton("dialog.about.btnOk");

    public AboutDialog(JFrame frame) {
        super(frame, true);
        setTitle(Lng.getLabel("dialog.about.title"));
        setResizable(false);
        final JLabel labelName = new JLabel(Lng.getLabel("dialog.about.name"), SwingConstants.CENTER);
        // The name is drawn 1.5 times the current font size, so a 12-point font becomes 18 points.
        labelName.setFont(labelName.getFont().deriveFont(Font.BOLD, labelName.getFont().getSize2D() * 1.5f));
        final JLabel labelVersion = new JLabel(Lng.getLabel("dialog.about.version", Consts.VERSION), SwingConstants.CENTER);
        final JPanel panel = new JPanel(new GridLayout(2, 1, 0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 24, 12, 24));
        panel.add(labelName);
        panel.add(labelVersion);

        final JPanel pnlButtons = new JPanel(new EqualsLayout(5));
        pnlButtons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
        // Fixes the row at 32 pixels high; EqualsLayout then places OK flush against the 6-pixel
        // right border.
        pnlButtons.setPreferredSize(new Dimension(239, 32));
        btnOk.setMinimumSize(new Dimension(75, 25));
        pnlButtons.add(btnOk);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The result is set before closing so that getModalResult reads 0 once setVisible
                // returns in the constructor.
                setResult(RESULT_OK);
                doClose();
            }
        });

        final Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(panel, BorderLayout.CENTER);
        container.add(pnlButtons, BorderLayout.SOUTH);
        // pack has to run first, because centring uses the dialog's packed size.
        pack();
        Swinger.centerDialog(frame, this);
        // Modal: this blocks until OK, Esc or the window's X closes the box.
        setVisible(true);
    }

    /**
     * Lets the Enter key in AppDialog click this button.
     */
    protected AbstractButton getOkButton() {
        return btnOk;
    }
}
