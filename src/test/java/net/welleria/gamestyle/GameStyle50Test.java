/*
 * Tests the default game style's rules through positions written as FEN strings: move generation,
 * the longest-capture rule, promotion, king captures, incremental evaluation, searches that are
 * stopped, and PDN-to-move conversion. Helpers turn FEN into boards and back, and turn legal moves
 * into full-square PDN strings, so the assertions compare plain text. One game style is made in
 * setUp, after user.home points at a fresh folder, and every test builds its own boards from it.
 */
package net.welleria.gamestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.AppPrefs;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.PDNFENDescription;
import net.welleria.pdn.PDNMove;

/**
 * The rules engine as the program reaches it: GameStyleFactory -> GameStyle50 -> Board50.
 */
public class GameStyle50Test {

	private static GameStyle gs;

	@BeforeClass
	public static void setUp() throws Exception {
		// Preference reads and writes, such as the level stored by the thinking test, go to this
		// fresh folder.
		System.setProperty("user.home", Files.createTempDirectory("welleria-test").toString());
		gs = GameStyleFactory.getInstance().getDefaultGameInstance();
	}

	private static Board board(final String fen) throws Exception {
		return gs.newBoardInstance(new PDNFENDescription(fen));
	}

	private static String fen(final Board board) {
		return new PDNFENDescription(gs, board).getStringValue();
	}

	/** The legal moves in PDN with every square, sorted. */
	private static List<String> moves(final Board board) {
		final List<Move> list = new ArrayList<>();
		// generateMoves fills the list and returns whether the moves are captures; toPDN uses that
		// flag to write them with x, as in 18x27x38x29.
		final boolean jumps = board.generateMoves(list);
		final List<String> result = new ArrayList<>();
		for (Move m : list) {
			result.add(gs.toPDN(m, true, jumps));
		}
		// The TreeSet sorts as text and drops duplicates, so "31-26" comes before "32-27", and two
		// paths with the same PDN show once.
		return new ArrayList<>(new TreeSet<>(result));
	}

	/**
	 * Returns the first legal move whose full PDN matches; a string matching none throws
	 * AssertionError.
	 */
	private static Move move(final Board board, final String pdn) {
		final List<Move> list = new ArrayList<>();
		final boolean jumps = board.generateMoves(list);
		for (Move m : list) {
			if (gs.toPDN(m, true, jumps).equals(pdn)) {
				return m;
			}
		}
		throw new AssertionError("no legal move " + pdn);
	}

	private static PDNMove pdnMove(final int from, final int to) {
		final PDNMove m = new PDNMove(false);
		m.addPosition(from);
		m.addPosition(to);
		return m;
	}

	@Test
	public void startPositionHasNineQuietMoves() {
		// Two moves each from 31, 32, 33 and 34, and one from 35, give nine.
		assertEquals(Arrays.asList("31-26", "31-27", "32-27", "32-28", "33-28", "33-29", "34-29", "34-30", "35-30"),
				moves(gs.newStartBoard()));
	}

	@Test
	public void onlyTheLongestCaptureIsLegal() throws Exception {
		// 17x28 takes one piece, 18x27x38x29 three.
		final Board b = board("B:W22,32,33,K46:B17,18,K5");
		assertEquals(Arrays.asList("18x27x38x29"), moves(b));
		// doMove returns the taken squares in order: 18 over 22 to 27, over 32 to 38, over 33 to
		// 29.
		assertEquals(Arrays.asList(22, 32, 33), b.doMove(move(b, "18x27x38x29"), true));
	}

	@Test
	public void aManEndingOnTheLastRowBecomesAKing() throws Exception {
		final Board b = board("W:W12,31,K50:B7,20,24,K46.");
		assertEquals(Arrays.asList(7), b.doMove(move(b, "12x1"), true));
		// The side to move passes to black; the man taken on 7 is gone and 1 now shows lowercase
		// k, a king.
		assertEquals("B:Wk1,31,k50:B20,24,k46.", fen(b));
	}

	@Test
	public void kingCaptureCrossingItsStartSquareKeepsTheKing() throws Exception {
		final Board b = board("W:WK28:B12,13,23,33");
		// The king takes 23 to 19, 13 to 8, 12 to 17, then 33 to 39, passing again over 28, the
		// square it left.
		assertEquals(Arrays.asList(23, 13, 12, 33), b.doMove(move(b, "28x19x8x17x39"), true));
		assertEquals("B:Wk39:B.", fen(b));
	}

