/*
 * Board tool that shows a timer panel: a fixed toolbar with start, stop, reset and set-timer
 * buttons above a two-by-two grid of clock labels holding current and total times for white and
 * black. The constructor builds the widgets and fills the labels once from the game's timer
 * manager. After onToolStart registers the tool as a change listener, each stateChanged call
 * re-reads the manager's TimeValues and reformats all four labels as hh:mm:ss. onToolDestroy
 * unregisters the listener, fires the show-timer action if it is still selected, and drops the
 * manager reference, so the tool cannot be started again afterwards.
 */
package net.welleria.core.boardtools.timer;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.welleria.core.Lng;
import net.welleria.core.actions.ShowTimerAction;
import net.welleria.core.boardtools.AbstractBoardTool;
import net.welleria.core.managers.Game;
import net.welleria.core.managers.TimeManager;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.gui.ToolbarSeparator;

//-------------------------------------------------------------
public final class TimeInfo extends AbstractBoardTool implements ChangeListener
//-------------------------------------------------------------
{
   /**
    * Tool identifier returned by getCode; it equals the class's simple name.
    */
   public static final String CODE = TimeInfo.class.getSimpleName();
   private final JPanel panel;
   private TimeManager timerManager;
   private JLabel labelWhiteClock;
   private JLabel labelWhiteTotalClock;
   private JLabel labelBlackClock;
   private JLabel labelBlackTotalClock;
   private Font labelFont;
   private JToolBar toolbar;
//-------------------------------------------
   public TimeInfo(Game game)
   {
      panel = new JPanel(new BorderLayout());
      labelWhiteClock = new JLabel("");
      labelWhiteTotalClock = new JLabel("");
      labelBlackClock = new JLabel("");
      labelBlackTotalClock = new JLabel("");
      // Bold 15-point variant of the default label font; getInfoPanel applies it to each clock
      // label.
      labelFont = labelWhiteClock.getFont().deriveFont(
                  Font.BOLD, 15);
      // Must be set before init, which reads the initial time values from this manager.
      timerManager = game.getTimerManager();
      init();
   }
//-------------------------------------------
   private void init()
   {
     
        // The toolbar is created and stored inline because the steps that follow configure it
        // through the field.
        panel.add(toolbar = new JToolBar("Main Toolbar"), BorderLayout.NORTH);
      panel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
      
      // Pack components
      SwingUtilities.updateComponentTreeUI(toolbar);
      // Replaces the toolbar's default layout with a left-aligned flow using a 2-pixel horizontal
      // gap and no vertical gap.
      toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
      toolbar.setFocusable(false);
      toolbar.setFloatable(false);   
      
      // Buttons are bound to the shared action instances, so enabling or disabling an action
      // changes every button built from it.
      toolbar.add(getButton(StartTimerAction.getInstance()));
      toolbar.add(getButton(StopTimerAction.getInstance()));
      toolbar.add(new ToolbarSeparator());
      toolbar.add(getButton(ResetTimerAction.getInstance()));
      toolbar.add(new ToolbarSeparator());
      toolbar.add(getButton(SetTimerAction.getInstance()));

      // Two columns and two rows, each FILL, so the four clock cells split the available space
      // equally.
      TableLayout layout = new TableLayout(
            new double[]{TableLayout.FILL, TableLayout.FILL},
            new double[]{TableLayout.FILL, TableLayout.FILL});
      layout.setHGap(4);
      layout.setVGap(1);

      JPanel clockPanel = new JPanel(layout);

      // Gives the labels their first text before any change event arrives; otherwise they would
      // stay blank until the timer next changes.
      updateValues(timerManager.getTime());
      clockPanel.add(getInfoPanel(labelWhiteTotalClock), 
                     new CustomLayoutConstraints(0,0));
      clockPanel.add(getInfoPanel(labelBlackTotalClock), 
                     new CustomLayoutConstraints(1,0));
      clockPanel.add(getInfoPanel(labelWhiteClock), 
                     new CustomLayoutConstraints(0,1));
      clockPanel.add(getInfoPanel(labelBlackClock), 
                     new CustomLayoutConstraints(1,1));


      panel.add(clockPanel, BorderLayout.CENTER);

      labelWhiteClock.setToolTipText(Lng.getLabel("timer.clockWhite"));
      labelWhiteTotalClock.setToolTipText(Lng.getLabel("timer.clockTWhite"));
      labelBlackClock.setToolTipText(Lng.getLabel("timer.clockBlack"));
      labelBlackTotalClock.setToolTipText(Lng.getLabel("timer.clockTBlack"));
   }
//-------------------------------------------
   private static AbstractButton getButton(Action action)
   {
      return WelleriaUI.getButton(action, WelleriaUI.getButtonDimension());
   }
//-------------------------------------------
   @Override
   public final JComponent getComponent()
   {
      return panel;
   }
//-------------------------------------------
   @Override
   public final String getCode()
   {
      return CODE;
   }
//-------------------------------------------
   @Override
   public final void onToolInit(JInternalFrame internal)
   {
   }
//-------------------------------------------
   @Override
   public final void onToolStart()
   {
      // Listening begins only here, not in the constructor; until then the labels keep the values
      // read during init.
      timerManager.addChangeListener(this);
   }
//-------------------------------------------
   @Override
   public final void onToolDestroy()
   {
      // Unregistered first so no further stateChanged call can reach this tool once teardown
      // begins.
      timerManager.removeChangeListener(this);
      ShowTimerAction action = ShowTimerAction.getInstance();
      if(action.isSelected())
      {
         // Invoked with a null event, so ShowTimerAction.actionPerformed must tolerate a null
         // argument.
         action.actionPerformed(null);
      }
      // After this, any call that reaches timerManager, such as a second onToolStart, throws
      // NullPointerException.
      timerManager = null;
   }
//-------------------------------------------
   @Override
   public final String getTitle()
   {
      return Lng.getLabel("timer");
   }
   @Override
   public final Icon getIcon()
   {
      // Reuses the show-timer action's SMALL_ICON; the cast requires that value to be an Icon.
      return (Icon)ShowTimerAction.getInstance().getValue(Action.SMALL_ICON);
   }
   private JPanel getInfoPanel(JLabel label)
   {
      JPanel clockPanel;
      clockPanel = new JPanel();
      clockPanel.setBorder(BorderFactory.createEtchedBorder());
      // Setting the font here means every label passed in gets the bold clock font.
      label.setFont(labelFont);

      clockPanel.add(label);

      return clockPanel;
   }

   @Override
   public void stateChanged(ChangeEvent e)
   {
      // Reads the times from the event source rather than the field, so the source must be a
      // TimeManager or the cast fails.
      TimeManager source = (TimeManager)e.getSource();
      updateValues(source.getTime());
   }
   private void updateValues(TimeManager.TimeValues times)
   {
      labelWhiteClock.setText(convert(times.white));
      labelBlackClock.setText(convert(times.black));
      labelWhiteTotalClock.setText(convert(times.totalWhite));
      labelBlackTotalClock.setText(convert(times.totalBlack));
   }
   /**
    * Example: 3725 seconds gives hours 1, a remainder of 125, minutes 2 and seconds 5, producing
    * "01:02:05". Hours are not capped, so 360000 seconds yields "100:00:00" and the builder grows
    * past its initial capacity of 8.
    */
   private String convert(int seconds)
   {
      int hours = seconds / 3600;
      seconds -= (3600 * hours);
      int minutes = seconds / 60;
      seconds -= (60 * minutes);
      StringBuilder sb = new StringBuilder(8);
      if(hours < 10)
      {
         sb.append('0');
      }
      sb.append(hours);
      sb.append(':');
      if(minutes < 10)
      {
         sb.append('0');
      }
      sb.append(minutes);
      sb.append(':');
      if(seconds < 10)
      {
         sb.append('0');
      }
      sb.append(seconds);
      return sb.toString();
   }
   /**
    * Hides or shows only the button toolbar; the clock grid stays visible either way.
    */
   public void setToolbarVisible(boolean visible)
   {
      toolbar.setVisible(visible);
   }
}
