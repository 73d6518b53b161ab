/*
 * F9 toggle for the timer, starting hidden. It keeps its own show flag, flips it on each call and
 * mirrors it into the selected state. It then adds or removes the timer to match, so unlike the
 * history toggle it clears the selection itself.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.managers.ManagerDirector;

public final class ShowTimerAction extends SelectableCoreAction {

	private static final ShowTimerAction instance = new ShowTimerAction();
	
	private boolean show = false;
	
	private ShowTimerAction() {
		super("ShowTimerAction", KeyStroke.getKeyStroke("F9"), "timer.gif");
		setSelected(show);
	}

	public static ShowTimerAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		show = !show;
		setSelected(show);
		if (show)
			ManagerDirector.getInstance().getDesktopManager().addTimer();
		else
			ManagerDirector.getInstance().getDesktopManager().removeTimer();
	}
}
