package net.welleria.core.boardtools.editor;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.gamestyle.Piece;

abstract class BtnSelectAction
        extends SelectableCoreAction {
    private final Piece piece;

    protected BtnSelectAction(final String name, final Piece p) {
        super(name, null, null);
        piece = p;
        setEnabled(false);
    }

    /**
     * Gives the board the piece to place while editing, then marks this action selected and the
     * other three not, so the editor's buttons and Tools > Editor show the same piece.
     */
    public final void actionPerformed(final ActionEvent e) {
        getDrawBoard().setEditorPiece(piece);
        for (BtnSelectAction action : new BtnSelectAction[] {BtnSelectWPAction.getInstance(),
                BtnSelectBPAction.getInstance(), BtnSelectWKAction.getInstance(), BtnSelectBKAction.getInstance()}) {
            action.setSelected(action == this);
        }
    }
}
