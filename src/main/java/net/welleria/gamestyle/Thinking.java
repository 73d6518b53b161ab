/*
 * Searches a game tree with minimax and alpha-beta cut-offs to choose a move. Depth is taken only
 * for quiet moves, so capture sequences are followed past the nominal depth. findBestMove resets
 * the shared counters and the stop flag, then calls the root method for the side on move. That
 * root method scores its moves through whitesBranch and blacksBranch, which call each other with
 * the best value found so far as the cut-off bound. Moves are played on board copies, and a stop
 * request makes each level return STOP up to the root.
 */
package net.welleria.gamestyle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Finds the best move for any game style.
 *
 * The engine works with the Minimax/alpha-beta pruning algorithm.
 *
 */
public final class Thinking {

    private static final Logger logger = Logger.getLogger(Thinking.class.getName());

    /**
     * Returned in place of a score once the search is stopped; every level passes it up and the
     * root methods refuse it as a score.
     */
    private static final int STOP = 32765;

    private static final int INFINITY = Integer.MAX_VALUE;
    private static final int MINUS_INFINITY = Integer.MIN_VALUE;
    /**
     * Null, returned when the side to move has no move, or when the search is stopped before any
     * move was searched through.
     */
    private static final Move MOVE_INTERRUPTION = null;

    private ThinkingStyle st;

    /**
     * Static counters of nodes visited and cut-offs, shared by every instance and reset by
     * findBestMove.
     */
    private static int counter = 0;
    private static int cutOffWhite = 0;
    private static int cutOffBlack = 0;

    /** For stopping a thinking job. */
    private volatile boolean interruption;
    private HistoryTable historyTable;

    /**
     * The flag is volatile, so a search on another thread sees it at the next check after a child
     * returns.
     */
    public final void stopThink() {
        interruption = true;
    }

    // whites turn, alpha is the beta value of the former branch
    private int whitesBranch(final Board board, int depth, final int alpha) {
        int beta = alpha;
        List<Move> moves = new LinkedList<>();
        counter++;
        // Tested before moves are generated, so a position reached at depth 0 is scored even if a
        // capture is pending.
        if (depth == 0) {
            // maximum depth reached
            return board.evaluation();
        } else {
            // jumps selects jump application for every move in the list, and also decides whether
            // depth is consumed.
            final boolean jumps = board.generateWhiteMoves(moves);
            if (moves.isEmpty()) {
                // no further move is possible
                return board.evaluation();
            }
            // captures do not consume depth
            if (!jumps) {
                // Example: at depth 3 a quiet move passes depth 2 to black, but a capture passes
                // depth 3 again, so captures keep the search going without using up depth.
                depth--;
            }
            historyTable.sortMoves(moves);
            // Passed as the bound to the first black reply; at MIN_VALUE no reply can fall below
            // it, so that reply is searched in full.
            int curbest = MINUS_INFINITY;
            final ListIterator<Move> iter = moves.listIterator();
            do {
                Board newBoard = board.doCopy();
                Move move = iter.next();
                if (jumps) {
                    newBoard.doMoveJumpWhite(move);
                } else {
                    newBoard.doMoveWhite(move);
                }
                debug("whites", depth, move, -100);
                beta = blacksBranch(
                        newBoard,
                        depth,
                        curbest);
                debug("whites - eval", depth, move, beta);
                // alpha is the black parent's best so far, and a white value above it means black
                // avoids this line. Example: with alpha 5, a move scoring 7 returns 7 and the
                // remaining moves are skipped. The test is false when alpha is MAX_VALUE, so the
                // assertion holds here.
                if (alpha < beta) {
                    // early cutoff
                    assert alpha != INFINITY;
                    curbest = beta;
                    cutOffWhite++;
                    // The depth passed is what remains after this ply, which for a capture equals
                    // the depth this node received.
                    historyTable.addCutOffMove(move, depth);
                    break;
                } else {
                    if (beta > curbest) {
                        curbest = beta;
                    }
                }
                // A STOP from the child can also arrive through the cut-off branch above, which
                // returns it unchanged as curbest.
                if (interruption || beta == STOP) {
                    curbest = STOP;
                    break;
                }
            } while (iter.hasNext());
            debug("whites - final", depth, null, curbest);
            moves.clear();
            return curbest;
        }
    }

    // blacks turn, beta is the alpha value of the former branch
    private int blacksBranch(final Board board, int depth, final int beta) {
        int alpha = beta;
        List<Move> moves = new LinkedList<>();
        counter++;
        if (depth == 0) {
            // maximum depth reached
            return board.evaluation();
        } else {
            final boolean jumps = board.generateBlackMoves(moves);
            if (moves.isEmpty()) {
                // no further move is possible
                return board.evaluation();
            }
            // captures do not consume depth
            if (!jumps) {
                depth--;
            }
            // Starts at MAX_VALUE, so the first white reply searched from here has no bound to cut
            // against.
            int curbest = INFINITY;
            historyTable.sortMoves(moves);
            ListIterator<Move> iter = moves.listIterator();
            do {
                Board newBoard = board.doCopy();
                Move move = iter.next();
                if (jumps) {
                    newBoard.doMoveJumpBlack(move);
                } else {
                    newBoard.doMoveBlack(move);
                }
                debug("blacks", depth, move, -100);
                alpha = whitesBranch(newBoard, depth, curbest);
                debug("blacks eval", depth, move, alpha);
                // A reply scoring below the white parent's best means white would not enter this
                // line, so the remaining moves are skipped.
                if (beta > alpha) {
                    // early cutoff
                    assert beta != MINUS_INFINITY;
                    curbest = alpha;
                    cutOffBlack++;
                    historyTable.addCutOffMove(move, depth);
                    break;
                } else {
                    if (alpha < curbest) {
                        curbest = alpha;
                    }
                }
                if (interruption || alpha == STOP) {
                    curbest = STOP;
                    break;
                }
            } while (iter.hasNext());
            debug("blacks - final", depth, null, curbest);
            moves.clear();
            return curbest;
        }
    }

