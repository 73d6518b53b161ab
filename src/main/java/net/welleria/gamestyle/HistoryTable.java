package net.welleria.gamestyle;

import java.util.List;

import net.welleria.gamestyle.interfaces.Move;

/**
 * Each game style has a history table.
 *
 */
public interface HistoryTable {

    /** Clean up all the former moves. */
    void cleanUp();

    /**
     * Both searches call this just before iterating a node's moves, so the order it leaves is the
     * order in which the moves are tried.
     */
    void sortMoves(List<Move> moves);

    /**
     * Increments a counter in the history table. The move should be a quiet move which has cause a cut off.
     *
     * @param m the move that caused the cut off
     * @param depth the search depth at which the cut off happened
     */
    void addCutOffMove(Move m, int depth);

    /** Starts a new search - this is typically before a new thinking job. */
    void newSearch();
}
