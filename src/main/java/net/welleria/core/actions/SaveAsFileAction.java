/*
 * Saves the current game through a file chooser, either as PDN or, for the style whose PDN code
 * equals GameStyle50.PDN_CODE, as an HTML applet page. saveAsProcess opens getSaveFileDialog with
 * the last filter and file name. It then reads the chosen filter back from the "savefilter"
 * preference and builds a PDNExporter, after a properties dialog, or an AppletExporter. The
 * exporter's bytes go to runSaveProcess, which writes them through saveDataToFile. The preferences
 * "savefilter", "lastOpenFolder" and "lastFileName" carry state from the dialog to the export step
 * and from one run to the next, so the dialog must store them before they are read. As in
 * OpenFileAction, actionPerformed calls offerToFront instead of saving when a computer player is
 * to move.
 */
package net.welleria.core.actions;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.interfaces.IFileType;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.RiderFileFilter;
import net.welleria.dialogs.pdn.PDNPropertiesDialog;
import net.welleria.export.AppletExporter;
import net.welleria.export.Exporter;
import net.welleria.export.PDNExporter;
import net.welleria.gamestyle.international.GameStyle50;
import net.welleria.pdn.PDNGame;
import net.welleria.utilities.Consts;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;
import net.welleria.utilities.Utils;

public final class SaveAsFileAction extends BoardAction {

	private final static Logger logger = Logger.getLogger(SaveAsFileAction.class.getName());

	private static final SaveAsFileAction instance = new SaveAsFileAction();

	public static SaveAsFileAction getInstance() {
		return instance;
	}

	private static final String CODE = "SaveAsFileAction";
	/**
	 * OpenFileAction uses the same key, so opening and saving start from the same place.
	 */
	private static final String LASTFOLDER_KEY = "lastOpenFolder";

