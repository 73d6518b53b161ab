/*
 * Plays network games and chat against Peer, a loopback socket that reads and writes
 * zero-terminated messages, while the program is the server on PORT, or once the client. Messages
 * are checked by their first letter: C chat, R game request, A acceptance, M move, E00 game end.
 * Before each test, a new local game between two humans starts with the chat window open; after
 * each test, the peer is closed and the connection terminated. The test thread waits on the UI
 * with waitFor and on messages with Peer.next, which fails after TIMEOUT. Server, connect and
 * terminate are clicked on the chat window's toolbar.
 */
package net.welleria.core.boardtools.damexchange;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.Lng;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.PlayerVsPlayerAction;
import net.welleria.core.actions.ShowChatWindowAction;
import net.welleria.core.actions.ShowHistoryAction;
import net.welleria.core.boardtools.history.History;
import net.welleria.core.managers.BoardManager;
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.dialogs.damexchange.NewGameDialog;
import net.welleria.dialogs.damexchange.WaitForResponseDialog;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;

/**
 * Network play and chat through the chat window, with the other player on loopback: a socket
 * that speaks the DamExchange protocol as another program would.
 */
public class NetworkPlayTest {
	/**
	 * The program's server listens on this port, as its log shows; one test binds the port itself
	 * while the program is not bound.
	 */
	private static final int PORT = 27531;

	/**
	 * JUnit makes a new instance for each test, so this is null unless the test connected a peer.
	 */
	private Peer peer;

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	/**
	 * No connection, a new local game between two humans, the chat window open.
	 */
	@Before
	public void disconnectedWithTheChatWindowOpen() throws Exception {
		// Clicking toggles the window, so the item is clicked only when it is not ticked.
		if (!menuItem(ShowChatWindowAction.getInstance()).isSelected()) {
			click(menuItem(ShowChatWindowAction.getInstance()));
		}
		waitFor("the chat window", () -> tool(ChatWindow.CODE) != null && toolFrame(ChatWindow.CODE).isVisible());
		runOnEdt(() -> {
			// Both actions run in one event-thread task: two humans first, then the new game.
			PlayerVsPlayerAction.getInstance().actionPerformed(null);
			NewGameAction.getInstance().actionPerformed(null);
		});
		syncGame();
	}

	@After
	public void disconnect() throws Exception {
		if (peer != null) peer.close();
		// Terminate is clicked even when no connection was made.
		click(toolbarButton(TerminateConnectionAction.getInstance()));
		waitFor("no connection", () -> !manager().isBound());
	}

	@Test
	public void theChatWindowIsInTheToolsMenuAndOpensAgainAfterClosing() throws Exception {
		// Menu index 4 must be Tools.
		assertEquals(Lng.getLabel("menu.tools"), callOnEdt(() -> frame().getJMenuBar().getMenu(4).getText()));
		final javax.swing.JMenuItem item = menuItem(ShowChatWindowAction.getInstance());
		assertTrue(callOnEdt(() -> Arrays.asList(frame().getJMenuBar().getMenu(4).getMenuComponents()).contains(item)));
		final JInternalFrame chat = toolFrame(ChatWindow.CODE);
		// Closes the frame as its close button would; the same frame object is shown again further
		// down.
		runOnEdt(chat::doDefaultCloseAction);
		assertFalse(chat.isVisible());
		assertFalse(menuItem(ShowChatWindowAction.getInstance()).isSelected());
		click(menuItem(ShowChatWindowAction.getInstance()));
		assertTrue(chat.isVisible());
		assertTrue(menuItem(ShowChatWindowAction.getInstance()).isSelected());
		// Still the window that talks with the other side
		serveAndConnectPeer();
		// A chat message is "C" followed by the text, and the log shows it after a colon.
		peer.send("Cback again");
		waitFor("the chat line", () -> log().contains(":back again"));
	}

