/*
 * Base for a thread owning one socket: subclasses open the socket, call openStreams, then
 * doReading, which blocks until the stream ends. Incoming text is split on zero characters into
 * messages handed to the provider, and sendMessage writes the same framing. cleanUpSocket closes
 * everything and logs failures instead of throwing.
 */
package net.welleria.damexchange;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;

public abstract class ConnectionSocketThread extends Thread {
	private static final Logger logger=Logger.getLogger(ConnectionSocketThread.class.getName());
	protected Socket socket;
	protected DataOutputStream outputStream;
	protected BufferedReader reader;
	protected ConnectionProvider provider;
	protected int port;
	private char[] buffer = new char[200];

	protected ConnectionSocketThread(ConnectionProvider provider, int port) {
		this.port = port;
		this.provider = provider;
	}

	public abstract void run();

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public abstract void terminateConnection() throws IOException;

	public abstract boolean isServer();

	/**
	 * Synchronized: moves, chat and game ends are sent from different threads, and each frame
	 * must go out whole.
	 */
	public synchronized void sendMessage(String messageStr) throws IOException {
		if (isConnected() && outputStream != null) {
			outputStream.write(messageStr.getBytes());
			outputStream.writeByte(0x00);
			outputStream.flush();
		}
	}
	
	protected void openStreams() throws IOException {
		outputStream = new DataOutputStream(socket.getOutputStream());
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream()), buffer.length);
	}

	/**
	 * Stops once read returns -1 and the reader reports nothing ready; read blocks, so the loop
	 * ends only at end of stream or with an exception when the socket is closed.
	 */
	protected void doReading() throws IOException {
		int len;
		StringBuilder msg=new StringBuilder();
		do {
			len = reader.read(buffer);
			if (len != -1) processString(msg, buffer, len);
		} while (reader.ready() || len != -1);

	}

	/**
	 * msg carries a message across reads: with "AB\0C" then "D\0", the first call emits "AB" and
	 * keeps "C", the second emits "CD". After the loop chr_i equals strLength, so nothing is kept
	 * when a chunk ends on a delimiter.
	 */
	private void processString(StringBuilder msg, char[] buffer, int strLength) {
		logger.info("Received "+String.valueOf(buffer,0,strLength));
		int append_index=0;
		int chr_i=0;
		for (;chr_i< strLength;chr_i++) {
			if (buffer[chr_i]==0x00) { //delimiter char
				msg.append(buffer,append_index,chr_i-append_index);
				provider.newMessage(this, msg.toString());
				msg.setLength(0);
				append_index=chr_i+1;
			}
		}
		if (append_index != chr_i)
			msg.append(buffer,append_index,strLength-append_index);
	}

	protected void cleanUpSocket() {
		// The socket goes first so a read blocked on another thread fails at once; each close is
		// tried even if an earlier one failed.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtils.processException(logger,e);
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				LogUtils.processException(logger,e);
			}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				LogUtils.processException(logger,e);
			}
		}
	}

	public Socket getSocket() {
		return socket;
	}
}
