/*
 * Builds the main toolbar from shared action instances and wraps it in a panel that the window
 * places as one component. The constructor creates the panel, builds the toolbar and restores the
 * panel's visibility. It also registers with the global UIManager, so each look-and-feel switch to
 * a different class discards the toolbar and builds a new one in the same panel. Visibility
 * changes are written back to the same preference key that is read at startup. File open and close
 * notifications are accepted but cause no change.
 */
package net.welleria.core.managers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.welleria.core.AppPrefs;
import net.welleria.core.actions.BoardNumbersAction;
import net.welleria.core.actions.ComputerToMoveAction;
import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.actions.MoveBackAction;
import net.welleria.core.actions.MoveForwardAction;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.OpenFileAction;
import net.welleria.core.actions.PlayerVsPlayerAction;
import net.welleria.core.actions.ReversedViewAction;
import net.welleria.core.actions.SaveAsFileAction;
import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.core.actions.ShowAvailableMovesAction;
import net.welleria.core.actions.ShowHistoryAction;
import net.welleria.core.actions.ShowTimerAction;
import net.welleria.core.actions.ShowUserSettings;
import net.welleria.core.managers.interfaces.ComponentManager;
import net.welleria.core.managers.interfaces.IFileChangeListener;
import net.welleria.core.managers.interfaces.IFileInstance;
import net.welleria.core.managers.interfaces.IHidAble;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.gui.ToolbarSeparator;
import net.welleria.utilities.Swinger;

/**
 * Manages the main toolbar component - via components manager interface.
 */
public final class ToolbarManager implements ComponentManager, IFileChangeListener, PropertyChangeListener, IHidAble {
	/**
	 * Used only to log each toolbar rebuild.
	 */
	private static final Logger logger = Logger.getLogger(ToolbarManager.class.getName());
	private final JPanel panel = new JPanel(new BorderLayout());
	/**
	 * Holds the toolbar currently inside the panel; createToolbar replaces it on each rebuild.
	 */
	private JToolBar toolbar;

	/**
	 * Creates the toolbar inside its panel.
	 */
	public ToolbarManager() {
		panel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		// This is a static, application-wide registration, so propertyChange fires on every
		// look-and-feel property change, not only those for this panel.
		UIManager.addPropertyChangeListener(this);
		createToolbar();
		// Reads the flag that setVisible stores under "showToolbar"; when no value is stored, the
		// toolbar is shown.
		panel.setVisible(AppPrefs.getProperty("showToolbar", true));
	}

