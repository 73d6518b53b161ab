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
		// The flag flips on every call, but the chat window is created only the first time; later
		// calls change only the selected state.
		show = !show;
		setSelected(show);
		if (chatWindow == null)
			chatWindow = ManagerDirector.getInstance().getDesktopManager().addChatWindow();
	}
}
