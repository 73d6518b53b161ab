/*
 * Shared piece-select action for the white king; clicking it gives the board that piece and
 * unselects the other three.
 */
package net.welleria.core.boardtools.editor;

import net.welleria.gamestyle.Piece;

public final class BtnSelectWKAction
        extends BtnSelectAction {
    private static final BtnSelectWKAction instance;

    static {
        instance = new BtnSelectWKAction();
    }

    private BtnSelectWKAction() {
        super("BtnSelectWKAction", Piece.WHITE_KING);
    }

    public static BtnSelectWKAction getInstance() {
        return instance;
    }
}
