/*
 * Detects whether another copy of the application is already running by connecting to a local
 * socket on port 35139. If a copy is running, it passes that copy the file path to open. If not,
 * it starts the OneInstanceServer listener so later launches can find this one. The check is done
 * only when the "oneinstance" preference is on; when it is off, nothing is started and false is
 * returned.
 */
package net.welleria.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;

final class OneInstanceClient {
	private final static Logger logger = Logger.getLogger(OneInstanceClient.class.getName());

	private OneInstanceClient() {
	}

	public static boolean checkInstance(final String filePath) {
		boolean result = false;
		if (AppPrefs.getProperty("oneinstance", false)) {
			try {
				// A successful connection is the sign that another instance is already listening
				// on this port.
				Socket socket = new Socket("localhost", 35139);
				logger.info("Application is already running. Exiting");
				if (filePath!=null && filePath.length()>0) {
					OutputStream os = null;
					try {
						os = socket.getOutputStream();
						// The running instance reads one line and opens it, so the path goes over
						// the socket before it is closed.
						if (os!=null) {
							// The path is sent as bytes in the platform default charset, absolute, as the
							// running instance may run in another folder.
							os.write(new File(filePath).getAbsolutePath().getBytes());							
							os.close();
						}						
					} catch(IOException ex) {
						LogUtils.processException(logger, ex);
						if (os!=null) {
							try { os.close(); } catch (Exception socketClose) {
								LogUtils.processException(logger, socketClose);
							}
						}
					}
				}
				try { socket.close(); } catch (IOException ex) {
					LogUtils.processException(logger, ex);
					// The process exits with -1 here even though true would otherwise be returned.
					System.exit(-1);
				}
				result = true;
			} catch (Exception e) {
				// A failed connection means no instance is listening, so this process becomes the
				// listener for later launches.
				new OneInstanceServer().start();
			}
		}
		return result;
	}
}
