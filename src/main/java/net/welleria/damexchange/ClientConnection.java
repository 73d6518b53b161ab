/*
 * Client side of a connection: a thread that opens a socket to the given address and port, reports
 * each lifecycle step to the provider and reads framed messages until the stream ends. However run
 * ends, the socket is closed, CLIENT_CLOSED is fired and the provider's connection slot is freed.
 */
package net.welleria.damexchange;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;

public class ClientConnection extends ConnectionSocketThread {
	private static final Logger logger=Logger.getLogger(ConnectionSocketThread.class.getName());

	private final String address;

	public ClientConnection(ConnectionProvider provider, String address, int port) {
		super(provider, port);
		this.address = address;
	}

	@Override
	public void run() {
		reader = null;
		outputStream = null;
		logger.info("ClientConnection Thread run");
		try {
			provider.onConnecting(this);
			socket = new Socket(address, port);
			// Close may wait up to 10 seconds (the timeout is in seconds) for unsent data to go out.
			socket.setSoLinger(true, 10);
			logger.info("ClientConnection connected");
			openStreams();
			provider.onConnect(this);
			doReading();
			provider.onDisconnect(this);
		} catch (InterruptedIOException tex) {
			Thread.currentThread().interrupt(); //restore the interrupt status
		} catch (IOException ex) {
			// terminateConnection interrupts before closing the socket, so the exception the
			// closed socket causes here is not reported as an error.
			if (!this.isInterrupted()) {
				LogUtils.processException(logger,ex);
				provider.error(this, ex);
			}
		} finally {
			cleanUpSocket();
			provider.onClientClosed(this);
			// Runs after the CLIENT_CLOSED event, so listeners still see the provider bound while
			// handling it.
			provider.connectionFree();
			socket=null;
			provider=null;
			logger.info("ClientConnection Thread destroying");
		}
	}

	@Override
	public void terminateConnection() throws IOException {
		if (socket != null && (!socket.isClosed())) {
			this.interrupt();
			cleanUpSocket();
		}
	}

	@Override
	public boolean isServer() {
		return false;
	}
}
