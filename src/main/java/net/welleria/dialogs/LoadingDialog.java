package net.welleria.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import net.welleria.core.Lng;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

/**
 * Dialog box that shows the progress of data loading.
 */
public final class LoadingDialog extends AppDialog
{
    /**
     * Progress bar
     */
    private final JProgressBar progressBar = new JProgressBar();

    /** Panel holding the progress bar */
    private JPanel showPanel;

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(LoadingDialog.class.getName());

    /**
     * Creates the loading dialog.
     * @param parent frame component the same
     */
    public LoadingDialog(final Frame parent)
    {
        // modal dialog <- is parameter 'true'
        super(parent, true);

        try {
            // init calls setUndecorated, which Swing permits only before the dialog is
            // displayable, so it has to run here in the constructor. Any failure in it is logged
            // rather than thrown, so the dialog is still created.
            init();
        } catch (Exception e) {
            LogUtils.processException(logger, e);
        }

        Swinger.centerDialog(parent, this);

        setResizable(false);
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Initializes the dialog components
     */
    private void init()
    {
        // hide title bar
        setUndecorated(true);

        final Container cntPane = getContentPane();
        // The wait cursor is shown while the pointer is over the dialog's content.
        cntPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        showPanel = new JPanel(new BorderLayout());
        cntPane.add(showPanel);

        progressBar.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        showPanel.add(progressBar, BorderLayout.CENTER);
        showPanel.setBorder(BorderFactory.createEmptyBorder(5, 7, 5, 7));
        showPanel.setMinimumSize(new Dimension(200, 30));

        progressBar.setValue(0);
        progressBar.setStringPainted(false);
    }

    /**
     * @return progress bar
     */
    public final JProgressBar getProgressBar()
    {
        return progressBar;
    }

    /**
     * Set status text and resize the dialog window
     * @param text the text to be showed
     */
    public final void setStatusText(final String text)
    {
        progressBar.setString(text);
        progressBar.setStringPainted(true);

        // resize the window
        final FontMetrics fm = progressBar.getFontMetrics(progressBar.getFont());
        // The width is the text width plus 30 px of margin, for example 170 px of text gives 200.
        // The height stays fixed at 30, and pack then resizes the dialog to fit.
        final int newWidth = 30 + fm.stringWidth(text);
        showPanel.setPreferredSize(new Dimension(newWidth, 30));
        showPanel.revalidate();

        pack();
    }

    /**
     * Sets title of the loading dialog.
     * @param keyName the key from language file
     */
    public final void setTitle(final String keyName)
    {
        // Takes a language key rather than the title text. The titled border replaces the empty
        // padding border set in init. Because the dialog has no title bar, this border is where
        // the title shows.
        showPanel.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(
                ),
                Lng.getLabel(keyName)
            )
        );
        pack();
    }
}
