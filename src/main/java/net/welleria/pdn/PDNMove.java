/*
 * Holds one move of a PDN game, either as a text fixed at construction or as a list of positions
 * that toString joins into move notation. For the empty-move constructor, callers append squares
 * with addPosition in board order and may call setJump before the first toString. The first
 * toString caches its result in stringValue, so later additions or jump changes no longer change
 * the text.
 */
package net.welleria.pdn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.PDNGameType.Notation;

public final class PDNMove {

    /**
     * Elements are String squares from addPosition(String) or Integer squares from
     * addPosition(int), kept in the order added.
     */
    private final List<Object> move = new ArrayList<Object>(2);
    private String comment = null;
    private Notation notation;
    private boolean jump = false;
    private boolean blackStarts = false;
    /**
     * Once non-null, toString returns it unchanged; it is preset by both constructors or filled on
     * the first toString.
     */
    private String stringValue = null;

    private static final String BLACK_STARTS = "...";

    /**
     * Создает пустой ход. Если партию начинают черные, строковое значение хода
     * - многоточие. Для хода из игрового движка используется
     * {@link #PDNMove(GameStyle, Move, boolean, boolean)}.
     *
     * @param blackStarts
     */
    public PDNMove(boolean blackStarts) {
        this.blackStarts = blackStarts;
        if (blackStarts) {
            // A black-starts move is shown only as "..." even if positions are added later.
            stringValue = BLACK_STARTS;
        }
    }

    public PDNMove(GameStyle gameStyle, Move move, boolean longMoves, boolean jump) {
        this.jump = jump;
        // The engine's text is taken as is, so positions added afterwards do not affect toString.
        this.stringValue = gameStyle.toPDN(move, longMoves, jump);
    }

    public final void addPosition(String position) {
        move.add(position);
        // Notation reflects only the most recent addition; mixing both kinds leaves whichever came
        // last.
        notation = Notation.ALPHANUMERIC;
    }

    public final void addPosition(int numericalPosition) {
        move.add(numericalPosition);
        notation = Notation.NUMERIC;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the internal list itself, so changes made through it change this move.
     */
    public final List<Object> getMove() {
        return move;
    }

    public final Notation getNotation() {
        return notation;
    }

    public final boolean isNumeric() {
        return notation == Notation.NUMERIC;
    }

    public final void setJump(boolean jump) {
        this.jump = jump;
    }

    public final boolean isJump() {
        return jump;
    }

    public final boolean isBlackStarts() {
        return blackStarts;
    }

    @Override
    public final String toString() {
        if (stringValue == null) {
            StringBuilder sb = new StringBuilder();
            // Joins positions with "x" for a jump or "-" otherwise, e.g. 11, 15 gives "11-15" and
            // 22, 15, 8 with jump gives "22x15x8"; an empty list yields and caches "".
            for (Iterator<Object> iterator = move.iterator(); iterator.hasNext();) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append(jump ? "x" : "-");
                }
            }
            this.stringValue = sb.toString();
        }
        return stringValue;
    }

}
