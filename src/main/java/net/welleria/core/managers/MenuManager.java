/*
 * Builds the application's Swing menu bar and keeps its items in step with game, history and timer
 * state. The constructor attaches the bar to the main frame, registers this object as game status,
 * history and timer listener, and builds each top-level menu through a lazy getter that reuses the
 * cached JMenu field. Most items wrap a shared singleton action, and the event callbacks update
 * those same actions or stored item fields so menu selections follow state changes. The recent
 * files submenu is created empty and disabled and is filled only through updateRecentMenu.
 */
package net.welleria.core.managers;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.BoardNumbersAction;
import net.welleria.core.actions.ChangeLanguageAction;
import net.welleria.core.actions.ChangeLevelEasy;
import net.welleria.core.actions.ChangeLevelHard;
import net.welleria.core.actions.ChangeLevelLame;
import net.welleria.core.actions.ChangeLevelModerate;
import net.welleria.core.actions.CheckForNewVersion;
import net.welleria.core.actions.CompVsCompAction;
import net.welleria.core.actions.ComputerToMoveAction;
import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.actions.ExitAction;
import net.welleria.core.actions.ExportDamPragueFontAction;
import net.welleria.core.actions.ExportFENBoardAction;
import net.welleria.core.actions.ExportImageBoardAction;
import net.welleria.core.actions.ExportTextBoardAction;
import net.welleria.core.actions.MoveBackAction;
import net.welleria.core.actions.MoveForwardAction;
import net.welleria.core.actions.NewGameAction;
import net.welleria.core.actions.OpenFileAction;
import net.welleria.core.actions.OpenRecentFileAction;
import net.welleria.core.actions.PasteFENAction;
import net.welleria.core.actions.PlayerToMoveAction;
import net.welleria.core.actions.PlayerVsCompAction;
import net.welleria.core.actions.PlayerVsPlayerAction;
import net.welleria.core.actions.ReversedViewAction;
import net.welleria.core.actions.SaveAsFileAction;
import net.welleria.core.actions.ShowAboutAction;
import net.welleria.core.actions.ShowAvailableMovesAction;
import net.welleria.core.actions.ShowChatWindowAction;
import net.welleria.core.actions.ShowHelpAction;
import net.welleria.core.actions.ShowHistoryAction;
import net.welleria.core.actions.ShowTimerAction;
import net.welleria.core.actions.ShowUserSettings;
import net.welleria.core.actions.ToggleStatusBarAction;
import net.welleria.core.actions.ToggleToolbarAction;
import net.welleria.core.actions.ZoomBigAction;
import net.welleria.core.actions.ZoomLargeAction;
import net.welleria.core.actions.ZoomNormalAction;
import net.welleria.core.actions.ZoomSmallAction;
import net.welleria.core.boardtools.editor.BlacksToMoveAction;
import net.welleria.core.boardtools.editor.BtnSelectBKAction;
import net.welleria.core.boardtools.editor.BtnSelectBPAction;
import net.welleria.core.boardtools.editor.BtnSelectWKAction;
import net.welleria.core.boardtools.editor.BtnSelectWPAction;
import net.welleria.core.boardtools.editor.EmptyPositionAction;
import net.welleria.core.boardtools.editor.RestoreBoardAction;
import net.welleria.core.boardtools.editor.StartingPositionAction;
import net.welleria.core.boardtools.editor.WhitesToMoveAction;
import net.welleria.core.boardtools.timer.ResetTimerAction;
import net.welleria.core.boardtools.timer.SetTimerAction;
import net.welleria.core.boardtools.timer.StartTimerAction;
import net.welleria.core.boardtools.timer.StopTimerAction;
import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.core.managers.interfaces.HistoryListener;
import net.welleria.core.swing.WelleriaUI;
import net.welleria.core.swing.JButtonGroup;
import net.welleria.gamestyle.Side;
import net.welleria.utilities.Swinger;

