/*
 * Detects which supported weather station is attached by asking JD2XX to open each known USB
 * description in a fixed order, and keeps the result in a lazily created singleton. When probing
 * finds nothing, the constructor falls back to the device name and id stored in preferences; when
 * those are missing too, it shows a connect prompt on the splash screen and probes once a second
 * until a device answers. The chosen name then yields the database name and the branding code, and
 * it is stored in preferences. intervalZeit, wsHoehe and wsWippenschlag are read from preferences
 * and written back by their setters.
 */
package de.veldafen.handler;

import de.veldafen.fields.IRainfall;
import de.veldafen.gui.SplashScreen;

import java.io.IOException;
import java.util.logging.Level;

import jd2xx.JD2XX;

/**
 * Der DeviceHandler ermittelt das angeschlossene Gerät.
 *
 */
public class DeviceHandler {
    /**
     * These strings are both the descriptions passed to openByDescription and the values getDevice
     * returns; the database name is built from them, so editing one gives a different database
     * name.
     */
    private static final String ELV_WS300_PC = "ELV WS 300 PC";
    private static final String ELV_WS500 = "ELV WS 500";
    private static final String CONRAD_WS444_PC = "Conrad WS 444 PC";
    private static final String CONRAD_WS777 = "Conrad WS 777";
    private static final String WS550_DEVICE = "WS 550";
    private static final String WS888_DEVICE = "WS 888";
    private static final String LACROSSE_WS550_US = "La Crosse WS 550 US";
    private static final String TECHNOLINE_WS550 = "Technoline WS 550";
    private static final String EQ3_WS550_US = "eQ3 WS 550 US";
    private static final String EQ3_WS300_PC_US = "eQ3 WS 300 PC US";
    private static final String EQ3_WS300_PC_II = "eQ3 WS 300 PC II";
    private static final String LACROSSE_WS2_550 = "La Crosse WS 2 550";
    private static final String EQ3_WDC7000 = "eQ3 WDC7000";
    /**
     * 600 seconds is ten minutes.
     */
    public static final int SYNC_TIME_SECONDS = 600;
    /**
     * Ids are shared in groups: WS300PC and WS444PC are 0, WS500 and WS777 are 1, WS550 and WS888
     * are 2, matching the deviceId values searchDevice assigns.
     */
    public static final int WS300PC = 0;
    public static final int WS444PC = 0;
    public static final int WS500 = 1;
    public static final int WS550 = 2;
    public static final int WS777 = 1;
    public static final int WS888 = 2;
    /**
     * Same value as the -1 literal this class uses for no device found.
     */
    public static final int ERROR_ID = -1;
    /**
     * Branding codes spaced by ten; setBranding picks one from the device name.
     */
    public static final int ELV = 10;
    public static final int CONRAD = 20;
    public static final int EQ3 = 30;
    public static final int LACROSSE = 40;
    public static final int TECHNOLINE = 50;
    private int branding;
    private String device = null;

    /**
     * Shown while the firmware is unknown; setFirmware maps null back to it.
     */
    private String firmware = "---";
    private int deviceId = -1;
    private int intervalZeit;
    private int wsHoehe;
    private int wsWippenschlag;
    /**
     * Static, so every instance shares it; each successful probe overwrites it, and a failed probe
     * leaves the previous value.
     */
    private static String willi = "Wetter-Willi";
    /**
     * Created on the first getInstance call.
     */
    private static DeviceHandler instance = null;
    private String databaseName;

