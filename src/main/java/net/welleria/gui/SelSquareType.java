package net.welleria.gui;

/**
 * Kinds of marked squares on the board; each has its rectangle colour in the skin.
 *
 * @see Skin#getRectColor(SelSquareType)
 */
public enum SelSquareType {
    START_MOVE,
    MIDDLE_MOVE,
    END_MOVE,
    COMPUTER_MOVE
}
