/*
 * F6 toggle that flips the board view. The preference "board.reversedView" holds the state. Each
 * trigger reads the preference, inverts it, applies it to the draw board, stores it back and
 * mirrors it into the selected flag. The constructor sets the selected flag from the same
 * preference.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;

public final class ReversedViewAction extends BoardAction {

	private static final ReversedViewAction instance = new ReversedViewAction();

	public static ReversedViewAction getInstance() {
		return instance;
	}

	private ReversedViewAction() {
		super(EventType.GRAPHICS, "ReversedViewAction", KeyStroke.getKeyStroke("F6"), "reverse.gif");
		setSelected(AppPrefs.getProperty("board.reversedView", false));
	}
	
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		boolean newValue = ! AppPrefs.getProperty("board.reversedView", false);
		getDrawBoard().setReversedView(newValue);
		AppPrefs.storeProperty("board.reversedView", newValue);
		setSelected(newValue);
	}
}
