package net.welleria.core.managers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.welleria.pdn.GameStatus;
import net.welleria.pdn.PDNGame;

/**
 * The PDN header of the game in play (players, event, site, date, round, result). Listeners hear
 * when a new game or a loaded one replaces it. Its PDNGame always has a result section.
 */
public final class GameInfoManager {

	private final EventListenerList listenerList = new EventListenerList();

	private PDNGame pdnGame;

	public GameInfoManager() {
		pdnGame = new PDNGame();
		pdnGame.setResultSection(GameStatus.UNDECIDED);
	}

	public PDNGame getPdnGame() {
		return pdnGame;
	}

	/**
	 * Takes the header of a new or loaded game; one without a result gets an undecided one.
	 */
	public void setPdnGame(final PDNGame game) {
		if (game.getResultSection() == null) {
			game.setResultSection(GameStatus.UNDECIDED);
		}
		pdnGame = game;
		fireChangeEvent();
	}

	void setResult(final GameStatus result) {
		pdnGame.setResultSection(result);
	}

	public void addChangeListener(final ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(final ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	private void fireChangeEvent() {
		final ChangeEvent event = new ChangeEvent(this);
		for (final ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
