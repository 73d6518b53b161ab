/*
 * Defines a game variant's rules and conversions. It builds boards from the start position, a FEN
 * string or description, or raw bytes, and builds moves from raw bytes, PDN moves or move
 * messages; the conversions declare NotConvertibleException. It also answers rule questions such
 * as draws over a history and the piece limit per side, identifies the variant for PDN, and
 * renders positions and moves as text.
 */
package net.welleria.gamestyle.interfaces;

import java.util.List;

import net.welleria.core.managers.HistoryItem;
import net.welleria.damexchange.messages.MoveMessage;
import net.welleria.gamestyle.HistoryTable;
import net.welleria.gamestyle.NotConvertibleException;
import net.welleria.pdn.PDNFENDescription;
import net.welleria.pdn.PDNGame;
import net.welleria.pdn.PDNMove;

public interface GameStyle {
	Board newStartBoard();

	Board newBoardInstance();
	Board newBoardInstance(PDNFENDescription fenDescription) throws NotConvertibleException;
	Board newBoardInstance(String fen) throws NotConvertibleException;
	Board newBoardInstance(byte[] rawBoard);
	
	Move newMoveInstance(byte[] rawMove);
	Move newMoveInstance(Board board, PDNMove pdnMove) throws NotConvertibleException;
	Move newMoveInstance(Board board, MoveMessage mes) throws NotConvertibleException; 
	
	int maxPiecesForSide();
	boolean isDraw(List<HistoryItem> history);
	boolean isSupported(PDNGame game);
	int getPDNCode();
	String getPDNGameType();
	String getReadableName();
	String boardPositionToString(int pos);
	String toPDN(Move move, boolean longNotation, boolean jump); 
	String toString(Move move, boolean longNotation, boolean jump);
	
	int[] getDetailedCounts(Board board);
	List<Integer>[] getDetailedPositions(Board board);
	
	HistoryTable getHistoryTable();

}
