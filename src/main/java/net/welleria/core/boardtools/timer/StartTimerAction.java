/*
 * Shared Ctrl+F9 action with the timer_run icon that, while enabled, tells the current game's
 * timer manager to start counting.
 */
package net.welleria.core.boardtools.timer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.actions.CoreAction;

/**
 *  Action used to start timer.
 */
public final class StartTimerAction extends CoreAction
{
//-------------------------------------------
   private static final StartTimerAction instance = new StartTimerAction();
//-------------------------------------------
   private StartTimerAction()
   {
      super("StartTimerAction", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 
                KeyEvent.CTRL_MASK), "timer_run.gif");
   }
//-------------------------------------------
   public static StartTimerAction getInstance()
   {
      // Returns the instance created once when the class loads; the private constructor allows no
      // other.
      return instance;
   }
//-------------------------------------------
   @Override
   public final void actionPerformed(final ActionEvent e)
   {
      // Guarded so that a disabled action does nothing even when actionPerformed is called
      // directly.
      if(isEnabled())
      {
         getGame().getTimerManager().start();
      }
   }
}
