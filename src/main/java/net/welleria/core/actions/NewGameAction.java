package net.welleria.core.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.managers.BoardManager;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.utilities.Swinger;

public final class NewGameAction extends BoardAction {

	private static final NewGameAction instance = new NewGameAction();

	private NewGameAction() {
		super(EventType.NEW_GAME, "CreateNewGameAction", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK),"new.gif");
	}

	public static NewGameAction getInstance() {
		return instance;
	}
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		// A null event marks a programmatic call. It skips both the confirmation and the sound.
		if (null != event) {
			if (AppPrefs.getProperty("askWhenNew", true)) {
				final int option = Swinger.getChoice(MainApp.getInstance().getMainAppFrame(), Lng.getLabel("message.confirm.startNewGame"));
				// Only an explicit NO cancels; any other answer starts the new game.
				if (option == JOptionPane.NO_OPTION) {
					return;
				}
			}
			Swinger.playSound(Swinger.getCachedAudioClip("newgame.wav"));
		}
		super.actionPerformed(event);
	}

	@Override
	final public  void doAction() {
		super.doAction();
		final BoardManager boardManager = ManagerDirector.getInstance().getGameStyleManager().getBoardManager();
		final Game game = getGame();
		// The start board of the current game style is installed before game.init() runs.
		boardManager.setBoard(game.getManager().getCurrentGameStyle().newStartBoard());
		game.init();
	}
}
