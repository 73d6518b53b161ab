/*
 * Each recently opened file gets its own menu action. The label is the mnemonic followed by the
 * name shortened to 50 characters, and the tooltip is the full path. doAction reopens the file
 * through OpenFileAction.open and removes it from the recent files when open returns false.
 */
package net.welleria.core.actions;

import java.io.File;

import javax.swing.Action;

import net.welleria.core.managers.ManagerDirector;
import net.welleria.utilities.Utils;

public final class OpenRecentFileAction extends BoardAction {

	private final File recentFile;

	public OpenRecentFileAction(File aFile, char mnemonic) {
		super(EventType.OPEN, "OpenRecentFileAction", mnemonic+" "+Utils.shortenFileName(aFile.toString(),50), (int) mnemonic, null);
		recentFile = aFile;
		putValue(Action.SHORT_DESCRIPTION, aFile.toString());
	}

	@Override
	public void doAction() {
		super.doAction();
		if(!OpenFileAction.open(recentFile))
			ManagerDirector.getInstance().getRecentFilesManager().removeBadFile(recentFile);
	}
}
