package net.welleria.core;

import static net.welleria.AppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.actions.ExportTextBoardAction;
import net.welleria.core.actions.NewGameAction;
import net.welleria.dialogs.AboutDialog;
import net.welleria.dialogs.settings.SettingsDialog;
import net.welleria.export.PDNExporter;
import net.welleria.pdn.PDNGame;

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
		return frame().getJMenuBar().getMenu(6);
	}

	private static JMenuItem item(final JMenu menu, final String labelKey) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(Lng.getLabel(labelKey))) return (JMenuItem) c;
		}
		throw new AssertionError("No menu item " + labelKey);
	}

	/** Clicks the item later, as its dialog blocks until closed. */
	private static void clickLater(final JMenu menu, final String labelKey) {
		EventQueue.invokeLater(() -> item(menu, labelKey).doClick());
	}

	private static <T extends Component> T find(final Container root, final Class<T> type, final Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static <T extends Window> T showing(final Class<T> type) throws Exception {
		final Object[] window = new Object[1];
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) window[0] = w;
			return window[0] != null;
		});
		return type.cast(window[0]);
	}

	private static AbstractButton button(final Container root, final String labelKey) {
		return find(root, AbstractButton.class, b -> Lng.getLabel(labelKey).equals(b.getText()));
	}

	private static JTextField symbolField(final JDialog dialog, final String labelKey) {
		return (JTextField) find(dialog, JLabel.class, l -> Lng.getLabel(labelKey).equals(l.getText())).getLabelFor();
	}

	@Test
	public void helpHandsOnTheHelpPageThatShips() throws Exception {
		JMenuItem help = item(welleriaMenu(), "ShowHelpAction");
		assertEquals(KeyStroke.getKeyStroke("F1"), help.getAccelerator());
		assertTrue(new File(AppPrefs.getAppPath() + "doc/index.htm").isFile());
		runOnEdt(help::doClick);
	}

	@Test
	public void languageMenuTicksTheCurrentLanguageAndStoresTheChosenOne() throws Exception {
		JMenu languages = (JMenu) item(welleriaMenu(), "menu.ChangeLanguageAction");
		assertEquals(Lng.getSupportedLanguages().size(), languages.getItemCount());
		JMenuItem english = item(languages, "English");
		assertTrue(english.isSelected());
		AppPrefs.removeProperty("language");
		runOnEdt(english::doClick);
		assertEquals("en", AppPrefs.getProperty("language", ""));
	}

	@Test
	public void settingsOkStoresTheValuesAndEachTakesEffect() throws Exception {
		clickLater(welleriaMenu(), "ShowUserSettingsAction");
		SettingsDialog dialog = showing(SettingsDialog.class);
		runOnEdt(() -> {
			find(dialog, JCheckBox.class, b -> Lng.getLabel("settings.playSound").equals(b.getText())).doClick();
			JComboBox<?> charsets = find(dialog, JComboBox.class, c -> true);
			for (int i = 0; i < charsets.getItemCount(); i++) {
				if (charsets.getItemAt(i).toString().equals("ISO-8859-1")) charsets.setSelectedIndex(i);
			}
			symbolField(dialog, "settings.whitePiece").setText("WM");
			button(dialog, "settings.btn.ok").doClick();
		});
		assertFalse(AppPrefs.getProperty("playSound", true));
		assertEquals("ISO-8859-1", AppPrefs.getProperty("pdnCharset", ""));
		assertEquals("WM", AppPrefs.getProperty("exWhitePiece", ""));

		runOnEdt(() -> ExportTextBoardAction.getInstance().actionPerformed(null));
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(text, text.trim().endsWith("WM  WM  WM  WM  WM"));

		PDNGame pdnGame = director().getGame().getGameInfoManager().getPdnGame();
		pdnGame.setEventSection("Caf\u00e9");
		PDNExporter exporter = new PDNExporter(director().getGame(), pdnGame);
		exporter.init();
		assertTrue(new String(exporter.processData(), StandardCharsets.ISO_8859_1).contains("Caf\u00e9"));

		// The program's only sound thread starts with the first sound handed on to play.
		assertFalse(newGameStartsTheSoundThread());
		AppPrefs.storeProperty("playSound", true);
		assertTrue(newGameStartsTheSoundThread());
	}

	private static boolean newGameStartsTheSoundThread() throws Exception {
		EventQueue.invokeLater(() -> item(frame().getJMenuBar().getMenu(0), "CreateNewGameAction").doClick());
		answerOptionPane(JOptionPane.YES_OPTION);
		runOnEdt(() -> {});
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("sound"));
	}

	@Test
	public void settingsCancelKeepsTheStoredValuesAfterDefaults() throws Exception {
		String stored = AppPrefs.getProperty("exBlackPiece", "bb");
		clickLater(welleriaMenu(), "ShowUserSettingsAction");
		SettingsDialog dialog = showing(SettingsDialog.class);
		String shown = callOnEdt(() -> {
			JTextField field = symbolField(dialog, "settings.blackPiece");
			field.setText("XX");
			button(dialog, "settings.btn.default").doClick();
			String text = field.getText();
			field.setText("XX");
			button(dialog, "settings.btn.cancel").doClick();
			return text;
		});
		assertEquals("bb", shown);
		assertEquals(stored, AppPrefs.getProperty("exBlackPiece", "bb"));
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		clickLater(welleriaMenu(), "ShowAboutAction");
		AboutDialog about = showing(AboutDialog.class);
		runOnEdt(() -> button(about, "dialog.about.btnOk").doClick());
		assertFalse(callOnEdt(about::isShowing));
	}
}
