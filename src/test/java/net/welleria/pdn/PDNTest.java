/*
 * Tests the PDN reader and writer: a resource file with two games parsed, written back and parsed
 * again, the colour of FEN piece lists, a FEN made from a board, a new game's output, and a
 * lexical error. parse() runs the parser's init-then-parse steps and returns its games, and setUp
 * points user.home at a fresh folder before any test.
 */
package net.welleria.pdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.gamestyle.GameStyleFactory;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.pdn.exceptions.LexException;
import net.welleria.utilities.Consts;

public class PDNTest {

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("welleria-test").toString());
	}

	/**
	 * init must come before parse; getPdnGames then holds every game found.
	 */
	private static List<PDNGame> parse(final String text) throws Exception {
		final PDNSynAn parser = new PDNSynAn();
		parser.init(text);
		parser.parse();
		return parser.getPdnGames();
	}

	@Test
	public void twoGamesAreParsedWrittenAndParsedAgain() throws Exception {
		final String text;
		// The file is read from the root of the test classpath as UTF-8.
		try (InputStream in = PDNTest.class.getResourceAsStream("/two-games.pdn")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<PDNGame> games = parse(text);
		// Pass 0 checks the games read from the file; pass 1 checks the same games parsed again
		// from their own written text, so the writer must keep every value checked.
		for (int pass = 0; pass < 2; pass++) {
			assertEquals(2, games.size());
			final PDNGame first = games.get(0);
			final PDNGame second = games.get(1);
			assertEquals("Club training", first.getEventSection().getStringValue());
			assertEquals("De Vries", first.getBlackSection().getStringValue());
			assertEquals(GameStatus.DRAW, first.getResultSection().getResult());
			// In PDN form the result is a tag line ending in Consts.LINE_SEPARATOR, while toString
			// gives the one-half sign and an en dash.
			assertEquals("[Result \"1/2-1/2\"]" + Consts.LINE_SEPARATOR, first.getResultSection().toPDNFormat());
			assertEquals("\u00bd\u2013\u00bd", first.getResultSection().toString());
			assertNull(first.getFENDescription());
			assertEquals(8, first.getMoveList().size());
			assertEquals("14x23", first.getMoveList().get(3).toString());
			assertEquals("exchange", first.getMoveList().get(3).getComment());
			assertEquals("Computer", second.getWhiteSection().getStringValue());
			assertEquals(GameStatus.BLACK_WINS, second.getResultSection().getResult());
			assertEquals("B:W22,32,33,K46:B17,18,K5", second.getFENDescription().getStringValue());
			// The FEN has black to move, so the first move is marked as black's.
			assertTrue(second.getMoveList().get(0).isBlackStarts());
			assertEquals("18x27x38x29", second.getMoveList().get(1).toString());
			assertEquals("three pieces in one capture", second.getMoveList().get(1).getComment());
			assertEquals("5x46", second.getMoveList().get(3).toString());
			games = parse(first.toString() + "\n" + second.toString());
		}
	}

	@Test
	public void fenListsTakeTheColourOfTheirTag() {
		// Compared as TreeMaps, so the map type does not matter; black's list comes first in the
		// string, yet each square takes the colour of its own tag.
		final Map<Integer, Piece> expected = new TreeMap<>(Map.of(19, Piece.BLACK_PIECE, 32, Piece.WHITE_PIECE));
		assertEquals(expected, new TreeMap<>(new PDNFENDescription("W:B19:W32").getFENBoard()));
	}

	@Test
	public void fenFromABoardHoldsItsPieces() throws Exception {
		final GameStyle gs = GameStyleFactory.getInstance().getDefaultGameInstance();
		final PDNFENDescription fen = new PDNFENDescription(gs, gs.newStartBoard());
		// A FEN written from the start board, read back, must hold the same pieces.
		assertEquals(new PDNFENDescription(fen.getStringValue()).getFENBoard(), fen.getFENBoard());
	}

	@Test
	public void aNewGameIsWrittenReadably() throws Exception {
		final PDNGame game = new PDNGame();
		game.getGameTypeSection().setShowFullSpec(true);
		// A new game, written out and read back, has no result yet.
		assertEquals(GameStatus.UNDECIDED, parse(game.toString()).get(0).getResultSection().getResult());
		game.removeSection("GameType");
		assertEquals(1, parse(game.toString()).size());
	}

	@Test(expected = LexException.class)
	public void inputEndingInOneDashIsALexicalError() throws Exception {
		// The text ends in "1-", a dash with nothing after it.
		parse("[Event \"e\"]\n[Result \"*\"]\n1. 32-28 1-");
	}
}
