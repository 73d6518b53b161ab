package net.welleria.damexchange;

import java.util.EventObject;

/**
 * 
 * An event classifying the message, intents are: 
 *  -Client requested a game, display the game request dialog
 * 
 *  
 */

public class DamExchangeMsgEvent extends EventObject {
	private final DamExMessage message;

	/**
	 * True when this side sent the message, false when it was received.
	 */
	private final boolean sending;

	/**
	 * Accept a game message
	 */

	public static final char MSG_GAMEACC = 'A';

	/**
	 * The first character of a protocol line selects the message type.
	 */
	public static final char MSG_CHAT = 'C';

	public static final char MSG_MOVE = 'M';

	public static final char MSG_GAMEREQ = 'R';

	/**
	 * The manager's parser has no case for B or K, so incoming lines with these codes become
	 * InvalidMessage.
	 */
	public static final char MSG_BACKREQ = 'B';

	public static final char MSG_BACKACC = 'K';

	/**
	 * End game message
	 */
	public static final char MSG_GAMEEND = 'E';

	/**
	 * Invalid message
	 */
	public static final char MSG_INVALID = '\0';

	/**
	 * @param source
	 */
	public DamExchangeMsgEvent(Object source, DamExMessage message, boolean sending) {
		super(source);
		this.message = message;
		this.sending = sending;
	}

	/**
	 * @return Returns the damExMessage.
	 */
	public DamExMessage getDamExMessage() {
		return message;
	}

	public boolean isSent() {
		return sending;
	}
}
