/*
 * Chooses a move with the same bounded minimax as the sorted variant, but each level searches its
 * moves in the order the board generates them. There is no pre-scoring, so only one child board is
 * built and applied at a time, inside the loop. findBestMove calls board.initEvaluation() before
 * the root search. The root method for the side to move then recurses through whitesBranch and
 * blacksBranch, which call each other. A volatile flag set by stopThink turns every result into
 * STOP, which unwinds the search. A static counter tallies the nodes visited.
 */
package net.welleria.gamestyle;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;

public final class Thinking4 {
	private static final int STOP = 32765;
	private static final int INFINITY = Integer.MAX_VALUE;
	private static final int MINUS_INFINITY = Integer.MIN_VALUE;
	private static final Move MOVE_INTERRUPTION = null;
	private ThinkingStyle style;
	
	private static int counter = 0;
	
	/**
	 * Volatile so that stopThink from another thread ends the search at the next check.
	 */
	private volatile boolean interruption;

	public final void stopThink() {
		interruption = true;
	}

	/**
	 * Returns white's best reachable value, stopping once a child exceeds bound, the minimum the
	 * calling black node already holds. Because moves are not sorted, cutoffs depend on generation
	 * order.
	 */
	private int whitesBranch(final Board board, int depth, final int bound) {
		counter++;
		if (depth == 0)
			return board.evaluation();
		final List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateWhiteMoves(moves);	
		if (moves.isEmpty())
			return board.evaluation();
		
		// Jumps do not use up depth, so capture chains are followed past the nominal limit.
		if (!jumps)
			depth--;		

		int maxEval = MINUS_INFINITY;

		for (ListIterator<Move> lo = moves.listIterator(); lo.hasNext(); ) {
			Move move = null;
			Board board2 = board.doCopy();
			
			move = lo.next();

			if (jumps) 
				board2.doMoveJumpWhite(move);
			else
				board2.doMoveWhite(move);
			
			debug("whites",depth,move,-100);
			final int minEvaluation = blacksBranch(board2, depth, maxEval);
			debug("whites - eval",depth,move,minEvaluation);
			
			// Example: black holds 5 and this child yields 8; black would avoid this line, so 8 is
			// returned at once.
			if (bound < minEvaluation) {
				// This branch requires minEvaluation above bound, which cannot happen when bound
				// is MAX_VALUE.
				assert bound != Integer.MAX_VALUE;
				maxEval = minEvaluation;
				break;
				
			} else if (minEvaluation > maxEval) {
				maxEval = minEvaluation;
			}
			
			// Interruption is turned into STOP, which each ancestor also returns.
			if (interruption || minEvaluation == STOP) {
				maxEval = STOP;
				break;
			}
		}

		debug("whites - final",depth,null,maxEval);
		moves.clear();
		return maxEval;
	}

	/**
	 * Mirror of whitesBranch: returns the lowest value and cuts off once a child drops below
	 * bound, the maximum the calling white node holds.
	 */
	private int blacksBranch(final Board board, int depth, final int bound) {
		counter++;
		if (depth == 0) 
			return board.evaluation();
		
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateBlackMoves(moves);
		
		if (moves.isEmpty())
			return board.evaluation();

		if (!jumps)
			depth--;

		int minEval = INFINITY;
		
		for (ListIterator<Move> lo = moves.listIterator(); lo.hasNext(); ) {
			Move move = null;

			Board board2 = board.doCopy();
			move = lo.next();
			
			if (jumps) 
				board2.doMoveJumpBlack(move);
			else 
				board2.doMoveBlack(move);

			debug("blacks", depth, move, -100);
			int maxEval = whitesBranch(board2, depth, minEval);
			debug("blacks eval", depth, move, maxEval);

			if (bound > maxEval) {
				// Nothing is below MIN_VALUE, so an unbounded caller never reaches this cutoff.
				assert bound != Integer.MIN_VALUE;
				minEval = maxEval;
				break;
				
			} else if (maxEval < minEval) {
				minEval = maxEval;
			}
			
			if (interruption || maxEval == STOP) {
				minEval = STOP;
				break;
			}
		}
			
		debug("blacks - final",depth,null,minEval);
		moves.clear();

		return minEval;
	}

