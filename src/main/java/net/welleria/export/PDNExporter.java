/*
 * Fills a PDN game record from the current game's history and serializes it to bytes in a
 * configurable charset. init must run before processData, because init loads the setup position,
 * game type and move list into the shared PDNGame that processData converts to text.
 */
package net.welleria.export;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import net.welleria.core.AppPrefs;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.HistoryManager;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.pdn.PDNGame;

public class PDNExporter implements Exporter {
	private Game game;
	private PDNGame pdnGame;

	public PDNExporter(Game game, PDNGame pdnGame) {
		this.game = game;
		this.pdnGame = pdnGame;
	}
	
	public void init() {
		GameStyle gameStyle = game.getManager().getCurrentGameStyle();
		Board defaultBoard = gameStyle.newStartBoard();
		HistoryManager historyManager = game.getHistoryManager();
		Board startBoard = historyManager.getFirstBoard();
		// A FEN setup is written only when the recorded first board differs from the style's
		// default start board.
		if(!startBoard.equals(defaultBoard)) {
			pdnGame.setFENDescription(gameStyle, startBoard);
		}
		pdnGame.setGametypeSection(gameStyle.getPDNGameType());
		pdnGame.setMoves(game.getManager().getCurrentGameStyle(), historyManager.getMoveList(), historyManager.startsBlack());
	}
	
	public byte[] processData() {
		String charsetName = AppPrefs.getProperty("pdnCharset", Charset.defaultCharset().name());
		byte[] b;
		try {
			b = pdnGame.toString().getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			b = pdnGame.toString().getBytes();
		}
		return b;
	}

	public boolean appendToFile() {
		// true is passed as the fallback value for the appendGameToEnd preference.
		return AppPrefs.getProperty("appendGameToEnd", true);
	}

}
