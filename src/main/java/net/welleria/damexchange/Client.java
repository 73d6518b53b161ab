/*
 * Standalone thread that connects to a local port, prints whatever text arrives, and can send
 * messages each ended by a zero byte. The connection fields are set only inside run, so
 * sendMessage prints "Already disconnected" until the thread has connected.
 */
package net.welleria.damexchange;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class Client extends Thread {
	private char[] buffer = new char[200];
	private Socket socket;
	private BufferedReader reader;
	private DataOutputStream outputStream;
	private boolean threadSuspended;
	
	@Override
	public void run() {
		socket=null;
		reader = null;
		threadSuspended=true;
		int len = 0;
		try {			
			socket=new Socket("localhost", 27531);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			outputStream=new DataOutputStream(socket.getOutputStream());
			
			// Reads until the server closes the connection or cleanup closes the socket.
			while (!socket.isInputShutdown() && len != -1) {
				// Reads up to 200 chars at a time and prints each chunk as it comes, so one
				// message may print split across chunks or joined with the next.
				len=reader.read(buffer);
				if (len != -1) {
					System.out.println(String.valueOf(buffer, 0, len));
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			cleanup();
		}		
		
	}

	private void cleanup() {
		// Closing the socket first ends a read blocked in run; the reader cannot close until then.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (reader != null) {						
			try {
				reader.close();
			} catch (IOException e) {						
				e.printStackTrace();
			}
		}
		
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void terminateConnection() throws IOException {
		if (socket!= null && (!socket.isClosed())) {
			cleanup();		
		}
	}
	
	private boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	public void sendMessage(String messageStr) throws IOException {
		if (isConnected() && outputStream != null) {
			// getBytes uses the platform default charset; the zero byte after it marks where the
			// message ends.
			outputStream.write(messageStr.getBytes());
			outputStream.writeByte(0x00);
			outputStream.flush();
		} else
			System.out.println("Already disconnected");			
	}
	
	
	/**
	 * Starts the reader thread, waits two seconds so the connection can be set up, sends one
	 * message, then closes the socket, which ends the blocked read in run.
	 */
	public static void main(String args[]) throws IOException {
		Client c=new Client();
		c.start();		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		c.sendMessage("MSG002");
		c.cleanup();
	}

}
