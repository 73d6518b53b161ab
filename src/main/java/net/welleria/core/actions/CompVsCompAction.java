package net.welleria.core.actions;

/**
 * Action for a computer versus computer game. <br><br>
 */
public final class CompVsCompAction extends GamePlayersAction {

	private final static CompVsCompAction instance = new CompVsCompAction();

	/**
	 * Single shared instance; passes no keystroke, so it has no accelerator.
	 */
	private CompVsCompAction() {
		super("CompVsCompAction", null, "comps.gif", false, false);
	}

	public final static CompVsCompAction getInstance() {
		return CompVsCompAction.instance;
	}
}
