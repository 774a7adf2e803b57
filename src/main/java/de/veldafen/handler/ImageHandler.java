package de.veldafen.handler;

import java.io.File;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * singleton class as cache for in the image dir presst images/icons.
 * The icons are stored in the cache using the file name without extension as key.
 * Key are converted to small cases.
 * (rain.jpg => rain)
 */
public final class ImageHandler {

    /**
     * The cache for in the image dir presst images/icons.
     */
    private static final Hashtable<String, ImageIcon> iconCache = new Hashtable<String, ImageIcon>();
    /**
     * sing instance
     */
    private static final ImageHandler instance = new ImageHandler();

    /**
     * Constructor.
     */
    private ImageHandler() {
        // Runs during static initialization, so iconCache must stay declared above instance;
        // otherwise it would still be null here. "images" is loaded second, so its files replace
        // toolbar files that have the same base name.
        loadIcons("images/toolbar");
        loadIcons("images");
    }

    /**
     * Access to singleton.
     * @return singleton
     */
    public static synchronized ImageHandler getInstance() {
        return instance;
    }

    /**
     * Loads and cache all images in the given directory.
     * @param iconLocation image/icon location
     */
    private static void loadIcons(String iconLocation) {
        File iconDir = new File(iconLocation);
        String[] iconList;
        if (iconDir.isDirectory()) {
            iconList = iconDir.list();
            for (int i = 0; i < iconList.length; i++) {
                File iconResource = new File(iconLocation + "/" + iconList[i]);
                // Only regular files ending in .png, .jpg, .gif or .ico count, compared
                // case-insensitively. Subdirectories are not scanned.
                if (iconResource.isFile() & (iconResource.getName().toLowerCase().endsWith(".png") || iconResource.getName().toLowerCase().endsWith(".jpg") || iconResource.getName().toLowerCase().endsWith(".gif") || iconResource.getName().toLowerCase().endsWith(".ico"))) {
                    // Cuts at the last dot only, so "storm.night.PNG" gives the key "storm.night".
                    String iconName = iconResource.getName().substring(0, iconResource.getName().lastIndexOf("."));
                    ImageIcon icon = new ImageIcon(iconLocation + "/" + iconResource.getName());
                    iconCache.put(iconName.toLowerCase(), icon);
                }
            }
        }
    }

    /**
     * Getter for and cached image icon by file name without extension.
     * @param iconName name
     * @return image icon
     */
    public ImageIcon getIcon(String iconName) {
        // The lookup is not lower-cased, but keys from the image directories are, so callers pass
        // lower-case names. A missing key is logged and yields null.
        if (!iconCache.containsKey(iconName)) {
            GlobalHandler.getLogger().log(Level.INFO, "Icon: " + iconName + " kann nicht gefunden werden.");
            return null;
        }
        return iconCache.get(iconName);
    }

    /**
     * Tests if a image is cached using the given key.
     * @param imageName key
     * @return true if exists otherwise false
     */
    public boolean imageAvailable(String imageName) {
        return iconCache.containsKey(imageName);
    }

    /**
     * Adds a image to the cache with a given key.
     * The image type must be *.png, *.jpg or *.gif.
     * @param imagePath image path
     * @param key key
     */
    public void addImage(String imagePath, String key) {
        File icon;
        icon = new File(imagePath);
        // Unlike directory loading, .ico is not accepted here and the key is stored exactly as
        // given. Other files are ignored silently.
        if (icon.isFile() & (icon.getName().toLowerCase().endsWith(".png") || icon.getName().toLowerCase().endsWith(".jpg") || icon.getName().toLowerCase().endsWith(".gif"))) {
            ImageIcon imageIcon = new ImageIcon(imagePath);
            iconCache.put(key, imageIcon);
        }
    }

    /**
     * Removes a image with given key from cache.
     * @param key key
     */
    public void removeImage(String key) {
        iconCache.remove(key);
    }
}