    /**
     * Keeps the white move with the highest score, passing the best so far down so that weaker
     * moves are abandoned early. A sole legal move is returned without any search and leaves st
     * unchanged.
     */
    private Move bestMoveWhite(final Board board, final ThinkingStyle style) {
        int beta;
        final List<Move> moves = new LinkedList<>();
        final boolean jumps = board.generateWhiteMoves(moves);
        if (moves.isEmpty()) {
            // no moves available
            return MOVE_INTERRUPTION;
        }
        Move bestMove = MOVE_INTERRUPTION;
        if (moves.size() > 1) {
            this.st = style;
            int alpha = MINUS_INFINITY;
            historyTable.sortMoves(moves);
            final ListIterator<Move> iter = moves.listIterator();
            do {
                Board newBoard = board.doCopy();
                Move move = iter.next();
                if (jumps) {
                    newBoard.doMoveJumpWhite(move);
                } else {
                    newBoard.doMoveWhite(move);
                }
                debug("white branch", st.maxDepth - 1, move, 0);
                // The root move always uses one ply, capture or not, because depth is reduced here
                // before the call.
                beta = blacksBranch(newBoard, st.maxDepth - 1, alpha);
                debug("white branch", st.maxDepth - 1, move, beta);
                // The comparison is strictly greater, so among equal scores the first move tried
                // is kept. A stopped move's STOP is no score.
                if (beta > alpha && beta != STOP) {
                    alpha = beta;
                    bestMove = move;
                }
            } while (!interruption && beta != STOP && iter.hasNext());
        } else {
            bestMove = moves.iterator().next();
        }
        // Returns a copy with its own byte array.
        Move best = bestMove != null 
                ? bestMove.doCopy()
                : null;
        moves.clear();
        return best;
    }

    /**
     * Mirror of bestMoveWhite for black, keeping the lowest score and starting from MAX_VALUE.
     */
    private Move bestMoveBlack(final Board board, final ThinkingStyle style) {
        int beta;
        final List<Move> moves = new ArrayList<>();
        final boolean jumps = board.generateBlackMoves(moves);
        if (moves.isEmpty()) {
            // no moves available
            return MOVE_INTERRUPTION;
        }
        Move bestMove = MOVE_INTERRUPTION;
        if (moves.size() > 1) {
            this.st = style;
            int alpha = INFINITY;
            historyTable.sortMoves(moves);
            final ListIterator<Move> iter = moves.listIterator();
            do {
                Board newBoard = board.doCopy();
                Move move = iter.next();
                if (jumps) {
                    newBoard.doMoveJumpBlack(move);
                } else {
                    newBoard.doMoveBlack(move);
                }
                debug("black branch", st.maxDepth - 1, move, -100);
                beta = whitesBranch(newBoard, st.maxDepth - 1, alpha);
                debug("black branch", st.maxDepth - 1, move, beta);
                if (beta < alpha && beta != STOP) {
                    alpha = beta;
                    bestMove = move;
                }
            } while (!interruption && beta != STOP && iter.hasNext());
        } else {
            bestMove = moves.iterator().next();
        }
        Move best = bestMove != null 
                ? bestMove.doCopy()
                : null;
        moves.clear();
        return best;
    }

    /**
     * Prints only for values at or below -1,000,000, so the -100 and 0 markers and ordinary scores
     * return at once. The output is indented by maxDepth - depth + 1 spaces.
     */
    private void debug(String msg, int depth, Move m, int value) {
        if (value > -1_000_000) {
            return;
        }
        for (int i = depth; i <= st.maxDepth; i++) {
            System.out.print(" ");
        }
        if (value == -100) {
            System.out.printf("%s %d %s\n", msg, depth, m == null
                    ? "   "
                    : m);
        } else {
            System.out.printf("%s %d %s %d\n", msg, depth, m == null
                    ? "   "
                    : m,
                    value
            );
        }
    }

    /**
     * Resets the statistics and the stop flag, starts a new history-table search and initialises
     * the evaluation, then logs the node and cut-off counts. Returns null when the side to move
     * has no move or when stopped before any move was searched through.
     */
    public final Move findBestMove(final GameStyle style, final Board board, final ThinkingStyle thinkingStyle) {
        this.historyTable = style.getHistoryTable();
        historyTable.newSearch();
        interruption = false;
        Move m;
        cutOffBlack = 0;
        cutOffWhite = 0;
        Thinking.counter = 0;
        board.initEvaluation();
        if (board.isSideToMove(Side.WHITES)) {
            m = bestMoveWhite(board, thinkingStyle);
        } else {
            m = bestMoveBlack(board, thinkingStyle);
        }
        // Logs the node count and both cut-off counts for this search.
        logger.info("counter " + Thinking.counter);
        logger.info("cut offs white " + Thinking.cutOffWhite);
        logger.info("cut offs black " + Thinking.cutOffBlack);
        return m;
    }
}
