package net.welleria.core.managers;

import static net.welleria.AppTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.ChangeLevelEasy;
import net.welleria.core.actions.ChangeLevelHard;
import net.welleria.core.actions.ChangeLevelLame;
import net.welleria.core.actions.ChangeLevelModerate;
import net.welleria.core.actions.CompVsCompAction;
import net.welleria.core.actions.ComputerToMoveAction;
import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.actions.MoveBackAction;
import net.welleria.core.actions.MoveForwardAction;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.PasteFENAction;
import net.welleria.core.actions.PlayerToMoveAction;
import net.welleria.core.actions.PlayerVsCompAction;
import net.welleria.core.actions.PlayerVsPlayerAction;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.GameStatus;
import net.welleria.utilities.ClipboardUtils;

/**
 * Playing through the running program: new game, moves with the mouse, the computer, the players,
 * move back and forward, the end of a game.
 */
public class GameTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
		// The quickest level keeps the computer's answers short.
		perform(ChangeLevelLame.getInstance());
	}

	@Before
	public void newPlayerGame() throws Exception {
		perform(PlayerVsPlayerAction.getInstance());
		perform(NewGameAction.getInstance());
		awaitHumanTurn(1);
	}

	@Test
	public void newGameAfterAMoveStartsAgainFromTheStartingPosition() throws Exception {
		move(32, 28);
		awaitHumanTurn(2);
		EventQueue.invokeLater(() -> NewGameAction.getInstance().actionPerformed(
				new ActionEvent(frame(), ActionEvent.ACTION_PERFORMED, null)));
		answerOptionPane(JOptionPane.YES_OPTION);
		awaitHumanTurn(1);
		assertEquals(Piece.WHITE_PIECE, board().get(32));
		assertEquals(Piece.NOTHING, board().get(28));
		assertTrue(board().isSideToMove(Side.WHITES));
		assertFalse(MoveBackAction.getInstance().isEnabled());
	}

	@Test
	public void movesAreMadeWithTheMouseAndAClickThatCannotStartAMoveIsRefused() throws Exception {
		move(32, 28);
		awaitHumanTurn(2);
		// Black to move: a white piece can't start a move, so its target square does nothing.
		move(33, 29);
		move(19, 23);
		awaitHumanTurn(3);
		assertEquals(Piece.WHITE_PIECE, board().get(33));
		assertEquals(Piece.NOTHING, board().get(29));
		assertEquals(Piece.BLACK_PIECE, board().get(23));
		assertEquals(Piece.WHITE_PIECE, board().get(28));
		assertTrue(board().isSideToMove(Side.WHITES));
	}

	@Test
	public void aCaptureOfTwoPiecesIsClickedSquareBySquare() throws Exception {
		setUpPosition("W:W38:B3,23,33");
		move(38, 29, 18);
		awaitHumanTurn(2);
		assertEquals(Piece.WHITE_PIECE, board().get(18));
		for (int square : new int[] { 38, 33, 29, 23 }) {
			assertEquals("square " + square, Piece.NOTHING, board().get(square));
		}
		assertEquals(2, game().getHistoryManager().getItem(0).getJumpedPieces().size());
		assertTrue(board().isSideToMove(Side.BLACKS));
	}

	@Test
	public void theComputerAnswersAtTheChosenLevel() throws Exception {
		final Object[][] levels = { { ChangeLevelHard.getInstance(), 7 }, { ChangeLevelModerate.getInstance(), 6 },
				{ ChangeLevelEasy.getInstance(), 5 }, { ChangeLevelLame.getInstance(), 1 } };
		for (Object[] level : levels) {
			perform((Action) level[0]);
			assertEquals(level[1], AppPrefs.getProperty("level", 0));
			for (Object[] other : levels) {
				assertEquals(other == level, menuItem(2, (Action) other[0]).isSelected());
			}
		}
		perform(PlayerVsCompAction.getInstance());
		move(32, 28);
		awaitHumanTurn(3);
		assertTrue(board().isSideToMove(Side.WHITES));
		assertEquals(Piece.WHITE_PIECE, board().get(28));
	}

	@Test
	public void moveBackUndoesACaptureAndMoveForwardPlaysItAgain() throws Exception {
		move(32, 28);
		awaitHumanTurn(2);
		move(19, 23);
		awaitHumanTurn(3);
		move(28, 19);
		awaitHumanTurn(4);
		perform(MoveBackAction.getInstance());
		awaitHumanTurn(4);
		assertEquals(Piece.WHITE_PIECE, board().get(28));
		assertEquals(Piece.BLACK_PIECE, board().get(23));
		assertEquals(Piece.NOTHING, board().get(19));
		assertTrue(board().isSideToMove(Side.WHITES));
		assertTrue(MoveForwardAction.getInstance().isEnabled());
		perform(MoveForwardAction.getInstance());
		awaitHumanTurn(4);
		assertEquals(Piece.WHITE_PIECE, board().get(19));
		assertEquals(Piece.NOTHING, board().get(23));
		assertEquals(Piece.NOTHING, board().get(28));
		assertTrue(board().isSideToMove(Side.BLACKS));
		assertFalse(MoveForwardAction.getInstance().isEnabled());
	}

	@Test
	public void computerAgainstComputerThenPlayerAgainstPlayerThenPlayerAgainstComputer() throws Exception {
		perform(CompVsCompAction.getInstance());
		waitFor("two computer moves", () -> game().getHistoryManager().getSize() >= 3);
		assertTrue(selectedPlayersItem(CompVsCompAction.getInstance()));

		perform(PlayerVsPlayerAction.getInstance());
		waitFor("the player's turn", () -> drawBoard().isRequestMove());
		final int size = game().getHistoryManager().getSize();
		final List<Move> moves = new ArrayList<Move>();
		board().generateMoves(moves);
		final int[] squares = new int[moves.get(0).size()];
		for (int i = 0; i < squares.length; i++) {
			squares[i] = moves.get(0).getPosition(i + 1);
		}
		move(squares);
		// The other side waits for a player too.
		awaitHumanTurn(size + 1);
		assertTrue(selectedPlayersItem(PlayerVsPlayerAction.getInstance()));

		perform(PlayerVsCompAction.getInstance());
		waitFor("the player's turn", () -> drawBoard().isRequestMove());
		assertTrue(game().getActivePlayer().isHuman());
		assertFalse(game().getOppositePlayer().isHuman());
		assertTrue(selectedPlayersItem(PlayerVsCompAction.getInstance()));
	}

	@Test
	public void computerToMoveThenPlayerToMove() throws Exception {
		perform(ComputerToMoveAction.getInstance());
		awaitHumanTurn(2);
		assertTrue(board().isSideToMove(Side.BLACKS));
		assertFalse(game().getOppositePlayer().isHuman());

		perform(CompVsCompAction.getInstance());
		perform(PlayerToMoveAction.getInstance());
		waitFor("the player's turn", () -> drawBoard().isRequestMove());
		assertTrue(game().getActivePlayer().isHuman());
		assertFalse(game().getOppositePlayer().isHuman());
	}

	@Test
	public void theGameIsWonWhenTheOtherSideCannotMove() throws Exception {
		setUpPosition("W:W38:B23,33");
		perform(ComputerToMoveAction.getInstance());
		waitFor("the end of the game", () -> game().getHistoryManager().getSize() == 2
				&& game().getHistoryManager().getItem(1).getType() == HistoryItem.Type.WHITES_WIN);
		syncGame();
		assertFalse(drawBoard().isRequestMove());
		assertEquals(GameStatus.WHITE_WINS, game().getGameInfoManager().getPdnGame().getResultSection().getResult());
		assertEquals(2, game().getHistoryManager().getSize());
	}

	// ------------------------------------------------------------------------------------------

	private static Game game() {
		return director().getGame();
	}

	private static BoardManager board() {
		return director().getGameStyleManager().getBoardManager();
	}

	/**
	 * As chosen from a menu; queued actions have run when this returns.
	 */
	private static void perform(final Action action) throws Exception {
		runOnEdt(() -> action.actionPerformed(null));
		syncGame();
	}


	/**
	 * Waits until the history has the given number of items and the board waits for a player.
	 */
	private static void awaitHumanTurn(final int historySize) throws Exception {
		waitFor("a player's turn after " + (historySize - 1) + " moves",
				() -> game().getHistoryManager().getSize() == historySize && drawBoard().isRequestMove());
	}

	/**
	 * Pastes the position as FEN; the editor opens for it and is closed again.
	 */
	private static void setUpPosition(final String fen) throws Exception {
		ClipboardUtils.setClipboard(fen);
		runOnEdt(() -> PasteFENAction.getInstance().actionPerformed(null));
		perform(EditorModeAction.getInstance());
		awaitHumanTurn(1);
	}

	/**
	 * Left clicks on the squares, as the mouse does: press and release on each.
	 */
	private static void move(final int... squares) throws Exception {
		waitFor("the board to wait for a move", () -> drawBoard().isRequestMove());
		for (int square : squares) {
			final Dimension size = drawBoard().getPreferredSize();
			final Insets insets = drawBoard().getInsets();
			final int width = board().getBoardWidth();
			final int sq = (size.width - insets.left - insets.right) / width;
			for (int row = 0; row < width; row++) {
				for (int col = (row + 1) % 2; col < width; col += 2) {
					if (board().getPosition(row, col) == square) {
						click(insets.left + col * sq + sq / 2, insets.top + row * sq + sq / 2);
					}
				}
			}
		}
		runOnEdt(() -> { });
	}

	private static void click(final int x, final int y) {
		final long when = System.currentTimeMillis();
		final EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new MouseEvent(drawBoard(), MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, MouseEvent.BUTTON1));
		queue.postEvent(new MouseEvent(drawBoard(), MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	private static JMenuItem menuItem(final int menu, final Action action) throws Exception {
		return callOnEdt(() -> {
			final JMenu m = frame().getJMenuBar().getMenu(menu);
			for (int i = 0; i < m.getItemCount(); i++) {
				if (m.getItem(i) != null && m.getItem(i).getAction() == action) {
					return m.getItem(i);
				}
			}
			throw new AssertionError("no menu item for " + action.getValue(Action.NAME));
		});
	}

	/**
	 * True when, of the three players items in the Move menu, only the one of the action is
	 * selected.
	 */
	private static boolean selectedPlayersItem(final Action action) throws Exception {
		for (Action a : new Action[] { CompVsCompAction.getInstance(), PlayerVsCompAction.getInstance(),
				PlayerVsPlayerAction.getInstance() }) {
			if (menuItem(1, a).isSelected() != (a == action)) {
				return false;
			}
		}
		return true;
	}
}
