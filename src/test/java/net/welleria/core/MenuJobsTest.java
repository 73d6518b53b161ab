/*
 * Drives the items of the program's last menu (help, language, settings, about) in the program
 * that start() runs, and checks what each item leaves behind. Items that open a modal dialog are
 * clicked through invokeLater, so the test thread can wait for the dialog with window(...) and
 * then work it on the event thread. The settings test follows each stored value into its effect:
 * the symbols in the text board copied to the clipboard, and the charset used to read a PDN file.
 * The tests share the program's stored preferences, so a value stored by one test is still there
 * for the next.
 */
package net.welleria.core;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.actions.ExportTextBoardAction;
import net.welleria.core.actions.OpenFileAction;
import net.welleria.dialogs.AboutDialog;
import net.welleria.dialogs.settings.SettingsDialog;

/**
 * The jobs of the Welleria menu: help, language, settings and about (the version check is in
 * StartupTest).
 */
public class MenuJobsTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	private static JMenu welleriaMenu() {
		// Index 6 is the seventh and last menu; StartupTest checks that the bar holds seven.
		return frame().getJMenuBar().getMenu(6);
	}

	/** Clicks the item later, as its dialog blocks until closed. */
	private static void clickLater(final JMenu menu, final String labelKey) {
		// The click is posted and this method returns at once; a direct click would hold the
		// caller inside the modal dialog's loop, and the test could never reach the dialog to
		// close it.
		EventQueue.invokeLater(menuItem(menu, labelKey)::doClick);
	}

	private static JTextField symbolField(final JDialog dialog, final String labelKey) {
		// Finds the label that shows the key's localized text and takes the component it labels,
		// so the field is found by its visible caption rather than by its place in the dialog.
		return (JTextField) component(dialog, JLabel.class, l -> Lng.getLabel(labelKey).equals(l.getText())).getLabelFor();
	}

	@Test
	public void helpItemNamesThePageThatShips() throws Exception {
		// Not clicked, as that starts the desktop's browser: the item hands on this page.
		assertEquals(KeyStroke.getKeyStroke("F1"), menuItem(welleriaMenu(), "ShowHelpAction").getAccelerator());
		assertTrue(new File(AppPrefs.getAppPath() + "doc/index.htm").isFile());
	}

	@Test
	public void languageMenuTicksTheCurrentLanguageAndStoresTheChosenOne() throws Exception {
		JMenu languages = (JMenu) menuItem(welleriaMenu(), "menu.ChangeLanguageAction");
		// One item for each supported language.
		assertEquals(Lng.getSupportedLanguages().size(), languages.getItemCount());
		JMenuItem english = menuItem(languages, "English");
		// Expects English to be ticked, so the running program must be in English.
		assertTrue(english.isSelected());
		// Removing the stored value first shows that the click itself stores "en", not an earlier
		// run.
		AppPrefs.removeProperty("language");
		runOnEdt(english::doClick);
		assertEquals("en", AppPrefs.getProperty("language", ""));
	}

	@Test
	public void settingsOkStoresTheValuesAndEachTakesEffect() throws Exception {
		clickLater(welleriaMenu(), "ShowUserSettingsAction");
		SettingsDialog dialog = window(SettingsDialog.class);
		runOnEdt(() -> {
			component(dialog, JCheckBox.class, b -> Lng.getLabel("settings.playSound").equals(b.getText())).doClick();
			// The predicate accepts any combo box, so the dialog's first combo box is taken as the
			// charset list.
			JComboBox<?> charsets = component(dialog, JComboBox.class, c -> true);
			for (int i = 0; i < charsets.getItemCount(); i++) {
				// There is no break, so if no item matches, the selection stays as it was and the
				// pdnCharset check below fails.
				if (charsets.getItemAt(i).toString().equals("ISO-8859-1")) charsets.setSelectedIndex(i);
			}
			symbolField(dialog, "settings.whitePiece").setText("WM");
			button(dialog, "settings.btn.ok").doClick();
		});
		// The default passed is true, so this passes only if "false" was really stored.
		assertFalse(AppPrefs.getProperty("playSound", true));
		assertEquals("ISO-8859-1", AppPrefs.getProperty("pdnCharset", ""));
		assertEquals("WM", AppPrefs.getProperty("exWhitePiece", ""));

		runOnEdt(() -> ExportTextBoardAction.getInstance().actionPerformed(null));
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// In the starting position the bottom text row holds the five white men on squares 46–50,
		// each written with the new "WM" symbol and two spaces between.
		assertTrue(text, text.trim().endsWith("WM  WM  WM  WM  WM"));

		// A file in the chosen encoding opens with its accented letters.
		File file = File.createTempFile("welleria", ".pdn");
		file.deleteOnExit();
		// The é is written as one ISO-8859-1 byte, which reads back as "Café" only if the charset
		// chosen above is used.
		Files.write(file.toPath(), "[Event \"Caf\u00e9\"]\n[Result \"*\"]\n1. 32-28 *\n".getBytes(StandardCharsets.ISO_8859_1));
		runOnEdt(() -> OpenFileAction.open(file));
		// The file opens on a later event, so this waits until the event section exists.
		waitFor("the file's game", () -> director().getGame().getGameInfoManager().getPdnGame().getEventSection() != null);
		assertEquals("Caf\u00e9", director().getGame().getGameInfoManager().getPdnGame().getEventSection().getStringValue());
	}

	@Test
	public void settingsCancelKeepsTheStoredValuesAfterDefaults() throws Exception {
		// "bb" is the value expected when nothing is stored, and it is the text Default puts in
		// the field.
		String stored = AppPrefs.getProperty("exBlackPiece", "bb");
		clickLater(welleriaMenu(), "ShowUserSettingsAction");
		SettingsDialog dialog = window(SettingsDialog.class);
		// All steps run in one event-thread call, which returns the field's text as it was just
		// after Default.
		String shown = callOnEdt(() -> {
			JTextField field = symbolField(dialog, "settings.blackPiece");
			field.setText("XX");
			button(dialog, "settings.btn.default").doClick();
			String text = field.getText();
			field.setText("XX");
			button(dialog, "settings.btn.cancel").doClick();
			return text;
		});
		// Default replaced the typed "XX" with "bb".
		assertEquals("bb", shown);
		// Cancel drops both Default's value and the second "XX", so the stored value is unchanged.
		assertEquals(stored, AppPrefs.getProperty("exBlackPiece", "bb"));
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		clickLater(welleriaMenu(), "ShowAboutAction");
		AboutDialog about = window(AboutDialog.class);
		runOnEdt(() -> button(about, "dialog.about.btnOk").doClick());
		assertFalse(callOnEdt(about::isShowing));
	}
}