	/**
	 * Root search for white: a lone move is returned unsearched. Otherwise each move is searched
	 * to maxDepth - 1, and the first move reaching the highest non-STOP score wins.
	 */
	private Move bestMoveWhite(Board board, ThinkingStyle style) {
		
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateWhiteMoves(moves);
		
		Move bestMove = MOVE_INTERRUPTION;
		if (!moves.isEmpty()) {
			if (moves.size() > 1) {	
				this.style = style;
				int maxEval = MINUS_INFINITY;
				
				for (ListIterator<Move> lo = moves.listIterator(); lo.hasNext(); ) {
					Board board2 = board.doCopy();
					
					Move move = lo.next();
					
					if (jumps) 
						board2.doMoveJumpWhite(move);
					else
						board2.doMoveWhite(move);
					
					debug("white branch",style.maxDepth-1, move, 0);
					int minEvaluation = blacksBranch(board2, style.maxDepth - 1, maxEval);
					debug("white branch",style.maxDepth-1, move, minEvaluation);
					
					if (minEvaluation > maxEval && minEvaluation != STOP) {
						maxEval = minEvaluation;
						bestMove = move;
					}
					// On interruption the best move so far is kept, or null if no child finished.
					if (interruption || minEvaluation == STOP )
						break;
				}
			}
			else
				bestMove = moves.iterator().next();
		} else 
			return MOVE_INTERRUPTION;

		// Returns a doCopy because the local move list is cleared before returning.
		Move move = bestMove != null ? bestMove.doCopy() : null;
		moves.clear();
		
		return move;
	}

	/**
	 * Mirror of bestMoveWhite, keeping the move with the lowest non-STOP score.
	 */
	private Move bestMoveBlack(Board board, ThinkingStyle style) {
		
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateBlackMoves(moves);

		Move bestMove = MOVE_INTERRUPTION;
		if (!moves.isEmpty()) {
			if (moves.size() > 1) {
				this.style = style;
				
				int minEval = INFINITY;
				
				for (ListIterator<Move> lo = moves.listIterator(); lo.hasNext(); ) {
					Board board2 = board.doCopy();
					
					Move move = lo.next();
					
					if (jumps)
						board2.doMoveJumpBlack(move);
					else 
						board2.doMoveBlack(move);
					
					debug("black branch",style.maxDepth-1, move, -100); 
					final int maxEval = whitesBranch(board2, style.maxDepth - 1, minEval);
					debug("black branch",style.maxDepth-1, move, maxEval);
					
					if (maxEval < minEval && maxEval != STOP) {
						minEval = maxEval;
						bestMove = move;
					}
					
					if (interruption || maxEval == STOP )
						break;
				}
			}
			else
				bestMove = moves.iterator().next();
		} else 
			return MOVE_INTERRUPTION;
		
		Move move =  bestMove != null ? bestMove.doCopy() : null;
		moves.clear();
		
		return move;
	}
	
	private void debug(String str, int depth, Move move, int i) {
		// tracing only happens for extremely low values, so it is effectively off
		if (i > -1000000)
			return;
		// Indents by maxDepth - depth + 1 spaces so that deeper calls print further right.
		for (int j = depth; j <= style.maxDepth; j++)
			System.out.print(" ");
		
		if (i == -100) 
			System.out.printf("%s %d %s\n", str, depth, move == null ? "   " : move);
		else 
			System.out.printf("%s %d %s %d\n", str, depth, move == null ? "   " : move, i);
	}

	/**
	 * Resets the stop flag and the counter, and returns null when the side to move has no moves.
	 */
	public final Move findBestMove(Board board, ThinkingStyle style) {
		interruption = false;
		counter = 0;
				
		Move bestMove;
		board.initEvaluation();
		if (board.isSideToMove(Side.WHITES)) {
			bestMove = bestMoveWhite(board, style);
			System.out.println("counter " + counter);
			return bestMove;
		} else {
			bestMove = bestMoveBlack(board, style);
			System.out.println("counter " + counter);
			return bestMove;
		}

	}
}
