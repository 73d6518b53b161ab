/*
 * Wraps a Board, forwarding queries and edits to it, and notifies registered BoardListeners after
 * each change. Every notification goes through fireChangeEvent, which first drops the cached move
 * list and piece counts so that generateMoves, canMove and getCounts recompute from the updated
 * board on their next call. Single-square edits report the changed positions, while start
 * position, emptying, doMove, board replacement and leaving the moving state report an empty list.
 * Listeners are copied to an array before they are notified, so a listener may add or remove
 * listeners during its callback.
 */
package net.welleria.core.managers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import net.welleria.core.managers.interfaces.BoardListener;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;

/**
 *  Board Manager - manage boards.
 */
public final class BoardManager
{
////-------------------------------------------
   private static final Logger logger =
      Logger.getLogger(BoardManager.class.getName());
   private Board board;
   private final Vector<BoardListener> boardListeners;
   /**
    * Cached result of board.generateMoves; null means not yet computed for the current position.
    * Either generateMoves or canMove fills it and also sets jumps.
    */
   private List<Move> availableMoves = null;
   /**
    * Return value of the last board.generateMoves call; meaningful only while availableMoves is
    * non-null.
    */
   private boolean jumps;
   private boolean isMoving = false;
   /**
    * Cached result of board.getCounts; null until requested or after any change event.
    */
   private int[] counts = null;
////-------------------------------------------
   public BoardManager(Board board)
   {
      boardListeners = new Vector<BoardListener>(3);
      this.board = board;
   }
//-------------------------------------------
   private void fireChangeEvent(List<Integer> changedPiecesPositions)
   {
      // Caches are dropped before listeners run so that a listener asking for moves or counts sees
      // the new board.
      discardAvailableMoves();
      discardCounts();
      // A snapshot array keeps the loop valid if a listener changes the Vector during
      // notification.
      final BoardListener[] list = boardListeners.toArray(
            new BoardListener[boardListeners.size()]);
      for (BoardListener listener : list)
      {
         listener.boardContentChanged(changedPiecesPositions);
      }
   }
//-------------------------------------------
   public static BoardManager getInstance()
   {
      // Looks the manager up through the current game style on each call; no instance is held
      // here.
      return ManagerDirector.getInstance().getGameStyleManager().getBoardManager();
   }
//-------------------------------------------
   public final Board getBoard()
   {
      return board;
   }
//-------------------------------------------
   public final void setBoard(Board newBoard)
   {
      assert(newBoard != null);
      // The current board must also be non-null because equals is called on it. An equal board
      // still replaces the reference, but no event fires and the caches are kept.
      boolean boardChanged = !(board.equals(newBoard));
      board = newBoard;
      if(boardChanged)
      {
         updateBoard();
      }
   }
//-------------------------------------------
   public final boolean isSideToMove(Side side)
   {
      return board.isSideToMove(side);
   }
//-------------------------------------------
   public final void setStartPosition()
   {
      board.setStartPosition();
      logger.info("Set start position");
      updateBoard();
   }
//-------------------------------------------
   public final Piece get(int row, int column)
   {
      return board.get(row,column);
   }
//-------------------------------------------
   public final Piece get(int position)
   {
      return board.get(position);
   }
//-------------------------------------------
   public final int getPosition(int row, int column)
   {
      return board.getPosition(row,column);
   }
//-------------------------------------------
   public final void set(int position, Piece piece)
   {
      board.set(position, piece);
      List<Integer> fields = new ArrayList<Integer>(1);
      fields.add(position);
      fireChangeEvent(fields);
   }
//-------------------------------------------
   public final void setWithUpgrade(int position, Piece piece)
   {
      board.setWithUpgrade(position, piece);
      List<Integer> fields = new ArrayList<Integer>(1);
      fields.add(position);
      fireChangeEvent(fields);
   }
//-------------------------------------------
   public final void set(Map<Integer, Piece> changes)
   {
      // All changes are written before a single event lists every changed key.
      Set<Integer> keys = changes.keySet();
      for(Integer key: keys)
      {
         board.set(key, changes.get(key));
      }
      List<Integer> fields = new ArrayList<Integer>(changes.size());
      fields.addAll(keys);
      fireChangeEvent(fields);
   }
//-------------------------------------------
   public final void setEmpty()
   {
      board.setEmpty();
      updateBoard();
   }
//-------------------------------------------
   public final List<Integer> doMove(final Move move, final boolean removeCaptured)
   {
      // Listeners get an empty list even though the board returns the captured positions, which go
      // only to the caller.
      List<Integer> captured = board.doMove(move, removeCaptured);
      updateBoard();
      return captured;
   }
//-------------------------------------------
   private void discardAvailableMoves()
   {
      if(availableMoves != null)
      {
         availableMoves.clear();
         availableMoves = null;
      }
   }
//-------------------------------------------
   private void discardCounts()
   {
      counts = null;
   }
//-------------------------------------------
   public final int getMaxBoardLength()
   {
      return board.getMaxBoardLength();
   }
//-------------------------------------------
   public final int getBoardWidth()
   {
      return board.getBoardWidth();
   }
//-------------------------------------------
   public final boolean generateMoves(final List<Move> movesToFill)
   {
      // The list passed in is appended to, not cleared. Example: the first call after a change
      // asks the board and caches the moves, and a second call copies the same cached moves and
      // returns the cached jumps flag.
      if(availableMoves == null)
      {
         availableMoves = new LinkedList<Move>();
         jumps = board.generateMoves(availableMoves);
      }
      movesToFill.addAll(availableMoves);
      return jumps;
   }
//-------------------------------------------
   public final int evaluation()
   {
      return board.evaluation();
   }
//-------------------------------------------
   public final void addBoardChangeListener(BoardListener listener)
   {
      boardListeners.add(listener);
   }
//-------------------------------------------
   public final void removeBoardListener(BoardListener listener)
   {
      boardListeners.remove(listener);
   }
//-------------------------------------------
   public final boolean isOurs(int position)
   {
      return board.isOurs(position);
   }
//-------------------------------------------
   public final boolean isEmpty(int position)
   {
      // Piece.NOTHING marks an empty square.
      return (get(position) == Piece.NOTHING);
   }
//-------------------------------------------
   public final boolean isMoving()
   {
      return isMoving;
   }
//-------------------------------------------
   public final void setMoving(boolean moving)
   {
      boolean wasMoving = isMoving;
      isMoving = moving;
      // Listeners are notified whenever the previous state was moving, including setMoving(true)
      // while already moving; going from idle to moving fires nothing.
      if(wasMoving)
      {
         // move finished, notify listeners
         updateBoard();
      }
   }
//-------------------------------------------
   private void updateBoard()
   {
      List<Integer> changed = new ArrayList<Integer>(0);
      fireChangeEvent(changed);
   }
//-------------------------------------------
   public final void setSideToMove(Side side)
   {
      board.setSideToMove(side);
      // Only the move cache is dropped; counts are kept and no listener is notified.
      discardAvailableMoves();
   }
//-------------------------------------------
   public final Side getSideToMove()
   {
      // Any state in which WHITES is not to move is reported as BLACKS.
      return (board.isSideToMove(Side.WHITES)) ? Side.WHITES : Side.BLACKS;
   }
//-------------------------------------------
   public final boolean canMove()
   {
       // Fills the same cache as generateMoves, so a later generateMoves call reuses this list and
       // its jumps flag.
       if(availableMoves == null)
       {
          availableMoves = new LinkedList<Move>();
          jumps = board.generateMoves(availableMoves);
       }
       return (!availableMoves.isEmpty());
   }
   //-------------------------------------------
   public final int[] getCounts()
   {
      // Callers receive the cached array itself, so repeated calls return the same reference until
      // the next change event discards it.
      if(counts != null)
      {
         return counts;
      }
      counts =  board.getCounts();
      return counts;
   }
}
