/*
 * Callbacks a provider invokes for connection lifecycle events, I/O errors and each received
 * message.
 */
package net.welleria.damexchange;

import java.io.IOException;
import java.util.EventListener;

public interface ConnectionListener extends EventListener {
	
	void onSocketEvent(ConnectionEvent connectionEvent);
	
	void onError(ConnectionEvent connectionEvent, IOException e);
	void onMessage(ConnectionEvent connectionEvent, String msg);
}
