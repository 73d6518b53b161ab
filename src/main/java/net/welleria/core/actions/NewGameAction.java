/*
 * Singleton new-game action bound to Ctrl+N. For a real event it may ask for confirmation, then
 * plays a sound, and during an internet game it sends a game request instead of starting locally.
 * A null event skips all of that and goes straight to the superclass handling. Running the action
 * sets the start board of the current game style and reinitializes the game.
 */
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
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.damexchange.messages.GameEndMessage;
import net.welleria.damexchange.messages.GameReqMessage;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.damexchange.NewGameDialog;
import net.welleria.dialogs.damexchange.WaitForResponseDialog;
import net.welleria.gamestyle.Side;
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
		// A null event skips the question, the sound and the internet branch.
		if (null != event) {
			if (AppPrefs.getProperty("askWhenNew", true)) {
				final int option = Swinger.getChoice(MainApp.getInstance().getMainAppFrame(), Lng.getLabel("message.confirm.startNewGame"));
				// Only NO_OPTION stops here, and any other returned value goes on to the new game.
				if (option == JOptionPane.NO_OPTION) {
					return;
				}
			}
			Swinger.playSound(Swinger.getCachedAudioClip("newgame.wav"));
			// While connected, the new game is asked of the other player.
			if (getGame().getDamExchangeManager().isInetGame()) {
				requestGame(getGame().getDamExchangeManager());
				return;
			}
		}
		super.actionPerformed(event);
	}

	/**
	 * Sends the request composed in the dialog and waits for the answer; the game starts when the
	 * acceptance comes, and Cancel withdraws the request. A game in play is ended first.
	 */
	private void requestGame(final DamExchangeManager manager) {
		final Game game = getGame();
		// The proposed request is prefilled with the system user name, Side.BLACKS, two zero
		// values and a copy of the current board, and the dialog is opened with false as its last
		// argument.
		final NewGameDialog dialog = new NewGameDialog(MainApp.getInstance().getMainAppFrame(), game,
				new GameReqMessage(System.getProperty("user.name"), Side.BLACKS, 0, 0,
						game.getManager().getBoardManager().getBoard().doCopy()), false);
		dialog.setVisible(true);
		// Any result other than OK drops the request before any message is sent.
		if (dialog.getModalResult() != AppDialog.RESULT_OK) {
			return;
		}
		// A game in play is ended with the terminate reason before the new request goes out.
		manager.stopGame(GameEndMessage.REASON_TERMINATE);
		final WaitForResponseDialog wait = new WaitForResponseDialog(MainApp.getInstance().getMainAppFrame());
		// The wait dialog is registered with the manager before the request is sent and removed
		// once it is no longer visible.
		manager.setActiveDialog(wait);
		manager.startGame(dialog.getReqMessage());
		wait.setVisible(true);
		manager.removeActiveDialog(wait);
		// Cancelled before the answer came
		manager.withdrawGame();
	}

	@Override
	final public  void doAction() {
		super.doAction();
		final BoardManager boardManager = ManagerDirector.getInstance().getGameStyleManager().getBoardManager();
		final Game game = getGame();
		// The order is fixed: the start board is set first, then the game is initialized.
		boardManager.setBoard(game.getManager().getCurrentGameStyle().newStartBoard());
		game.init();
	}
}
