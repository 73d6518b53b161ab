/*
 * Receives a history event each time the history flow changes.
 */
package net.welleria.core.managers.interfaces;

import java.util.EventListener;

import net.welleria.core.managers.HistoryEvent;

public interface HistoryListener extends EventListener {
    public void historyFlowChanged(HistoryEvent e);
}
