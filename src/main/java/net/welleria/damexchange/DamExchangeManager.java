package net.welleria.damexchange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import net.welleria.damexchange.messages.ChatMessage;
import net.welleria.damexchange.messages.GameAccMessage;
import net.welleria.damexchange.messages.GameEndMessage;
import net.welleria.damexchange.messages.GameReqMessage;
import net.welleria.damexchange.messages.InvalidMessage;
import net.welleria.damexchange.messages.InvalidMessageException;
import net.welleria.damexchange.messages.MoveMessage;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.damexchange.DamExchangeDialog;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

/**
 * 
 * This class handles all damexchange protocol messages
 * 
 *  
 */

public class DamExchangeManager implements ConnectionListener {
	private static final Logger logger = Logger.getLogger(DamExchangeManager.class.getName());

	private ConnectionProvider provider = new ConnectionProvider();

	private final EventListenerList listenerList = new EventListenerList();

	private DamExchangeDialog activeDialog;

	private GameReqMessage gameReqMessage = null;

	public static final int STATE_DISCONNECTED = -2;

	public static final int STATE_BOUND = -1;

	public static final int STATE_INETGAME = 0;

	public static final int STATE_GAME_NEGOTIATE = 1;

	public static final int STATE_PLAYING = 2;

	/**
	 * Starts disconnected. isBound is true in every state except STATE_DISCONNECTED, and
	 * isInetGame is true in STATE_INETGAME, STATE_GAME_NEGOTIATE and STATE_PLAYING.
	 */
	private int state = STATE_DISCONNECTED;

	/**
	 * Last move received while playing. It is cleared on entering STATE_PLAYING and after this
	 * side sends a move.
	 */
	private DamExMessage savedMoveMessage;

