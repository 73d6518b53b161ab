/*
 * Shared piece-select action for the black king; clicking it gives the board that piece and
 * unselects the other three.
 */
package net.welleria.core.boardtools.editor;

import net.welleria.gamestyle.Piece;

public final class BtnSelectBKAction
        extends BtnSelectAction {
    private static final BtnSelectBKAction instance;

    static {
        instance = new BtnSelectBKAction();
    }

    private BtnSelectBKAction() {
        super("BtnSelectBKAction", Piece.BLACK_KING);
    }

    public static BtnSelectBKAction getInstance() {
        return instance;
    }
}
