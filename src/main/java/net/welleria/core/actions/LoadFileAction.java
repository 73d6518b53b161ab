/*
 * Background task that reads one file, parses it as PDN and returns the list of games, or null. It
 * shows a loading message and an indeterminate progress bar in the worker's dialog, and reads the
 * file in the pdnCharset preference or the platform default charset. Each handled parse or read
 * failure is logged and shown as a localized error over the main frame.
 */
package net.welleria.core.actions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.pdn.PDNSynAn;
import net.welleria.pdn.exceptions.AnalyseException;
import net.welleria.pdn.exceptions.InvalidStructureFormatException;
import net.welleria.pdn.exceptions.LexException;
import net.welleria.pdn.exceptions.SyntException;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;
import net.welleria.utilities.Utils;

public final class LoadFileAction extends RiderSwingWorker {

	private static final Logger logger = Logger.getLogger(LoadFileAction.class.getName());
	
	private final File file;

	public LoadFileAction(final File file) {
		super(true);
		this.file = file;
	}

	@Override
	final public Object construct() {
		// dialogToClose comes from the superclass. Its bar runs indeterminate, and no progress
		// value is ever set.
		final JProgressBar bar = dialogToClose.getProgressBar();
		bar.setIndeterminate(true);
		bar.setStringPainted(true);
		showInfoWhileLoading("message.loading");
		List gameList = null;
		final String charsetName = AppPrefs.getProperty("pdnCharset", Charset.defaultCharset().name());
		// The steps run in a fixed order: init with the whole file text, then parse, then collect
		// the games.
		try {
			final PDNSynAn parser = new PDNSynAn();
			parser.init(Utils.loadFile(file, charsetName));
			parser.parse();
			gameList = parser.getPdnGames();
		} catch (InvalidStructureFormatException e) {
			LogUtils.processException(logger, e);
			 // Each handler logs the exception, then formats its message with the failing line.
			 // Lexical errors also report what was found and what was expected, and format and
			 // read errors report the exception message.
			 Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.InvalidStructureFormatException", e.getLine()));
		} catch (LexException e) {
			LogUtils.processException(logger, e);
			 Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.LexException", e.getLine(), e.getFound(), e.getExpected()));
		} catch (SyntException e) {
			LogUtils.processException(logger, e);
			 Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.SyntException", e.getLine()));
		} catch (AnalyseException e) {
			LogUtils.processException(logger, e);
			 Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.AnalyseException", e.getLine()));
		}  catch (IllegalFormatException e) {
			LogUtils.processException(logger, e);
			Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.IllegalFormatException", e.getMessage()));
		} catch (IOException e) {
			LogUtils.processException(logger, e);
			Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), Lng.loadAndFormatLabel("message.error.reading", e.getMessage()));
		} 
		// The result stays null after any handled failure, so the caller must test for it.
		// Exceptions not listed above propagate.
		return gameList;
	}
}
