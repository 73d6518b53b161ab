/*
 * Singleton F5 toggle that shows or hides numbers on the board and keeps the choice in the
 * "board.numbers" preference.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;

public final class BoardNumbersAction extends BoardAction {

	private final static BoardNumbersAction instance = new BoardNumbersAction();
	public final static BoardNumbersAction getInstance() {
		return BoardNumbersAction.instance;
	}
	private BoardNumbersAction() {
		super(EventType.GRAPHICS, "BoardNumbersAction", KeyStroke.getKeyStroke("F5"), "numbers.gif");
		this.setSelected(AppPrefs.getProperty("board.numbers", false));
	}

	/**
	 * Flips the selection, applies it to the DrawBoard and stores it, so the next start restores
	 * it.
	 */
	public final void actionPerformed(final ActionEvent e) {
		final boolean b = !this.isSelected();
		this.setSelected(b);
		BoardAction.getDrawBoard().setBoardNumbers(b);
		AppPrefs.storeProperty("board.numbers", b);
	}
}
