package net.welleria.core.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.gamestyle.Side;

/**
 * Represents an object that holds the time of the whole game and provides
 * methods to operate with the time: in other words, <i>time holder</i>.
 * 
 */
public class TimeManager implements ActionListener, GameStatusListener {

	// Time object is held here
	private Timer tickTimer = new Timer(1000, this);
	/**
	 * The object returned by getTime() is this live instance, so changes a caller makes to it
	 * alter the running counters. setTime() swaps it out entirely.
	 */
	private TimeValues time;

	/**
	 * A list with the listeners subscribed for events fired by this object.
	 */
	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * This stays null until the first side change arrives. Until then, ticks and resetOnMove()
	 * treat the position as black to move.
	 */
	private Side activeSide;

	/**
	 * The only constructor for this class: initializes the time to zero.
	 * 
	 * @param game
	 *            the game whose side changes are followed.
	 */
	public TimeManager(Game game) {
		game.addGameStatusListener(this);
		this.time = new TimeValues();
	}

	/**
	 * Allows initialization of the manager at any time
	 */
	public void init() {
		reset();
	}

	/**
	 * Invoked periodically by the tick timer: counts the time of the active
	 * side.
	 * 
	 * @param e
	 *            an action event.
	 */
	// Timer.delay is set to one second
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each tick adds one to three counters: the active side's per-move time, its total, and
		// lastMoveTime. After three ticks with white to move from zero, white, totalWhite and
		// lastMoveTime are all 3. Swing timers fire on the event dispatch thread, so listeners run
		// there too.
		if (activeSide == Side.WHITES) {
			time.white++;
			time.totalWhite++;
		} else {
			time.black++;
			time.totalBlack++;
		}
		time.lastMoveTime++;
		fireChangeEvent();
	}

	/**
	 * Resets the time of the current move and starts the timer.
	 */
	public void start() {
		// Starting always clears the active side's per-move time first, so listeners receive a
		// change event before the run event.
		resetOnMove();
		tickTimer.start();
		fireTimerRunStopEvent(true);
	}

	/**
	 * Stops the timer.
	 */
	public void stop() {
		tickTimer.stop();
		fireTimerRunStopEvent(false);
	}

	/**
	 * Stops the timer and resets all time values to zero.
	 */
	public void reset() {
		// stop() fires a "timer" false event even when the timer is already stopped. The zeroed
		// values are then announced by a separate change event.
		stop();
		time.lastMoveTime = time.totalBlack = time.black = time.totalWhite = time.white = 0;
		fireChangeEvent();
	}

	/**
	 * Resets the timer of current side after a move is made. Other time values
	 * are preserved.
	 */
	public void resetOnMove() {
		if (activeSide == Side.WHITES) {
			// Only the side to move is cleared. The opponent's per-move time and both totals are
			// kept.
			time.white = 0;
		} else {
			time.black = 0;
		}
		time.lastMoveTime = 0;
		fireChangeEvent();
	}

	/**
	 * Sets the time for the manager.
	 * 
	 * @param time
	 *            a new time object to set to the manager.
	 */
	public void setTime(TimeValues time) {
		this.time = time;
		fireChangeEvent();
	}

	@Override
	public void sideToMoveChanged(GameStatusEvent e) {
		this.activeSide = e.getActiveSide();
	}

	@Override
	public void playerChanged(GameStatusEvent e) {
		// the active player doesn't affect the time
	}

	/**
	 * This listener will be notified when values of the object has changed.
	 * 
	 * @param listener
	 *            a listener to subscribe for events of the object.
	 */
	public final void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/**
	 * This listener will be removed and won't be notified anymore when values
	 * of the object has changed.
	 * 
	 * @param listener
	 *            a listener to unsubscribe for events of the object.
	 */
	public final void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Fires the event that signals times has changed to all listeners
	 * subscribed for changes on the object. The event is created only if there
	 * is at least one listener.
	 */
	private void fireChangeEvent() {
		// Guaranteed to return a non-null array
		Object[] listeners = this.listenerList.getListenerList();
		// Create the needed event only if we have to
		ChangeEvent evt = null;
		// Process the listeners last to first, notifying
		// those that care about the event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// EventListenerList stores class and listener pairs, so the class sits at i and the
			// listener at i + 1. The loop runs from the last pair, so the most recently added
			// listener hears first, and all listeners share a single event.
			if (listeners[i] == ChangeListener.class) {
				if (evt == null) {
					evt = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(evt);
			}
		}
	}

	/**
	 * Returns the time object which is currently hold by the manager.
	 * 
	 * @return current time object.
	 */
	public TimeValues getTime() {
		return time;
	}

	/**
	 * The listener object which will be fired when the timer is running or
	 * stopped
	 * 
	 * @param listener
	 *            a listener object to fire.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listenerList.add(PropertyChangeListener.class, listener);
	}

	/**
	 * Removes the passed listener from subscribed listeners. After removal it
	 * will not get any events fired.
	 * 
	 * @param listener
	 *            a listener object to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listenerList.remove(PropertyChangeListener.class, listener);
	}

	/**
	 * Notifies each subscribed <code>PropertyChangeListener</code> that the
	 * run state of the timer has changed by putting <code>true</code> value if
	 * the timer is running, or <code>false</code> otherwise.
	 * 
	 * @param running
	 *            <code>true</code> if the timer is running, <code>false</code>
	 *            otherwise.
	 * 
	 */
	private void fireTimerRunStopEvent(boolean running) {
		// The old value is always the opposite of the new one. PropertyChangeEvent listeners
		// therefore always see a change, whatever the earlier run state was.
		firePropertyEvent("timer", !running, running);
	}

	public boolean isRunning() {
		return tickTimer.isRunning();
	}

	/**
	 * Fires a <code>PropertyChangeEvent</code> to all subscribed property
	 * change listeners.
	 * 
	 * @param eventName
	 *            the property name.
	 * @param oldValue
	 *            the previous value of the property.
	 * @param newValue
	 *            the current(new) value of the property.
	 */
	private void firePropertyEvent(String eventName, Object oldValue, Object newValue) {

		Object[] listeners = this.listenerList.getListenerList();

		PropertyChangeEvent evt = null;

		// This uses the same pair walk as fireChangeEvent(), so a listener registered for both
		// types receives each event once per type.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				if (evt == null) {
					evt = new PropertyChangeEvent(this, eventName, oldValue, newValue);
				}
				((PropertyChangeListener) listeners[i + 1]).propertyChange(evt);

			}
		}
	}

	/**
	 * This is time values keeper.<br>
	 * It contains only public fields for easier access.
	 * 
	 */
	public static class TimeValues {

		/**
		 * The time for sides, reset when the side to move makes a new move.
		 */
		public int black = 0, white = 0;

		/**
		 * Totals - reset only when the whole time is reset, counted each
		 * second while the timer runs.
		 */
		public int totalBlack = 0, totalWhite = 0;

		/**
		 * Time in seconds since last move operation has done
		 */
		public int lastMoveTime = 0;

	}
}
