package net.welleria.core.managers;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.core.managers.player.ComputerPlayer;
import net.welleria.core.managers.player.HumanPlayer;
import net.welleria.core.managers.player.Player;
import net.welleria.core.managers.player.PlayerTask;
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.damexchange.messages.GameEndMessage;
import net.welleria.dialogs.GameDetails;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.GameStatus;
import net.welleria.pdn.PDNGame;
import net.welleria.utilities.LogUtils;

/**
 * The game in play: a player for each side, the history, the clocks and the PDN header.
 * <p>
 * One worker thread runs the game. It takes the board actions offered to it, first in first out,
 * and when none waits, the task of the player to move. Offering an action cancels a player task
 * that is waiting, so the action runs next. Nothing is played in editor mode or once the game is
 * over.
 */
public final class Game {

	private static final Logger logger = Logger.getLogger(Game.class.getName());

	/**
	 * Queued actions of these kinds show dialogs, so they run on the event thread; the worker
	 * waits for them.
	 */
	private static final Set<EventType> DIALOG_ACTIONS = EnumSet.of(EventType.OPEN,
			EventType.SAVE, EventType.SETTINGS, EventType.EXIT);

	private final GameStyleManager manager;

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Game status events are heard one at a time.
	 */
	private final Object eventLock = new Object();

	private final GameInfoManager gameInfoManager;

	private final HistoryManager historyManager;

	private final TimeManager timerManager;

	/**
	 * The one DamExchange connection (chat and network play) of the program.
	 */
	private final DamExchangeManager damExchangeManager = new DamExchangeManager();

	/**
	 * The players by side; any Player kind can sit on either side.
	 */
	private volatile Player whitePlayer;

	private volatile Player blackPlayer;

	private volatile boolean editorMode = false;

	/**
	 * Guards the queue, the running player task and the worker.
	 */
	private final Object lock = new Object();

	private final LinkedList<BoardAction> tasks = new LinkedList<BoardAction>();

	private PlayerTask currentTask;

	/**
	 * Counts the wake-ups, so the worker sees one that came while it was choosing its next task.
	 */
	private int wakeUps;

	private Thread worker;

	public Game(final GameStyleManager manager) {
		this.manager = manager;
		// Made first: the history restarts through resetGameStatus, which writes its result.
		gameInfoManager = new GameInfoManager();
		historyManager = new HistoryManager(this);
		timerManager = new TimeManager(this);
		whitePlayer = new HumanPlayer(this);
		blackPlayer = new ComputerPlayer(this);
	}

	public GameStyleManager getManager() {
		return manager;
	}

	public HistoryManager getHistoryManager() {
		return historyManager;
	}

	public TimeManager getTimerManager() {
		return timerManager;
	}

	public GameInfoManager getGameInfoManager() {
		return gameInfoManager;
	}

	public DamExchangeManager getDamExchangeManager() {
		return damExchangeManager;
	}

	public void addGameStatusListener(final GameStatusListener listener) {
		listenerList.add(GameStatusListener.class, listener);
	}

	public void removeGameStatusListener(final GameStatusListener listener) {
		listenerList.remove(GameStatusListener.class, listener);
	}

	/**
	 * Starts a new game on the board that is set now.
	 */
	public void init() {
		gameInfoManager.setPdnGame(new PDNGame());
		historyManager.init();
		timerManager.init();
		fireSideToMoveChanged();
		firePlayerChanged();
		wakeUp();
	}

	/**
	 * Replaces the game by one read from a file: its history, its header and its result.
	 */
	public void loadGame(final GameDetails details) {
		historyManager.setLoadedHistory(details);
		gameInfoManager.setPdnGame(details.getPdnGame());
		final GameStatus result = gameInfoManager.getPdnGame().getResultSection().getResult();
		if (result != GameStatus.UNDECIDED) {
			historyManager.setGameStatus(result);
		}
		timerManager.init();
		updateActivePlayer();
		wakeUp();
	}

	/**
	 * Plays a move: on the board (animated or not), in the history, then tells the listeners who
	 * is to move. A side left without a legal move has lost; a draw by the rules ends the game too.
	 */
	public void doMove(final DrawBoard drawBoard, final Move move, final boolean animate) {
		final BoardManager boardManager = manager.getBoardManager();
		final boolean madeHere = !getActivePlayer().isInetPlayer();
		final List<Integer> captured = drawBoard != null ? drawBoard.doMove(move, animate)
				: boardManager.doMove(move, false);
		// A move made here goes to the other player while a network game is played.
		if (madeHere) {
			damExchangeManager.sendMove(0, move, captured);
		}
		historyManager.addMove(move, captured);
		fireSideToMoveChanged();
		firePlayerChanged();
		final GameStatus result;
		if (!boardManager.canMove()) {
			result = boardManager.isSideToMove(Side.WHITES) ? GameStatus.BLACK_WINS
					: GameStatus.WHITE_WINS;
		} else if (manager.getCurrentGameStyle().isDraw(historyManager.getMoveList())) {
			result = GameStatus.DRAW;
		} else {
			return;
		}
		logger.info("Game over: " + result);
		historyManager.setGameStatus(result);
		gameInfoManager.setResult(result);
		damExchangeManager.stopGame(GameEndMessage.REASON_TERMINATE);
	}

	/**
	 * The game is undecided again; the history items are left as they are.
	 */
	public void resetGameStatus() {
		gameInfoManager.setResult(GameStatus.UNDECIDED);
	}

	public boolean isEditorMode() {
		return editorMode;
	}

	public void setEditorMode(final boolean editorMode) {
		this.editorMode = editorMode;
		// No move may be awaited while pieces are set up.
		wakeUp();
	}

	public Player getActivePlayer() {
		return getPlayer(manager.getBoardManager().getSideToMove());
	}

