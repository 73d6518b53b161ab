/*
 * Builds the main window's manager layer: one GameStyleManager, a Game built on it, and menu,
 * recent-files, toolbar, desktop and status-bar managers, whose components fill the root panel.
 * Most managers are created lazily by their getters and reused afterwards, but the constructor's
 * init call creates all of them at once.
 */
package net.welleria.core.managers;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.welleria.core.MainApp;
import net.welleria.core.managers.interfaces.ComponentManager;

public final class ManagerDirector implements ComponentManager {

	private final JPanel rootContainer;

    private MenuManager menuManager;

    private final JFrame mainFrame;

    private DesktopManager desktopManager;

    private ToolbarManager toolbarManager;

    private StatusbarManager statusbarManager;

    private GameStyleManager gameStyleManager;

    private Game game;

    private RecentFilesManager recentFilesManager;

	public ManagerDirector(final JFrame mainFrame, final JPanel rootContainer) {
		super();
		this.mainFrame = mainFrame;
		this.rootContainer = rootContainer;
		init();
	}

	private void init() {
		// The game must exist before getStatusbarManager runs below, since the status bar takes
		// getGame() and would get null otherwise.
		gameStyleManager = new GameStyleManager();
        game = new Game(gameStyleManager);

		// The menu manager is created first because RecentFilesManager is given it.
		getMenuManager(); // init MenuManager
        recentFilesManager = new RecentFilesManager(getMenuManager());
		toolbarManager = this.getToolbarManager();
		// These region constraints take effect only if rootContainer uses a BorderLayout.
		rootContainer.add(toolbarManager.getManagerComponent(),
				BorderLayout.NORTH);
		rootContainer.add(getDesktopManager().getManagerComponent(),
				BorderLayout.CENTER);
		rootContainer.add(getStatusbarManager().getManagerComponent(),
				BorderLayout.SOUTH);
	}

    /**
     * Created on first call and reused, so every caller shares one MenuManager.
     */
    public MenuManager getMenuManager() {
		if (menuManager == null) {
			menuManager = new MenuManager(this);
		}
		return menuManager;
    }

	public final JFrame getMainFrame() {
		return mainFrame;
    }

	public final DesktopManager getDesktopManager() {
		if (desktopManager == null) {
			desktopManager = new DesktopManager(this);
		}
		return desktopManager;
    }

    public final ToolbarManager getToolbarManager() {
		if (toolbarManager == null) {
			toolbarManager = new ToolbarManager();
		}
		return toolbarManager;
    }

    public final StatusbarManager getStatusbarManager() {
		if (statusbarManager == null) {
			statusbarManager = new StatusbarManager(getGame());
		}
		return statusbarManager;
    }

	@Override
	public Component getManagerComponent() {
		return rootContainer;
	}

    @Override
    public void beforeLookAndFeelUpdate() {
    }

    public GameStyleManager getGameStyleManager() {
		return gameStyleManager;
	}

	@Override
	public void afterLookAndFeelUpdate() {
		getDesktopManager().lookAndFeelChanged();
	}

	/**
	 * Reaches the director held by the application's main frame, rather than a stored static
	 * field.
	 */
	public static ManagerDirector getInstance() {
		return MainApp.getInstance().getMainAppFrame().getManagerDirector();
	}

	public Game getGame() {
		return this.game;
	}

    public RecentFilesManager getRecentFilesManager() {
        return recentFilesManager;
    }
}
