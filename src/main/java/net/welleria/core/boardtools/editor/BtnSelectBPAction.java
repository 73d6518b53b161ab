/*
 * Shared piece-select action for the black piece; clicking it gives the board that piece and
 * unselects the other three.
 */
package net.welleria.core.boardtools.editor;

import net.welleria.gamestyle.Piece;

public final class BtnSelectBPAction
        extends BtnSelectAction {
    private static final BtnSelectBPAction instance;

    static {
        instance = new BtnSelectBPAction();
    }

    private BtnSelectBPAction() {
        super("BtnSelectBPAction", Piece.BLACK_PIECE);
    }

    public static BtnSelectBPAction getInstance() {
        return instance;
    }
}
