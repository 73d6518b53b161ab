/*
 * Shared Shift+F9 action with the timer_stop icon that, while enabled, tells the current game's
 * timer manager to stop counting.
 */
package net.welleria.core.boardtools.timer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.actions.CoreAction;

/**
 *  Action used to stop timer.
 */
public final class StopTimerAction extends CoreAction
{
//-------------------------------------------
   private static final StopTimerAction instance = new StopTimerAction();
//-------------------------------------------
   public StopTimerAction()
   {
      super("StopTimerAction", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 
                KeyEvent.SHIFT_MASK), "timer_stop.gif");
   }
//-------------------------------------------
   public static StopTimerAction getInstance()
   {
      // Returns the instance created once when the class loads, so every button built from it
      // shares one enabled state.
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
         getGame().getTimerManager().stop();
      }
   }
}