    private DeviceHandler() {
        // searchDevice sets deviceId as a side effect, so both the name and the id are checked.
        this.device = searchDevice();
        if ((this.device == null) || (this.deviceId == -1)) {
            // A device stored by an earlier run lets startup go on even when no hardware answers
            // now.
            this.device = GlobalHandler.getPreferencesHandler().getStringPreference("lastconnecteddevice", null);
            this.deviceId = GlobalHandler.getPreferencesHandler().getIntPreference("deviceid", -1);
        }
        if ((this.device == null) || (this.deviceId == -1)) {
            try {
                // The prompt image is picked by language: German, French, or else the English
                // variant.
                SplashScreen splash = GlobalHandler.getSplash();
                splash.setStatus(getLanguage("splashscreen.connect"));
                if (GlobalHandler.getLanguageHandler().isGerman()) {
                    splash.setNewImage(GlobalHandler.getImageHandler().getIcon("williconnect"));
                } else if (GlobalHandler.getLanguageHandler().isFrench()) {
                    splash.setNewImage(GlobalHandler.getImageHandler().getIcon("williconnect-fr"));
                } else {
                    splash.setNewImage(GlobalHandler.getImageHandler().getIcon("williconnect-en"));
                }
                splash.pack();
                splash.addButton();
                // There is no time limit: the loop runs until a probe succeeds, so the
                // constructor, and the synchronized getInstance around it, blocks meanwhile.
                while ((this.deviceId == -1) || (this.device == null)) {
                    this.device = searchDevice();
                    Thread.sleep(1000L);
                }
                splash.removeButton();
                splash.setNewImage(GlobalHandler.getImageHandler().getIcon("williday"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Spaces are removed and the result is lowercased, e.g. "WS 888" gives "ws888"; name, id
        // and database name are stored so the next start can fall back to them.
        this.databaseName = this.device.replaceAll(" ", "").toLowerCase();
        GlobalHandler.getPreferencesHandler().setStringPreference("databasename", this.databaseName);
        GlobalHandler.getPreferencesHandler().setStringPreference("lastconnecteddevice", this.device);
        GlobalHandler.getPreferencesHandler().setIntPreference("deviceid", this.deviceId);
        setBranding();
        // Defaults when nothing is stored: 5, 0 and IRainfall.DEFAULT_MILLILITER.
        this.intervalZeit = GlobalHandler.getPreferencesHandler().getIntPreference("intervalZeit", 5);
        this.wsHoehe = GlobalHandler.getPreferencesHandler().getIntPreference("wshoehe", 0);
        this.wsWippenschlag = GlobalHandler.getPreferencesHandler().getIntPreference("wswippenschlag", IRainfall.DEFAULT_MILLILITER);
    }

    private String searchDevice() {
        // Each probe opens a description and closes it at once, only to test presence; an
        // IOException means that description did not open, so the next one in the chain is tried.
        // The first that opens wins, so with several devices attached the earlier description in
        // the chain is chosen.
        try {
            GlobalHandler.getLogger().log(Level.INFO, "Suche nach Ger\u00e4ten ...");
            // Any exception that is not an IOException, including one from this constructor,
            // reaches the outer catch, which reports no device.
            JD2XX jd = new JD2XX();
            try {
                jd.openByDescription(ELV_WS300_PC);
                jd.close();
                // Id 0 matches the WS300PC constant.
                this.deviceId = 0;
                GlobalHandler.getLogger().log(Level.INFO, ELV_WS300_PC);
                willi = "Wetter-Willi";
                return ELV_WS300_PC;
            }
            catch (IOException e) {
                GlobalHandler.getLogger().log(Level.INFO, e.getLocalizedMessage());
                try
                {
                    jd.openByDescription(EQ3_WS300_PC_US);
                    jd.close();
                    this.deviceId = 0;
                    GlobalHandler.getLogger().log(Level.INFO, EQ3_WS300_PC_US);
                    // Each match also sets the static willi for that description.
                    willi = "Wiz Kid";
                    return EQ3_WS300_PC_US;
                }
                catch (IOException e1) {
                    GlobalHandler.getLogger().log(Level.INFO, e1.getLocalizedMessage());
                    try
                    {
                        jd.openByDescription(EQ3_WS300_PC_II);
                        jd.close();
                        this.deviceId = 0;
                        GlobalHandler.getLogger().log(Level.INFO, EQ3_WS300_PC_II);
                        willi = "Wetter-Willi";
                        return EQ3_WS300_PC_II;
                    }
                    catch (IOException e2) {
                        GlobalHandler.getLogger().log(Level.INFO, e2.getLocalizedMessage());
                        try
                        {
                            jd.openByDescription(ELV_WS500);
                            jd.close();
                            // Id 1 matches WS500.
                            this.deviceId = 1;
                            GlobalHandler.getLogger().log(Level.INFO, ELV_WS500);
                            willi = "Wetter-Willi";
                            return ELV_WS500;
                        }
                        catch (IOException e3)
                        {
                            GlobalHandler.getLogger().log(Level.INFO, e3.getLocalizedMessage());
                            try
                            {
                                jd.openByDescription(CONRAD_WS444_PC);
                                jd.close();
                                this.deviceId = 0;
                                GlobalHandler.getLogger().log(Level.INFO, CONRAD_WS444_PC);
                                willi = "Wetter-Willi";
                                return CONRAD_WS444_PC;
                            }
                            catch (IOException e4)
                            {
                                GlobalHandler.getLogger().log(Level.INFO, e4.getLocalizedMessage());
                                try
                                {
                                    jd.openByDescription(CONRAD_WS777);
                                    jd.close();
                                    this.deviceId = 1;
                                    GlobalHandler.getLogger().log(Level.INFO, CONRAD_WS777);
                                    willi = "Wetter-Willi";
                                    return CONRAD_WS777;
                                }
                                catch (IOException e5)
                                {
                                    GlobalHandler.getLogger().log(Level.INFO, e5.getLocalizedMessage());
                                    try
                                    {
                                        jd.openByDescription(WS550_DEVICE);
                                        jd.close();
                                        // Id 2 matches WS550; every description after this one
                                        // also gets 2.
                                        this.deviceId = 2;
                                        GlobalHandler.getLogger().log(Level.INFO, WS550_DEVICE);
                                        willi = "Wetter-Willi";
                                        return WS550_DEVICE;
                                    }
                                    catch (IOException e6)
                                    {
                                        GlobalHandler.getLogger().log(Level.INFO, e6.getLocalizedMessage());
                                        try
                                        {
                                            jd.openByDescription(LACROSSE_WS550_US);
                                            jd.close();
                                            this.deviceId = 2;
                                            GlobalHandler.getLogger().log(Level.INFO, LACROSSE_WS550_US);
                                            willi = "Oscar Outlook";
                                            return LACROSSE_WS550_US;
                                        }
                                        catch (IOException e7)
                                        {
                                            GlobalHandler.getLogger().log(Level.INFO, e7.getLocalizedMessage());
                                            try
                                            {
                                                jd.openByDescription(LACROSSE_WS2_550);
                                                jd.close();
                                                this.deviceId = 2;
                                                GlobalHandler.getLogger().log(Level.INFO, LACROSSE_WS2_550);
                                                willi = "Monsieur M\u00e9t\u00e9o";
                                                return LACROSSE_WS2_550;
                                            }
                                            catch (IOException e8)
                                            {
                                                GlobalHandler.getLogger().log(Level.INFO, e8.getLocalizedMessage());
                                                try
                                                {
                                                    jd.openByDescription(EQ3_WS550_US);
                                                    jd.close();
                                                    this.deviceId = 2;
                                                    GlobalHandler.getLogger().log(Level.INFO, EQ3_WS550_US);
                                                    willi = "Wiz Kid";
                                                    return EQ3_WS550_US;
                                                }
                                                catch (IOException e9)
                                                {
                                                    GlobalHandler.getLogger().log(Level.INFO, e9.getLocalizedMessage());
                                                    try
                                                    {
                                                        jd.openByDescription(TECHNOLINE_WS550);
                                                        jd.close();
                                                        this.deviceId = 2;
                                                        GlobalHandler.getLogger().log(Level.INFO, TECHNOLINE_WS550);
                                                        willi = "Wiz Kid";
                                                        return TECHNOLINE_WS550;
                                                    }
                                                    catch (IOException e10)
                                                    {
                                                        GlobalHandler.getLogger().log(Level.INFO, e10.getLocalizedMessage());
                                                        try
                                                        {
                                                            jd.openByDescription(WS888_DEVICE);
                                                            jd.close();
                                                            this.deviceId = 2;
                                                            GlobalHandler.getLogger().log(Level.INFO, WS888_DEVICE);
                                                            willi = "Wetter-Willi";
                                                            return WS888_DEVICE;
                                                        }
                                                        catch (IOException e11)
                                                        {
                                                            GlobalHandler.getLogger().log(Level.INFO, e11.getLocalizedMessage());
                                                            try
                                                            {
                                                                // Unlike the other probes, success here does not
                                                                // return; control leaves the nested catches and
                                                                // reaches the return after the chain.
                                                                jd.openByDescription(EQ3_WDC7000);
                                                                jd.close();
                                                                this.deviceId = 2;
                                                                GlobalHandler.getLogger().log(Level.INFO, EQ3_WDC7000);
                                                                willi = "Wetter-Willi";
                                                            }
                                                            catch (IOException e12)
                                                            {
                                                                GlobalHandler.getLogger().log(Level.INFO, e12.getLocalizedMessage());
                                                                // When no description opened, -1 and null tell the
                                                                // constructor that nothing was found.
                                                                this.deviceId = -1;
                                                                GlobalHandler.getLogger().log(Level.INFO, "Kein Ger\u00e4t gefunden.");
                                                                return null;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the last probe succeeds, because every other path returns earlier.
            return EQ3_WDC7000;
        }
        catch (Exception e)
        {
            // Same result as no match, so the constructor falls back or keeps probing.
            this.deviceId = -1;
            return null;
        }
    }

    public static synchronized DeviceHandler getInstance() {
        // The first call runs the constructor, which may probe and wait for a device before
        // returning.
        if (instance == null) {
            instance = new DeviceHandler();
        }
        return instance;
    }

    public String getDevice() {
        return this.device;
    }

    public int getWsWippenschlag() {
        return this.wsWippenschlag;
    }

    public int getWsHoehe() {
        return this.wsHoehe;
    }

    public int getIntervalZeit() {
        return this.intervalZeit;
    }

    public void setIntervalZeit(int intervalZeit) {
        this.intervalZeit = intervalZeit;
        // Saved at once under the key the constructor reads, so the value survives a restart; the
        // two setters below do the same.
        GlobalHandler.getPreferencesHandler().setIntPreference("intervalZeit", intervalZeit);
    }

    public void setWsWippenschlag(int wsWippenschlag) {
        this.wsWippenschlag = wsWippenschlag;
        GlobalHandler.getPreferencesHandler().setIntPreference("wswippenschlag", wsWippenschlag);
    }

    public void setWsHoehe(int wsHoehe) {
        this.wsHoehe = wsHoehe;
        GlobalHandler.getPreferencesHandler().setIntPreference("wshoehe", wsHoehe);
    }

    public void setFirmware(String firmware) {
        // Null becomes the placeholder, so getFirmware never returns null.
        if (firmware == null)
            this.firmware = "---";
        else
            this.firmware = firmware;
    }

    public void setBranding() {
        // Requires device to be non-null. Names are matched exactly against three groups of
        // descriptions and one single description for code 50; e.g. "WS 888" gets 20, and every
        // other name, including one restored from preferences that matches none of them, gets 10.
        if ((this.device.equals(CONRAD_WS444_PC)) || (this.device.equals(CONRAD_WS777)) || (this.device.equals(WS888_DEVICE)))
        {
            this.branding = CONRAD;
        }else if ((this.device.equals(LACROSSE_WS550_US)) || (this.device.equals(LACROSSE_WS2_550)))
        {
            this.branding = LACROSSE;
        } else if ((this.device.equals(EQ3_WS550_US)) || (this.device.equals(EQ3_WS300_PC_US)) || (this.device.equals(EQ3_WDC7000)) || (this.device.equals(EQ3_WS300_PC_II)))
        {
            this.branding = EQ3;
        } else if (this.device.equals(TECHNOLINE_WS550))
            this.branding = TECHNOLINE;
        else
            this.branding = ELV;
    }

    /**
     * Fixed at construction from the device name.
     */
    public String getDatabaseName()
    {
        return this.databaseName;
    }

    /**
     * -1 while no device is known.
     */
    public int getDevice_id() {
        return this.deviceId;
    }

    public String getFirmware() {
        return this.firmware;
    }

    public int getBranding() {
        return this.branding;
    }

    public String getWilli()
    {
        // Returns the shared static value, which keeps its initial text when the device came from
        // preferences and no probe has matched.
        return willi;
    }

    public String getLanguage(String key) {
        // Looks the key up through the language handler.
        return GlobalHandler.getLanguageHandler().getValue(key);
    }
}
