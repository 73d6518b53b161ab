/*
 * Stores a move as a byte array whose byte 0 holds the number of positions that follow, at indexes
 * 1 up to that count. Equality and the cached hash code look only at that counted prefix, so bytes
 * beyond it do not matter. doCopy gives each copy its own array.
 */
package net.welleria.gamestyle;

import java.util.Arrays;

import net.welleria.gamestyle.interfaces.Move;

/**
 * This is an abstract implementation of the <code>Move</code> interface.
 *
 */
public abstract class AbstractMove implements Move, Cloneable {

    protected byte[] move;

    /**
     * 0 marks the hash as not yet computed.
     */
    private int hashCode = 0;

    @Override
    public final Move doCopy() {
        AbstractMove clone;
        try {
            clone = (AbstractMove) this.clone();
        } catch (CloneNotSupportedException ex) {
            // you should never get here because clone is supported
            return null;
        }
        final int len = move.length;
        clone.move = new byte[len];
        System.arraycopy(this.move, 0, clone.move, 0, len);
        return clone;
    }

    @Override
    public final String toString() {
        return Arrays.toString(move);
    }

    @Override
    public final int getPosition(int idx) {
        // Index 0 holds the count, so position indexes start at 1.
        assert idx > 0;
        return move[idx];
    }

    @Override
    public final int size() {
        return move[0];
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        final byte[] x = ((AbstractMove) o).move;
        if (x == move) {
            return true;
        }
        // Compares indexes 0 up to the other move's count; for example, with a count of 2 it
        // compares bytes 0, 1 and 2.
        final byte len0 = x[0];
        for (int i = 0; i <= len0; i++) {
            if (x[i] != move[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (hashCode == 0) {
            // Only the count byte and the positions it covers, the bytes equals compares.
            final int len = move[0] + 1;
            final byte[] arr = new byte[len];
            System.arraycopy(this.move, 0, arr, 0, len);
            hashCode = Arrays.hashCode(arr);
            return hashCode;
        } else {
            return hashCode;
        }
    }
}