	@Test
	public void searchEvaluationOfAKingCaptureCrossingItsStartSquare() throws Exception {
		// The second position is the first one turned round for black.
		final String[][] cases = {{"W:WK28:B12,13,23,33", "28x19x8x17x39"}, {"B:W18,28,38,39:BK23", "23x32x43x34x12"}};
		for (String[] c : cases) {
			final Board b = board(c[0]);
			final Move m = move(b, c[1]);
			// initEvaluation computes the score from scratch; the jump move below updates it step
			// by step, and a second from-scratch score must equal it. The FEN is the failure
			// message.
			b.initEvaluation();
			if (b.isSideToMove(Side.WHITES)) {
				b.doMoveJumpWhite(m);
			} else {
				b.doMoveJumpBlack(m);
			}
			final int running = b.evaluation();
			b.initEvaluation();
			assertEquals(c[0], b.evaluation(), running);
		}
	}

	@Test
	public void moreThanTwentyPiecesOfASide() throws Exception {
		// 21 white men, then 22 black men.
		assertFalse(moves(board("W:W6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26:B50")).isEmpty());
		assertFalse(moves(board("B:W50:B1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22")).isEmpty());
	}

	@Test
	public void thinkingMovesInAKingEnding() throws Exception {
		// At the level as the computer player reads it
		AppPrefs.storeProperty("level", 3);
		final Board b = board("W:WK27,K29,K38,K40:BK1,K5,K46,K50");
		final Move m = new Thinking().findBestMove(gs, b, new ThinkingStyle());
		assertNotNull(m);
		// A found move must be one of the legal moves listed for the same board.
		assertTrue(moves(b).contains(gs.toPDN(m, true, false)));
	}

	/**
	 * Sixty seconds for all four searches together.
	 */
	@Test(timeout = 60000)
	public void aStoppedSearchReturnsNoHalfSearchedMove() throws Exception {
		// So deep that no first move is searched through; the stop is repeated, as findBestMove
		// clears it when it starts.
		final ThinkingStyle deep = new ThinkingStyle(40);
		final Thinking t = new Thinking();
		final Thinking2 t2 = new Thinking2();
		final Thinking4 t4 = new Thinking4();
		final TestThinking tt = new TestThinking();
		final List<Callable<Move>> searches = Arrays.asList(() -> t.findBestMove(gs, gs.newStartBoard(), deep),
				() -> t2.findBestMove(gs.newStartBoard(), deep), () -> t4.findBestMove(gs.newStartBoard(), deep),
				() -> tt.findBestMove(gs, gs.newStartBoard(), deep));
		final List<Runnable> stops = Arrays.asList(t::stopThink, t2::stopThink, t4::stopThink, tt::stopThink);
		// Each search runs on its own thread, and its stop is called every 10 ms until it ends; a
		// stopped search must return null, while an exception inside it comes back from get() and
		// fails the test.
		for (int i = 0; i < 4; i++) {
			final FutureTask<Move> search = new FutureTask<>(searches.get(i));
			new Thread(search).start();
			while (!search.isDone()) {
				stops.get(i).run();
				Thread.sleep(10);
			}
			assertNull("search " + i, search.get());
		}
	}

	@Test
	public void aSquareOffThePlayingFieldIsEmpty() {
		// Cell 0 holds the side to move, white here.
		assertEquals(Piece.NOTHING, gs.newStartBoard().get(0, 0));
	}

	@Test
	public void aRejectedMoveLeavesNoStaleMoves() throws Exception {
		// On the first board 32x21 takes 27; on the second, 32-21 has the same two squares but is
		// not legal, so a capture list left over from the first call must not make it pass.
		try {
			gs.newMoveInstance(board("W:W32:B27"), pdnMove(32, 28));
			fail("a quiet move where a capture is due");
		} catch (NotConvertibleException expected) {
			// the capture 32x21 was due
		}
		try {
			gs.newMoveInstance(board("W:W32:B1"), pdnMove(32, 21));
			fail("32-21 is no legal move");
		} catch (NotConvertibleException expected) {
			// right
		}
	}
}
