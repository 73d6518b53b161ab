package net.welleria.damexchange;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.util.logging.Logger;

import net.welleria.utilities.LogUtils;

public class ServerConnection extends ConnectionSocketThread
{
	private static final Logger logger = Logger.getLogger(ServerConnection.class.getName());
	private ServerSocket serverSocket;

	public ServerConnection(ConnectionProvider provider, int port)
	{
		super(provider, port);
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// Each run starts with no socket or streams.
		serverSocket = null;
		reader = null;
		outputStream = null;

		// Backlog 1: clients are served one at a time, and the next is accepted only after the
		// previous one disconnects.
		try
		{
			// Send server init message
			provider.serverInit(this);

			// Create server
			serverSocket = new ServerSocket(port, 1);

			// Send server started message
			provider.serverStarted(this);

			// Begin loop
			do
			{
				// Block until client attempts to connect
				socket = serverSocket.accept();

				// Linger on close, up to 10 seconds, so remaining data is still sent
				socket.setSoLinger(true, 10);

				// Notify that the socket has been accepted
				provider.serverSocketAccept(this);

				// Open streams
				openStreams();

				// Notify that the client has connected
				provider.clientConnect(this);

				// Read until the client disconnects
				doReading();

				// Client is done
				provider.clientDisconnect(this);

				// Cleanup socket; the listening socket stays open for the next client
				super.cleanUpSocket();
				socket = null;
			} while (!isInterrupted());
		} catch (InterruptedIOException ie)
		{
			// Restore the interrupt flag
			Thread.currentThread().interrupt();
		} catch (IOException e)
		{
			// After terminateConnection interrupts, the closed socket's IOException means
			// shutdown, so it is not reported.
			if (!isInterrupted())
			{
				LogUtils.processException(logger, e);
				provider.error(this, e);
			}
		} finally
		{
			cleanUpSocket();
			// Always runs. provider is nulled, so this thread cannot serve another run.
			provider.connectionFree();
			provider.serverClosed(this);
			
			// Clear vars
			socket = null;
			serverSocket = null;
			provider = null;
			logger.info("ServerConnection Thread destroying");
		}
	}

	/**
	 * @see net.welleria.damexchange.ConnectionSocketThread#terminateConnection()
	 */
	public void terminateConnection() throws IOException
	{
		// Only close server socket if server is not yet closed
		if (serverSocket != null && !serverSocket.isClosed())
		{
			// Interrupt first so the resulting socket exception is treated as shutdown.
			interrupt();
			cleanUpSocket();
		}
	}

	public boolean isServer()
	{
		return true;
	}

	/**
	 * @see net.welleria.damexchange.ConnectionSocketThread#cleanUpSocket()
	 */
	protected void cleanUpSocket()
	{
		super.cleanUpSocket();

		// Also closes the listening socket.
		if (serverSocket != null)
			try
			{
				serverSocket.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * @return Returns the serverSocket.
	 */
	public ServerSocket getServerSocket()
	{
		return serverSocket;
	}
}
