package net.welleria.core.managers;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.welleria.core.managers.interfaces.BoardListener;
import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.core.managers.interfaces.HistoryListener;
import net.welleria.dialogs.GameDetails;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.pdn.GameStatus;

/**
 * Stores and manages the history of the game board
 * 
 */
public final class HistoryManager implements BoardListener,
		GameStatusListener {

	private static final Logger logger = Logger.getLogger(HistoryManager.class
			.getName());

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Ordered history. After clearData it always ends with a progress item holding the current
	 * board, and index 0 holds an empty placeholder when black is to move.
	 */
	private final Vector<HistoryItem> moves = new Vector<HistoryItem>();

	/**
	 * Count of items after the active one; 0 means the last item is active.
	 */
	private int backMoves;

	private final BoardManager boardManager;

	private final Game game;
	
	private boolean modified = false;

	public HistoryManager(final Game game) {
		this.game = game;
		this.boardManager = game.getManager().getBoardManager();
		game.addGameStatusListener(this);
		boardManager.addBoardChangeListener(this);
	}

	/**
	 * A move has been made
	 * @param move
	 */
	public final void addMove(final Move move, List<Integer> jumpedPieces) {
		setModified();
		// The active item is the progress item that now receives the move. Moves must not be empty
		// here.
		final int playingIndex = getPlayingIndex();
		final HistoryItem item = moves.get(playingIndex);
		if (backMoves > 0) {
			// moves redone ?
			if (item.getMove().equals(move)) {
				backMoves--;
				item.setType(HistoryItem.Type.MOVE);
				fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE,
						playingIndex, playingIndex, false);
			} else {
				// a new move; clear historyItems after playing index
				backMoves = 0;
				// A different move overwrites the active item, and everything after it is dropped
				// before a new progress item is appended.
				item.setMove(move, jumpedPieces);
				fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE,
						playingIndex, playingIndex, true);
				trimDataFromEnd(playingIndex + 1);
				addProgressItem();
			}
		} else {
			item.setMove(move, jumpedPieces);
			fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE,
					playingIndex, playingIndex, true);
			addProgressItem();
		}

	}

	private synchronized void revertTo(final HistoryItem item) {
		// The item becomes the active one; the moves after it are marked undone.
		final int from = getPlayingIndex();
		final int to = moves.lastIndexOf(item);
		doUndoTo(to);
		fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, to, from, false);
	}

	public final synchronized void undo() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		setModified();
		revertTo(moves.get(getPlayingIndex() - 1));
	}

	public final synchronized HistoryItem getLastItem() {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		setModified();
		return moves.get(moves.size() - 1);
	}

	public final synchronized boolean canUndo() {
		// With a single item the active index is 0, so nothing is undoable.
		final int undoable = getPlayingIndex() - 1;
		return undoable >= 0 ? canUndoTo(undoable) : false;
	}
	
	private boolean canUndoTo(final int index) {
		// Undo only lands on an item marked MOVE, and never when the list has one item or fewer.
		return (moves.size() > 1) && (moves.get(index).getType() == HistoryItem.Type.MOVE);
	}

	private boolean canRedoTo(final int index) {
		if (backMoves > 0 && moves.size() >= 0 && index < moves.size()) {
			final HistoryItem nextItem = moves.get(index); 
			// Redo may land on an undone move or on an end item.
			return nextItem.getType() == HistoryItem.Type.MOVE_BACK || nextItem.isEnd();
		} else {
			return false;
		}
	}

	public final synchronized boolean canRedo() {
		return backMoves > 0;
	}

	public final synchronized void boardContentChanged(final List<Integer> affectedNodes) {
		// Board edits outside editor mode leave the history untouched.
		if (game.isEditorMode()) {
			setModified();
			boardChanged();
		}
	}

	public final synchronized void boardChanged() {
		if (game.isEditorMode()) {
			setModified();
			// In editor mode any edit restarts the history from the current board.
			clearData();
		}
	}

	private void clearData() {
		game.resetGameStatus();
		final int size = moves.size();
		moves.clear();
		backMoves = 0;
		// REMOVEALL covers the old range 0..size-1 and is skipped when nothing was stored.
		if (size > 0) {
			fireHistoryEvent(HistoryEvent.HistoryEventType.REMOVEALL, 0,
					size - 1, true);
		}
		// Black to move gets an empty placeholder at index 0 before the progress item;
		// firstNonEmpty and startsBlack rely on it.
		if (boardManager.isSideToMove(Side.BLACKS)) {
			addNullMove();
		}
		addProgressItem();
	}

	/*
	 * Remove through end of data from "index".
	 */
	private void trimDataFromEnd(final int index) {
		game.resetGameStatus();
		final int end = moves.size() - 1;
		// Removing from the end keeps the indices of the items still to remove from shifting.
		for (int currIndex = end; currIndex >= index; currIndex--) {
			moves.remove(currIndex);
		}
		// Fired even when index is past the end and nothing was removed.
		fireHistoryEvent(HistoryEvent.HistoryEventType.REMOVE, index, end, true);
	}

	private void addProgressItem() {
		// Stores doCopy() of the board plus the counts as the item for the current position.
		moves.add(new HistoryItem(boardManager.getBoard().doCopy(),
				boardManager.getCounts()));
		final int index = moves.size() - 1;
		fireHistoryEvent(HistoryEvent.HistoryEventType.ADD, index, index, false);
	}

	private void addNullMove() {
		moves.add(new HistoryItem());
		// Reports index 0 because it is only called on an emptied list.
		fireHistoryEvent(HistoryEvent.HistoryEventType.ADD, 0, 0, true);
	}

	/*
	 * Notify listeners that an Event has occured.
	 */
	private void fireHistoryEvent(final HistoryEvent.HistoryEventType type,
			final int start, final int stop, final boolean valueAdjusting) {
		final Object[] listeners = listenerList.getListenerList();
		HistoryEvent historyEvent = null;
		// EventListenerList stores class/listener pairs. Walking from the end notifies the most
		// recent listener first, and one event object is shared by all.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == HistoryListener.class) {
				historyEvent = historyEvent != null ? historyEvent
						: new HistoryEvent(this, type, start, stop, valueAdjusting);
				((HistoryListener) listeners[i + 1])
						.historyFlowChanged(historyEvent);
			}
		}
	}

	public final Iterator<HistoryItem> iterator() {
		// Not synchronized. The Vector iterator fails fast if the history changes while iterating.
		return moves.iterator();
	}

	public final synchronized int getSize() {
		return moves.size();
	}

	public final void addHistoryListener(final HistoryListener listener) {
		listenerList.add(HistoryListener.class, listener);
	}

	public final void removeHistoryListener(final HistoryListener listener) {
		listenerList.remove(HistoryListener.class, listener);
	}

	public final synchronized HistoryItem getItem(final int index) {
		// Checked only with assertions enabled; otherwise an out-of-range index throws from get.
		assert (index < moves.size());
		return moves.get(index);
	}

	@Override
	public final void playerChanged(final GameStatusEvent event) {
		// moves clear in sideToMoveChanged
	}

	public final synchronized void init() {
		clearData();
	}

	public final synchronized void setGameStatus(final GameStatus gameStatus) {
		// The outcome goes on the last item, not necessarily the active one. Any other status sets
		// it back to PROGRESS.
		assert (!moves.isEmpty());
		final int index = moves.size() - 1;
		final HistoryItem lastItem = moves.get(index);
		HistoryItem.Type type;
		switch (gameStatus) {
		case BLACK_WINS:
			type = HistoryItem.Type.BLACKS_WIN;
			break;
		case WHITE_WINS:
			type = HistoryItem.Type.WHITES_WIN;
			break;
		case DRAW:
			type = HistoryItem.Type.DRAW;
			break;
		default:
			type = HistoryItem.Type.PROGRESS;
			break;
		}
		lastItem.setType(type);
		fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, index, index,
				false);
	}

	/**
	 * Return the index of the latest active move in the history list. Active
	 * means, the "last seen".
	 */
	public final synchronized int getLastActiveIndex() {
		return getPlayingIndex();
	}

	/**
	 * Return the index item, which is currently active. Means, which one is
	 * the "last seen". This index may not be the end of the history list,
	 * because some undos may have happened.
	 * Examples:
	 * 1) No undos yet:
	 * moves.size() == 6 
	 * backMoves == 0 
	 * getPlayingIndex() = 6 - 0 - 1 = 5
	 * <p>
	 * 2) One undo/redo:
	 * moves.size() = 8
	 * backMoves == 1
	 * getPlayingIndex() = 8 - 1 - 1 = 6 (activeItem index)
	 * <pre>
	 * 8      7      6      5      4      3      2
	 * |------|------|------|------|------|------|
	 * |xxxxxx|xxxxxx|      |      |      |      |  
	 * 	change		index   	active item
	 * </pre>
	 */
	private int getPlayingIndex() {
		return moves.size() - backMoves - 1;
	}

	/**
	 * Jump to a specific index of the history list.
	 *  
	 * @param toActivate
	 * @return the HistoryItem identified by the given move parameter.
	 */
	public final synchronized HistoryItem jumpTo(final HistoryItem toActivate) {
		setModified();
		final int previousLastActiveIndex = getPlayingIndex();
		// indexOf gives -1 for an item not in the list.
		final int newLastActiveIndex = moves.indexOf(toActivate);
		// Forward jumps redo and backward jumps undo unless the target is the leading placeholder.
		// Staying on the same index returns null.
		if (newLastActiveIndex > previousLastActiveIndex) {
			final HistoryItem result = doRedoTo(newLastActiveIndex);
			fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE,
					previousLastActiveIndex, newLastActiveIndex, false);
			return result;
		} else if (newLastActiveIndex < previousLastActiveIndex
				&& !toActivate.isFirstEmpty()) {
			final HistoryItem result = doUndoTo(newLastActiveIndex);
			fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE,
					newLastActiveIndex, previousLastActiveIndex, false);
			return result;
		} else {
			return null;
		}
	}

	/*
	 * Undo <i>from</i> to <i>to</i>
	 */
	private HistoryItem doUndoTo(final int to) {
		if (!canUndoTo(to)) {
			throw new CannotUndoException();
		}
		final int from = getPlayingIndex();
		// Marks MOVE items from the target through the active item as undone. For from 5 and to 2,
		// backMoves grows by 3.
		for (int index = to; index <= from; index++) {
			final HistoryItem item = moves.get(index);
			if (item.isMove()) {
				item.setType(HistoryItem.Type.MOVE_BACK);
			}
		}
		backMoves = backMoves + (from - to);
		logger.info("back Moves:" + backMoves);

		return moves.get(to);

	}

	public final synchronized HistoryItem doUndo() {
		setModified();
		final int from = getPlayingIndex();
		// Throws CannotUndoException via doUndoTo when the previous item is not a MOVE.
		final int to = from - 1;
		final HistoryItem item = doUndoTo(to);
		fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, to, from, false);
		return item;
	}

	/**
	 * Redo <i>from</i> to <i>to</i>
	 */
	public final synchronized HistoryItem doRedo() {
		setModified();
		final int from = getPlayingIndex();
		final int to = from + 1;
		final HistoryItem item = doRedoTo(to);
		fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, from, to, false);
		return item;
	}

	@Override
	public final synchronized void sideToMoveChanged(final GameStatusEvent event) {
		setModified();
		final int size = moves.size();
		// In editor mode, a side to move that disagrees with the last snapshot restarts the
		// history, since the placeholder depends on who starts.
		if (game.isEditorMode() && size > 0) {
			final Board lastBoard = moves.get(size - 1).getBoard();
			if (!lastBoard.isSideToMove(event.getActiveSide()) ) {
				clearData();
			}
		}

	}

	/**
	 * Redo until <code>index</code>
	 */
	private HistoryItem doRedoTo(final int to) {
		if (!canRedoTo(to)) {
			throw new CannotRedoException();
		}
		final int from = getPlayingIndex();
		// Item "to" keeps its type. For from 2 and to 5, items 2 to 4 become MOVE again and
		// backMoves drops by 3.
		for (int index = from; index < to; index++) {
			final HistoryItem item = moves.get(index);
			if (item.getType() == HistoryItem.Type.MOVE_BACK) {
				item.setType(HistoryItem.Type.MOVE);
			}
		}
		backMoves -= to - from;
		return moves.get(to);

	}

	/**
	 * Return the HistoryItem which is currently active.
	 * Active means "the last viewed" index
	 */
	public final synchronized HistoryItem getActiveItem() {
		return moves.get(getPlayingIndex());
	}

	/**
	 * Undo back to the first move
	 */
	public final synchronized HistoryItem jumpToFirst() {
		setModified();
		final int to = firstNonEmpty();
		if (canUndoTo(to)) {
			final int from = getPlayingIndex();
			final HistoryItem item = doUndoTo(to);
			fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, to, from,
					false);
			return item;
		} else {
			throw new CannotUndoException();
		}
	}

	/**
	 * Return the index of the first non empty move in the move-list
	 */
	private int firstNonEmpty() {
		// Requires a non-empty list.
		return moves.get(0).isFirstEmpty() ? 1 : 0;
	}

	/**
	 * Return true, if the first move is an empty placeholder, so black
	 * starts the game
	 */
	public final synchronized boolean startsBlack() {
		return firstNonEmpty() == 1;
	}

	/**
	 * Return the first <b>non-null</b> Board from the move-list.
	 */
	public final synchronized Board getFirstBoard() {
		assert (!moves.isEmpty());
		final int firstNonEmpty = firstNonEmpty();
		return moves.get(firstNonEmpty).getBoard();
	}

	/**
	 * Get the last board and make it "active".
	 */
	public final synchronized HistoryItem jumpToLast() {
		setModified();
		final int index = moves.size() - 1;
		if (canRedoTo(index)) {
			final int from = getPlayingIndex();
			final HistoryItem item = doRedoTo(index);
			fireHistoryEvent(HistoryEvent.HistoryEventType.UPDATE, from, index,
					false);
			return item;
		} else {
			throw new CannotRedoException();
		}
	}

	/**
	 * Return the list of moves from the first non empty one up to the active one.
	 */
	public final synchronized List<HistoryItem> getMoveList() {
		// Returns a view backed by moves, not a copy. Structural changes to the history afterwards
		// invalidate it.
		return moves.subList(firstNonEmpty(), getPlayingIndex() + 1);
	}

	/**
	 * Set move list from a list read from file.
	 */
	public final synchronized void setLoadedHistory(GameDetails gameDetails) {
		setModified();
		List<HistoryItem> moveList = gameDetails.getHistoryList();
		// The loaded list must not be empty; the board takes the state of its last item.
		boardManager.setBoard(moveList.get(moveList.size()-1).getBoard());
		final int size = moves.size();
		moves.clear();
		backMoves = 0;
		if (size > 0) {
			fireHistoryEvent(HistoryEvent.HistoryEventType.REMOVEALL, 0,
					size - 1, true);
		}
		// Same placeholder rule as clearData, so loaded histories index like played ones.
		if (moveList.get(0).getBoard().isSideToMove(Side.BLACKS)) {
			moves.add(new HistoryItem());
		}
		moves.addAll(moveList);
		// backMoves is 0, so the last loaded item becomes active.
		fireHistoryEvent(HistoryEvent.HistoryEventType.ADD, 0,
				moves.size() - 1, false);
	}

	private void setModified() {
		modified = true;
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
		
	}

	public boolean isModified() {
		return modified;
	}
}
