package de.veldafen.handler;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.UIManager;

/**
 * Multi language handler.
 * Manages language dependet texts and switching betwen languages.
 * Integrates with  UIManager.
 */
public class LanguageHandler {

    /**
     * German.
     */
    public static final int GERMAN = 1;
    /**
     * English.
     */
    public static final int ENGLISH = 2;
    /**
     * French
     */
    
    public static final int FRENCH = 3;
    
    /**
     * Selected language.
     */
    private int language = GlobalHandler.getPreferencesHandler().getIntPreference("language", -1);
    /**
     * Singletom.
     */
    private static LanguageHandler instance = null;
    /**
     * Resource bundle containing texts for the selected lanugage.
     */
    private ResourceBundle bundle;

    /**
     * Access to singleton.
     * @return singleton
     */
    public static synchronized LanguageHandler getInstance() {
        if (instance == null) {
            instance = new LanguageHandler();
        }
        return instance;
    }

    /**
     * 
     * @return current languge
     */
    public int getLanguage() {
        return language;
    }

    /**
     * 
     * @return true if current languge is german otherwise false.
     */
    public boolean isGerman() {
        if (language == GERMAN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @return ture if current language is english otherwise false.
     */
    public boolean isEnglish() {
        if (language == ENGLISH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the language
     * @return returns true if fr is the selected language otherwise false
     */
    public boolean isFrench() {
        if (language == FRENCH) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 
     * @return language definition part of the fileNames. 
     */
    public String getLocal() {
        // Any value other than 2 or 3 falls back to the German suffix.
        if (language == FRENCH) {
            return "-fr";
        } else if (language == ENGLISH) {
            return "-en";
        } else {
            return "-de";
        }
    }

    /**
     * Sets the languge.
     * @param language language. 1 = German; 2 = English; 3 = French; Other = Systemlanguage
     */
    public void setLanguage(int language) {
        // The preference is written before applying. In the system-language case the recursive
        // call overwrites it with 1, 2 or 3, so the resolved choice is what gets stored.
        this.language = language;
        GlobalHandler.getPreferencesHandler().setIntPreference("language", language);
        if (language == GERMAN) {
            applyLocale(Locale.GERMAN);
        } else if (language == ENGLISH) {
            applyLocale(Locale.ENGLISH);
        } else if (language == FRENCH) {
            applyLocale(Locale.FRENCH);
        } else  {
            //use the system language if it is german or french, otherwise english
            if (Locale.getDefault().getLanguage().equals("de")) {
                setLanguage(GERMAN);
            } else if (Locale.getDefault().getLanguage().equals("fr")) {
                setLanguage(FRENCH);
            } else {
                setLanguage(ENGLISH);
            }
        }
       
    }

    /**
     * Gets the language dependert text by key.
     * @param key key
     * @return text
     */
    public String getValue(String key) {
        // Valid only after applyLocale has loaded a bundle, which the constructor guarantees. A
        // missing key throws MissingResourceException.
        return bundle.getString(key);
    }

    /**
     * Constructor.
     */
    private LanguageHandler() {
        // Field initializers run before this body, so language already holds the stored
        // preference, or -1 if none. -1 selects the system language.
        setLanguage(language);
    }

    /**
     * Apply resouce bundle for the language and update UIManager.
     * @param local locale
     */
    private void applyLocale(Locale local) {
        Locale.setDefault(local);
        // The bundle must be loaded before the getValue calls below. The UIManager texts only
        // affect option panes created afterwards.
        bundle = ResourceBundle.getBundle("veldafen", local);
        UIManager.put("OptionPane.yesButtonText", getValue("uimanager.yes"));
        UIManager.put("OptionPane.noButtonText", getValue("uimanager.no"));
        UIManager.put("OptionPane.cancelButtonText", getValue("uimanager.cancel"));
    }

    /**
     * 
     * @return all supportet languages(for language config dialog).
     */
    public HashMap<Integer, String> getLanguages() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(GERMAN, "Deutsch");
        map.put(ENGLISH, "English");
        map.put(FRENCH, "French");
        return map;
    }
}
