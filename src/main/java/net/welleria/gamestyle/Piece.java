/*
 * Lists the four kinds of draughts piece plus an empty square, and maps each of them to a
 * preference-based text code and a single font character.
 */
package net.welleria.gamestyle;

import net.welleria.core.AppPrefs;

public enum Piece {

    WHITE_PIECE(),
    BLACK_PIECE(),
    WHITE_KING(),
    BLACK_KING(),
    NOTHING();

    public static boolean isKing(Piece piece) {
        return piece == Piece.BLACK_KING || piece == Piece.WHITE_KING;
    }

    public static boolean isWhite(Piece piece) {
        return piece == Piece.WHITE_PIECE || piece == Piece.WHITE_KING;
    }

    /**
     * Reads the code from application preferences under the key shown, falling back to the given
     * default; NOTHING takes the default branch.
     */
    public static String getAsCode(Piece piece) {
        switch (piece) {
            case WHITE_PIECE:
                return AppPrefs.getProperty("exWhitePiece", "ww");
            case WHITE_KING:
                return AppPrefs.getProperty("exWhiteKing", "wk");
            case BLACK_PIECE:
                return AppPrefs.getProperty("exBlackPiece", "bb");
            case BLACK_KING:
                return AppPrefs.getProperty("exBlackKing", "bk");
            default:
                return AppPrefs.getProperty("exBlackBar", "..");
        }
    }

    /**
     * Returns a character for a board font; NOTHING takes the default branch.
     */
    public static char getAsFontCode(Piece piece) {
        switch (piece) {
            case WHITE_PIECE:
                return (char) 119; // w
            case WHITE_KING:
                return (char) 87; // W
            case BLACK_PIECE:
                return (char) 98; // b
            case BLACK_KING:
                return (char) 66; // B
            default:
                return (char) 120; // x
        }
    }
}
