package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.core.managers.MenuManager;

/**
 * Sets the AppPrefs int property "level" to 1(=Lame), 5(=Easy), 6(=Moderate) or 7(=Hard)
 * and updates the level menu. <br><br>
 */
abstract class ChangeLevel extends BoardAction {
	/**
	 * One of 1, 5, 6 or 7; 5 is also the default when no level is stored.
	 */
	private int level = 0;

	protected ChangeLevel(final int level, final String code, final KeyStroke keyStroke, final String icon) {
		super(EventType.LEVEL, code, keyStroke, icon);

		this.level = level;

		this.setSelected(AppPrefs.getProperty("level", 5)==level);
	}

	public final void actionPerformed(final ActionEvent e) {
		// Choosing the level already stored changes neither the preference nor the menu.
		if (AppPrefs.getProperty("level", 5) != this.level) {
			AppPrefs.storeProperty("level", this.level);
			MenuManager.updateLevelMenu();
		}
	}

	/**
	 * Selects the action if its level equals the given one.
	 *
	 * @param currentLevel the current level
	 */
	public final void setSelectedIfEqual(final int currentLevel) {
		this.setSelected(this.level==currentLevel);
	}
}
