package net.welleria.core.actions;

/**
 * Sets the AppPrefs int property "level" to 5 (=Easy). <br><br>
 */
public final class ChangeLevelEasy extends ChangeLevel {

	/**
	 * Level 5 is the default, so this item starts selected when no level is stored.
	 */
	private final static ChangeLevelEasy instance = new ChangeLevelEasy();
	private ChangeLevelEasy() {
		super(5, "ChangeLevelEasy", null, null);
	}
	public final static ChangeLevelEasy getInstance() {
		return ChangeLevelEasy.instance;
	}
}
