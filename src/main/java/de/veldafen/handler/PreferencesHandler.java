package de.veldafen.handler;

import de.veldafen.tools.APreferences;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Singleton. Manages java.util.prefs.Preferences.
 * Implements APreferences abstract class.
 */
public class PreferencesHandler extends APreferences {

    /**
     * Singleton
     */
    private static PreferencesHandler instance = null;
    /**
     * Preferences.
     */
    private static Preferences preferences;
    /**
     * Preferences file name.
     */
    private final String fileName;
    /**
     * Cach for preferences.
     */
    private HashMap<String, Object> cache;
    /**
     * package name.
     */
    private Class className;

    /**
     * Could only access by getInstance caus is singleton.
     * Constructor.
     */
    private PreferencesHandler(Class class_name) {
        //user node will be saved under windows in the dir "HKCU\Software\Java\Prefs\..."
        preferences = Preferences.userNodeForPackage(class_name);
        // preferences is static but assigned here. getInstance constructs only once, so this runs
        // a single time.
        fileName = "PreferencesVeldaFen.xml";
        cache = new HashMap<String, Object>(1024);
        className = class_name;

    }

    /**
     * Get acess to singleton.
     * @return singleton.
     */
    public static PreferencesHandler getInstance(Class class_name) {
        // The class argument is used only by the first call. Later calls get the existing node
        // whatever they pass.
        if (instance == null) {
            instance = new PreferencesHandler(class_name);
        }
        return instance;
    }

    /**
     * Saves a String to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setStringPreference(String key, String value) {
        // The cache is written first so reads see the value at once. The node persists it when
        // flushed via writeAll or when the Preferences implementation does so itself.
        cache.put(key, value);
        preferences.put(key, value);
    }

    /**
     * Gets a String changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public String getStringPreference(String key, String default_value) {
        // A miss caches whatever get returned, including the default. A later call with a
        // different default for the same unset key still gets the first default. Reading a key as
        // another type than it was cached with throws ClassCastException.
        String temp = (String) cache.get(key);
        if (temp == null) {
            temp = preferences.get(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Saves a boolean changing to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setBooleanPreference(String key, boolean value) {
        cache.put(key, value);
        preferences.putBoolean(key, value);
    }

    /**
     * Gets a boolean changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public boolean getBooleanPreference(String key, boolean default_value) {
        Boolean temp = (Boolean) cache.get(key);
        if (temp == null) {
            temp = preferences.getBoolean(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Saves a float changing to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setFloatPreference(String key, float value) {
        cache.put(key, value);
        preferences.putFloat(key, value);
    }

    /**
     * Gets a float changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public float getFloatPreference(String key, float default_value) {
        Float temp = (Float) cache.get(key);
        if (temp == null) {
            temp = preferences.getFloat(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Saves a double changing to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setDoublePreference(String key, double value) {
        cache.put(key, value);
        preferences.putDouble(key, value);
    }

    /**
     * Gets a double changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public double getDoublePreference(String key, double default_value) {
        Double temp = (Double) cache.get(key);
        if (temp == null) {
            temp = preferences.getDouble(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Saves a int changing to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setIntPreference(String key, int value) {
        cache.put(key, value);
        preferences.putInt(key, value);
    }

    /**
     * Gets a int changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public int getIntPreference(String key, int default_value) {
        // The language setting is read here with -1 as default. That -1 stays cached until
        // setIntPreference replaces it.
        Integer temp = (Integer) cache.get(key);
        if (temp == null) {
            temp = preferences.getInt(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Saves a long changing to preferences
     * @param key key
     * @param value value
     */
    @Override
    public void setLongPreference(String key, long value) {
        cache.put(key, value);
        preferences.putLong(key, value);
    }

    /**
     * Gets a long changing from preferences
     * @param key key
     * @param default_value default_value
     * @return value or default_value if not set
     */
    @Override
    public long getLongPreference(String key, long default_value) {
        Long temp = (Long) cache.get(key);
        if (temp == null) {
            temp = preferences.getLong(key, default_value);
            cache.put(key, temp);
        }
        return temp;
    }

    /**
     * Imports preferences via a dialog.
     * @param parent parent
     * @return true if successful otherwise false
     */
    @Override
    public boolean importPrefences(Component parent) {
        InputStream in = null;
        try {
            in = importDialog(parent, fileName);
            // A null stream returns false without any message.
            if (in != null) {
                // Imports into the nodes named in the file. The cache is not touched, so keys read
                // earlier keep returning their cached values.
                Preferences.importPreferences(in);
                JOptionPane.showMessageDialog(parent, GlobalHandler.getLanguageHandler().getValue("configuration.importprefssucces"),
                        GlobalHandler.getLanguageHandler().getValue("configuration.prefs"), JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            return false;
        } catch (IOException ex) {
            showError(ex, parent);
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return false;
        } catch (InvalidPreferencesFormatException ex) {
            showError(ex, parent);
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            ex.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, including the early returns. A failing close is
            // only logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
        }

    }

    /**
     * Shows error for import/export.
     * @param ex Error
     * @param parent parrent
     */
    private void showError(Exception ex, Component parent) {
        JOptionPane.showMessageDialog(parent, ex.getLocalizedMessage() + "\n" + GlobalHandler.getLanguageHandler().getValue("database.backupnotsuccessful"),
                GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);

    }

    /**
     * Exports preferences.
     * @param parent parent
     * @return true if successful otherwise false
     */
    @Override
    public boolean exportPrefences(Component parent) {
        OutputStream out = null;
        try {
            out = exportDialog(parent, fileName);
            if (out != null) {
                // Flushes pending changes first so the exported subtree matches what was set.
                writeAll();
                // Exports this package node together with all its child nodes.
                preferences.exportSubtree(out);
                return true;

            }
            return false;
        } catch (IOException ex) {
            showError(ex, parent);
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return false;
        } catch (BackingStoreException ex) {
            showError(ex, parent);
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
        }

    }

    /**
     * Removes preferences.
     * @param parent parent
     */
    @Override
    public void removePreferences(Component parent) {
        int result = JOptionPane.showConfirmDialog(parent, GlobalHandler.getLanguageHandler().getValue("configuration.deleteprefs"),
                GlobalHandler.getLanguageHandler().getValue("configuration.prefs"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            try {
                // removeNode makes the old node unusable, so the field is replaced at once by a
                // fresh node for the same package. Otherwise later get and put calls would throw
                // IllegalStateException. The cache is left as it is.
                preferences.removeNode();
                preferences = Preferences.userNodeForPackage(className);
                JOptionPane.showMessageDialog(null, GlobalHandler.getLanguageHandler().getValue("configuration.deleteprefssuccess"),
                        GlobalHandler.getLanguageHandler().getValue("configuration.prefs"), JOptionPane.INFORMATION_MESSAGE);
            } catch (BackingStoreException ex) {
                showError(ex, parent);
            }

        }
    }

    /**
     * Writes all changed preferences.
     */
    @Override
    public void writeAll() {
        try {
            // A failed flush is only logged; callers are not told.
            preferences.flush();
        } catch (BackingStoreException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }
}
