/*
 * Plays games through the running program, started once for the class. Before each test,
 * newPlayerGame picks the quickest level and two human players, starts a new game and waits for
 * the first turn. Tests click squares, run actions on the event thread through perform, and use
 * awaitHumanTurn, which waits for a history size and for the board to ask for a move. As its
 * message shows, a size of n means n - 1 moves. Tests that switch players or levels rely on this
 * reset, because the game and preferences are shared.
 */
package net.welleria.core.managers;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.ChangeLevelEasy;
import net.welleria.core.actions.ChangeLevelLame;
import net.welleria.core.actions.CompVsCompAction;
import net.welleria.core.actions.ComputerToMoveAction;
import net.welleria.core.actions.MoveBackAction;
import net.welleria.core.actions.MoveForwardAction;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.PlayerToMoveAction;
import net.welleria.core.actions.PlayerVsCompAction;
import net.welleria.core.actions.PlayerVsPlayerAction;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.GameStatus;

/**
 * Playing through the running program: new game, moves with the mouse, the computer, the players,
 * move back and forward, the end of a game.
 */
public class GameTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	@Before
	public void newPlayerGame() throws Exception {
		// The quickest level keeps the computer's answers short.
		perform(ChangeLevelLame.getInstance());
		// With two human players, no computer reply moves pieces while the test clicks both sides.
		perform(PlayerVsPlayerAction.getInstance());
		perform(NewGameAction.getInstance());
		awaitHumanTurn(1);
	}

	@Test
	public void newGameAfterAMoveStartsAgainFromTheStartingPosition() throws Exception {
		clickSquares(32, 28);
		awaitHumanTurn(2);
		// Queued on the event queue rather than run and waited on, because the confirmation pane
		// blocks until answered with Yes.
		EventQueue.invokeLater(() -> NewGameAction.getInstance().actionPerformed(
				new ActionEvent(frame(), ActionEvent.ACTION_PERFORMED, null)));
		answerOptionPane(JOptionPane.YES_OPTION);
		awaitHumanTurn(1);
		assertEquals(Piece.WHITE_PIECE, board().get(32));
		assertEquals(Piece.NOTHING, board().get(28));
		assertTrue(board().isSideToMove(Side.WHITES));
		// Nothing is left to undo in the new game.
		assertFalse(MoveBackAction.getInstance().isEnabled());
	}

	@Test
	public void movesAreMadeWithTheMouseAndAClickThatCannotStartAMoveIsRefused() throws Exception {
		clickSquares(32, 28);
		awaitHumanTurn(2);
		// Black to move: a white piece can't start a move, so its target square does nothing.
		clickSquares(33, 29);
		// The refusal shows a stop cursor for a while, and the board goes on taking clicks.
		assertNotSame(Cursor.getDefaultCursor(), callOnEdt(() -> drawBoard().getCursor()));
		// The board keeps working after the refusal; the next clicks are black's real move.
		waitFor("the default cursor again", () -> drawBoard().getCursor() == Cursor.getDefaultCursor());
		clickSquares(19, 23);
		awaitHumanTurn(3);
		// 33 still holds its man and 29 is empty, so the refused clicks changed nothing.
		assertEquals(Piece.WHITE_PIECE, board().get(33));
		assertEquals(Piece.NOTHING, board().get(29));
		assertEquals(Piece.BLACK_PIECE, board().get(23));
		assertEquals(Piece.WHITE_PIECE, board().get(28));
		assertTrue(board().isSideToMove(Side.WHITES));
	}

	@Test
	public void aCaptureOfTwoPiecesIsClickedSquareBySquare() throws Exception {
		// White's man on 38 jumps the black men on 33 and 23, landing on 29 and then 18.
		setUpPosition(Side.WHITES, new int[] { 38 }, new int[] { 3, 23, 33 });
		awaitHumanTurn(1);
		clickSquares(38, 29, 18);
		awaitHumanTurn(2);
		assertEquals(Piece.WHITE_PIECE, board().get(18));
		for (int square : new int[] { 38, 33, 29, 23 }) {
			assertEquals("square " + square, Piece.NOTHING, board().get(square));
		}
		// The first history item records both jumped men, for a total of two.
		assertEquals(2, game().getHistoryManager().getItem(0).getJumpedPieces().size());
		assertTrue(board().isSideToMove(Side.BLACKS));
	}

	@Test
	public void theComputerAnswersAtTheChosenLevel() throws Exception {
		perform(ChangeLevelEasy.getInstance());
		// The easy level is stored as 5 in the preferences, and its menu item takes the selection
		// from the lame level.
		assertEquals(5, AppPrefs.getProperty("level", 0));
		assertTrue(menuItem(ChangeLevelEasy.getInstance()).isSelected());
		assertFalse(menuItem(ChangeLevelLame.getInstance()).isSelected());
		perform(PlayerVsCompAction.getInstance());
		awaitHumanTurn(1);
		clickSquares(32, 28);
		// Size 3 means the computer's reply was taken as well before the board asked white again.
		awaitHumanTurn(3);
		assertTrue(board().isSideToMove(Side.WHITES));
		assertEquals(Piece.WHITE_PIECE, board().get(28));
	}

	@Test
	public void moveBackUndoesACaptureAndMoveForwardPlaysItAgain() throws Exception {
		clickSquares(32, 28);
		awaitHumanTurn(2);
		clickSquares(19, 23);
		awaitHumanTurn(3);
		clickSquares(28, 19);
		awaitHumanTurn(4);
		perform(MoveBackAction.getInstance());
		// After Move back, the history still has four items; the undone capture stays there for
		// Move forward.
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
		// At least three items means at least two moves made by the computer alone.
		waitFor("two computer moves", () -> game().getHistoryManager().getSize() >= 3);
		assertTrue(selectedPlayersItem(CompVsCompAction.getInstance()));

		perform(PlayerVsPlayerAction.getInstance());
		waitFor("the player's turn", () -> drawBoard().isRequestMove());
		final int size = game().getHistoryManager().getSize();
		final List<Move> moves = new ArrayList<Move>();
		board().generateMoves(moves);
		// A move's positions are read from 1 to size(), so a simple move gives its start and end
		// squares, clicked in order.
		final int[] squares = new int[moves.get(0).size()];
		for (int i = 0; i < squares.length; i++) {
			squares[i] = moves.get(0).getPosition(i + 1);
		}
		clickSquares(squares);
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
		// The computer played the side to move; now black is to move and the computer is the other
		// player.
		assertFalse(game().getOppositePlayer().isHuman());

		perform(CompVsCompAction.getInstance());
		// Switching to computer against computer first means Player to move starts from a state
		// with no human player.
		perform(PlayerToMoveAction.getInstance());
		waitFor("the player's turn", () -> drawBoard().isRequestMove());
		assertTrue(game().getActivePlayer().isHuman());
		assertFalse(game().getOppositePlayer().isHuman());
	}

	@Test
	public void theGameIsWonWhenTheOtherSideCannotMove() throws Exception {
		setUpPosition(Side.WHITES, new int[] { 38 }, new int[] { 23, 33 });
		perform(ComputerToMoveAction.getInstance());
		// The win is a history item of its own at index 1, after the single white move.
		waitFor("the end of the game", () -> game().getHistoryManager().getSize() == 2
				&& game().getHistoryManager().getItem(1).getType() == HistoryItem.Type.WHITES_WIN);
		// Once queued work is done, the board no longer asks for a move and the record holds the
		// result.
		syncGame();
		assertFalse(drawBoard().isRequestMove());
		assertEquals(GameStatus.WHITE_WINS, game().getGameInfoManager().getPdnGame().getResultSection().getResult());
		assertEquals(2, game().getHistoryManager().getSize());
	}

	// ------------------------------------------------------------------------------------------

	private static BoardManager board() {
		return director().getGameStyleManager().getBoardManager();
	}

	/**
	 * As chosen from a menu; queued actions have run when this returns.
	 */
	private static void perform(final Action action) throws Exception {
		// The action gets a null event, as the caller has none; syncGame then lets queued game
		// work finish before the test checks anything.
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
	 * True when, of the three players items in the Move menu, only the one of the action is
	 * selected.
	 */
	private static boolean selectedPlayersItem(final Action action) throws Exception {
		for (Action a : new Action[] { CompVsCompAction.getInstance(), PlayerVsCompAction.getInstance(),
				PlayerVsPlayerAction.getInstance() }) {
			// Each of the three items must be selected exactly when it is the given action; for
			// PlayerVsComp, the other two must be unselected.
			if (menuItem(a).isSelected() != (a == action)) {
				return false;
			}
		}
		return true;
	}
}
