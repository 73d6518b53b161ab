/*
 * Starts the program and checks the main window and the board in the opening position. It then
 * runs the version check against a local HTTP server whose reply the test changes between calls: a
 * newer version, the same version, and then no server at all. Each check's message box is answered
 * and its result compared with the localized messages.
 */
package net.welleria.core;

import static net.welleria.AppTestSupport.*;
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.welleria.core.actions.CheckForNewVersion;
import net.welleria.core.managers.BoardManager;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.utilities.Consts;

public class StartupTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	@Test
	public void startShowsTheMainWindowWithTheBoardInTheStartingPosition() throws Exception {
		// All four checks run in one event-thread call: seven menus, with toolbar, status bar and
		// board showing.
		assertTrue(callOnEdt(() -> frame().getJMenuBar().getMenuCount() == 7
				&& director().getToolbarManager().getManagerComponent().isShowing()
				&& director().getStatusbarManager().getManagerComponent().isShowing()
				&& drawBoard().getComponent().isShowing()));
		BoardManager board = director().getGameStyleManager().getBoardManager();
		for (int square = 1; square <= 50; square++) {
			// Squares 1–20 hold black men, 21–30 are empty, 31–50 hold white men; for example
			// square 25 gives NOTHING.
			Piece expected = square <= 20 ? Piece.BLACK_PIECE : square <= 30 ? Piece.NOTHING : Piece.WHITE_PIECE;
			assertEquals("square " + square, expected, board.get(square));
		}
		assertTrue(board.isSideToMove(Side.WHITES));
		assertTrue(drawBoard().isRequestMove());
	}

	@Test
	public void versionCheckSaysNewerSameOrUnreadable() throws Exception {
		// A one-element array lets the handler read a reply the test sets later, since a lambda
		// can only capture an effectively final variable.
		final String[] served = new String[1];
		// Port 0 lets the system choose a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://localhost:" + server.getAddress().getPort() + "/version.txt";
		AppPrefs.storeProperty("versionURL", url);
		try {
			// The current version with ".10" appended, followed by a line end, must read as a
			// newer version.
			served[0] = Consts.VERSION + ".10\n";
			assertEquals(Lng.getLabel("message.information.newVersion", Consts.VERSION + ".10", Consts.VERSION), checkVersion());
			// Exactly the current version, with no line end, gives the "no new version" message.
			served[0] = Consts.VERSION;
			assertEquals(Lng.getLabel("message.information.noNewVersion", Consts.VERSION), checkVersion());
		} finally {
			server.stop(0);
		}
		// The server has stopped, so the URL no longer answers and the error message names it.
		assertEquals(Lng.getLabel("message.error.versionCheck", url), checkVersion());
	}

	private static String checkVersion() throws Exception {
		runOnEdt(() -> CheckForNewVersion.getInstance().actionPerformed(null));
		// The check shows its result in a message box; answerOptionPane closes it with OK, and its
		// result is compared by the callers.
		return answerOptionPane(JOptionPane.OK_OPTION);
	}
}
