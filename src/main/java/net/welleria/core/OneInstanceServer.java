package net.welleria.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;

/**
 * Low-priority listener on local port 35139, the port OneInstanceClient connects to; any accepted
 * connection tells a second launch that this instance is running, and the file it sends is opened.
 */
final class OneInstanceServer extends Thread {
	private final static Logger logger = Logger.getLogger(OneInstanceServer.class.getName());

	public OneInstanceServer() {
		super();
		setPriority(MIN_PRIORITY);
	}

	/**
	 * Creates a ServerSocket and waits for clients to connect.
	 * Each accepted connection's path is opened in this instance.
	 */
	public final void run() {
		ServerSocket server = null;
		Socket connection = null;
		BufferedReader in = null;
		try {
			logger.info("Creating a local socket server");
			// Backlog of one; if the port is already bound, the IOException is logged and the
			// thread ends.
			server = new ServerSocket(35139, 1);
			while (!isInterrupted()) {
				logger.info("Waiting for connection");
				connection = server.accept();
				logger.info("Got a connection");

				// A second launch sends the path of the file to open, then closes.
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String path = in.readLine();
				in.close();
				connection.close();
				if (path != null && path.trim().length() > 0) {
					MainApp.openFile(new File(path.trim()));
				}
			}
		} catch (IOException ex) {
			if (connection!=null) {
				try { connection.close(); } catch (IOException e) {
					LogUtils.processException(logger, e);
				}
			}
			LogUtils.processException(logger, ex);
		}
	}
}
