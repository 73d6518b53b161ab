package net.welleria.gui;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import net.welleria.core.AppPrefs;

/**
 * Holds the active skin, the default skin of the program's folder, loaded on first use. It keeps
 * the change listeners added to it but fires nothing to them, as the skin never changes.
 */
public final class LookAndFeels {

    private static final Logger logger = Logger.getLogger(LookAndFeels.class.getName());
    private static final String DEFAULT_SKIN = "skins" + File.separator + "default" + File.separator + "skin.properties";
    private static final LookAndFeels instance = new LookAndFeels();
    private final EventListenerList listeners = new EventListenerList();
    private Skin activeSkin = null;

    private LookAndFeels() {
    }

    public static LookAndFeels getInstance() {
        return instance;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    /**
     * The active skin, loaded on the first call.
     *
     * @return the skin; a skin that failed to load is logged and returned as it is
     */
    public synchronized Skin getActiveSkin() {
        if (activeSkin == null) {
            final SkinInfo info = new SkinInfo(new File(AppPrefs.getAppPath() + DEFAULT_SKIN));
            info.loadSkinInfo();
            activeSkin = new Skin(info);
            if (!activeSkin.loadSkin()) {
                logger.severe("The skin " + activeSkin.identify() + " could not be loaded");
            }
        }
        return activeSkin;
    }
}
