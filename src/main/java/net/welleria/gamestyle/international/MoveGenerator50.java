/*
 * Generates and plays moves on a 51-byte board. Index 0 holds the side to move (2 white, -2
 * black), and squares 1 to 50 hold 2 or 9 for white men and kings, their negatives for black, and
 * 0 when empty. A generate call stores the caller's list and a running maximum in fields. It then
 * searches captures from every piece with recursive man and king searches that mark taken pieces
 * in place and undo them, and saveMove keeps only the longest paths; only when no capture exists
 * are one-step man moves and sliding king moves listed. Moves are byte arrays whose element 0
 * counts the squares after it, and the doMove methods apply such a path and hand the move to the
 * other side.
 */
package net.welleria.gamestyle.international;

import java.util.LinkedList;
import java.util.List;

import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gamestyle.interfaces.MoveGenerator;

final class MoveGenerator50 implements MoveGenerator {

    /**
     * Length (move[0]) of the longest path saved so far; reset to 1, the length of a path holding
     * only its start square, so any capture exceeds it.
     */
    private int maximum;
    /**
     * The caller's list for the current generate call, filled by saveMove and addEasyMove.
     */
    private List<Move> moves;

    /**
     * Plays any path and returns the squares of opposing pieces it passes over, in path order.
     * With removeCaptured false only the start, end and side to move change, so captures can be
     * listed before being taken off.
     */
    public List<Integer> doMove(byte[] move, byte[] board, boolean removeCaptured) {
        int i;
        int j;
        List<Integer> captured = new LinkedList<>();
        // Read before the loop, which clears the start square when a king's path crosses it.
        byte piece = board[move[1]];
        for (i = 1; i < move[0]; i++) {
            // Base step is -5 toward lower numbers and +5 toward higher, one less when the column
            // decreases; e.g. a leg toward a lower, left square gets j = -6.
            j = move[i] - move[i + 1] > 0 ? -5 : 5;
            if (MoveGenConsts.COORDS_X[move[i]] > MoveGenConsts.COORDS_X[move[i + 1]]) {
                j--;
            }
            // Column 8 seeds the row parity of the leg's start square.
            byte ptr = MoveGenConsts.LINEAR_MOVE[move[i]][8];
            // Rows alternate in offset, so steps alternate between j and j+1 by the parity of ptr;
            // with j = -6 the steps run -6, -5, -6, ... or -5, -6, ... until the leg's end square.
            for (int b2 = move[i] + (j + ((ptr++) & 1)); b2 != move[i + 1]; b2 += j + ((ptr++) & 1)) {
                // A sign opposite to board[0] marks a piece of the side not moving, i.e. a
                // captured one.
                if (board[b2] * board[0] < 0) {
                    captured.add(b2);
                }
                // Every passed square is cleared; empty ones stay 0.
                if (removeCaptured) {
                    board[b2] = 0;
                }
            }
        }

        // Cleared before the end square is written, so a path that ends on its own start keeps the
        // piece there.
        board[move[1]] = 0;
        // i equals move[0] here, so move[i] is the last square; white crowns on 1 to 5 and black
        // on 46 to 50, while a king stays a king.
        if (move[i] < 6 && Board50Consts.isWhite(board[0])) {
            board[move[i]] = 9;
        } else if (move[i] > 45 && Board50Consts.isBlack(board[0])) {
            board[move[i]] = -9;
        } else {
            board[move[i]] = piece;
        }

        // Negating swaps 2 and -2, passing the move to the other side.
        board[0] = (byte) (0 - board[0]);

        return captured;
    }

    /**
     * Applies a two-square quiet white move and returns value adjusted for promotion: a man
     * reaching 1 to 5 adds 9 - 2 = 7, a king adds 9 - 9 = 0. Black is set to move with -2 rather
     * than by negation.
     */
    public int doMoveWhite(byte[] move, byte[] board, int value) {
        if (move[2] < 6) {
            board[move[2]] = 9;
            value += 9 - board[move[1]];
        } else {
            board[move[2]] = board[move[1]];
        }
        board[move[1]] = 0;

        board[0] = -2;

        return value;
    }

