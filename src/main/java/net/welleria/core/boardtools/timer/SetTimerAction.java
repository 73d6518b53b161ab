/*
 * Shared Ctrl+Alt+F9 action with the timer icon that opens a TimerSetDialog over the main
 * application frame and passes it the current game's timer manager.
 */
package net.welleria.core.boardtools.timer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.MainApp;
import net.welleria.core.actions.CoreAction;
import net.welleria.dialogs.TimerSetDialog;

/**
 *  Action used to set timer.
 */
public final class SetTimerAction extends CoreAction
{
//-------------------------------------------
   private static final SetTimerAction instance = new SetTimerAction();
//-------------------------------------------
   private SetTimerAction()
   {
      super("SetTimerAction", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 
                KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), "timer.gif");
   }
//-------------------------------------------
   public static SetTimerAction getInstance()
   {
      // The private constructor leaves this static instance as the only way to obtain the action.
      return instance;
   }
//-------------------------------------------
   @Override
   public final void actionPerformed(final ActionEvent e)
   {
      // A fresh dialog is built on each invocation and no reference to it is kept, so anything the
      // dialog does happens from its own constructor onward.
      new TimerSetDialog(MainApp.getInstance().getMainAppFrame(), 
                    getGame().getTimerManager());
   }
}
