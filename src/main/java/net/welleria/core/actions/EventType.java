/*
 * Kinds of board actions, passed by each action to its superclass constructor.
 */
package net.welleria.core.actions;

public enum EventType {
	TAKE_BACK,
	FORWARD,
	DO_MOVE,
	EDITOR,
	NEW_GAME,
	GRAPHICS,
	PLAYING_USER,
	X_ON_MOVE,
	JUMP_TO,
	LEVEL,
	OPEN,
	SAVE,
	SETTINGS,
	EXIT, MISC, PASTE_FEN
}
