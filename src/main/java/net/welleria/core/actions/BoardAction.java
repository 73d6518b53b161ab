package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action run through the game's task queue: actionPerformed queues it and doAction runs when it
 * reaches the front. It carries an EventType and a unique flag for the queue.
 */
public abstract class BoardAction extends SelectableCoreAction {
	private final EventType eventType;
	private boolean isUnique = false;

	public BoardAction(final EventType eventType, final String code, final KeyStroke keyStroke, final String icon) {
		super(code, keyStroke, icon);
		this.eventType = eventType;
	}

	protected BoardAction(final EventType eventType, final String label, final String tooltip, final Integer mnemonic, final String icon) {
		super(label, tooltip, mnemonic, icon);
		this.eventType = eventType;
	}

	/**
	 * Offers the action to the front of the game's task queue.
	 *
	 * @param e  the menu event
	 */
	public void actionPerformed(final ActionEvent e) {
		// Subclasses that override this must call offerToFront themselves, or doAction never runs.
		this.offerToFront();
	}

	/**
	 * This method offers the action to the front of the task queue,
	 * so that it will be the next to be executed.
	 */
	protected final void offerToFront() {
		this.getGame().offerTask(this);
	}

	/**
	 * Returns the KeyStroke associated with the BoardAction.
	 *
	 * @return  KeyStroke
	 */
	public final KeyStroke getKeyStroke() {
		// Null when the action was built without a keystroke, as with the label and tooltip
		// constructor.
		return ((KeyStroke)this.getValue(Action.ACCELERATOR_KEY));
	}

	/**
	 * This method executes the associated action when it arrives
	 * at the front of the task queue.
	 */
	public void doAction() {}

	/**
	 * Returns the {@link EventType} of the action.
	 *
	 * @return EventType
	 */
	public final EventType getEventType() {
		return this.eventType;
	}

	/**
	 * Returns <tt>true</tt> if the action is
	 * made unique in the task queue.
	 *
	 * @return boolean
	 */
	public boolean isUnique() {
		return this.isUnique;
	}

	/**
	 * Makes the action unique in the task queue.
	 *
	 * @param unique whether the action is unique
	 */
	protected final void setUnique(boolean unique) {
		this.isUnique = unique;
	}
}