	public DamExchangeManager() {
		provider.addConnectionListener(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listenerList.add(PropertyChangeListener.class, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listenerList.remove(PropertyChangeListener.class, listener);
	}

	public void addDamExchangeMsgListener(DamExchangeMsgListener listener) {
		listenerList.add(DamExchangeMsgListener.class, listener);
	}

	public void removeDamExchangeMsgListener(DamExchangeMsgListener listener) {
		listenerList.remove(DamExchangeMsgListener.class, listener);
	}

	/**
	 * Both connecting sides go to STATE_INETGAME. A server whose client left listens again
	 * (STATE_BOUND); every other close goes to STATE_DISCONNECTED. Other event ids leave the state
	 * unchanged.
	 */
	public void onSocketEvent(ConnectionEvent event) {
		switch (event.getId()) {
		case CONNECT:
		case CLIENT_CONNECT:
			setState(STATE_INETGAME);
			break;
		case SERVER_STARTED:
		case CLIENT_DISCONNECT:
			setState(STATE_BOUND);
			break;
		case DISCONNECT:
		case CLIENT_CLOSED:
		case SERVER_CLOSED:
			setState(STATE_DISCONNECTED);
			break;
		default:
			break;
		}
	}

	private void setState(int state) {
		logger.info("DX: Setting state to " + state);
		// The saved move is cleared whenever STATE_PLAYING is set, even if already playing.
		// "inetState" fires only on an actual change.
		if (state == STATE_PLAYING) {
			resetIncomingMessage();
		}
		int origState = this.state;
		if (this.state != state) {
			this.state = state;
			firePropertyEvent("inetState", origState, state);
		}
	}

	/**
	 * Any connection error drops to disconnected and closes the open dialog, if there is one.
	 */
	public void onError(ConnectionEvent event, IOException exception) {
		setState(STATE_DISCONNECTED);
		closeActiveDialog();
	}

	public void waitForConnection() {
		try {
			if (!provider.isBound()) {
				// Same port that connectTo dials. Failures are only logged.
				provider.createServer(27531);
			}
		} catch (Exception e) {
			LogUtils.processException(logger, e);
		}
	}

	/**
	 * Runs on the connection thread. Lines shorter than two characters never reach processMessage,
	 * and parse failures are delivered as InvalidMessage instead of being dropped.
	 */
	public void onMessage(ConnectionEvent event, String string) {
		logger.info("Damexchange new message:" + string);
		DamExMessage message;
		try {
			if (string.length() <= 1) {
				throw new InvalidMessageException("Unrecognized message");
			}
			message = processMessage(string);
		} catch (InvalidMessageException e) {
			LogUtils.processException(logger, e);
			message = new InvalidMessage(string);
		}

		// Fire the message event on the event dispatch thread, not on the connection thread
		final DamExMessage fmessage = message;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireMessageEvent(fmessage, false);
			}
		});
	}

	/**
	 * Parses, validates and processes a message.
	 * 
	 * @return the validated object
	 * @throws InvalidMessageException
	 *             The message has not been validated
	 */
	private DamExMessage processMessage(String string) throws InvalidMessageException {
		DamExMessage message;
		char code = string.charAt(0);

		switch (code) {
		case DamExchangeMsgEvent.MSG_GAMEACC:
			message = new GameAccMessage(string);
			break;
		case DamExchangeMsgEvent.MSG_CHAT:
			message = new ChatMessage(string);
			break;
		case DamExchangeMsgEvent.MSG_MOVE:
			message = new MoveMessage(string);
			break;
		case DamExchangeMsgEvent.MSG_GAMEREQ:
			message = new GameReqMessage(string);
			break;
		case DamExchangeMsgEvent.MSG_GAMEEND:
			message = new GameEndMessage(string);
			break;

		default:
			throw new InvalidMessageException("Unrecognized message");
		}
		// validate throws before any state change. Chat passes in every state and never closes the
		// dialog.
		message.validate();
		if (code == DamExchangeMsgEvent.MSG_CHAT) {
			return message;
		}

		switch (state) {
		// Only a game request or game end fits here. Anything else is answered with a game end (0,
		// 0) and reported as invalid.
		case STATE_INETGAME:
			switch (code) {
			case DamExchangeMsgEvent.MSG_GAMEREQ:
				setState(STATE_GAME_NEGOTIATE);
				gameReqMessage = (GameReqMessage) message;
				break;
			case DamExchangeMsgEvent.MSG_GAMEEND:
				break;
			default:
				message = new InvalidMessage(string);
				sendMessage(new GameEndMessage(GameEndMessage.REASON_TERMINATE, GameEndMessage.STOP_CODE_STOP_GAME));
				break;
			}
			break;
		case STATE_GAME_NEGOTIATE:
			switch (code) {
			// Accept code 0 starts play, and any other code returns to STATE_INETGAME. Other codes
			// pass through without a state change.
			case DamExchangeMsgEvent.MSG_GAMEACC:
				if (((GameAccMessage) message).getAcceptCode() == GameAccMessage.RESULT_GAME_ACCEPTED) {
					setState(STATE_PLAYING);
				} else {
					setState(STATE_INETGAME);
				}
				break;
			case DamExchangeMsgEvent.MSG_GAMEEND:
				setState(STATE_INETGAME);
				break;
			}
			break;
		// Move messages are kept for getSavedMoveMessage. Anything other than a move or game end
		// also ends the game and is reported as invalid.
		case STATE_PLAYING:
			switch (code) {
			case DamExchangeMsgEvent.MSG_MOVE:
				savedMoveMessage = message;
				break;
			case DamExchangeMsgEvent.MSG_GAMEEND:
				// stopGame also sends this side's own game end back.
				stopGame(GameEndMessage.REASON_TERMINATE);
				break;
			default:
				stopGame(GameEndMessage.REASON_TERMINATE);
				message = new InvalidMessage(string);
			}
		}

		// Any message that is not invalid closes the active dialog
		if (message.getCode() != DamExchangeMsgEvent.MSG_INVALID) {
			closeActiveDialog();
		}
		return message;
	}

	/**
	 * Start a game
	 */
	public void startGame(GameReqMessage req) {
		// Ignored while playing. The request is stored before the state change, so it is readable
		// when the negotiate event fires.
		if (isPlaying()) {
			return;
		}

		// Save current gamereqmessage such that interactive programs can access
		// it
		this.gameReqMessage = req;

		setState(STATE_GAME_NEGOTIATE);
		sendMessage(req);
	}

	/**
	 * Answers the game request received; an acceptance starts play on this side too. Does nothing
	 * unless the request is still open.
	 */
	public void acceptGame(GameAccMessage answer) {
		if (state != STATE_GAME_NEGOTIATE) {
			return;
		}
		// Playing before the answer goes out, so the first move that follows it is kept.
		setState(answer.getAcceptCode() == GameAccMessage.RESULT_GAME_ACCEPTED ? STATE_PLAYING : STATE_INETGAME);
		sendMessage(answer);
	}

	/**
	 * Withdraws the game request this side sent, with a game end; does nothing unless it is still
	 * open.
	 */
	public void withdrawGame() {
		if (state != STATE_GAME_NEGOTIATE) {
			return;
		}
		setState(STATE_INETGAME);
		sendMessage(new GameEndMessage(GameEndMessage.REASON_TERMINATE, GameEndMessage.STOP_CODE_STOP_GAME));
	}

	public void stopGame(int reason) {
		if (!isPlaying()) {
			return;
		}
		// The state changes first; STATE_INETGAME still lets sendMessage send.
		setState(STATE_INETGAME);
		sendMessage(new GameEndMessage(reason, GameEndMessage.STOP_CODE_STOP_GAME));
	}

	public ConnectionProvider getProvider() {
		return provider;
	}

	/**
	 * This will terminate and reset all connections and connection related threads
	 * 
	 */
	public void terminateConnection() {
		try {
			provider.terminateConnection();
		} catch (IOException e) {
			LogUtils.processException(logger, e);
		}
	}

	public boolean isInetGame() {
		return (state != STATE_DISCONNECTED) && (state != STATE_BOUND);
	}

	public boolean isPlaying() {
		return (state == STATE_PLAYING);
	}

	/**
	 * Fire a property event to all listeners. The type of property is defined by the token.
	 * 
	 * @param token
	 * @param oldvalue
	 * @param newvalue
	 */
	private void firePropertyEvent(String token, Object oldvalue, Object newvalue) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		PropertyChangeEvent e = null;
		// EventListenerList holds (class, listener) pairs, so the index steps by 2 from the last
		// pair. One event is built lazily and shared.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				if (e == null) {
					e = new PropertyChangeEvent(this, token, oldvalue, newvalue);
				}
				((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
			}
		}
	}

	/**
	 * Fire a DamExchangeMsgEvent(Message has been received or sent) to all listeners
	 */
	private void fireMessageEvent(DamExMessage message, boolean sent) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		DamExchangeMsgEvent e = null;
		// Same pair walk as firePropertyEvent.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DamExchangeMsgListener.class) {
				if (e == null) {
					e = new DamExchangeMsgEvent(this, message, sent);
				}
				((DamExchangeMsgListener) listeners[i + 1]).messageReceived(e);
			}
		}
	}

	/**
	 * Notifies listeners that this move is an invalid move
	 * 
	 * @param message
	 */
	public void invalidMoveMessage(MoveMessage message) {
		// Listeners hear of the invalid move before the game end is sent.
		firePropertyEvent("invalidmove", null, message);
		stopGame(GameEndMessage.REASON_TERMINATE);
	}

	/**
	 * Sends a damExchange protocol message Also firers a MessageSend event
	 * 
	 * @param msg
	 *            message to send
	 */
	public boolean sendMessage(final DamExMessage msg) {
		// Returns false without sending unless connected to a peer. A send failure also drops the
		// stored game request.
		if (!isInetGame()) {
			return false;
		}
		logger.info("DEx:Sending message: " + msg);
		try {
			provider.sendMessage(msg.toString());
		} catch (IOException e) {
			gameReqMessage = null;
			LogUtils.processException(logger, e);
			return false;
		}

		// Fire the message event on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireMessageEvent(msg, true);
			}
		});
		return true;
	}

	public void connectTo(String hostname) {
		// Only when neither a server nor a connection is up.
		if (!isBound()) {
			provider.connectTo(hostname, 27531);
		}
	}

	public boolean isBound() {
		return state != STATE_DISCONNECTED;
	}

	public static void main(String[] args) {
		LogUtils.initLogging(true);
		DamExchangeManager manager = new DamExchangeManager();
		Swinger.sleep(5000);
		manager.connectTo("localhost");

	}

	/**
	 * Synchronized because closeActiveDialog is reached from the connection thread through
	 * onMessage and onError.
	 */
	public synchronized void setActiveDialog(DamExchangeDialog dialog) {
		this.activeDialog = dialog;
	}

	public synchronized void removeActiveDialog(DamExchangeDialog dialog) {
		// Allowed when the given dialog is the registered one or none is registered. A different
		// registered dialog throws.
		if ((dialog != this.activeDialog) && (this.activeDialog != null)) {
			throw new IllegalStateException("Registered dialog mismatch");
		}
		this.activeDialog = null;
	}

	public synchronized void closeActiveDialog() {
		if (activeDialog != null) {
			// Closed on the event dispatch thread: closing here, on the connection thread, would
			// wait for the event thread while holding this lock.
			final DamExchangeDialog dialog = activeDialog;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.doClose(AppDialog.RESULT_CANCEL);
				}
			});
			activeDialog = null;
		}
	}

	public void sendChatMessage(String string) {
		ChatMessage message = new ChatMessage();
		message.setMessage(string);
		sendMessage(message);
	}

	public void sendMove(int moveType, Move move, int[] capturedPieces) {
	}

	public void sendMove(int moveType, Move move, List<Integer> capturedPieces) {
		if (!isPlaying()) {
			return;
		}

		// Clears any saved incoming move so it is not read as the reply to this move; before sending,
		// so the reply is not cleared. The time field is sent as 0: the move type has no field.
		resetIncomingMessage();
		sendMessage(new MoveMessage(0, move.getFirstPosition(), move.getLastPosition(), capturedPieces));
	}

	/**
	 * @return Returns the gameReqMessage.
	 */
	public GameReqMessage getGameReqMessage() {
		return gameReqMessage;
	}

	/**
	 * @return Returns the savedMoveMessage.
	 */
	public MoveMessage getSavedMoveMessage() {
		// The cast holds because only messages with code MSG_MOVE, built as MoveMessage, are
		// stored.
		return (MoveMessage) savedMoveMessage;
	}

	public void resetIncomingMessage() {
		savedMoveMessage = null;
	}
}
