/*
 * Picks a move for the side to move by a depth-limited minimax over board.evaluation(), in which
 * white maximises and black minimises. findBestMove dispatches to a per-side root method. That
 * method expands every legal move, pre-scores the resulting boards, sorts them best-first and then
 * recurses through whitesBranch and blacksBranch, which call each other. Each branch gets the
 * caller's best value so far as a bound and stops once it cannot change the caller's choice. The
 * volatile flag set by stopThink makes every level return STOP.
 */
package net.welleria.gamestyle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;

public final class Thinking2 {
	/**
	 * Sentinel passed up the tree on interruption; any child result equal to this value is treated
	 * as a stop rather than a score.
	 */
	private static final int STOP = 32765;
	private static final int INFINITY = Integer.MAX_VALUE;
	private static final int MINUS_INFINITY = Integer.MIN_VALUE;
	/**
	 * Null, so a root search that finds no move, or is stopped before any child finishes, returns
	 * null.
	 */
	private static final Move MOVE_INTERRUPTION = null;
	/**
	 * Set by the root methods only when there is more than one move; debug reads maxDepth from it.
	 */
	private ThinkingStyle style;
	
	/**
	 * Static, so every instance shares it; findBestMove resets it and prints it after each search.
	 */
	private static int counter = 0;
		
	/**
	 * Pairs a child board with its evaluation, computed once in the constructor so that sorting
	 * does not re-evaluate; only the root methods fill in the move.
	 */
	private static class ValuePos {
		private Board board; 
		private int eval;
		private Move move;
		
		public ValuePos(Board board) {
			this.board = board;
			eval = board.evaluation();
		}
		
		ValuePos(Board board, Move move) {
			this.board = board;
			eval = board.evaluation();
			this.move = move;
		}
	}
	
	/**
	 * Sorts by descending eval, so 3, 7, 1 become 7, 3, 1 for white; MinComparator gives 1, 3, 7
	 * for black.
	 */
	private static class MaxComparator implements Comparator<ValuePos> {

		@Override
		public int compare(ValuePos o1, ValuePos o2) {
			return o1.eval < o2.eval ? 1 : o1.eval == o2.eval ? 0 : -1;
		}
		
	}
	
	private static class MinComparator implements Comparator<ValuePos> {

		@Override
		public int compare(ValuePos o1, ValuePos o2) {
			return o1.eval < o2.eval ? -1 : o1.eval == o2.eval ? 0 : 1;
		}
		
	}
	
	private Comparator<ValuePos> maxComparator = new MaxComparator();
	private Comparator<ValuePos> minComparator = new MinComparator();
	
	/**
	 * Volatile so that a stopThink call from another thread is seen by the running search.
	 */
	private volatile boolean interruption;

	public final void stopThink() {
		interruption = true;
	}

