package net.welleria.gui;

import java.io.File;
import java.util.Properties;

import net.welleria.utilities.Utils;

/**
 * Class for general skin information. It loads the properties of the specified properties file and implements quasi
 * map table functionality for the Properties object. You can only get info from this class, not set it.
 */
public final class SkinInfo {

    private final File propertiesFile;
    private Properties properties = null;
    private boolean loaded = false;
    private String skinName = "unknown";
    private String skinAuthor = "unknown";

    /**
     * Create Skin info attached to the given properties file. The SkinInfo will be not loaded. Method to load the
     * properties file is loadSkinInfo.
     *
     * @param propertiesFile properties FILE (not directory).
     */
    public SkinInfo(File propertiesFile) {
        this.propertiesFile = propertiesFile;
    }

    /**
     * Really load properties information from the properties file, if it exists.
     *
     * @return <code>true</code> if the skin info has been loaded successfully (which will imply that
     *         <code>isLoaded()</code> method will also return <code>true</code>.
     * @see #isLoaded()
     */
    public final boolean loadSkinInfo() {
        // A missing file gives null properties. Utils.loadProperties returning null is handled the
        // same way, and both count as not loaded.
        properties = propertiesFile.exists() ? Utils.loadProperties(propertiesFile.getPath(), false) : null;
        loaded = (properties != null);
        if (loaded) {
            // Missing entries become "unknown". After a failed reload, the name and author keep
            // the values from the last successful load.
            skinAuthor = properties.getProperty("info.author", "unknown");
            skinName = properties.getProperty("info.name", "unknown");
        }
        return loaded;
    }

    /**
     * Get properties file present in this skin info. Do not cache the properties - this can change on the next load!
     *
     * @return properties
     */
    public final Properties getProperties() {
        return properties;
    }

    /**
     * Determine if skin info has been loaded (done with the loadSkinInfo method)
     *
     * @return if has been loaded
     */
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final int hashCode() {
        // Identity is the properties file alone, which matches equals.
        return propertiesFile.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SkinInfo)) {
            return false;
        }
        SkinInfo other = (SkinInfo) obj;
        return this.propertiesFile.equals(other.getPropertiesFile());
    }

    /**
     * Return skin name information (from skin.properties)
     *
     * @return skin name
     */
    public final String getSkinName() {
        return skinName;
    }

    /**
     * Return skin author information (from skin.properties)
     *
     * @return skin author
     */
    public final String getSkinAuthor() {
        return skinAuthor;
    }

    @Override
    public final String toString() {
        // The skin name is not unique; several skins may show "unknown".
        return skinName;
    }

    /**
     * Package-private, so only classes in this package can reach the file.
     */
    final File getPropertiesFile() {
        return propertiesFile;
    }
}
