/*
 * Lets the user pick a PDN file and loads its games into the current game. doAction builds the
 * filter list and shows a chooser that starts from the stored "lastOpenFolder" path and restores
 * the stored filter index, then passes the chosen file to open. open runs a LoadFileAction worker
 * for the games. It loads a single game directly when the "openSimplePDNFast" preference allows it
 * and the game's history is valid; otherwise the user picks a game in a PDNGamesDialog.
 * OpenRecentFileAction also calls open. When a computer player is to move, actionPerformed calls
 * offerToFront instead of opening the chooser.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.GameDetails;
import net.welleria.dialogs.RiderFileFilter;
import net.welleria.dialogs.pdn.PDNGamesDialog;
import net.welleria.pdn.PDNGame;
import net.welleria.utilities.Swinger;

public final class OpenFileAction extends BoardAction {

	private static final OpenFileAction instance = new OpenFileAction();

	public static OpenFileAction getInstance() {
		return instance;
	}

	private OpenFileAction() {
		super(EventType.OPEN, "OpenFileAction", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK), "open.gif");
		setUnique(true);
	}

	private static void updateFileFilters(JFileChooser jFileChooser, List<RiderFileFilter> ff) {
		for (RiderFileFilter filter : ff)
			jFileChooser.addChoosableFileFilter(filter);
		// The default is the last filter in the list. A stored index outside the list is ignored,
		// and the chooser keeps its own default filter. For example, a stored 2 is ignored when
		// the list holds one filter.
		int lastFilter = AppPrefs.getProperty("openfilter", ff.size() - 1);
		if (lastFilter >= 0 && lastFilter < ff.size())
			jFileChooser.setFileFilter(ff.get(lastFilter));
	}

	private static File getOpenFileDialog(final List<RiderFileFilter> fileFilters) {
		File currentFolder = new File(AppPrefs.getProperty("lastOpenFolder", ""));
		JFileChooser jFileChooser = new JFileChooser(currentFolder);
		updateFileFilters(jFileChooser, fileFilters);
		jFileChooser.setDialogTitle(Lng.getLabel("OpenFileAction.dialog.title"));
		jFileChooser.setMultiSelectionEnabled(false);
		int choice = jFileChooser.showOpenDialog(getMainFrame());
		if (choice != JFileChooser.APPROVE_OPTION)
			return null;
		// indexOf returns -1 for a filter that is not in the list, such as the chooser's
		// accept-all filter. The range check in updateFileFilters then skips it on the next open.
		AppPrefs.storeProperty("openfilter", fileFilters.indexOf(jFileChooser.getFileFilter()));
		return jFileChooser.getSelectedFile();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!getGame().getActivePlayer().isHuman()) {
			offerToFront();
		} else {
			doAction();
		}
	}

	public static boolean open(File aFile) {
		if (aFile == null)
			return false;
		if (aFile.isFile() && aFile.exists()) {
			// This stores the full path of the file, not of its folder, under the same key that
			// the open and save choosers start from.
			AppPrefs.storeProperty("lastOpenFolder", aFile.getAbsolutePath());
			RiderSwingWorker rsw = new LoadFileAction(aFile);
			rsw.init();
			// init starts the worker and shows its loading dialog. The worker's result is read as
			// the list of games, and null counts as a failed load.
			@SuppressWarnings("unchecked")
			List<PDNGame> pdnGames = (List<PDNGame>) rsw.get();
			if (pdnGames == null)
				return false;
			GameDetails details = null;
			// The fast path applies only to exactly one game. If that game's history is not valid,
			// details is set back to null and the game list dialog is shown instead.
			if (pdnGames.size() == 1 && AppPrefs.getProperty("openSimplePDNFast", true)) {
				details = new GameDetails(pdnGames.get(0));
				details.updateData();
				if (!details.isValidHistory())
					details = null;
			}
			if (details == null) {
				PDNGamesDialog pdnGamesDialog = new PDNGamesDialog(MainApp.getInstance().getMainAppFrame(), aFile, pdnGames);
				// Cancelling the dialog still returns true because the file itself was usable.
				// OpenRecentFileAction therefore keeps it in the recent list.
				if (pdnGamesDialog.getModalResult() != AppDialog.RESULT_OK) {
					return true;
				}
				details = pdnGamesDialog.getSelectedGameDetails();
			}
			getGame().loadGame(details);
			ManagerDirector.getInstance().getRecentFilesManager().fileWasOpened(aFile);
			return true;
		}
		// This is reached for a path that is missing or is not a regular file. Returning false
		// lets OpenRecentFileAction drop the entry.
		Swinger.showErrorDialog(getMainFrame(), Lng.getLabel("message.error.FNF", aFile.getAbsolutePath()));
		return false;
	}

	/**
	 * The list holds only the PDN filter, and the stored "openfilter" index is read against this
	 * order.
	 */
	private static List<RiderFileFilter> getFileFilters() {
		List<RiderFileFilter> fileFilters = new ArrayList<RiderFileFilter>(3);
		fileFilters.add(new RiderFileFilter(new String[] { "pdn" }, "OpenFileAction.dialog.filterPDN"));
		return fileFilters;
	}

	@Override
	public void doAction() {
		File file = getOpenFileDialog(getFileFilters());
		if (file != null)
			open(file);
	}
}