    /**
     * Mirror for black: crowning a man on 46 to 50 adds -9 - (-2) = -7 to value.
     */
    public int doMoveBlack(byte[] move, byte[] board, int value) {
        if (move[2] > 45) {
            board[move[2]] = -9;
            value += -9 - board[move[1]];
        } else {
            board[move[2]] = board[move[1]];
        }
        board[move[1]] = 0;

        board[0] = 2;

        return value;
    }

    /**
     * Applies a white capture path and returns value minus each captured square's content, so
     * taking a black man (-2) adds 2 and a black king (-9) adds 9.
     */
    public int doMoveJumpWhite(byte[] move, byte[] board, int value) {
        int i;
        // A man jumps two squares per leg, so the leg's difference fixes which neighbour was
        // taken.
        if (board[move[1]] == 2) {
            i = 1;
            byte k = 0;
            do {
                // A difference of 11 means the landing is 11 lower, and column 1 holds the
                // adjacent square on that diagonal; -11, -9 and 9 pick columns 7, 5 and 3.
                switch (move[i] - move[i + 1]) {
                    case -11: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][7];
                        break;
                    }
                    case -9: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][5];
                        break;
                    }
                    case 9: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][3];
                        break;
                    }
                    case 11: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][1];
                        break;
                    }
                    default:
                        assert false;
                }
                value -= board[k];
                board[k] = 0;
                i++;
            } while (i < move[0]);

            // Start cleared after the captures and before the landing is written, so a path
            // returning to its start leaves the piece there.
            board[move[1]] = 0;
            if (move[i] <= 5) {
                board[move[i]] = 9;
                // Crowning a man adds 9 - 2.
                value += 7;
            } else {
                board[move[i]] = 2;
            }
        } else {
            // A king may jump from afar, so every square passed is cleared; empty ones change
            // value by 0. The start square is emptied first, as the path may cross it.
            board[move[1]] = 0;
            for (i = 1; i < move[0]; i++) {
                byte from = move[i];
                byte to = move[i + 1];
                int direction = from - to > 0 ? -5 : 5;
                if (MoveGenConsts.COORDS_X[from] > MoveGenConsts.COORDS_X[to]) {
                    direction--;
                }
                int ptr = MoveGenConsts.LINEAR_MOVE[from][8];
                for (byte board_pos = (byte) (from + (direction + ((ptr++) & 1))); board_pos != to; board_pos += direction + ((ptr++) & 1)) {
                    value -= board[board_pos];
                    board[board_pos] = 0;
                }
            }
            board[move[i]] = 9;
        }

        board[0] = -2;

        return value;
    }

    /**
     * Mirror of doMoveJumpWhite: captured white pieces are positive, so each lowers value, and
     * crowning on 46 to 50 lowers it by 7 more.
     */
    public int doMoveJumpBlack(byte[] move, byte[] board, int value) {
        int i;
        if (board[move[1]] == -2) {
            i = 1;
            byte k = 0;
            do {
                switch (move[i] - move[i + 1]) {
                    case -11: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][7];
                        break;
                    }
                    case -9: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][5];
                        break;
                    }
                    case 9: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][3];
                        break;
                    }
                    case 11: {
                        k = MoveGenConsts.LINEAR_MOVE[move[i]][1];
                        break;
                    }
                    default:
                        assert false;
                }
                value -= board[k];
                board[k] = 0;
                i++;
            } while (i < move[0]);

            board[move[1]] = 0;
            if (move[i] > 45) {
                board[move[i]] = -9;
                value -= 7;
            } else {
                board[move[i]] = -2;
            }
        } else {
            // As for white, the start is emptied first and every passed square is subtracted and
            // cleared, stepping as in doMove.
            board[move[1]] = 0;
            for (i = 1; i < move[0]; i++) {
                byte from = move[i];
                byte to = move[i + 1];
                int direction = from - to > 0 ? -5 : 5;
                if (MoveGenConsts.COORDS_X[from] > MoveGenConsts.COORDS_X[to]) {
                    direction--;
                }
                int ptr = MoveGenConsts.LINEAR_MOVE[from][8];
                for (byte board_pos = (byte) (from + (direction + ((ptr++) & 1))); board_pos != to; board_pos += direction + ((ptr++) & 1)) {
                    value -= board[board_pos];
                    board[board_pos] = 0;
                }
            }
            board[move[i]] = -9;
        }

        board[0] = 2;

        return value;
    }

    /**
     * Black men on 1 to 20, empty 21 to 30, white men on 31 to 50, white to move.
     */
    public void setStartPosition(byte[] board) {
        int i;
        board[0] = 2;
        for (i = 1; i < 21; i++) {
            board[i] = -2;
        }
        for (i = 21; i < 31; i++) {
            board[i] = 0;
        }
        for (i = 31; i < 51; i++) {
            board[i] = 2;
        }
    }

    /**
     * A longer path empties the list first, an equal one is added and a shorter one dropped. The
     * maximum > 1 test keeps a start-only path of length 1 from being stored. Only
     * move[0..maximum] is copied because the work array is reused and longer.
     */
    private void saveMove(byte[] move) {
        byte[] save;

        if (move[0] > maximum) {
            maximum = move[0];
            moves.clear();
            save = new byte[maximum + 1];
            System.arraycopy(move, 0, save, 0, maximum + 1);
            moves.add(new Move50(save));
        } else if (maximum > 1 && move[0] == maximum) {
            save = new byte[maximum + 1];
            System.arraycopy(move, 0, save, 0, maximum + 1);
            moves.add(new Move50(save));
        }
    }

    /**
     * Depth-first search of man captures with move as a shared stack: each capture pushes its
     * landing, marks the taken piece as a white man so it is neither taken again nor landed on,
     * recurses, then restores both. Odd columns hold the adjacent square per diagonal, even
     * columns the square beyond.
     */
    private void jumpsWhitePiece(byte from, byte[] move, byte[] board) {
        boolean noCapture = true;
        byte enemy;
        byte target;
        byte bl;
        enemy = MoveGenConsts.LINEAR_MOVE[from][1];
        target = MoveGenConsts.LINEAR_MOVE[from][0];
        if (board[target] == 0 && Board50Consts.isBlack(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = 2;
            jumpsWhitePiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }

        enemy = MoveGenConsts.LINEAR_MOVE[from][3];
        target = MoveGenConsts.LINEAR_MOVE[from][2];
        if (board[target] == 0 && Board50Consts.isBlack(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = 2;
            jumpsWhitePiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }

        enemy = MoveGenConsts.LINEAR_MOVE[from][5];
        target = MoveGenConsts.LINEAR_MOVE[from][4];
        if (board[target] == 0 && Board50Consts.isBlack(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = 2;
            jumpsWhitePiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }

        enemy = MoveGenConsts.LINEAR_MOVE[from][7];
        target = MoveGenConsts.LINEAR_MOVE[from][6];
        // This branch needs no flag update: the path is saved only when none of the four
        // directions captured, so only finished sequences are stored.
        if (board[target] == 0 && Board50Consts.isBlack(board[enemy])) {
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = 2;
            jumpsWhitePiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        } else if (noCapture) {
            saveMove(move);
        }
    }

    /**
     * Mirror of jumpsWhitePiece for black, marking taken pieces as -2 while the search runs.
     */
    private void jumpsBlackPiece(byte from, byte[] move, byte[] board) {
        boolean noCapture = true;
        byte enemy;
        byte target;
        byte bl;
        enemy = MoveGenConsts.LINEAR_MOVE[from][1];
        target = MoveGenConsts.LINEAR_MOVE[from][0];
        if (board[target] == 0 && Board50Consts.isWhite(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = -2;
            jumpsBlackPiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }
        enemy = MoveGenConsts.LINEAR_MOVE[from][3];
        target = MoveGenConsts.LINEAR_MOVE[from][2];
        if (board[target] == 0 && Board50Consts.isWhite(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = -2;
            jumpsBlackPiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }

        enemy = MoveGenConsts.LINEAR_MOVE[from][5];
        target = MoveGenConsts.LINEAR_MOVE[from][4];
        if (board[target] == 0 && Board50Consts.isWhite(board[enemy])) {
            noCapture = false;
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = -2;
            jumpsBlackPiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        }
        enemy = MoveGenConsts.LINEAR_MOVE[from][7];
        target = MoveGenConsts.LINEAR_MOVE[from][6];
        if (board[target] == 0 && Board50Consts.isWhite(board[enemy])) {
            move[++move[0]] = target;
            bl = board[enemy];
            board[enemy] = -2;
            jumpsBlackPiece(target, move, board);
            board[enemy] = bl;
            move[0]--;
        } else if (noCapture) {
            saveMove(move);
        }
    }

    /**
     * Searches king captures from the last square of move; bs is the candidate landing and kb the
     * square just behind it. Every landing is saved at once, since a king may stop on any empty
     * square after a capture, and saveMove drops those outgrown by longer continuations.
     */
    private void jumpsWhiteKing(byte[] move, byte[] board) {
        byte enemy = Byte.MAX_VALUE;
        int i;
        byte p;
        byte k;
        boolean noCapture;
        byte bs;
        byte kb;
        byte x = MoveGenConsts.COORDS_X[move[move[0]]];
        byte y = MoveGenConsts.COORDS_Y[move[move[0]]];
        for (i = 0; i <= 3; i++) {
            noCapture = true;
            // Starting two squares out pairs the first bs with the adjacent square as kb.
            k = (byte) (x + MoveGenConsts.DIRECTION_2X[i]);
            p = (byte) (y + MoveGenConsts.DIRECTION_2Y[i]);

            // A 0 from GETNUM ends the ray.
            while (MoveGenConsts.GETNUM[p][k] != 0) {
                bs = MoveGenConsts.GETNUM[p][k];
                kb = MoveGenConsts.GETNUM[p - MoveGenConsts.DIRECTION_Y[i]][k - MoveGenConsts.DIRECTION_X[i]];
                // Two occupied squares in a row block the ray.
                if (board[kb] != 0 && board[bs] != 0) {
                    break;
                }
                // An own piece with space behind it blocks as well.
                if (board[bs] == 0 && Board50Consts.isWhite(board[kb])) {
                    break;
                }
                // After a capture on this ray the king may only pass over empty squares.
                if (!noCapture && board[bs] != 0) {
                    break;
                }
                // Either the first capture on this ray (black piece at kb) or a further empty
                // landing beyond the taken piece.
                if (board[bs] == 0 && (Board50Consts.isBlack(board[kb]) || !noCapture)) {
                    move[++move[0]] = bs;
                    saveMove(move);
                    if (noCapture) {
                        noCapture = false;
                        enemy = kb;
                    }
                    // The first time this flips the black piece positive so isBlack fails and it
                    // cannot be taken twice; on later landings kb is the previous empty landing,
                    // so negating 0 changes nothing.
                    board[kb] = (byte) (0 - board[kb]);
                    jumpsWhiteKing(move, board);
                    move[0]--;
                }
                k += MoveGenConsts.DIRECTION_X[i];
                p += MoveGenConsts.DIRECTION_Y[i];
            }
            // Undo the mark once the ray is done, leaving the board as found.
            if (!noCapture) {
                board[enemy] = (byte) (0 - board[enemy]);
            }
        }
    }

    /**
     * Mirror of jumpsWhiteKing for black; taken white pieces are flipped negative during the
     * search.
     */
    private void jumpsBlackKing(byte[] move, byte[] board) {
        byte enemy = Byte.MAX_VALUE;
        int i;
        byte p;
        byte k;
        boolean noCapture;
        byte bs;
        byte kb;
        byte x = MoveGenConsts.COORDS_X[move[move[0]]];
        byte y = MoveGenConsts.COORDS_Y[move[move[0]]];
        for (i = 0; i <= 3; i++) {
            noCapture = true;
            k = (byte) (x + MoveGenConsts.DIRECTION_2X[i]);
            p = (byte) (y + MoveGenConsts.DIRECTION_2Y[i]);

            while (MoveGenConsts.GETNUM[p][k] != 0) {
                bs = MoveGenConsts.GETNUM[p][k];
                kb = MoveGenConsts.GETNUM[p - MoveGenConsts.DIRECTION_Y[i]][k - MoveGenConsts.DIRECTION_X[i]];
                if (board[kb] != 0 && board[bs] != 0) {
                    break;
                }
                if (board[bs] == 0 && Board50Consts.isBlack(board[kb])) {
                    break;
                }
                if (!noCapture && board[bs] != 0) {
                    break;
                }
                if (board[bs] == 0 && (Board50Consts.isWhite(board[kb]) || !noCapture)) {
                    move[++move[0]] = bs;
                    saveMove(move);
                    if (noCapture) {
                        noCapture = false;
                        enemy = kb;
                    }
                    board[kb] = (byte) (0 - board[kb]);
                    jumpsBlackKing(move, board);
                    move[0]--;
                }
                k += MoveGenConsts.DIRECTION_X[i];
                p += MoveGenConsts.DIRECTION_Y[i];
            }
            if (!noCapture) {
                board[enemy] = (byte) (0 - board[enemy]);
            }
        }
    }

    /**
     * A 0 from GETNUM indexes board[0], which holds ±2, so the slide stops there just as at an
     * occupied square.
     */
    private void movesKing(byte from, byte[] board) {
        int i;
        int k;
        int p;
        for (i = 0; i <= 3; i++) {
            k = MoveGenConsts.COORDS_X[from] + MoveGenConsts.DIRECTION_X[i];
            p = MoveGenConsts.COORDS_Y[from] + MoveGenConsts.DIRECTION_Y[i];
            while (board[MoveGenConsts.GETNUM[p][k]] == 0) {
                addEasyMove(from, MoveGenConsts.GETNUM[p][k]);
                k += MoveGenConsts.DIRECTION_X[i];
                p += MoveGenConsts.DIRECTION_Y[i];
            }
        }
    }

    /**
     * Columns 1 and 3 are the adjacent squares toward lower numbers, white's forward way; a 0
     * entry would hit board[0], which is nonzero, so it is skipped.
     */
    private void movesWhitePiece(byte from, byte[] board) {
        if (board[MoveGenConsts.LINEAR_MOVE[from][1]] == 0) {
            addEasyMove(from, MoveGenConsts.LINEAR_MOVE[from][1]);
        }
        if (board[MoveGenConsts.LINEAR_MOVE[from][3]] == 0) {
            addEasyMove(from, MoveGenConsts.LINEAR_MOVE[from][3]);
        }
    }

    /**
     * Columns 5 and 7 lead toward higher numbers, black's forward way.
     */
    private void movesBlackPiece(byte from, byte[] board) {
        if (board[MoveGenConsts.LINEAR_MOVE[from][5]] == 0) {
            addEasyMove(from, MoveGenConsts.LINEAR_MOVE[from][5]);
        }
        if (board[MoveGenConsts.LINEAR_MOVE[from][7]] == 0) {
            addEasyMove(from, MoveGenConsts.LINEAR_MOVE[from][7]);
        }
    }

    /**
     * Quiet moves are stored as length 2, from, to.
     */
    private void addEasyMove(byte from, byte to) {
        byte[] n = new byte[3];
        n[0] = 2;
        n[1] = from;
        n[2] = to;
        moves.add(new Move50(n));
    }

    /**
     * Returns true when white must capture, the list then holding only the longest captures;
     * otherwise false with quiet moves appended. Squares altered during the search are restored
     * before return.
     */
    public boolean generateWhiteMoves(byte[] board, List<Move> moves) {
        byte id, i;
        // Work stack with the path length in element 0, so 51 bytes hold any path.
        byte[] move = new byte[51];
        // White piece squares with their count in element 0, gathered in the capture scan so the
        // quiet pass needs no rescan.
        byte[] whitepieces = new byte[51];
        this.moves = moves;
        maximum = 1;

        whitepieces[0] = 0;

        i = 1;
        do {
            if (Board50Consts.isWhite(board[i])) {
                move[0] = 1;
                move[1] = i;
                whitepieces[++whitepieces[0]] = i;
                switch (board[i]) {
                    case 2:
                        // Emptying the start lets the jumper pass over or land on it, as when a
                        // man circles back.
                        board[i] = 0;
                        jumpsWhitePiece(i, move, board);
                        board[i] = 2;
                        break;
                    case 9:
                        board[i] = 0;
                        jumpsWhiteKing(move, board);
                        board[i] = 9;
                        break;
                }
            }
            i++;
        } while (i <= 50);
        // maximum above 1 means at least one capture was saved, and quiet moves are then not
        // allowed.
        if (maximum != 1) {
            return true;
        }
// no longer a possibility to jump - so search for any other move
        for (id = 1; id <= whitepieces[0]; id++) {
            switch (board[whitepieces[id]]) {
                case 2: {
                    movesWhitePiece(whitepieces[id], board);
                    break;
                }
                case 9: {
                    movesKing(whitepieces[id], board);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Mirror for black, scanning squares 50 down to 1 and so listing moves in that order.
     */
    public boolean generateBlackMoves(byte[] board, List<Move> moves) {
        byte id, i;
        byte[] move = new byte[51];
        byte[] blackpieces = new byte[51];
        this.moves = moves;
        maximum = 1;

        blackpieces[0] = 0;

        // Counting down stops before index 0, which holds the side to move rather than a square.
        i = 50;
        do {
            if (Board50Consts.isBlack(board[i])) {
                move[0] = 1;
                move[1] = i;
                blackpieces[++blackpieces[0]] = i;
                switch (board[i]) {
                    case -9:
                        board[i] = 0;
                        jumpsBlackKing(move, board);
                        board[i] = -9;
                        break;
                    case -2:
                        board[i] = 0;
                        jumpsBlackPiece(i, move, board);
                        board[i] = -2;
                        break;
                }
            }
            i--;
        } while (i != 0);
        if (maximum != 1) {
            return true;
        }
// no longer a possibility to jump - so search for any move
        id = blackpieces[0];
        for (i = 1; i <= id; i++) {
            switch (board[blackpieces[i]]) {
                case -9: {
                    movesKing(blackpieces[i], board);
                    break;
                }
                case -2: {
                    movesBlackPiece(blackpieces[i], board);
                    break;
                }
            }
        }
        return false;
    }

    public boolean generateMoves(byte[] board, List<Move> moves) {
        return isWhiteOnMove(board) ? generateWhiteMoves(board, moves) : generateBlackMoves(board, moves);
    }

    /**
     * The side to move is the sign of board[0].
     */
    public boolean isWhiteOnMove(byte[] board) {
        return Board50Consts.isWhite(board[0]);
    }

    /**
     * Index 0 plus 50 squares.
     */
    public int getMaxBoardLength() {
        return 51;
    }

}
