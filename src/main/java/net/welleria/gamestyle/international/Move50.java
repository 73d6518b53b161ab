package net.welleria.gamestyle.international;

import net.welleria.gamestyle.AbstractMove;

/**
 * <p>International Move</p>
 *
 * <p>
 * RAW format: byte 0 is the number of fields in the move,
 * followed by the field numbers the piece passes, from the first
 * to the last position.
 * </p>
 *
 */
final class Move50 
                    extends AbstractMove 
{
	/**
	 * Constructor.
	 * */
	public Move50(final byte[] move) {
		this.move = move;
	}

        @Override
        public final int getFirstPosition() {
                return move[1];
        }

        @Override
	public final int getLastPosition() {
		// Byte 0 holds the field count n, so the last field sits at index n: {3, 12, 23, 34} gives
		// 34.
		return move[this.move[0]];
	}

	final byte[] getRAWMove()
	{
		return this.move;
	}

}
