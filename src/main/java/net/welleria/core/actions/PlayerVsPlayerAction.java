/*
 * Singleton preset of GamePlayersAction with the icon players.gif and the flags true and true. It
 * differs from PlayerVsCompAction only in the last flag.
 */
package net.welleria.core.actions;

public final class PlayerVsPlayerAction extends GamePlayersAction {
	
	private static final PlayerVsPlayerAction instance = new PlayerVsPlayerAction();

	public static PlayerVsPlayerAction getInstance() {
		return instance;
	}
	
	private PlayerVsPlayerAction() {
		super("PlayerVsPlayerAction", null, "players.gif", true, true);
	}
}
