/*
 * Shows a modal dialog for editing one PDN game's header values (event, site, White and Black
 * players, date, round and result) and a choice about appending the game at the end of the file.
 * The constructor builds the components in init, then fills the date field and result radios in
 * initValues, which needs fieldDate and the radios to exist first. Because the dialog is modal,
 * setVisible(true) blocks until it is closed, so the caller reads getResult after the constructor
 * returns. Save runs SaveGame, which checks the date and then calls doSaveSelected to write every
 * field into the same PDNGame instance.
 */
package net.welleria.dialogs.pdn;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.text.MaskFormatter;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.JButtonGroup;
import net.welleria.core.swing.RecentsComboModel;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.pdn.GameStatus;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNSection;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;
import net.welleria.utilities.SwingerUtils;
import net.welleria.utilities.Utils;

public final class PDNPropertiesDialog extends AppDialog {
    private final static Logger logger = Logger.getLogger(PDNPropertiesDialog.class.getName());
    /**
     * Edited in place by doSaveSelected and returned as-is by getResult, so the caller's game
     * object changes only when Save succeeds.
     */
    private final PDNGame pdnGame;
    /**
     * Used only for the shortened path shown in the dialog and for its length, which decides
     * whether the append checkbox can be changed.
     */
    private final File file;
    private final JButton btnSave = Swinger.getButton("dialog.properties.btnSave");
    private final JButton btnCancel = Swinger.getButton("dialog.properties.btnCancel");
    private final JLabel siteInfoLabel = Swinger.getLabel("dialog.properties.siteLabel");
    private final JLabel fileInfoLabel = Swinger.getLabel("dialog.properties.fileLabel");
    private final JLabel eventInfoLabel = Swinger.getLabel("dialog.properties.eventLabel");
    private final JLabel dateInfoLabel = Swinger.getLabel("dialog.properties.dateLabel");
    private final JLabel whiteInfoLabel = Swinger.getLabel("dialog.properties.whiteLabel");
    private final JLabel blackInfoLabel = Swinger.getLabel("dialog.properties.blackLabel");
    private final JLabel roundInfoLabel = Swinger.getLabel("dialog.properties.roundLabel");
    private JComboBox comboEvent;
    private JComboBox comboSite;
    private JComboBox comboWhite;
    private JComboBox comboBlack;
    private JSpinner spinnerRound;
    /**
     * One listener instance is shared by the date field and by the text editors of all four
     * combos.
     */
    private final FocusListener focusListener = new Swinger.SelectAllOnFocusListener();
    private JFormattedTextField fieldDate;
    private final JRadioButton radioDraw = Swinger.getRadio("dialog.properties.radioDraw");
    private final JRadioButton radioUndecided = Swinger.getRadio("dialog.properties.radioU");
    private final JRadioButton radioBlackWins = Swinger.getRadio("dialog.properties.radioB");
    private final JRadioButton radioWhiteWins = Swinger.getRadio("dialog.properties.radioW");
    private final String fileInfo;
    private final JCheckBox checkAppend = Swinger.getCheckBox("dialog.properties.checkAppend");

