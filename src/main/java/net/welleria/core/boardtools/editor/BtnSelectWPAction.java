/*
 * Shared piece-select action for the white piece; clicking it gives the board that piece and
 * unselects the other three.
 */
package net.welleria.core.boardtools.editor;

import net.welleria.gamestyle.Piece;

public final class BtnSelectWPAction
        extends BtnSelectAction {
    private static final BtnSelectWPAction instance;

    static {
        instance = new BtnSelectWPAction();
    }

    private BtnSelectWPAction() {
        super("BtnSelectWPAction", Piece.WHITE_PIECE);
    }

    public static BtnSelectWPAction getInstance() {
        return instance;
    }
}