	private SaveAsFileAction() {
		super(EventType.SAVE, CODE, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK), "save.gif");
	}
	
	/**
	 * With append, the file is opened for appending and two line separators are written first to
	 * separate the new data from the existing text; otherwise the file is truncated. Any
	 * IOException during open or write is logged, shown in an error dialog and returns false. The
	 * stream is closed in finally. A failure while closing is only logged, and the method still
	 * returns true.
	 */
	private static boolean saveDataToFile(Frame parent, File aFile, byte[] data, boolean append) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(aFile, append);
			if (append) {
				final byte[] oneLine = Consts.LINE_SEPARATOR.getBytes();
				fileOutputStream.write(oneLine);
				fileOutputStream.write(oneLine);
			}
			fileOutputStream.write(data);
		} catch (IOException ioe) {
			logger.severe(ioe.getMessage());
			Swinger.showErrorDialog(parent, Lng.getLabel("message.error.saving", ioe.getMessage()));
			return false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException ioe) {
					LogUtils.processException(logger, ioe);
				}
			}
		}
		return true;
	}

	private static boolean runSaveProcess(JFrame parent, File aFile, boolean append, byte[] data, boolean showOK) {
		logger.info(new String(data));
		// The file is appended to only when append was asked for and the file exists with at least
		// one byte. A new or empty file is written plainly, without the leading separators.
		boolean saved = saveDataToFile(parent, aFile, data, append && (aFile.exists() && aFile.length() > 0));
		if (saved) {
			// The success message needs a parent frame, showOK and the preference "infoSuccesful",
			// which defaults to true.
			if (parent != null && showOK && AppPrefs.getProperty("infoSuccesful", true)) {
				Swinger.showInformationDialog(parent, Lng.getLabel("message.information.savedSuccess", aFile.getAbsolutePath()));
			}
		}
		return saved;
	}

	private static File getSaveFileDialog(Frame parent, List<RiderFileFilter> fileFilters, RiderFileFilter defaultFileFilter, String defFileName) {
		File currentFolder = new File(AppPrefs.getProperty(LASTFOLDER_KEY, ""));
		JFileChooser jFileChooser = new JFileChooser(currentFolder);
		// With the accept-all filter removed, the chosen filter always comes from the given list.
		// The IFileType cast and indexOf below rely on this.
		jFileChooser.setAcceptAllFileFilterUsed(false);
		jFileChooser.setDialogTitle(Lng.getLabel(CODE + ".dialog.title"));
		FileChooserUI ui = jFileChooser.getUI();
		String proposedExt = Utils.getExtension(defFileName);
		// The remembered name is prefilled only when it has no extension or one that matches the
		// default filter. For example, "game.pdn" is prefilled under the PDN filter, but
		// "game.html" is not. setFileName exists only on BasicFileChooserUI.
		if ((proposedExt == null || defaultFileFilter.getExtension().equalsIgnoreCase(proposedExt)) && ui instanceof BasicFileChooserUI) {
			((BasicFileChooserUI) ui).setFileName(defFileName);
		}
		for (RiderFileFilter fileFilter : fileFilters)
			jFileChooser.addChoosableFileFilter(fileFilter);
		jFileChooser.setFileFilter(defaultFileFilter);
		if (jFileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		IFileType fileFilter = (IFileType) jFileChooser.getFileFilter();
		// saveAsProcess reads this index back to choose the exporter.
		AppPrefs.storeProperty("savefilter", fileFilters.indexOf(jFileChooser.getFileFilter()));
		File checkedFile = jFileChooser.getSelectedFile();
		if (checkedFile == null)
			return null;
		String fileExt = Utils.getExtension(checkedFile);
		// A name without an extension gets the filter's extension appended. For example, "game"
		// becomes "game.pdn".
		if (fileExt == null) {
			checkedFile = new File(checkedFile.getPath() + '.' + fileFilter.getExtension());
		}
		// Filters whose askForRewrite is false get no prompt; for them the exporter's append choice
		// decides whether the file is appended to or written anew.
		if (fileFilter.askForRewrite() && checkedFile.exists()) {
			int choice = Swinger.getChoice(parent, Lng.getLabel("message.confirm.overwrite"));
			// Only a NO answer cancels the save; any other answer continues.
			if (choice == JOptionPane.NO_OPTION)
				return null;
		}
		// As in OpenFileAction, the folder key stores the full file path, and the name is kept for
		// prefilling next time.
		AppPrefs.storeProperty(LASTFOLDER_KEY, checkedFile.getAbsolutePath());
		AppPrefs.storeProperty("lastFileName", checkedFile.getName());
		return checkedFile;
	}

	private static boolean saveAsProcess(boolean showOK) {
		JFrame parent = getMainFrame();
		PDNGame pdnGame = getGame().getGameInfoManager().getPdnGame();
		if (instance == null)
			return false;
		List<RiderFileFilter> allFilters = getFileFilters();
		int lastFilter = AppPrefs.getProperty("savefilter", 0);
		// A stored index that does not fit the current list falls back to 0, the PDN filter. For
		// example, a stored 1 is out of range for a style that offers only the PDN filter.
		if (lastFilter < 0 || lastFilter >= allFilters.size())
			lastFilter = 0;
		File finalFile = getSaveFileDialog(parent, allFilters, allFilters.get(lastFilter),
				AppPrefs.getProperty("lastFileName", ""));
		if (finalFile == null)
			return false;
		Exporter exporter;
		// Read again because getSaveFileDialog has just stored the filter chosen in the dialog.
		RiderFileFilter fileFilter = allFilters.get(AppPrefs.getProperty("savefilter",0));
		// A PDN save first opens the properties dialog. Cancelling it aborts before anything is
		// written.
		if (fileFilter.getExtension().equals("pdn")) {
			PDNPropertiesDialog pdnPropertiesDialog = new PDNPropertiesDialog(parent, pdnGame, finalFile);
			if (pdnPropertiesDialog.getModalResult() != AppDialog.RESULT_OK)
				return false;
			exporter = new PDNExporter(getGame(), pdnGame);
		} else {
			// An applet export is refused when the move list holds zero or one entries.
			if (getGame().getHistoryManager().getMoveList().size() <= 1) {
				Swinger.showErrorDialog(parent, Lng.getLabel("message.error.noMoves"));
				return false;
			}
			exporter = new AppletExporter(getGame());
		}
		// init runs before the exporter is asked for its append choice and its data.
		exporter.init();
		// A file that had the overwrite prompt is written anew; otherwise the exporter's append
		// choice ("append to end" in the properties dialog) decides.
		boolean saved = runSaveProcess(parent, finalFile, !fileFilter.askForRewrite() && exporter.appendToFile(), exporter.processData(), showOK);
		// Only a PDN file that was written leaves the game unmodified.
		if (saved && exporter instanceof PDNExporter) {
			getGame().getHistoryManager().setModified(false);
		}
		return saved;
	}

	/**
	 * PDN is always at index 0, which is what the fallback index 0 relies on. The HTML filter is
	 * added only for the style matching GameStyle50.PDN_CODE, so for other styles the list has one
	 * entry.
	 */
	private static List<RiderFileFilter> getFileFilters() {
		List<RiderFileFilter> fileFilters = new ArrayList<RiderFileFilter>(2);
		fileFilters.add(new RiderFileFilter(new String[] { "pdn" }, "OpenFileAction.dialog.filterPDN"));
		if (getGame().getManager().getCurrentGameStyle().getPDNCode() == GameStyle50.PDN_CODE) {
			fileFilters.add(new RiderFileFilter(new String[] { "html", "htm" }, "SaveFileAction.dialog.filterApplet", true));
		}
		return fileFilters;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		if (!getGame().getActivePlayer().isHuman()) {
			offerToFront();
		} else {
			doAction();
		}
	}

	@Override
	public void doAction() {
		saveAsProcess(true);
	}
}
