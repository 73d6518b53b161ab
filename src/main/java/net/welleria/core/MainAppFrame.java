package net.welleria.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.welleria.core.actions.ExitAction;
import net.welleria.core.managers.ManagerDirector;

/**
 * The main window: the menu bar, and toolbar, desktop and status bar in a BorderLayout root panel,
 * all placed there by the ManagerDirector.
 */
public final class MainAppFrame extends JFrame {

	private final ManagerDirector managerDirector;

	MainAppFrame() {
		super(Lng.getLabel("MainAppFrame.title"));
		JPanel root = new JPanel(new BorderLayout());
		setContentPane(root);
		managerDirector = new ManagerDirector(this, root);
		// Closing the window is the Exit action: it may ask, and it stores the preferences.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ExitAction.getInstance().actionPerformed(new ActionEvent(MainAppFrame.this, ActionEvent.ACTION_PERFORMED, null));
			}

			@Override
			public void windowActivated(WindowEvent e) {
				managerDirector.getStatusbarManager().specialKeyStatusChanged();
			}
		});
		// The status bar shows the Caps Lock and Num Lock state.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getID() == KeyEvent.KEY_RELEASED && (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK || e.getKeyCode() == KeyEvent.VK_NUM_LOCK)) {
					managerDirector.getStatusbarManager().specialKeyStatusChanged();
				}
				return false;
			}
		});
	}

	public ManagerDirector getManagerDirector() {
		return managerDirector;
	}

	/**
	 * Restores the bounds ExitAction stored when the "position" preference is on; otherwise, or on
	 * the first start, the window takes the size that shows the board and is centred.
	 */
	void showWindow() {
		if (AppPrefs.getProperty("position", true) && AppPrefs.getProperty("posW", -1) > 0) {
			setBounds(AppPrefs.getProperty("posX", 0), AppPrefs.getProperty("posY", 0),
					AppPrefs.getProperty("posW", 0), AppPrefs.getProperty("posH", 0));
			if (AppPrefs.getProperty("posMax", false)) {
				setExtendedState(MAXIMIZED_BOTH);
			}
		} else {
			// The desktop has no layout, so it is given the size its frames cover for the pack, and
			// at least the width of the toolbar, whose panel has a fixed size.
			JComponent desktop = (JComponent)managerDirector.getDesktopManager().getManagerComponent();
			Container toolbar = (Container)managerDirector.getToolbarManager().getManagerComponent();
			Dimension d = new Dimension(toolbar.getInsets().left + toolbar.getComponent(0).getPreferredSize().width, 0);
			for (Component c : desktop.getComponents()) {
				d.width = Math.max(d.width, c.getX() + c.getWidth() + 2);
				d.height = Math.max(d.height, c.getY() + c.getHeight() + 2);
			}
			desktop.setPreferredSize(d);
			pack();
			desktop.setPreferredSize(null);
			setLocationRelativeTo(null);
		}
		setVisible(true);
	}
}
