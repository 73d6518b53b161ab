package net.welleria.core.actions;

/**
 * Sets the AppPrefs int property "level" to 7 (=Hard). <br><br>
 */
public final class ChangeLevelHard extends ChangeLevel {

	/**
	 * Single shared instance; selected when the stored level is 7.
	 */
	private final static ChangeLevelHard instance = new ChangeLevelHard();
	private ChangeLevelHard() {
		super(7, "ChangeLevelHard", null, null);
	}
	public final static ChangeLevelHard getInstance() {
		return ChangeLevelHard.instance;
	}
}
