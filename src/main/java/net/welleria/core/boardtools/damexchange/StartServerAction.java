/*
 * Provides the singleton toolbar action that asks the current game's DamExchangeManager to wait
 * for an incoming connection; ChatWindow places it on its toolbar.
 */
package net.welleria.core.boardtools.damexchange;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.CoreAction;

/**
 * Action to start DamExchange server.
 */
public final class StartServerAction extends CoreAction {
  
  private final static StartServerAction instance = new StartServerAction();
  
  // constructor ----------------------------------------------------------
  private StartServerAction() {
    super("StartServerAction", null, "server_start.gif");
  }

  /**
   * Gets the instance of this singleton action class.
   */
  public static StartServerAction getInstance() {
    return instance;
  }

  // Action ---------------------------------------------------------------

  public final void actionPerformed(ActionEvent evt) {
    // Each press calls waitForConnection on the manager of the game at that moment.
    getGame().getDamExchangeManager().waitForConnection();
  }
  
}
