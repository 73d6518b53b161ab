package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;

import net.welleria.core.managers.ManagerDirector;

public final class ShowChatWindowAction extends SelectableCoreAction {

	private static final ShowChatWindowAction instance = new ShowChatWindowAction();

	private JInternalFrame chatWindow = null;

	private boolean show = false;

	private ShowChatWindowAction() {
		super("ShowChatWindowAction", null, "damex.gif");
		setSelected(show);
	}

	public static ShowChatWindowAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The flag flips on every call. The chat window is created the first time; later calls show
		// or hide it, as closing it only hides it.
		show = !show;
		setSelected(show);
		if (chatWindow == null)
			chatWindow = ManagerDirector.getInstance().getDesktopManager().addChatWindow();
		else
			chatWindow.setVisible(show);
	}
}
