/*
 * Holds a game position as a raw byte array. Side-to-move checks, start setup and move generation
 * go to a shared MoveGenerator, which reads and writes that array. Equality and the hash code
 * depend only on the array contents. The hash is cached, and setStartPosition clears that cache
 * after overwriting the array. doCopy pairs a clone with a freshly filled array, so a search that
 * plays moves on a copy leaves the original untouched.
 */
package net.welleria.gamestyle;

import java.util.Arrays;
import java.util.List;

import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gamestyle.interfaces.MoveGenerator;

/**
 * Implementation of the {@link Board} interface.
 *
 */
public abstract class AbstractBoard implements Board {

    protected byte[] board;
    protected final MoveGenerator generator;
    /**
     * -1 marks the cache as empty; an array whose hash really is -1 is simply recomputed on each
     * call.
     */
    private int hashcode = -1;

    protected AbstractBoard(MoveGenerator generator,
            byte[] board) {
        this.generator = generator;
        this.board = board;
    }

    @Override
    public final boolean isSideToMove(final Side side) {
        if (generator.isWhiteOnMove(board)) {
            return side == Side.WHITES;
        } else {
            return side == Side.BLACKS;
        }
    }

    @Override
    public final void setStartPosition() {
        generator.setStartPosition(board);
        resetHashcode();
    }

    @Override
    public final byte[] getRAWBoard() {
        // Returns the field itself rather than a copy, so writes through the result change this
        // board.
        return board;
    }

    @Override
    public final boolean generateMoves(List<Move> moves) {
        return generator.generateMoves(board, moves);
    }

    @Override
    public final boolean generateWhiteMoves(List<Move> moves) {
        return generator.generateWhiteMoves(board, moves);
    }

    @Override
    public final boolean generateBlackMoves(List<Move> moves) {
        return generator.generateBlackMoves(board, moves);
    }

    @Override
    public final Board doCopy() {
        AbstractBoard clone;
        try {
            clone = (AbstractBoard) this.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
        // After clone() the copy's board field still refers to this array, so a new array is
        // filled to keep the two positions independent.
        final int len = board.length;
        clone.board = new byte[len];
        System.arraycopy(board, 0, clone.board, 0, len);
        return clone;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        AbstractBoard x = (AbstractBoard) o;
        return Arrays.equals(x.board, board);
    }

    @Override
    public final int hashCode() {
        if (hashcode == -1) {
            hashcode = Arrays.hashCode(board);
        }
        return hashcode;
    }

    @Override
    public final String toString() {
        return Arrays.toString(board);
    }

    /** Invalidates the cached hash code so it is recomputed on the next call. */
    protected final void resetHashcode() {
        hashcode = -1;
    }
}
