/*
 * Event passed to connection listeners, naming what happened and which connection thread it
 * concerns; the provider sends itself as the source.
 */
package net.welleria.damexchange;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
	private final SocketEventID id;
	private final ConnectionSocketThread connectionSocketThread;

	/**
	 * ERROR and MESSAGE go with the error and message callbacks; every other kind is sent through
	 * onSocketEvent.
	 */
	public enum SocketEventID {
		SERVER_INIT, SERVER_ACCEPT, SERVER_CLOSED, CLIENT_CONNECT, CLIENT_DISCONNECT,
		CONNECT, DISCONNECT, CONNECTING, SERVER_STARTED, ERROR, MESSAGE, CLIENT_CLOSED
	}

	public ConnectionEvent(Object source, SocketEventID id, ConnectionSocketThread connectionSocketThread) {
		super(source);
		this.id = id;
		this.connectionSocketThread = connectionSocketThread;
	}

	public ConnectionSocketThread getConnectionSocket() {
		return connectionSocketThread;
	}

	public SocketEventID getId() {
		return id;
	}
}
