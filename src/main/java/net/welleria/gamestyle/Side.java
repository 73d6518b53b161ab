/*
 * Names the two sides and maps a side to its opponent or a piece to its owner.
 */
package net.welleria.gamestyle;

public enum Side {

    WHITES,
    BLACKS;

    public static Side getOppositeSide(final Side side) {
        return side == WHITES
                ? BLACKS
                : WHITES;
    }

    public static Side getSide(final Piece piece) {
        // With assertions disabled, NOTHING would map to BLACKS.
        assert piece != Piece.NOTHING;
        return (piece == Piece.WHITE_PIECE || piece == Piece.WHITE_KING)
                ? WHITES
                : BLACKS;
    }
}
