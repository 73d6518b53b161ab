/*
 * Holds at most one connection thread, server or client, and relays what that thread reports to
 * registered listeners. createServer or connectTo starts a thread and throws if one is already
 * held. The client thread calls the hooks below from its own thread, so listeners run there. The
 * slot is cleared by terminateConnection or by the thread itself through connectionFree when it
 * finishes, after which a new connection may be created.
 */
package net.welleria.damexchange;

import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

public class ConnectionProvider {
	private static final Logger logger=Logger.getLogger(ConnectionProvider.class.getName());

	private final EventListenerList connectionListeners = new EventListenerList();
	/**
	 * Shared with the connection thread, which sets it back to null through connectionFree when
	 * its run ends.
	 */
	private ConnectionSocketThread connection = null;

	public void createServer(int port) {
		if (connection != null) {
			throw new IllegalStateException("Active connection already exists");
		}
		connection = new ServerConnection(this, port);
		connection.start();
	}

	public void connectTo(String address, int port) {
		if (connection != null) {
			throw new IllegalStateException("Active connection already exists");
		}
		connection = new ClientConnection(this, address, port);
		connection.start();
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Does nothing when no connection is held; otherwise asks the thread to close and drops it at
	 * once, without waiting for the thread's own cleanup and CLIENT_CLOSED event.
	 */
	public void terminateConnection() throws IOException {
		if (isBound()) {
			connection.terminateConnection();
			connection = null;
		}
	}

	public boolean isServer() {
		// Throws when nothing is held, so callers should check isBound first.
		if (connection == null) {
			throw new IllegalStateException("No connection adapted");
		}
		return connection.isServer();
	}

	public void sendMessage(String messageStr) throws IOException {
		// Messages sent while not connected are dropped without notice.
		if (isConnected()) {
			connection.sendMessage(messageStr);
		}
	}

	public final void addConnectionListener(ConnectionListener l) {
		connectionListeners.add(ConnectionListener.class, l);
	}

	public final void removeConnectionListener(ConnectionListener l) {
		connectionListeners.remove(ConnectionListener.class, l);
	}

	private void fireSocketEvent(ConnectionSocketThread connectionSocketThread, ConnectionEvent.SocketEventID eventId) {
		Object[] listeners = connectionListeners.getListenerList();
		ConnectionEvent event = null;
		// EventListenerList stores class and listener pairs, so the loop steps back two at a time
		// and calls the most recently added listener first; one event is built on the first match
		// and shared by all, and none is built if there are no listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ConnectionListener.class) {
				if (event == null) {
					event = new ConnectionEvent(this, eventId, connectionSocketThread);
				}
				((ConnectionListener) listeners[i + 1]).onSocketEvent(event);
			}
		}
	}

	/**
	 * Called by the connection thread for each complete zero-terminated message.
	 */
	void newMessage(ConnectionSocketThread connectionSocketThread, String msg) {
		fireMessageEvent(connectionSocketThread, msg);
	}

	private void fireErrorEvent(ConnectionSocketThread connectionSocketThread, IOException e) {
		Object[] listeners = connectionListeners.getListenerList();
		ConnectionEvent event = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ConnectionListener.class) {
				if (event == null) {
					event = new ConnectionEvent(this, ConnectionEvent.SocketEventID.ERROR, connectionSocketThread);
				}
				((ConnectionListener) listeners[i + 1]).onError(event, e);
			}
		}

	}

	private void fireMessageEvent(ConnectionSocketThread connectionSocketThread, String msg) {
		Object[] listeners = connectionListeners.getListenerList();
		ConnectionEvent event = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ConnectionListener.class) {
				if (event == null) {
					event = new ConnectionEvent(this, ConnectionEvent.SocketEventID.MESSAGE, connectionSocketThread);
				}
				((ConnectionListener) listeners[i + 1]).onMessage(event, msg);
			}
		}
	}

	void serverStarted(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Server started");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.SERVER_STARTED);
	}

	void serverInit(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Server validate");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.SERVER_INIT);
	}

	void clientConnect(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Client connect");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.CLIENT_CONNECT);
	}

	void serverSocketAccept(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Server accept");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.SERVER_ACCEPT);
	}

	void clientDisconnect(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Client disconnect");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.CLIENT_DISCONNECT);
	}

	void serverClosed(ConnectionSocketThread connectionSocketThread) {
		logger.info("DEx:Server closed");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.SERVER_CLOSED);
	}

	void error(ConnectionSocketThread connectionSocketThread, IOException e) {
		logger.info("DEx:Connection error");
		fireErrorEvent(connectionSocketThread, e);
	}

	/**
	 * ClientConnection calls these in order CONNECTING, CONNECT, DISCONNECT, then CLIENT_CLOSED;
	 * CONNECTING comes before the socket is opened, and DISCONNECT is skipped if reading ends with
	 * an exception.
	 */
	public void onConnecting(ClientConnection connectionSocketThread) {
		logger.info("DEx:Client connecting");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.CONNECTING);
	}

	public void onConnect(ClientConnection connectionSocketThread) {
		logger.info("DEx:Client connected");
		fireSocketEvent(connectionSocketThread, ConnectionEvent.SocketEventID.CONNECT);
	}

	public void onDisconnect(ClientConnection c) {
		logger.info("DEx:Client disconnected");
		fireSocketEvent(c, ConnectionEvent.SocketEventID.DISCONNECT);
	}

	public void onClientClosed(ClientConnection c) {
		logger.info("DEx:Client terminated");
		fireSocketEvent(c, ConnectionEvent.SocketEventID.CLIENT_CLOSED);
	}

	/**
	 * Called by the connection thread at the end of run so a new connection can be created.
	 */
	public void connectionFree() {
		connection = null;
	}

	public boolean isBound() {
		return connection != null;
	}
}
