/*
 * Shared Alt+F9 action with the timer_reset icon that, while enabled, asks the current game's
 * timer manager to reset its clocks.
 */
package net.welleria.core.boardtools.timer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import net.welleria.core.actions.CoreAction;

/**
 *  Action used to reset timer.
 */
public final class ResetTimerAction extends CoreAction
{
//-------------------------------------------
   private static final ResetTimerAction instance = new ResetTimerAction();
//-------------------------------------------
   public ResetTimerAction()
   {
      super("ResetTimerAction", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 
                KeyEvent.ALT_MASK), "timer_reset.gif");
   }
//-------------------------------------------
   public static ResetTimerAction getInstance()
   {
      // Returns the instance created once when the class loads, so every toolbar button and key
      // binding built from it shares one enabled state.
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
         getGame().getTimerManager().reset();
      }
   }
}
