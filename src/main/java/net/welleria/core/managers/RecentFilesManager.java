package net.welleria.core.managers;

import java.io.File;
import java.util.LinkedList;

import net.welleria.core.AppPrefs;

/**
 * The files opened last, newest first, shown in Game > Recent files and kept in the preferences
 * under "recentFile.0" to "recentFile.9".
 */
public final class RecentFilesManager {

	private static final String KEY = "recentFile.";

	private static final int MAX_FILES = 10;

	private final LinkedList<File> files = new LinkedList<File>();

	private final MenuManager menuManager;

	public RecentFilesManager(final MenuManager menuManager) {
		this.menuManager = menuManager;
		for (int i = 0; i < MAX_FILES; i++) {
			final String path = AppPrefs.getProperty(KEY + i, (String) null);
			if (path != null && !path.isEmpty()) {
				files.add(new File(path));
			}
		}
		updateMenu();
	}

	/**
	 * Puts the file at the top of the list; the oldest one drops off when the list is full.
	 */
	public void fileWasOpened(final File file) {
		final File absolute = file.getAbsoluteFile();
		files.remove(absolute);
		files.addFirst(absolute);
		while (files.size() > MAX_FILES) {
			files.removeLast();
		}
		updateMenu();
	}

	public void removeBadFile(final File file) {
		if (files.remove(file)) {
			updateMenu();
		}
	}

	/**
	 * Writes the list to the preferences; AppPrefs.store() saves them to disk.
	 */
	public void storeRecentFiles() {
		for (int i = 0; i < MAX_FILES; i++) {
			if (i < files.size()) {
				AppPrefs.storeProperty(KEY + i, files.get(i).getPath());
			} else {
				AppPrefs.removeProperty(KEY + i);
			}
		}
	}

	private void updateMenu() {
		menuManager.updateRecentMenu(files);
	}
}
