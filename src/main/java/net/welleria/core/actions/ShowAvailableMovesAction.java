/*
 * F7 toggle for the available-moves view. When the action is not selected, it asks the desktop
 * manager to add the view and marks itself selected. When it is selected, it only asks the desktop
 * manager to remove the view and does not clear its own flag.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.ManagerDirector;

public final class ShowAvailableMovesAction extends SelectableCoreAction {
	
	private static final ShowAvailableMovesAction instance = new ShowAvailableMovesAction();

	private ShowAvailableMovesAction() {
		super("ShowAvailableMovesAction", KeyStroke.getKeyStroke("F7"), "avail.gif");
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		if (!isSelected()) {
			ManagerDirector.getInstance().getDesktopManager().addAvailableMoves();
			setSelected(true);
		} else {
			ManagerDirector.getInstance().getDesktopManager().removeAvailableMoves();
		}
	}

	public static ShowAvailableMovesAction getInstance() {
		return instance;
	}
}