	/**
	 * Returns the best value white can reach. bound is what the calling black node already holds;
	 * once a child exceeds it, black would never allow this position, so the scan stops.
	 */
	private int whitesBranch(final Board board, int depth, final int bound) {
		counter++;
		if (depth == 0)
			return board.evaluation();
		final List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateWhiteMoves(moves);
		
		final int moveCount = moves.size();
		if (moveCount == 0)
			return board.evaluation();

		// Only quiet moves use up depth, so capture sequences extend the search: at depth 2 with a
		// jump available, the children are still searched at depth 2.
		if (!jumps)
			depth--;		

		int maxEval = MINUS_INFINITY;
		int jj = 0;
		
		ValuePos[] children_evaluation = new ValuePos[moveCount];
		if (jumps) {
			for (Move move : moves) {
				Board board2 = board.doCopy();
				board2.doMoveJumpWhite(move);

				children_evaluation[jj++] = new ValuePos(board2);
			}
			
		} else {
			for (Move move : moves) {
				Board board2 = board.doCopy();
				board2.doMoveWhite(move);
				
				children_evaluation[jj++] = new ValuePos(board2);
			}
			
		}
		
		// Searching the best-scoring children first tightens maxEval early, which is then the
		// bound passed down.
		Arrays.sort(children_evaluation, maxComparator);
		
		for (ValuePos valuepos : children_evaluation) {
			debug("whites",depth,valuepos.move,-100);
			final int minEvaluation = blacksBranch(valuepos.board, depth, maxEval);
			debug("whites - eval",depth,valuepos.move,minEvaluation);
			
			// Example: black already holds 5; if this child yields 6, black keeps its 5 line, so 6
			// is returned without trying the rest.
			if (bound < minEvaluation) {
				maxEval = minEvaluation;
				break;
				
			} else if (minEvaluation > maxEval) {
				maxEval = minEvaluation;
			}
			
			// Checked after each child returns, so STOP then unwinds through every ancestor.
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
	 * Mirror of whitesBranch: returns the lowest reachable value and cuts off once a child falls
	 * below bound, the maximum the calling white node holds.
	 */
	private int blacksBranch(final Board board, int depth, final int bound) {
		counter++;
		if (depth == 0) 
			return board.evaluation();
		
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateBlackMoves(moves);
		
		final int moveCount = moves.size();
		if (moveCount == 0)
			return board.evaluation();

		if (!jumps)
			depth--;
		
		int minEval = INFINITY;
		int ii = 0;
				
		ValuePos[] children_evaluation = new ValuePos[moveCount];
		if (jumps) {
			for (Move move : moves) {
				Board board2 = board.doCopy();
				board2.doMoveJumpBlack(move);
				children_evaluation[ii++] = new ValuePos(board2);
			}
			
		} else {
			for (Move move : moves) {
				Board board2 = board.doCopy();
				board2.doMoveBlack(move);
				
				children_evaluation[ii++] = new ValuePos(board2);
			}
			
		}
		
		Arrays.sort(children_evaluation, minComparator);
		
		for (ValuePos valuepos : children_evaluation) {
			debug("blacks", depth, valuepos.move, -100);
			int maxEval = whitesBranch(valuepos.board, depth, minEval);
			debug("blacks eval", depth, valuepos.move, maxEval);

			if (bound > maxEval) {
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
	 * With a single legal move it returns that move without searching. Only a strictly greater,
	 * non-STOP score replaces the best, so on ties the earlier move in sorted order wins.
	 */
	private Move bestMoveWhite(Board board, ThinkingStyle style) {
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateWhiteMoves(moves);
		final int moveCount = moves.size();
		if (moveCount == 0) 
			return MOVE_INTERRUPTION;
		
		Move bestMove = MOVE_INTERRUPTION;
		if (moveCount > 1) {	
			this.style = style;
			int maxEval = MINUS_INFINITY;
			int ii = 0;
			
			ValuePos[] children_evaluation = new ValuePos[moveCount];
			for (Move move : moves) {
				Board board2 = board.doCopy();
				
				if (jumps) 
					board2.doMoveJumpWhite(move);
				else
					board2.doMoveWhite(move);
				children_evaluation[ii++] = new ValuePos(board2, move);
			}
			
			Arrays.sort(children_evaluation, maxComparator);
			
			for (ValuePos valuepos : children_evaluation) {
				Move move = valuepos.move;
				
				debug("white branch",style.maxDepth-1, move, 0);
				// With maxDepth 1 this passes depth 0, so blacksBranch returns the child's static
				// evaluation.
				int minEvaluation = blacksBranch(valuepos.board, style.maxDepth - 1, maxEval);
				debug("white branch",style.maxDepth-1, move, minEvaluation);
				
				if (minEvaluation > maxEval && minEvaluation != STOP) {
					maxEval = minEvaluation;
					bestMove = move;
				}
				// An interruption keeps the best move so far; if the first child already returned
				// STOP, bestMove stays null.
				if (interruption || minEvaluation == STOP )
					break;
			}
				
		}
		else
			bestMove = moves.iterator().next();
		
		// Returns a doCopy of the chosen move, not the list element, because the list is cleared
		// next.
		Move move = bestMove != null ? bestMove.doCopy() : null;
		moves.clear();
		
		return move;
	}

	private Move bestMoveBlack(Board board, ThinkingStyle style) {
		
		List<Move> moves = new LinkedList<Move>();
		boolean jumps = board.generateBlackMoves(moves);
		
		final int moveCount = moves.size();
		if (moveCount == 0) 
			return MOVE_INTERRUPTION;
	
		Move bestMove = MOVE_INTERRUPTION;
		if (moveCount > 1) {
			this.style = style;
			int minEval = INFINITY;
			
			int ii = 0;
			
			ValuePos[] children_evaluation = new ValuePos[moveCount];

			for (Move move : moves) {
				Board board2 = board.doCopy();
				
				if (jumps)
					board2.doMoveJumpBlack(move);
				else 
					board2.doMoveBlack(move);

				children_evaluation[ii++] = new ValuePos(board2, move);
			}
			
			Arrays.sort(children_evaluation, minComparator);
			
			for (ValuePos valuepos : children_evaluation) {
				Move move = valuepos.move;
				
				debug("black branch",style.maxDepth-1, move, -100); 
				final int maxEval = whitesBranch(valuepos.board,  style.maxDepth - 1, minEval);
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
		
		Move move =  bestMove != null ? bestMove.doCopy() : null;
		moves.clear();
		
		return move;
	}
	
	private void debug(String str, int depth, Move move, int i) {
		// tracing only happens for extremely low values, so it is effectively off
		if (i > -1000000)
			return;
		for (int j = depth; j <= style.maxDepth; j++)
			System.out.print(" ");
		
		if (i == -100) 
			System.out.printf("%s %d %s\n", str, depth, move == null ? "   " : move);
		else 
			System.out.printf("%s %d %s %d\n", str, depth, move == null ? "   " : move, i);
	}

	/**
	 * Clears the stop flag and the node counter, then searches for whichever side the board says
	 * is to move.
	 */
	public final Move findBestMove(Board board, ThinkingStyle style) {
		interruption = false;
		counter = 0;
				
		Move bestMove;
		if (board.isSideToMove(Side.WHITES))
			bestMove = bestMoveWhite(board, style);
		else
			bestMove = bestMoveBlack(board, style);

		System.out.println("counter" + counter);
		return bestMove;
	}
}