	@Test
	public void theServerTakesOneConnectionAfterAnotherConnectAsksForTheHostAndTerminateCloses() throws Exception {
		serveAndConnectPeer();
		assertTrue(log().contains("Started server on port " + PORT));
		peer.close();
		// After the peer leaves, the server is still bound but no longer connected, so it is
		// listening again.
		waitFor("the server to listen again", () -> manager().isBound() && !manager().isInetGame());
		peer = new Peer(new Socket(InetAddress.getLoopbackAddress(), PORT));
		waitFor("the second connection", () -> manager().isInetGame());
		peer.send("Csecond");
		waitFor("the chat line", () -> log().contains(":second"));
		click(toolbarButton(TerminateConnectionAction.getInstance()));
		// Terminate closes the peer's socket, which ends its reader.
		peer.awaitClosed();
		waitFor("no connection", () -> !manager().isBound());

		// The test now plays the server on the same port, which the program released above.
		try (ServerSocket other = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress())) {
			final AbstractButton connect = toolbarButton(ConnectToAction.getInstance());
			// Clicked later because the host prompt is modal.
			SwingUtilities.invokeLater(connect::doClick);
			final JOptionPane prompt = optionPane();
			assertEquals(Lng.getLabel("ConnectToAction.host"), prompt.getMessage());
			runOnEdt(() -> {
				// Setting the input and then the value closes the prompt with "localhost" as the
				// answer.
				prompt.setInputValue("localhost");
				prompt.setValue(JOptionPane.OK_OPTION);
			});
			// Blocks until the program connects.
			peer = new Peer(other.accept());
			waitFor("the connection", () -> manager().isInetGame());
			click(toolbarButton(TerminateConnectionAction.getInstance()));
			peer.awaitClosed();
		}
	}

	@Test
	public void aChatLineShowsInBothWindowsAndAnEmptyLineIsNotSent() throws Exception {
		serveAndConnectPeer();
		final JTextField input = component(chatWindow().getComponent(), JTextField.class, f -> true);
		runOnEdt(() -> input.setText("hello there"));
		enter(input);
		assertEquals("Chello there", peer.next());
		waitFor("the line in this window", () -> log().contains(":hello there"));
		assertEquals("", input.getText());
		// Enter on the empty field must send nothing; the next message received has to be "Cx",
		// not an empty "C".
		enter(input);
		peer.send("Cfine");
		waitFor("the answer", () -> log().contains(":fine"));
		runOnEdt(() -> input.setText("x"));
		enter(input);
		assertEquals("the empty line went out", "Cx", peer.next());
	}

	@Test
	public void newGameWhileConnectedAsksTheOtherPlayerAndStartsWhenAccepted() throws Exception {
		// The history is opened before connecting, so its info table is there to pick up the
		// players' names.
		pressKey(key(ShowHistoryAction.getInstance()));
		waitFor("the history", () -> tool(History.CODE) != null);
		// The info table is the history's two-column table.
		final JTable info = component(tool(History.CODE).getComponent(), JTable.class,
				t -> t.getModel().getColumnCount() == 2);
		serveAndConnectPeer();
		final javax.swing.JMenuItem newGame = menuItem(NewGameAction.getInstance());
		SwingUtilities.invokeLater(newGame::doClick);
		// Connected, the new-game item first asks a question, which is answered Yes.
		answerOptionPane(JOptionPane.YES_OPTION);
		final NewGameDialog dialog = window(NewGameDialog.class);
		runOnEdt(() -> component(dialog.getContentPane(), JTextField.class, f -> true).setText("alice"));
		click(button(dialog, "dialog.timer.btnSave"));
		// Standard start, the invited player has black as the dialog showed
		assertEquals("R01" + name("alice") + "Z000000A", peer.next());
		window(WaitForResponseDialog.class);
		// The acceptance is "A", the padded name, then "0".
		peer.send("A" + name("bob") + "0");
		waitFor("the wait to end", () -> visible(WaitForResponseDialog.class) == null);
		// The peer is the network player on black; this side is active and the board waits for its
		// move.
		waitFor("the game to start", () -> manager().isPlaying() && game().getPlayerSide(game().getOppositePlayer()) == Side.BLACKS
				&& game().getOppositePlayer().isInetPlayer() && !game().getActivePlayer().isInetPlayer()
				&& drawBoard().isRequestMove());
		assertEquals(Piece.WHITE_PIECE, board().get(32));
		// The open history shows the players' names.
		waitFor("the names", () -> "alice".equals(info.getValueAt(0, 1)) && "bob".equals(info.getValueAt(1, 1)));
	}

	@Test
	public void cancelWhileWaitingWithdrawsTheRequestSoALateAcceptanceStartsNoGame() throws Exception {
		serveAndConnectPeer();
		final javax.swing.JMenuItem newGame = menuItem(NewGameAction.getInstance());
		SwingUtilities.invokeLater(newGame::doClick);
		answerOptionPane(JOptionPane.YES_OPTION);
		click(button(window(NewGameDialog.class), "dialog.timer.btnSave"));
		assertTrue(peer.next().startsWith("R01"));
		// Cancelling the wait sends a game end.
		click(button(window(WaitForResponseDialog.class), "dialog.timer.btnCancel"));
		assertEquals("E00", peer.next());
		// No longer negotiating: an acceptance now is out of turn and answered with a game end.
		peer.send("A" + name("bob") + "0");
		// The late acceptance is answered with another game end.
		assertEquals("E00", peer.next());
		assertFalse(manager().isPlaying());
		// The connection stays up; only the game request is gone.
		assertTrue(manager().isInetGame());
	}

	@Test
	public void aGameRequestReceivedIsAcceptedAndPlayedFromTheSentPosition() throws Exception {
		serveAndConnectPeer();
		// Here "Z" sets this side to black; the position has white to move, with white men on 31
		// and 32 and black men on 18 and 19.
		peer.send("R01" + name("alice") + "Z005040" + position('W', new int[] { 31, 32 }, new int[] { 18, 19 }));
		final NewGameDialog dialog = window(NewGameDialog.class);
		runOnEdt(() -> component(dialog.getContentPane(), JTextField.class, f -> true).setText("bob"));
		click(button(dialog, "dialog.timer.btnSave"));
		assertEquals("A" + name("bob") + "0", peer.next());
		// This side was invited to play black; white, the other side, is to move.
		waitFor("the game to start", () -> manager().isPlaying() && game().getActivePlayer().isInetPlayer()
				&& game().getPlayerSide(game().getOppositePlayer()) == Side.BLACKS);
		// The board must match the sent position square for square.
		for (int square = 1; square <= 50; square++) {
			Piece expected = square == 31 || square == 32 ? Piece.WHITE_PIECE
					: square == 18 || square == 19 ? Piece.BLACK_PIECE : Piece.NOTHING;
			assertEquals("square " + square, expected, board().get(square));
		}
		// The peer's move is 32 to 27, with "00" as no capture; compare 28x19 below, sent as
		// "...28190123": one piece taken, on 23.
		peer.send("M0000322700");
		waitFor("the move of the other side", () -> board().get(27) == Piece.WHITE_PIECE && drawBoard().isRequestMove());
	}

	@Test
	public void movesGoBothWaysAndAnIllegalMoveReceivedStopsTheGame() throws Exception {
		playWhiteAgainstPeer("A");
		// Plays 32-28.
		clickSquares(32, 28);
		assertEquals("M0000322800", peer.next());
		peer.send("M0000192300");
		// Black's 19-23 leaves a capture for white: 28x19, taking 23.
		waitFor("the move received", () -> board().get(23) == Piece.BLACK_PIECE && board().isSideToMove(Side.WHITES)
				&& drawBoard().isRequestMove());
		clickSquares(28, 19);
		assertEquals("M000028190123", peer.next());
		// Black must take back; a plain move is not allowed.
		peer.send("M0000182200");
		// The illegal move is answered with a game end.
		assertEquals("E00", peer.next());
		waitFor("the report", () -> log().contains(Lng.getLabel("ChatWindow.invalidMove", "M0000182200")));
		assertFalse(manager().isPlaying());
		// The illegal move was not made on the board.
		assertEquals(Piece.BLACK_PIECE, board().get(18));
		// With the game stopped, black is played on this side.
		waitFor("black played here", () -> !game().getActivePlayer().isInetPlayer() && drawBoard().isRequestMove());
	}

	@Test
	public void theEndOfTheGameANewGameAndTerminatingEachSendAGameEnd() throws Exception {
		// One capture ends it: black has no piece left.
		playWhiteAgainstPeer(position('W', new int[] { 28, 46 }, new int[] { 23 }));
		clickSquares(28, 19);
		assertEquals("M000028190123", peer.next());
		// The game end follows the winning move.
		assertEquals("E00", peer.next());
		assertFalse(manager().isPlaying());

		playWhiteAgainstPeer("A");
		final javax.swing.JMenuItem newGame = menuItem(NewGameAction.getInstance());
		SwingUtilities.invokeLater(newGame::doClick);
		answerOptionPane(JOptionPane.YES_OPTION);
		click(button(window(NewGameDialog.class), "dialog.timer.btnSave"));
		// A new game while playing first ends the running game, then sends the new request.
		assertEquals("E00", peer.next());
		assertTrue(peer.next().startsWith("R01"));
		peer.send("A" + name("bob") + "0");
		waitFor("the new game", () -> manager().isPlaying() && game().getOppositePlayer().isInetPlayer());

		click(toolbarButton(TerminateConnectionAction.getInstance()));
		// Terminating during a game sends a game end before closing the socket.
		assertEquals("E00", peer.next());
		peer.awaitClosed();
		waitFor("no connection", () -> !manager().isBound());
	}

	@Test
	public void aCustomPositionRequestWithoutABoardIsRefusedAsInvalid() throws Exception {
		serveAndConnectPeer();
		// Ends at "B", where the side to move and the 50 squares should follow.
		final String request = "R01" + name("alice") + "Z000000B";
		peer.send(request);
		// A chat line sent after the request shows that the connection is still being read.
		peer.send("Cstill there?");
		waitFor("the chat line after it", () -> log().contains(":still there?"));
		// The request is logged with "<" but opens no dialog.
		assertTrue(log().contains("<" + request));
		assertTrue(manager().isInetGame());
		assertNull(visible(NewGameDialog.class));
		final JTextField input = component(chatWindow().getComponent(), JTextField.class, f -> true);
		runOnEdt(() -> input.setText("yes"));
		enter(input);
		assertEquals("Cyes", peer.next());
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * The other side asks for a game in which this side plays white, from the standard start
	 * ("A") or the position given; accepted here.
	 */
	private void playWhiteAgainstPeer(final String start) throws Exception {
		if (peer == null) serveAndConnectPeer();
		// Here "W" gives this side white.
		peer.send("R01" + name("alice") + "W000000" + start);
		click(button(window(NewGameDialog.class), "dialog.timer.btnSave"));
		// The acceptance must come back.
		assertTrue(peer.next().startsWith("A"));
		// Started when the acceptance has been handled: the network player of an earlier game may
		// still sit on black until then.
		runOnEdt(() -> { });
		syncGame();
		waitFor("this side to play white", () -> manager().isPlaying() && game().getOppositePlayer().isInetPlayer()
				&& board().isSideToMove(Side.WHITES) && drawBoard().isRequestMove());
	}

	private void serveAndConnectPeer() throws Exception {
		// Starts the program's server, then connects the peer to it on loopback.
		click(toolbarButton(StartServerAction.getInstance()));
		waitFor("the server", () -> manager().isBound());
		peer = new Peer(new Socket(InetAddress.getLoopbackAddress(), PORT));
		waitFor("the connection", () -> manager().isInetGame());
	}

	private static DamExchangeManager manager() {
		return game().getDamExchangeManager();
	}

	private static BoardManager board() {
		return director().getGameStyleManager().getBoardManager();
	}

	private static ChatWindow chatWindow() {
		return (ChatWindow) tool(ChatWindow.CODE);
	}

	/**
	 * The network buttons are found inside the chat window by their action.
	 */
	private static AbstractButton toolbarButton(final javax.swing.Action action) throws Exception {
		return button(chatWindow().getComponent(), action);
	}

	private static String log() {
		try {
			// The log is the first text pane in the chat window.
			return callOnEdt(() -> component(chatWindow().getComponent(), JTextPane.class, p -> true).getText());
		} catch (Exception e) {
			// Wraps the checked exception so the waitFor lambdas can call this.
			throw new AssertionError(e);
		}
	}

	private static void enter(final JTextField input) throws Exception {
		// Enter is typed straight into the field, not the main window.
		runOnEdt(() -> type(input, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)));
	}

	private static String name(final String name) {
		// Left-justified and padded with spaces to 32 characters, so "alice" gets 27 trailing
		// spaces; longer names are not cut.
		return String.format("%-32s", name);
	}

	/**
	 * The board part of a game request: 'B', the side to move and the 50 squares.
	 */
	private static String position(final char toMove, final int[] whiteMen, final int[] blackMen) {
		final char[] squares = new char[50];
		Arrays.fill(squares, 'e');
		// Square n goes to index n - 1; 'e' is empty, 'w' a white man and 'z' a black man. For
		// example, {31, 32} fills indexes 30 and 31.
		for (int square : whiteMen) squares[square - 1] = 'w';
		for (int square : blackMen) squares[square - 1] = 'z';
		// The result is always 52 characters: 'B', the side to move and the 50 squares.
		return "B" + toMove + new String(squares);
	}

	/**
	 * The other side: messages framed by a zero byte, in the platform charset as the program
	 * writes them.
	 */
	private static final class Peer {
		private final Socket socket;
		/**
		 * Holds each complete message with its zero byte removed, for next() to take.
		 */
		private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		/**
		 * Released once, when the reader ends by end of stream or by an error.
		 */
		private final CountDownLatch closed = new CountDownLatch(1);

		Peer(final Socket socket) {
			this.socket = socket;
			final Thread reader = new Thread(() -> {
				try (InputStream in = socket.getInputStream()) {
					final ByteArrayOutputStream message = new ByteArrayOutputStream();
					// Reads one byte at a time, and a zero byte ends a message; bytes after the
					// last zero are dropped when the stream ends.
					for (int b; (b = in.read()) != -1;) {
						if (b == 0) {
							// toString() decodes with the platform charset, matching getBytes() in
							// send.
							received.add(message.toString());
							message.reset();
						} else {
							message.write(b);
						}
					}
				} catch (Exception e) {
					// closed
				}
				closed.countDown();
			}, "peer");
			// A daemon thread, so a reader blocked in read does not keep the JVM running.
			reader.setDaemon(true);
			reader.start();
		}

		void send(final String message) throws Exception {
			final OutputStream out = socket.getOutputStream();
			// The message in platform-charset bytes, then the zero byte that ends it.
			out.write(message.getBytes());
			out.write(0);
			out.flush();
		}

		String next() throws InterruptedException {
			// Waits up to TIMEOUT milliseconds; null means nothing came, and the test fails.
			final String message = received.poll(TIMEOUT, TimeUnit.MILLISECONDS);
			assertNotNull("no message came", message);
			return message;
		}

		void awaitClosed() throws InterruptedException {
			assertTrue("the connection stays open", closed.await(TIMEOUT, TimeUnit.MILLISECONDS));
		}

		void close() throws Exception {
			// Closing the socket also ends the reader's blocked read, so the closed latch is
			// released.
			socket.close();
		}
	}
}
