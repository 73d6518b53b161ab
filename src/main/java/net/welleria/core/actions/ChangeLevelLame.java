package net.welleria.core.actions;

/**
 * Sets the AppPrefs int property "level" to 1 (=Lame). <br><br>
 */
public final class ChangeLevelLame extends ChangeLevel {

	/**
	 * Single shared instance; selected when the stored level is 1.
	 */
	private final static ChangeLevelLame instance = new ChangeLevelLame();
	private ChangeLevelLame() {
		super(1, "ChangeLevelLame", null, null);
	}
	public final static ChangeLevelLame getInstance() {
		return ChangeLevelLame.instance;
	}
}