	private void createToolbar() {
		// The assignment inside add keeps the field pointing at the instance just added, so
		// propertyChange can later remove exactly this toolbar.
		panel.add(toolbar = new JToolBar("Main Toolbar"));
		panel.setPreferredSize(new Dimension(400, 46));
		// Applies the current look and feel to the new toolbar, which matters when it is rebuilt
		// after a switch.
		SwingUtilities.updateComponentTreeUI(toolbar);
		toolbar.setFocusable(false);
		toolbar.setFloatable(false);

		AbstractButton newButton = getButton(NewGameAction.getInstance(), "new_big.gif");
		toolbar.add(newButton);

		AbstractButton openButton = getButton(OpenFileAction.getInstance(), "open_big.gif");
		// A 6-pixel strut separates neighbouring buttons, and a separator with struts on both
		// sides marks each group: file, move history, opponent choice, board view, panels,
		// settings.
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(openButton);
		toolbar.add(Box.createHorizontalStrut(6));

		AbstractButton saveButton = getButton(SaveAsFileAction.getInstance(), "save_big.gif");
		toolbar.add(saveButton);
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(new ToolbarSeparator());
		toolbar.add(Box.createHorizontalStrut(6));

		AbstractButton undoButton = getButton(MoveBackAction.getInstance(), "undo_big.gif");
		toolbar.add(undoButton);
		toolbar.add(Box.createHorizontalStrut(6));

		AbstractButton redoButton = getButton(MoveForwardAction.getInstance(), "redo_big.gif");
		toolbar.add(redoButton);
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(new ToolbarSeparator());
		toolbar.add(Box.createHorizontalStrut(6));

		// The computer and player-versus-player buttons sit next to each other with no strut
		// between them.
		AbstractButton computerButton = getButton(ComputerToMoveAction.getInstance(), "cmptomove_big.gif");
		toolbar.add(computerButton);

		AbstractButton playersButton = getButton(PlayerVsPlayerAction.getInstance(), "players_big.gif");
		toolbar.add(playersButton);
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(new ToolbarSeparator());
		toolbar.add(Box.createHorizontalStrut(6));

		// Toggle buttons need a SelectableCoreAction, whereas plain buttons accept any Action.
		JToggleButton boardNumbersButton = getToggleButton(BoardNumbersAction.getInstance(), "numbers_big.gif");
		toolbar.add(boardNumbersButton);

		JToggleButton reverseViewButton = getToggleButton(ReversedViewAction.getInstance(), "reverse_big.gif");
		toolbar.add(reverseViewButton);
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(new ToolbarSeparator());
		toolbar.add(Box.createHorizontalStrut(6));

		JToggleButton availMovesButton = getToggleButton(ShowAvailableMovesAction.getInstance(), "avail_big.gif");
		toolbar.add(availMovesButton);

		toolbar.add(Box.createHorizontalStrut(6));
		JToggleButton timerButton = getToggleButton(ShowTimerAction.getInstance(), "timer_big.gif");
		toolbar.add(timerButton);

		toolbar.add(Box.createHorizontalStrut(6));
		JToggleButton historyButton = getToggleButton(ShowHistoryAction.getInstance(), "history_big.gif");
		toolbar.add(historyButton);

		toolbar.add(Box.createHorizontalStrut(6));
		JToggleButton editorButton = getToggleButton(EditorModeAction.getInstance(), "setup_big.gif");
		toolbar.add(editorButton);
		toolbar.add(Box.createHorizontalStrut(6));
		toolbar.add(new ToolbarSeparator());
		toolbar.add(Box.createHorizontalStrut(6));

		AbstractButton optionsButton = getButton(ShowUserSettings.getInstance(), "options_big.gif");
		toolbar.add(optionsButton);
	}

	/**
	 * The field is declared after createToolbar, but static fields are set when the class loads,
	 * before any constructor runs, so every button sees this 37x36 size.
	 */
	private static final Dimension buttonDimension = new Dimension(37, 36);

	private static JToggleButton getToggleButton(SelectableCoreAction action, String imageFileName) {
		JToggleButton button = WelleriaUI.getToggleButton(action, buttonDimension);
		button.setIcon(Swinger.getIcon(imageFileName));
		return button;
	}

	private static AbstractButton getButton(Action action, String imageFileName) {
		AbstractButton button = WelleriaUI.getButton(action, buttonDimension);
		button.setIcon(Swinger.getIcon(imageFileName));
		return button;
	}

	@Override
	public final Component getManagerComponent() {
		return panel;
	}

	@Override
	public void fileWasOpened(IFileInstance fileInstance) {
		// nothing to do here
	}

	@Override
	public void fileWasClosed(IFileInstance fileInstance) {
		// nothing to do here
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// Rebuilds only when the look-and-feel class actually changes; setting the same class
		// again leaves the existing toolbar in place.
		if (event.getPropertyName().equals("lookAndFeel") && !event.getOldValue().getClass().equals(event.getNewValue().getClass())) {
			logger.info("Updating toolbar");
			// Without this removal, the old toolbar would stay a child of the panel next to the
			// new one.
			panel.remove(toolbar);
			createToolbar();
		}
	}

	@Override
	public final boolean isVisible() {
		return panel.isVisible();
	}

	@Override
	public final void setVisible(boolean visible) {
		if (visible) {
			panel.setVisible(true);
		} else {
			panel.setVisible(false);
		}
		// The value is stored on every call, even when it is unchanged, so the next start shows
		// the panel in the same state.
		AppPrefs.storeProperty("showToolbar", visible);
	}
}
