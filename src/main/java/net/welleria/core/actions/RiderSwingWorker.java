/*
 * Base class for background jobs that can show a LoadingDialog while they run. The dialog is
 * created in the constructor only when showLoading is true. init shows it right after start,
 * showInfoWhileLoading updates its status text, and finished disposes of it. Subclasses report
 * failures through errorMessage, which starts empty.
 */
package net.welleria.core.actions;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.dialogs.LoadingDialog;
import net.welleria.utilities.SwingWorker;

public abstract class RiderSwingWorker extends SwingWorker {

	LoadingDialog dialogToClose = null;

	private final boolean showLoading;

	protected String errorMessage = "";

	public RiderSwingWorker(boolean showLoading) {
		if (showLoading)
			dialogToClose = new LoadingDialog(MainApp.getInstance().getMainAppFrame());
		this.showLoading = showLoading;
	}

	public final void init() {
		start();
		if (showLoading)
			dialogToClose.setVisible(true);
	}

	@Override
	public void finished() {
		super.finished();
		if (showLoading) {
			dialogToClose.dispose();
		}
	}

	final void showInfoWhileLoading(String key) {
		if (showLoading)
			dialogToClose.setStatusText(Lng.getLabel(key));
	}

	public final String getErrorMessage() {
		return errorMessage;
	}
}
