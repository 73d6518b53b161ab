package net.welleria.pdn;

/**
 * Some constants that are used in PDN Formatter
 * to describe actual symbol in PDN text
 */
enum LexSymbol {
    /**
     * Package-private, so these token kinds stay inside net.welleria.pdn.
     */
    DRAW,
    WHITE_WINS,
    BLACK_WINS,
    UNDECIDED,
    DOTS,
    DASH,
    JUMP,
    POSITION,
    COORDS,
    LEFT_BRACKET,
    RIGHT_BRACKET,
    COMMENT,
    VALUE,
    IDENT,
    MOVE_NUMBER,
    EOI
}
