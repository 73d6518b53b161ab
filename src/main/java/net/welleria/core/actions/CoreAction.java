/*
 * Base for the application's Swing actions. Each action gets its name, hint, mnemonic, accelerator
 * and optional icon either from Lng lookups keyed by a code or from explicit values. Static
 * helpers let subclasses reach the main frame, the manager director, the game and the drawing
 * board.
 */
package net.welleria.core.actions;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.boardtools.board.DrawBoard;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.utilities.Swinger;

public abstract class CoreAction extends AbstractAction {

	protected CoreAction() {
		super();
	}
	/**
	 * The code is the key for all three Lng lookups; a null icon leaves no small icon set.
	 */
	public CoreAction(final String code, final KeyStroke keyStroke, final String icon) {
		super(code);
		this.putValue(Action.NAME, Lng.getLabel(code));
		this.putValue(Action.SHORT_DESCRIPTION, Lng.getHint(code));
		// The cast boxes the mnemonic as an Integer, which is the type MNEMONIC_KEY holds.
		this.putValue(Action.MNEMONIC_KEY, (int)Lng.getMnemonic(code));
		this.putValue(Action.ACCELERATOR_KEY, keyStroke);		
		if (icon!=null) this.putValue(Action.SMALL_ICON, Swinger.getIcon(icon));
	}
	public CoreAction(final String label, final String tooltip, final Integer mnemonic, final String icon) {
		super(label);
		this.putValue(Action.NAME, tooltip);
		this.putValue(Action.SHORT_DESCRIPTION, tooltip);
		this.putValue(Action.MNEMONIC_KEY, mnemonic);
		if (icon!=null) this.putValue(Action.SMALL_ICON, Swinger.getIcon(icon));
	}

	static JFrame getMainFrame() {
		return MainApp.getInstance().getMainAppFrame();
	}
	/**
	 * Goes through the main frame, so it needs MainApp's frame to exist first.
	 */
	static ManagerDirector getManagerDirector() {
		return MainApp.getInstance().getMainAppFrame().getManagerDirector();
	}
	protected static DrawBoard getDrawBoard() {
		// Finds the board by DrawBoard.CODE among the desktop manager's tools, reached through the
		// ManagerDirector singleton rather than through the frame.
		return (DrawBoard)ManagerDirector.getInstance().getDesktopManager().getTool(DrawBoard.CODE);
	}
	protected static Game getGame() {
		return CoreAction.getManagerDirector().getGame();
	}
}
