/*
 * Bound to F1, opens doc/index.htm in the browser through BrowserControl. The relative part is
 * appended directly to getAppPath, with no separator added.
 */
package net.welleria.core.actions;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.welleria.core.AppPrefs;
import net.welleria.utilities.BrowserControl;

public class ShowHelpAction extends CoreAction {

	public ShowHelpAction() {
		super("ShowHelpAction", KeyStroke.getKeyStroke("F1"), null);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		BrowserControl.showURL(AppPrefs.getAppPath() + "doc/index.htm");
	}
}
