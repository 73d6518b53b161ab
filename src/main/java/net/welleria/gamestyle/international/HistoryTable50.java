package net.welleria.gamestyle.international;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.welleria.gamestyle.HistoryTable;
import net.welleria.gamestyle.interfaces.Move;

/**
 * Implementation of history table and it's functions for International Draughts.
 *
 */
public class HistoryTable50 implements HistoryTable {
    private static final HistoryTable instance = new HistoryTable50();
    /**
     * Scores indexed [from][to] by field number; being static, the table is shared by every user
     * of the single instance.
     */
    private static int[][] activeHistory = new int[51][51];
    private static final int DIVISION_THRESHOLD = 1;
    private MoveComparator moveComparator = new MoveComparator();

    /**
     * Default constructor.
     */
    private HistoryTable50() {
        //private constructor
    }

    /**
     * Static method to get class instance.
     * @return HistoryTable50 instance
     */
    static public HistoryTable getInstance() {
        return instance;
    }

    @Override
    public void cleanUp() {
        this.cleanUp(HistoryTable50.activeHistory);
    }

    /**
     * Method to reset history table connected with specified table.
     * @param history selected history table
     */
    private void cleanUp(final int[][] history) {
            for (int i = 0; i < 51; i++) {
                for (int j = 0; j < 51; j++) {
                    history[i][j] = 0;
                }
            }
    }

    @Override
    public void sortMoves(final List<Move> moves) {
        Collections.sort(moves, this.moveComparator);
    }

    @Override
    public void addCutOffMove(final Move move, final int depth) {
        // Adds 2^(depth+1), so depth 3 adds 16. The shift count is taken mod 32: depth 30 adds
        // Integer.MIN_VALUE and depth 31 adds 0.
        HistoryTable50.activeHistory[move.getFirstPosition()][move.getLastPosition()] += 2 << depth;
    }

    @Override
    public void newSearch() {
        this.newSearch(HistoryTable50.activeHistory);
    }

    /**
     * Method to halve every table value at the start of a new search.
     *
     * @param history history table
     */
    private void newSearch(final int[][] history) {
        for (int i = 0; i < 51; i++) {
            for (int j = 0; j < 51; j++) {
                // Halving ages old scores so newer cut-offs weigh more; an entry of 1 drops to 0.
                history[i][j] >>= 1;
            }
        }
    }

    /**
     * Class for comparing moves in order to sort arrays.
     *
     *
     */
    private static class MoveComparator implements Comparator<Move> {
        @Override
        public int compare(final Move m1, final Move m2) {
            // Higher scores sort first; ties give 0, so the sort keeps their order.
            return Integer.compare(HistoryTable50.activeHistory[m2.getFirstPosition()][m2.getLastPosition()],
                                         HistoryTable50.activeHistory[m1.getFirstPosition()][m1.getLastPosition()]);
        }
    }

}
