/*
 * Each trigger constructs a new AboutDialog owned by the main frame. No reference to the dialog is
 * kept.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import net.welleria.dialogs.AboutDialog;

public final class ShowAboutAction extends CoreAction {

	private static final ShowAboutAction instance = new ShowAboutAction();
	public static ShowAboutAction getInstance() {
		return instance;
	}

	private static final String CODE = "ShowAboutAction";

	private ShowAboutAction() {
		super(CODE, null, "about.gif");
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		new AboutDialog(getMainFrame());
	}

}