    /**
     * Any exception from init or initValues is logged rather than thrown, so the dialog is still
     * packed and shown even if building it failed part way.
     */
    public PDNPropertiesDialog(final Frame owner, final PDNGame pdnGame, final File file) {
        super(owner, true);
        this.pdnGame = pdnGame;
        this.file = file;
        fileInfo = Utils.shortenFileName(file.getAbsolutePath(), 40);
        try {
            init();
            // Must follow init, which creates fieldDate; calling it earlier would hit a null
            // field.
            initValues();
        } catch (final Exception e) {
            LogUtils.processException(logger, e);
        }
        pack();
        Swinger.centerDialog(owner, this);
        setModal(true);
        setTitle(Lng.getLabel("dialog.properties.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    private void initValues() {
        // A game with no date section starts with an empty string, which the mask formatter then
        // shows as its empty pattern.
        fieldDate.setValue(getValue(pdnGame.getDateSection()));
        switch (pdnGame.getResultSection().getResult()) {
            case BLACK_WINS:
                radioBlackWins.setSelected(true);
                break;
            case DRAW:
                radioDraw.setSelected(true);
                break;
            case UNDECIDED:
                radioUndecided.setSelected(true);
                break;
            case WHITE_WINS:
                radioWhiteWins.setSelected(true);
                break;
            default:
                // Reached only if GameStatus gains a value not handled here, and the assertion
                // only fires with assertions enabled; otherwise no radio is selected.
                assert false;
                break;
        }
        // The save listener is attached here rather than in init, so it exists only once
        // initialization has got past building the layout.
        btnSave.addActionListener(new SaveGame());
    }

    @Override
    protected final AbstractButton getCancelButton() {
        return btnCancel;
    }

    @Override
    protected final AbstractButton getOkButton() {
        return btnSave;
    }

    private void init() {
        // Three columns (label, field, filler) and ten rows: row 0 file name, 1 separator, 2 to 7
        // the labelled inputs, 8 the result panel, 9 the append checkbox.
        final double[] cols = new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL};
        final double[] rows = new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED};
        final TableLayout tlMain = new TableLayout(cols, rows);
        tlMain.setHGap(3);
        tlMain.setVGap(3);

        final JPanel panelMain = new JPanel(tlMain);
        panelMain.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createTitledBorder(Lng.getLabel("dialog.properties"))));

        comboBlack = getEditableCombo("prevBlack", getValue(pdnGame.getBlackSection()));
        comboBlack.setToolTipText(Lng.getHint("dialog.properties.blackLabel"));
        comboWhite = getEditableCombo("prevWhite", getValue(pdnGame.getWhiteSection()));
        comboWhite.setToolTipText(Lng.getHint("dialog.properties.whiteLabel"));
        comboEvent = getEditableCombo("prevEvents", getValue(pdnGame.getEventSection()));
        comboSite = getEditableCombo("prevSite", getValue(pdnGame.getSiteSection()));

        panelMain.add(fileInfoLabel, new CustomLayoutConstraints(0, 0));
        panelMain.add(new JSeparator(), new CustomLayoutConstraints(0, 1, 3, 1));
        panelMain.add(eventInfoLabel, new CustomLayoutConstraints(0, 2));
        panelMain.add(siteInfoLabel, new CustomLayoutConstraints(0, 3));
        panelMain.add(whiteInfoLabel, new CustomLayoutConstraints(0, 4));
        panelMain.add(blackInfoLabel, new CustomLayoutConstraints(0, 5));
        panelMain.add(dateInfoLabel, new CustomLayoutConstraints(0, 6));
        panelMain.add(roundInfoLabel, new CustomLayoutConstraints(0, 7));

        int value;
        try {
            // A missing round section or non-numeric text such as "A" gives 1; text "7" gives 7
            // with the usual 1..30 range, while "45" gives a range of 1..45 and "-2" one of
            // -2..30.
            value = (pdnGame.getRoundSection() == null) ? 1 : Integer.valueOf(pdnGame.getRoundSection().getStringValue());
        } catch (final NumberFormatException nfe) {
            value = 1;
        }
        // The range 1..30 widens to take a round outside it, which SpinnerNumberModel would refuse.
        spinnerRound = new JSpinner(new SpinnerNumberModel(value, Math.min(value, 1), Math.max(value, 30), 1));

        eventInfoLabel.setLabelFor(comboEvent.getEditor().getEditorComponent());
        siteInfoLabel.setLabelFor(comboSite.getEditor().getEditorComponent());
        whiteInfoLabel.setLabelFor(comboWhite.getEditor().getEditorComponent());
        blackInfoLabel.setLabelFor(comboBlack.getEditor().getEditorComponent());
        roundInfoLabel.setLabelFor(spinnerRound);

        MaskFormatter formatter;
        try {
            // Each '*' accepts any character, so the field keeps the yyyy.MM.dd shape while still
            // allowing '?' for unknown parts, which SaveGame relies on.
            formatter = new MaskFormatter("****.**.**");
        } catch (final ParseException e) {
            // If the mask is rejected the field falls back to a formatter with no mask, so any
            // text can be typed.
            formatter = new MaskFormatter();
        }
        fieldDate = new JFormattedTextField(formatter);
        dateInfoLabel.setLabelFor(fieldDate);
        panelMain.add(SwingerUtils.setPlainFont(new JLabel(fileInfo)), new CustomLayoutConstraints(1, 0, 2, 1));
        panelMain.add(comboEvent, new CustomLayoutConstraints(1, 2, 2, 1));
        panelMain.add(comboSite, new CustomLayoutConstraints(1, 3, 2, 1));
        panelMain.add(comboWhite, new CustomLayoutConstraints(1, 4, 2, 1));
        panelMain.add(comboBlack, new CustomLayoutConstraints(1, 5, 2, 1));
        panelMain.add(fieldDate, new CustomLayoutConstraints(1, 6));
        panelMain.add(spinnerRound, new CustomLayoutConstraints(1, 7));
        // Date field gets the shared key bindings and select-all-on-focus like the combo editors.
        Swinger.addKeyActions(fieldDate);
        fieldDate.addFocusListener(focusListener);
        fieldDate.setToolTipText(Lng.getHint("dialog.properties.dateLabel"));

        final double[] colsRes = new double[]{TableLayout.PREFERRED, TableLayout.FILL};
        final double[] rowsRes = new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED};
        final TableLayout tlRes = new TableLayout(colsRes, rowsRes);
        tlRes.setHGap(3);
        tlRes.setVGap(2);
        // Grouping makes the four result radios mutually exclusive.
        final JButtonGroup gr = new JButtonGroup();
        gr.add(radioBlackWins);
        gr.add(radioDraw);
        gr.add(radioUndecided);
        gr.add(radioWhiteWins);
        final JPanel panelRes = new JPanel(tlRes);
        panelRes.setBorder(BorderFactory.createTitledBorder(Lng.getLabel("dialog.properties.borderResult")));
        panelRes.add(radioWhiteWins, new CustomLayoutConstraints(0, 0));
        panelRes.add(radioBlackWins, new CustomLayoutConstraints(0, 1));
        panelRes.add(radioDraw, new CustomLayoutConstraints(1, 0));
        panelRes.add(radioUndecided, new CustomLayoutConstraints(1, 1));
        panelMain.add(panelRes, new CustomLayoutConstraints(0, 8, 3, 1));

        // File.length is 0 both for an empty file and for one that does not exist; in that case
        // appending is the only sensible choice, so the box is forced on, disabled and given an
        // explanatory tooltip.
        final boolean fileNotEmpty = file.length() > 0;
        if (!fileNotEmpty) {
            checkAppend.setToolTipText(Lng.getLabel("dialog.properties.checkAppend.info"));
            checkAppend.setSelected(true);
        } else {
            // For a non-empty file the last saved choice is restored, defaulting to appending when
            // none was stored.
            checkAppend.setSelected(AppPrefs.getProperty("appendGameToEnd", true));
        }
        checkAppend.setEnabled(fileNotEmpty);
        panelMain.add(checkAppend, new CustomLayoutConstraints(0, 9, 3, 1));

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                doClose();
            }
        });

        final JPanel panelButtons = new JPanel(new EqualsLayout(5));
        panelButtons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
        // Fixed sizes keep both buttons at least 75 by 25 pixels inside a 239 by 32 button strip.
        panelButtons.setPreferredSize(new Dimension(239, 32));
        final Dimension dim = new Dimension(75, 25);
        btnCancel.setMinimumSize(dim);
        btnSave.setMinimumSize(dim);

        panelButtons.add(btnSave);
        panelButtons.add(btnCancel);

        final double[] colsContent = new double[]{TableLayout.FILL};
        final double[] rowsContent = new double[]{TableLayout.PREFERRED, TableLayout.PREFERRED};
        final TableLayout tableLayout = new TableLayout(colsContent, rowsContent);
        tableLayout.setHGap(3);
        tableLayout.setVGap(2);
        // Only the width is overridden, so the date field keeps its natural height but is 75
        // pixels wide instead of its mask-based width.
        final Dimension dimPreferredSize = fieldDate.getPreferredSize();
        dimPreferredSize.width = 75;
        fieldDate.setPreferredSize(dimPreferredSize);

        final Container contentPane = getContentPane();
        contentPane.setLayout(tableLayout);
        contentPane.add(panelMain, new CustomLayoutConstraints(0, 0));
        contentPane.add(panelButtons, new CustomLayoutConstraints(0, 1));
    }

    /**
     * Builds an editable combo whose list comes from a RecentsComboModel under the given
     * preference key; setSelectedItem on an editable combo shows the game's current value even
     * when it is not in that list. The cast to JTextField assumes the default combo editor.
     */
    private JComboBox getEditableCombo(final String key, final String stringValue) {
        final JComboBox cmb = new JComboBox(new RecentsComboModel(key, false));
        SwingerUtils.setPlainFont(cmb);
        SwingerUtils.addKeyActionsForCombobox(cmb);
        cmb.setEditable(true);
        cmb.setSelectedItem(stringValue);
        final JTextField textField = (JTextField) cmb.getEditor().getEditorComponent();
        textField.addFocusListener(focusListener);
        textField.setColumns(15);
        return cmb;
    }

    /**
     * A missing section reads as an empty string so combos and the date field never receive null.
     */
    private static String getValue(final PDNSection pdnSection) {
        return (pdnSection == null) ? "" : pdnSection.getStringValue();
    }

    /**
     * Returns the edited game only when Save completed; cancel or closing the window gives null.
     */
    public final PDNGame getResult() {
        return getModalResult() == RESULT_OK ? pdnGame : null;
    }

    /**
     * Dates containing any '?' skip validation, so partial dates such as "2019.??.??" are accepted
     * as typed. Otherwise the text must parse strictly: with lenient off, "2019.02.30" is
     * rejected, an error is shown, focus goes back to the date field and the dialog stays open.
     */
    private final class SaveGame extends AbstractAction {
        public final void actionPerformed(final ActionEvent e) {
            final String text = fieldDate.getText();
            if (text.indexOf('?') == -1) {
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    sdf.setLenient(false);
                    sdf.parse(text);
                } catch (final ParseException ex) {
                    Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.getLabel("message.error.invalidDate"));
                    Swinger.inputFocus(fieldDate);
                    return;
                }
            }
            doSaveSelected();
        }
    }

    private void doSaveSelected() {
        // The result is marked OK before the game is updated, and doClose at the end then closes
        // the dialog.
        setResult(RESULT_OK);
        final GameStatus status;
        // With no radio selected the game is saved as UNDECIDED.
        if (radioBlackWins.isSelected()) {
            status = GameStatus.BLACK_WINS;
        } else if (radioWhiteWins.isSelected()) {
            status = GameStatus.WHITE_WINS;
        } else if (radioDraw.isSelected()) {
            status = GameStatus.DRAW;
        } else {
            status = GameStatus.UNDECIDED;
        }

        pdnGame.setResultSection(status);
        // Each header value is written back as text, the round as the spinner's number converted
        // to a string.
        pdnGame.setEventSection(comboEvent.getSelectedItem().toString());
        pdnGame.setSiteSection(comboSite.getSelectedItem().toString());
        pdnGame.setWhiteSection(comboWhite.getSelectedItem().toString());
        pdnGame.setBlackSection(comboBlack.getSelectedItem().toString());
        pdnGame.setRoundSection(spinnerRound.getValue().toString());
        pdnGame.setDateSection(fieldDate.getText());

        // All four combo models are passed on so their recent-value lists are persisted under
        // their keys.
        SwingerUtils.storeProperties((RecentsComboModel) comboBlack.getModel());
        SwingerUtils.storeProperties((RecentsComboModel) comboSite.getModel());
        SwingerUtils.storeProperties((RecentsComboModel) comboWhite.getModel());
        SwingerUtils.storeProperties((RecentsComboModel) comboEvent.getModel());

        // The preference is stored only when the user could change the box, so the forced choice
        // for an empty file never overwrites the saved one.
        if (checkAppend.isEnabled()) {
            AppPrefs.storeProperty("appendGameToEnd", checkAppend.isSelected());
        }
        doClose();
    }
}
