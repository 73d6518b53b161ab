package net.welleria.core.boardtools.damexchange;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.actions.BoardAction;
import net.welleria.core.actions.EventType;

/**
 * Action to connect to server.
 */
public final class ConnectToAction extends BoardAction {
  
  /**
   * Created once at class load; the private constructor leaves getInstance as the only way to
   * obtain it.
   */
  private final static ConnectToAction instance = new ConnectToAction();
  private String address = "";
  
  // constructor ----------------------------------------------------------
  private ConnectToAction() {
    super(EventType.MISC, "ConnectToAction", null, "client_connect.gif");
    setUnique(true);
  }

  /**
   * Gets the instance of this singleton action class.
   */
  public static ConnectToAction getInstance() {
    return instance;
  }

  // Action ---------------------------------------------------------------

  public final void actionPerformed(ActionEvent evt) {
    // The host is asked for first; the last one given is offered again.
    String host = JOptionPane.showInputDialog(MainApp.getInstance().getMainAppFrame(),
                                              Lng.getLabel("ConnectToAction.host"), address);
    if (host != null) {
      address = host.trim();
      offerToFront();
    }
  }

  public void doAction() {
    getGame().getDamExchangeManager().connectTo(address);
  }
  
}
