/*
 * Singleton preset of GamePlayersAction with the icon playercomp.gif and the flags true and false.
 */
package net.welleria.core.actions;

public final class PlayerVsCompAction extends GamePlayersAction {

	private static final PlayerVsCompAction instance = new PlayerVsCompAction();

	public static PlayerVsCompAction getInstance() {
		return instance;
	}
	
	private PlayerVsCompAction() {
		super("PlayerVsCompAction", null, "playercomp.gif", true, false);
	}
}