	public Player getOppositePlayer() {
		return getPlayer(Side.getOppositeSide(manager.getBoardManager().getSideToMove()));
	}

	public Side getPlayerSide(final Player player) {
		if (player == whitePlayer) {
			return Side.WHITES;
		}
		return player == blackPlayer ? Side.BLACKS : null;
	}

	public void setActivePlayer(final boolean human) {
		setPlayer(manager.getBoardManager().getSideToMove(), newPlayer(human));
		firePlayerChanged();
	}

	public void setOppositePlayer(final boolean human) {
		setPlayer(Side.getOppositeSide(manager.getBoardManager().getSideToMove()), newPlayer(human));
		firePlayerChanged();
	}

	/**
	 * After the board was replaced as a whole: the player of its side to move is now to play.
	 */
	public void updateActivePlayer() {
		fireSideToMoveChanged();
		firePlayerChanged();
	}

	/**
	 * Tells the listeners that the players were changed.
	 */
	public void playersSwitched() {
		firePlayerChanged();
	}

	public void setSideToMove(final Side side) {
		manager.getBoardManager().setSideToMove(side);
		fireSideToMoveChanged();
		firePlayerChanged();
	}

	/**
	 * Queues an action behind the actions already waiting (a unique one only once) and cancels
	 * the player task that waits, so the action runs next.
	 */
	public void offerTask(final BoardAction task) {
		synchronized (lock) {
			if (task.isUnique() && tasks.contains(task)) {
				return;
			}
			tasks.add(task);
		}
		wakeUp();
	}

	private Player newPlayer(final boolean human) {
		return human ? new HumanPlayer(this) : new ComputerPlayer(this);
	}

	private Player getPlayer(final Side side) {
		return side == Side.WHITES ? whitePlayer : blackPlayer;
	}

	/**
	 * Seats the player on the side; the listeners hear of it with the next game event.
	 */
	public void setPlayer(final Side side, final Player player) {
		if (side == Side.WHITES) {
			whitePlayer = player;
		} else {
			blackPlayer = player;
		}
	}

	/**
	 * Cancels the waiting player task and lets the worker look again at what to do; starts the
	 * worker the first time.
	 */
	private void wakeUp() {
		synchronized (lock) {
			if (worker == null) {
				worker = new Thread(new Runnable() {
					public void run() {
						Game.this.run();
					}
				}, "Game");
				worker.setDaemon(true);
				worker.start();
			}
			if (currentTask != null) {
				currentTask.cancelMove();
				// Also ends a wait that the cancel came too early for.
				if (Thread.currentThread() != worker) {
					worker.interrupt();
				}
			}
			wakeUps++;
			lock.notifyAll();
		}
	}

	private void run() {
		while (true) {
			final BoardAction action;
			final int seen;
			synchronized (lock) {
				action = tasks.poll();
				seen = wakeUps;
			}
			if (action != null) {
				runAction(action);
				continue;
			}
			// Chosen outside the lock: the history locks itself and calls back into the game.
			PlayerTask task = null;
			try {
				if (!editorMode && !isOver()) {
					task = getActivePlayer().getTask();
				}
			} catch (RuntimeException ex) {
				LogUtils.processException(logger, ex);
			} catch (AssertionError ex) {
				LogUtils.processException(logger, ex);
			}
			synchronized (lock) {
				if (seen != wakeUps) {
					continue;
				}
				if (task == null) {
					try {
						lock.wait();
					} catch (InterruptedException ex) {
						// Looks again.
					}
					continue;
				}
				currentTask = task;
			}
			runPlayerTask(task);
		}
	}

	/**
	 * Over when the side to move has no legal move or the position shown carries a result.
	 */
	private boolean isOver() {
		if (!manager.getBoardManager().canMove()) {
			return true;
		}
		switch (historyManager.getActiveItem().getType()) {
		case WHITES_WIN:
		case BLACKS_WIN:
		case DRAW:
			return true;
		default:
			return false;
		}
	}

	private static void runAction(final BoardAction action) {
		try {
			if (DIALOG_ACTIONS.contains(action.getEventType())) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						action.doAction();
					}
				});
			} else {
				action.doAction();
			}
		} catch (InvocationTargetException ex) {
			LogUtils.processException(logger, ex.getCause());
		} catch (Exception ex) {
			LogUtils.processException(logger, ex);
		} catch (AssertionError ex) {
			LogUtils.processException(logger, ex);
		}
	}

	private void runPlayerTask(final PlayerTask task) {
		try {
			task.call();
		} catch (Exception ex) {
			LogUtils.processException(logger, ex);
		} catch (AssertionError ex) {
			LogUtils.processException(logger, ex);
		} finally {
			synchronized (lock) {
				currentTask = null;
				// An interrupt meant for this task must not reach what runs next.
				Thread.interrupted();
			}
		}
	}

	/*
	 * Events come from the event thread and from the worker. One at a time, each made when its
	 * turn comes, so the last one heard tells the state that holds.
	 */
	private void fireSideToMoveChanged() {
		synchronized (eventLock) {
			final GameStatusEvent event = newEvent();
			for (final GameStatusListener listener : listenerList.getListeners(GameStatusListener.class)) {
				listener.sideToMoveChanged(event);
			}
		}
	}

	private void firePlayerChanged() {
		synchronized (eventLock) {
			final GameStatusEvent event = newEvent();
			for (final GameStatusListener listener : listenerList.getListeners(GameStatusListener.class)) {
				listener.playerChanged(event);
			}
		}
	}

	private GameStatusEvent newEvent() {
		return new GameStatusEvent(this, manager.getBoardManager().getSideToMove(),
				getActivePlayer(), getOppositePlayer());
	}
}
