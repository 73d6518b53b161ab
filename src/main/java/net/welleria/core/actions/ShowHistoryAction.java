/*
 * F8 toggle for the history view. When the action is not selected, it adds the view and marks
 * itself selected. When it is selected, it only asks the desktop manager to remove the view and
 * does not clear its own flag.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.ManagerDirector;

public final class ShowHistoryAction extends SelectableCoreAction {
	
	private static final ShowHistoryAction instance = new ShowHistoryAction();
	
	public static ShowHistoryAction getInstance() {
		return instance;
	}
	
	private ShowHistoryAction() {
		super("ShowHistoryAction", KeyStroke.getKeyStroke("F8"), "history.gif");
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		if (!isSelected()) {
			ManagerDirector.getInstance().getDesktopManager().addHistory();
			setSelected(true);
		} else {
			ManagerDirector.getInstance().getDesktopManager().removeHistory();
		}
	}
}
