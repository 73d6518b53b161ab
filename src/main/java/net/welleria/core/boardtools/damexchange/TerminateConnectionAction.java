package net.welleria.core.boardtools.damexchange;

import java.awt.event.ActionEvent;

import net.welleria.core.actions.CoreAction;
import net.welleria.damexchange.DamExchangeManager;
import net.welleria.damexchange.messages.GameEndMessage;

/**
 * Action to break connection to server or client.
 */
public final class TerminateConnectionAction extends CoreAction {
  
  /**
   * Created once at class load; the private constructor leaves getInstance as the only way to
   * obtain it.
   */
  private final static TerminateConnectionAction instance = new TerminateConnectionAction();
  
  // constructor ----------------------------------------------------------
  private TerminateConnectionAction() {
    super("TerminateConnectionAction", null, "disconnect.gif");
  }

  /**
   * Gets the instance of this singleton action class.
   */
  public static TerminateConnectionAction getInstance() {
    return instance;
  }

  // Action ---------------------------------------------------------------

  public final void actionPerformed(ActionEvent evt) {
    DamExchangeManager manager = getGame().getDamExchangeManager();
    // A game in play is ended first, so the other side stops it too.
    manager.stopGame(GameEndMessage.REASON_TERMINATE);
    manager.terminateConnection();
  }
  
}
