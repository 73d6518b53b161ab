package net.welleria.gamestyle.interfaces;

import java.util.List;

import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;

/**
 * Squares are addressed by a single position number. getPosition turns a row and a column into
 * that number.
 */
public interface Board extends Cloneable {
	/**
	 * Ustawia pozycję początkową
	 */
	void setStartPosition();
	/**
	 * Zwraca pionek (wraz z informacją, czy jest damą) stojący na danym polu.
	 * 
	 * @param row
	 * @param column
	 * @return
	 */
	public Piece get(int row, int column);
	
	/**
	 * Zwraca pionek (wraz z informacją, czy jest damą) stojący na danym polu.
	 * 
	 * @param pos
	 * @return
	 */
	public Piece get(int pos);
	
	void set(int pos, Piece piece);
	/**
	 * Like set, but a plain piece placed on its promotion row is stored as a king.
	 */
	void setWithUpgrade(int pos, Piece piece);
	
	void setEmpty();
	public List<Integer> doMove(Move move, boolean removeCaptured);
	
	/**
	 * Zwraca maksymalną liczbę pól planszy
	 * 
	 * Np. 50 to liczba pól planszy 10x10.
	 * 
	 * @return
	 */
	int getMaxBoardLength();
	
	/**
	 * Zwraca szerokość planszy.
	 * 
	 * Np. dla planszy 10x10 to 10.
	 * 
	 * @return
	 */
	int getBoardWidth();
	
	int getPosition(int row, int column);

	boolean generateMoves(List<Move> moves);
	boolean generateWhiteMoves(List<Move> moves);
	boolean generateBlackMoves(List<Move> moves);
	

	//- Metody realizujące ruchy bez kopiowania całej planszy.
	

	void doMoveWhite(Move move);
	void doMoveBlack(Move move);
	void doMoveJumpWhite(Move aJump);
	void doMoveJumpBlack(Move aJump);
	
	Board doCopy();
	byte[] getRAWBoard();
	int evaluation();
	int quickEvaluation();
	
	boolean isOurs(int pos);
	void setSideToMove(Side aSideToMove);
	boolean isSideToMove(Side aSide);
	
	/**
	 * Returns {white count, black count}. Kings are counted like plain pieces.
	 */
	public int[] getCounts();
	/**
	 * Call this before the in-place doMove methods when an implementation keeps a running
	 * evaluation.
	 */
	void initEvaluation();
}
