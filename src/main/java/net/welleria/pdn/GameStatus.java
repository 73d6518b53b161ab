package net.welleria.pdn;

/**
 * Possible game statuses, used to generate result section on
 * PDN game
 */
public enum GameStatus {
    /**
     * PDNGame.setResultSection wraps one of these in a new PDNResultSection.
     */
    UNDECIDED,
    BLACK_WINS,
    WHITE_WINS,
    DRAW
}
