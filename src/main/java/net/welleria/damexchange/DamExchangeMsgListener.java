/*
 * Callback the manager invokes, on the Swing event thread, for damexchange messages sent and
 * received.
 */
package net.welleria.damexchange;

import java.util.EventListener;

public interface DamExchangeMsgListener extends EventListener {
	/**
	 * The event's isSent flag tells outgoing messages from incoming ones.
	 */
	public void messageReceived(DamExchangeMsgEvent e);
}
