package net.welleria.core.actions;

/**
 * Sets the AppPrefs int property "level" to 6 (=Moderate). <br><br>
 */
public final class ChangeLevelModerate extends ChangeLevel {

	/**
	 * Single shared instance; selected when the stored level is 6.
	 */
	private final static ChangeLevelModerate instance = new ChangeLevelModerate();
	private ChangeLevelModerate() {
		super(6, "ChangeLevelModerate", null, null);
	}
	public final static ChangeLevelModerate getInstance() {
		return ChangeLevelModerate.instance;
	}
}
