/*
 * Gives every class static access to the program's handlers; each getter delegates to that
 * handler's own getInstance, so no references need to be passed around. The splash screen is the
 * only state held here, set through setSplash and read by DeviceHandler while it waits for a
 * device.
 */
package de.veldafen.handler;

import de.veldafen.gui.SplashScreen;
import de.veldafen.usb.USBHandler;

import java.util.logging.Logger;

/**
 * GlobalHandler ist die Klasse, auf die von überall her (allen anderen Klassen)
 * zugegriffen werden kann, um Zugriff auf alle relevanten Daten zu erhalten:
 *
 * Splash
 * LanguageHandler
 * DBConnectionHandler
 * PreferencesHandler
 * ImageHandler
 * USBHandler
 * DataPeriod
 * DeviceHandler
 * Logger
 *
 */
public final class GlobalHandler {

    private static final String PRODUCT = "VeldaFen";
    private static final String VERSION = "  Version 2.00";
    private static final String BUILD = "";
    private static SplashScreen splash;

    public static String getProduct() {
        return PRODUCT;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuild() {
        return BUILD;
    }

    private GlobalHandler() {
    }

    public static SplashScreen getSplash() {
        return splash;
    }

    public static void setSplash(SplashScreen s) {
        splash = s;
    }

    public static LanguageHandler getLanguageHandler() {
        return LanguageHandler.getInstance();
    }

    public static DBConnectionHandler getConnectionHandler() {
        // Asks DeviceHandler for the database name on every call, so the first connection request
        // triggers device detection.
        return DBConnectionHandler.getInstance(getDeviceHandler().getDatabaseName());
    }

    public static PreferencesHandler getPreferencesHandler() {
        // All callers pass this same class to the preferences handler.
        return PreferencesHandler.getInstance(GlobalHandler.class);
    }

    public static ImageHandler getImageHandler() {
        return ImageHandler.getInstance();
    }

    public static USBHandler getUSBHandler() {
        return USBHandler.getInstance();
    }

    public static DataPeriod getDataPeriod() {
        return DataPeriod.getInstance();
    }

    public static DeviceHandler getDeviceHandler() {
        return DeviceHandler.getInstance();
    }

    public static Logger getLogger() {
        return WSLogger.getInstance().getLogger();
    }
}