public final class MenuManager implements GameStatusListener,
                                          HistoryListener, PropertyChangeListener {
    /**
     * The main menu.
     */
    private final JMenuBar menuBar = new JMenuBar();
    /**
     * Menu fields stay null until their getter first runs; each getter builds its menu once and
     * returns the cached instance after that.
     */
    private JMenu gameMenu;
    private JMenu moveMenu;
    private JMenu viewMenu;
    private JMenu levelMenu;
    private JMenu boardMenu;
    private JMenu welleriaMenu;
    private JMenu toolsMenu;
    /**
     * Created inside getGameMenu, so updateRecentMenu must not be called before the constructor
     * has built the game menu, or it dereferences null.
     */
    private JMenu recentMenu;
    /**
     * Icon shown on the language submenu itself, set in initLanguageMenu.
     */
    private final static String LANG_NONAME_ICON = "blank.gif";
    private JMenu zoomViewMenu;
    /**
     * Source of the history and timer managers that the listeners query.
     */
    private final Game game;
    /**
     * The three game mode radio items are kept as fields so playerChanged can select one directly,
     * besides updating the matching actions.
     */
    private JMenuItem playerVsPlayerItem;
    private JMenuItem playerVsCompItem;
    private JMenuItem compVsCompItem;

    public MenuManager(final ManagerDirector mgr) {
        // The bar is installed before any menus are added; the menus built below appear on it as
        // they are appended.
        mgr.getMainFrame().setJMenuBar(menuBar);
        this.game = mgr.getGame();
        this.game.addGameStatusListener(this);
        this.game.getHistoryManager().addHistoryListener(this);
        this.game.getTimerManager().addPropertyChangeListener(this);
        // Start and Stop get their enabled state from the timer's current state, since no timer
        // event may arrive before the user opens the menu.
        updateTimerActions(this.game.getTimerManager().isRunning());
        // The order of these add calls sets the left-to-right order of the top-level menus.
        menuBar.add(getGameMenu());
        menuBar.add(getMoveMenu());
        menuBar.add(getLevelMenu());
        menuBar.add(getBoardMenu());
        menuBar.add(getToolsMenu());
        menuBar.add(getViewMenu());
        menuBar.add(getWelleriaMenu());
        // Level radio items are not grouped, so their initial selection comes only from this call.
        updateLevelMenu();
    }

    private static JMenu initMenu(final String menuName) {
        // The label and the mnemonic share one key, "menu." plus the given name; for example
        // "view" reads "menu.view".
        JMenu m = new JMenu(Lng.getLabel("menu." + menuName));
        m.setMnemonic(Lng.getMnemonic("menu." + menuName));
        return m;
    }

    private Component getViewMenu() {
        if (viewMenu == null) {
            viewMenu = initMenu("view");
            JCheckBoxMenuItem b = new JCheckBoxMenuItem();
            ToggleToolbarAction action = ToggleToolbarAction.getInstance();
            b.setAction(action);
            // The check box gets its action twice, through setAction above and through
            // WelleriaUI.setSelectable with the same instance.
            WelleriaUI.setSelectable(b, action);
            viewMenu.add(b);
            JCheckBoxMenuItem c = new JCheckBoxMenuItem();
            ToggleStatusBarAction statusAction = ToggleStatusBarAction.getInstance();
            c.setAction(statusAction);
            WelleriaUI.setSelectable(c, statusAction);
            viewMenu.add(c);
        }
        return viewMenu;
    }

    private Component getBoardMenu() {
        if (boardMenu == null) {
            boardMenu = initMenu("board");
            JCheckBoxMenuItem a = new JCheckBoxMenuItem();
            BoardNumbersAction action = BoardNumbersAction.getInstance();
            a.setAction(action);
            WelleriaUI.setSelectable(a, action);
            boardMenu.add(a);

            JCheckBoxMenuItem c = new JCheckBoxMenuItem();
            ReversedViewAction revViewAction = ReversedViewAction.getInstance();
            c.setAction(revViewAction);
            WelleriaUI.setSelectable(c, revViewAction);
            boardMenu.add(c);

            boardMenu.addSeparator();
            // The zoom submenu is built and cached by getZoomBoardMenu, so repeated calls return
            // the same JMenu.
            boardMenu.add(getZoomBoardMenu());

            boardMenu.addSeparator();
            JMenu clipboardMenu = initMenu("board.clipboard");
            // The listener refreshes the paste action's enabled state each time this submenu is
            // opened.
            clipboardMenu.addMenuListener(new SelectedMenuListener());
            boardMenu.add(clipboardMenu);
            clipboardMenu.setIcon(Swinger.getIcon("clipboard.gif"));
            clipboardMenu.add(PasteFENAction.getInstance());
            clipboardMenu.addSeparator();
            clipboardMenu.add(ExportFENBoardAction.getInstance());
            clipboardMenu.add(ExportTextBoardAction.getInstance());
            clipboardMenu.add(ExportImageBoardAction.getInstance());
            clipboardMenu.add(ExportDamPragueFontAction.getInstance());
        }
        return boardMenu;
    }

    private Component getLevelMenu() {
        if (levelMenu == null) {
            levelMenu = initMenu("level");
            // These four level items share no button group; updateLevelMenu asks each level action
            // to set its own selection from the stored level.
            JRadioButtonMenuItem lame = new JRadioButtonMenuItem();
            WelleriaUI.setSelectable(lame, ChangeLevelLame.getInstance());
            levelMenu.add(lame);

            JRadioButtonMenuItem easy = new JRadioButtonMenuItem();
            WelleriaUI.setSelectable(easy, ChangeLevelEasy.getInstance());
            levelMenu.add(easy);

            JRadioButtonMenuItem moderate = new JRadioButtonMenuItem();
            WelleriaUI.setSelectable(moderate, ChangeLevelModerate.getInstance());
            levelMenu.add(moderate);

            JRadioButtonMenuItem hard = new JRadioButtonMenuItem();
            WelleriaUI.setSelectable(hard, ChangeLevelHard.getInstance());
            levelMenu.add(hard);
        }
        return levelMenu;
    }

    private Component getWelleriaMenu() {
        if (welleriaMenu == null) {
            welleriaMenu = initMenu("welleria");
            welleriaMenu.add(new JMenuItem(new ShowHelpAction()));
            welleriaMenu.addSeparator();
            // The language submenu uses initMenu, then its mnemonic is set again from the
            // unprefixed "ChangeLanguageAction" key, which replaces the "menu."-prefixed one.
            JMenu languages = initMenu("ChangeLanguageAction");
            welleriaMenu.add(languages);
            // Items are added after the submenu is attached to the Welleria menu; the result is
            // the same either way.
            initLanguageMenu(languages);
            languages.setMnemonic(Lng.getMnemonic("ChangeLanguageAction"));
            welleriaMenu.addSeparator();
            welleriaMenu.add(new JMenuItem(ShowUserSettings.getInstance()));
            welleriaMenu.addSeparator();
            welleriaMenu.add(new JMenuItem(CheckForNewVersion.getInstance()));
            welleriaMenu.addSeparator();
            welleriaMenu.add(new JMenuItem(ShowAboutAction.getInstance()));
        }
        return welleriaMenu;
    }

    private static void initLanguageMenu(final JMenu menu) {
        menu.setIcon(Swinger.getIcon(LANG_NONAME_ICON));
        // equals is called on this code, so the call below needs a non-null selected language
        // code.
        String selected = Lng.getSelectedLanguageCode();
        // One group for all languages, so at most one language item stays selected.
        JButtonGroup bg = new JButtonGroup();
        for( SupportedLanguage l : Lng.getSupportedLanguages()) {
            JRadioButtonMenuItem i;
            bg.add(i = new JRadioButtonMenuItem(new ChangeLanguageAction(l)));
            menu.add(i);
            // Selects the item whose language code equals the current one; if no language matches,
            // no item starts selected.
            i.setSelected(selected.equals(l.getLanguageCode()));
        }
    }

    /**
     * Get the gameMenu component.
     *
     * @return gameMenu.
     */
    private Component getGameMenu() {
        if (gameMenu == null) {
            gameMenu = initMenu("game");
            gameMenu.add(new JMenuItem(NewGameAction.getInstance()));
            gameMenu.add(new JMenuItem(OpenFileAction.getInstance()));
            gameMenu.add(new JMenuItem(SaveAsFileAction.getInstance()));
            gameMenu.addSeparator();
            // The assignment inside add also stores the submenu in recentMenu, which
            // updateRecentMenu fills later.
            gameMenu.add(recentMenu = initMenu("file.recentFiles"));
            // Disabled until updateRecentMenu receives a non-empty collection.
            recentMenu.setEnabled(false);
            gameMenu.addSeparator();
            gameMenu.add(new JMenuItem(ExitAction.getInstance()));
        }
        return gameMenu;
    }

    /**
     * Get the moveMenu component.
     *
     * @return moveMenu.
     */
    private Component getMoveMenu() {
        if (moveMenu == null) {
            moveMenu = initMenu("move");
            moveMenu.add(new JMenuItem(MoveBackAction.getInstance()));
            moveMenu.add(new JMenuItem(MoveForwardAction.getInstance()));
            moveMenu.add(new JSeparator());
            // Game mode group: computer against computer, player against computer and player
            // against player, one selected at a time.
            JButtonGroup bg = new JButtonGroup();
            compVsCompItem = new JRadioButtonMenuItem(CompVsCompAction.getInstance());
            WelleriaUI.setSelectable(compVsCompItem, CompVsCompAction.getInstance());
            bg.add(compVsCompItem);
            moveMenu.add(compVsCompItem);
            playerVsCompItem = new JRadioButtonMenuItem(PlayerVsCompAction.getInstance());
            WelleriaUI.setSelectable(playerVsCompItem, PlayerVsCompAction.getInstance());
            bg.add(playerVsCompItem);
            moveMenu.add(playerVsCompItem);
            playerVsPlayerItem = new JRadioButtonMenuItem(PlayerVsPlayerAction.getInstance());
            WelleriaUI.setSelectable(playerVsPlayerItem, PlayerVsPlayerAction.getInstance());
            bg.add(playerVsPlayerItem);
            moveMenu.add(playerVsPlayerItem);
            moveMenu.addSeparator();
            JRadioButtonMenuItem ctm = new JRadioButtonMenuItem(ComputerToMoveAction.getInstance());
            WelleriaUI.setSelectable(ctm, ComputerToMoveAction.getInstance());
            // A second, separate group for who moves: computer or player.
            JButtonGroup bgp = new JButtonGroup();
            bgp.add(ctm);
            moveMenu.add(ctm);
            JRadioButtonMenuItem ptm = new JRadioButtonMenuItem(PlayerToMoveAction.getInstance());
            WelleriaUI.setSelectable(ptm, PlayerToMoveAction.getInstance());
            bgp.add(ptm);
            moveMenu.add(ptm);
        }
        return moveMenu;
    }

    private Component getToolsMenu() {
        if (toolsMenu == null) {
            toolsMenu = initMenu("tools");
            JCheckBoxMenuItem a = new JCheckBoxMenuItem();
            toolsMenu.add(a);
            WelleriaUI.setSelectable(a, ShowAvailableMovesAction.getInstance());

            JCheckBoxMenuItem b = new JCheckBoxMenuItem();
            toolsMenu.add(b);
            WelleriaUI.setSelectable(b, ShowHistoryAction.getInstance());

            JCheckBoxMenuItem chat = new JCheckBoxMenuItem();
            toolsMenu.add(chat);
            WelleriaUI.setSelectable(chat, ShowChatWindowAction.getInstance());

            // Timer submenu: the visibility toggle first, then Start and Stop, whose enabled
            // states updateTimerActions keeps opposite.
            JMenu timer = initMenu("tools.timer");
            toolsMenu.add(timer);
            JCheckBoxMenuItem c = new JCheckBoxMenuItem();
            WelleriaUI.setSelectable(c, ShowTimerAction.getInstance());
            timer.add(c);
            timer.addSeparator();
            timer.add(new JMenuItem(StartTimerAction.getInstance()));
            timer.add(new JMenuItem(StopTimerAction.getInstance()));
            timer.addSeparator();
            timer.add(new JMenuItem(ResetTimerAction.getInstance()));
            timer.addSeparator();
            timer.add(new JMenuItem(SetTimerAction.getInstance()));

            JMenu editor = initMenu("tools.editor");
            toolsMenu.add(editor);
            JCheckBoxMenuItem d = new JCheckBoxMenuItem();
            WelleriaUI.setSelectable(d, EditorModeAction.getInstance());
            editor.add(d);
            editor.addSeparator();
            // Editor piece group for the four piece buttons, so only one piece type is selected at
            // a time.
            JButtonGroup bgp = new JButtonGroup();
            JRadioButtonMenuItem btnSelectWP = new JRadioButtonMenuItem();
            bgp.add(btnSelectWP);
            WelleriaUI.setSelectable(btnSelectWP, BtnSelectWPAction.getInstance());
            editor.add(btnSelectWP);
            JRadioButtonMenuItem btnSelectBP = new JRadioButtonMenuItem();
            bgp.add(btnSelectBP);
            WelleriaUI.setSelectable(btnSelectBP, BtnSelectBPAction.getInstance());
            editor.add(btnSelectBP);
            JRadioButtonMenuItem btnSelectWK = new JRadioButtonMenuItem();
            bgp.add(btnSelectWK);
            WelleriaUI.setSelectable(btnSelectWK, BtnSelectWKAction.getInstance());
            editor.add(btnSelectWK);
            JRadioButtonMenuItem btnSelectBK = new JRadioButtonMenuItem();
            bgp.add(btnSelectBK);
            WelleriaUI.setSelectable(btnSelectBK, BtnSelectBKAction.getInstance());
            editor.add(btnSelectBK);
            editor.addSeparator();
            editor.add(new JMenuItem(StartingPositionAction.getInstance()));
            editor.add(new JMenuItem(EmptyPositionAction.getInstance()));
            editor.addSeparator();
            // Separate group for the side to move in the editor; sideToMoveChanged sets these two
            // actions from game events.
            JButtonGroup bg1 = new JButtonGroup();
            JRadioButtonMenuItem toWhites = new JRadioButtonMenuItem();
            bg1.add(toWhites);
            WelleriaUI.setSelectable(toWhites, WhitesToMoveAction.getInstance());
            editor.add(toWhites);
            JRadioButtonMenuItem toBlacks = new JRadioButtonMenuItem();
            bg1.add(toBlacks);
            WelleriaUI.setSelectable(toBlacks, BlacksToMoveAction.getInstance());
            editor.add(toBlacks);
            editor.addSeparator();
            editor.add(new JMenuItem(RestoreBoardAction.getInstance()));
        }
        return toolsMenu;
    }

    private JMenu getZoomBoardMenu() {
        // Returns the cached submenu so the radio items and the group are built only once.
        if (zoomViewMenu != null) return zoomViewMenu;
        zoomViewMenu = initMenu("board.zoom");
        // The group keeps exactly one zoom level selected once the switch below selects an item.
        JButtonGroup bg = new JButtonGroup();
        JMenuItem a, b, c, d;
        bg.add(a = new JRadioButtonMenuItem(ZoomSmallAction.getInstance()));
        bg.add(b = new JRadioButtonMenuItem(ZoomNormalAction.getInstance()));
        bg.add(c = new JRadioButtonMenuItem(ZoomBigAction.getInstance()));
        bg.add(d = new JRadioButtonMenuItem(ZoomLargeAction.getInstance()));
        // The stored zoom value picks the selected item, and a missing preference falls back to
        // the normal value; for example a stored value equal to ZoomBigAction.ZOOM_VALUE selects
        // c, while any value matching no case selects the normal item.
        switch (AppPrefs.getProperty("board.zoomView", ZoomNormalAction.ZOOM_VALUE)) {
            case ZoomSmallAction.ZOOM_VALUE:
                a.setSelected(true);
                break;
            case ZoomBigAction.ZOOM_VALUE:
                c.setSelected(true);
                break;
            case ZoomLargeAction.ZOOM_VALUE:
                d.setSelected(true);
                break;
            default:
                b.setSelected(true);
        }
        zoomViewMenu.setIcon(Swinger.getIcon("zoom.gif"));
        zoomViewMenu.add(a);
        zoomViewMenu.add(b);
        zoomViewMenu.add(c);
        zoomViewMenu.add(d);
        return zoomViewMenu;
    }

    /**
     * Refreshes the paste action's enabled state when the clipboard menu opens.
     */
    private static final class SelectedMenuListener implements javax.swing.event.MenuListener {
        public void menuCanceled(javax.swing.event.MenuEvent e) {
        }

        /**
         * Defers the update with invokeLater so it runs after the current menu selection event has
         * been handled.
         */
        public void menuSelected(final javax.swing.event.MenuEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    PasteFENAction.getInstance().updateEnable();
                }
            });
        }

        public void menuDeselected(javax.swing.event.MenuEvent e) {
        }
    }

    public void updateRecentMenu(final Collection recentFiles) {
        // The submenu is cleared and rebuilt on every call, so the collection passed in replaces
        // the previous list completely.
        this.recentMenu.removeAll();
        int i = 0;
        // Elements are cast to File, so the collection must hold only File objects; the iteration
        // order decides each entry's mnemonic.
        for (Iterator iterator = recentFiles.iterator(); iterator.hasNext(); i++)
            this.recentMenu.add(new JMenuItem(new OpenRecentFileAction((File) iterator.next(),
                                                                       getMnemonicByPosition(i))));
        // An empty collection leaves the submenu empty and disabled.
        this.recentMenu.setEnabled(!recentFiles.isEmpty());
    }

    private static char getMnemonicByPosition(int pos) {
        // Positions 0 to 9 give the digits '0' to '9', and later positions give letters counting
        // from 'A': position 10 gives 'A' and position 12 gives 'C'. Letters cover positions 10 to
        // 35.
        return (char) (pos > 9 ? ('A' + (pos - 10)) : ('0' + pos));
    }

    //*** EVENTS ***************************************************************

    public void sideToMoveChanged(GameStatusEvent ev) {
        // Only the editor's side-to-move actions are updated; the selection is exactly one of them
        // when the side is BLACKS or WHITES.
        Side activeSide = ev.getActiveSide();
        BlacksToMoveAction.getInstance().setSelected(activeSide == Side.BLACKS);
        WhitesToMoveAction.getInstance().setSelected(activeSide == Side.WHITES);
    }

    public void playerChanged(GameStatusEvent ev) {
        // The human flags of the active and the opposite player decide the game mode shown, which
        // falls into exactly one of three cases.
        final boolean actualIsHuman = ev.getActivePlayer().isHuman();
        final boolean opponentIsHuman = ev.getOppositePlayer().isHuman();
        PlayerVsPlayerAction.getInstance().setSelected(actualIsHuman && opponentIsHuman);
        final boolean compVsComp = !actualIsHuman && !opponentIsHuman;
        // Example: a human active player and a computer opponent match neither of the first two
        // branches, so the player-against-computer item is selected.
        if (actualIsHuman && opponentIsHuman) {
            playerVsPlayerItem.setSelected(true);
        } else if (compVsComp) {
            compVsCompItem.setSelected(true);
        } else {
            playerVsCompItem.setSelected(true);
        }
        CompVsCompAction.getInstance().setSelected(compVsComp);
        // Player against computer holds when exactly one player is human, shown by the two flags
        // differing, as in true != false.
        PlayerVsCompAction.getInstance().setSelected(actualIsHuman != opponentIsHuman);
        // The who-moves actions follow only the active player, so a human to move selects
        // PlayerToMove and clears ComputerToMove.
        PlayerToMoveAction.getInstance().setSelected(actualIsHuman);
        ComputerToMoveAction.getInstance().setSelected(!actualIsHuman);
    }

    public void historyFlowChanged(HistoryEvent ev) {
        // Events still being adjusted are ignored, and Back and Forward update only once the
        // history change is complete.
        if (!ev.isValueAdjusting()) {
            // Back is enabled only while undo is possible, and Forward only while redo is
            // possible.
            MoveBackAction.getInstance().setEnabled(game.getHistoryManager().canUndo());
            MoveForwardAction.getInstance().setEnabled(game.getHistoryManager().canRedo());
        }
    }

    /**
     * Static, so it can be called without an instance; it reads the stored "level" preference and
     * uses 5 when none is set.
     */
    public static void updateLevelMenu() {
        final int actualLevel = AppPrefs.getProperty("level", 5);
        // Each level action compares the stored value itself, so these four calls work in any
        // order.
        ChangeLevelLame.getInstance().setSelectedIfEqual(actualLevel);
        ChangeLevelEasy.getInstance().setSelectedIfEqual(actualLevel);
        ChangeLevelModerate.getInstance().setSelectedIfEqual(actualLevel);
        ChangeLevelHard.getInstance().setSelectedIfEqual(actualLevel);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Timer events with other property names are ignored.
        if(evt.getPropertyName().equals("timer")) {
            // The new value is unboxed, so a "timer" event must carry a non-null Boolean.
            updateTimerActions((Boolean)evt.getNewValue());
        }
    }

    private void updateTimerActions(final boolean isRunning) {
        // Start and Stop always get opposite enabled states: a running timer enables only Stop,
        // and a stopped one enables only Start.
        StartTimerAction.getInstance().setEnabled(!isRunning);
        StopTimerAction.getInstance().setEnabled(isRunning);
    }


}
