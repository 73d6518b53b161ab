package net.welleria.core.managers;

import java.util.EventObject;

/**
 * A change of the history list: which kind, and the first and last index it touched (inclusive).
 * While valueAdjusting is true, another event of the same change follows.
 */
public final class HistoryEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public enum HistoryEventType { ADD, REMOVE, REMOVEALL, UPDATE }

	private final HistoryEventType type;
	private final int changeStart;
	private final int changeEnd;
	private final boolean valueAdjusting;

	public HistoryEvent(final Object source, final HistoryEventType type, final int changeStart,
			final int changeEnd, final boolean valueAdjusting) {
		super(source);
		this.type = type;
		this.changeStart = changeStart;
		this.changeEnd = changeEnd;
		this.valueAdjusting = valueAdjusting;
	}

	public HistoryEventType getType() {
		return type;
	}

	public int getChangeStart() {
		return changeStart;
	}

	public int getChangeEnd() {
		return changeEnd;
	}

	public boolean isValueAdjusting() {
		return valueAdjusting;
	}
}
