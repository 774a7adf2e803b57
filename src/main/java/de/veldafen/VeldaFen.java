/*
 * Starts the weather-station application either headless or with a GUI. With --auto, main loads
 * the JD2XX native library, finds the device, checks and updates the database and polls the
 * station through a USBTask on a Timer. Otherwise it may pause behind a DialogWait and then calls
 * start, which runs the same steps behind a splash screen before initDataAndGrafic builds the main
 * frame. All these steps reach the device, database and settings through GlobalHandler, and the
 * native library is loaded before any device lookup.
 */
package de.veldafen;

import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.fields.GlobalMethods;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.gui.SplashScreen;
import de.veldafen.gui.navigation.Statusbar;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;
import de.veldafen.usb.USBTask;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Timer;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class VeldaFen {
  
  /**
   * Shared by start and initDataAndGrafic; the latter shows it again and disposes it at the end.
   */
  private SplashScreen splashScreen;
  private JFrameVeldaFen frame;
  
  
  
  
  
  
  
  /**
   * Throws UnsatisfiedLinkError when System.loadLibrary cannot find JD2XX, and main turns that
   * into a connect-device message. The splash image depends on whether SunRiseSunSet reports day.
   */
  public void start() throws Exception, UnsatisfiedLinkError {
    if (SunRiseSunSet.getInstance().isDay())
      splashScreen = new SplashScreen(GlobalHandler.getImageHandler().getIcon("williday"), GlobalHandler.getProduct() + " " + GlobalHandler.getVersion());
    else
      splashScreen = new SplashScreen(GlobalHandler.getImageHandler().getIcon("willinight"), GlobalHandler.getProduct() + " " + GlobalHandler.getVersion());      
    splashScreen.setVisible(true);
    splashScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    splashScreen.setStatus(getLanguage("splashscreen.loadinglibrarys"));
    System.loadLibrary("JD2XX");
    
    GlobalMethods.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    
    
    splashScreen.setStatus(getLanguage("splashscreen.lookfordevice"));
    GlobalHandler.setSplash(splashScreen);
    GlobalHandler.getDeviceHandler();
    
    GlobalHandler.getUSBHandler().restartUSB();
    
    splashScreen.setStatus(getLanguage("splashscreen.checkdatabaseconnection"));
    // On a working connection the schema is updated and the GUI built. Otherwise an automatic
    // create is tried, and only when that fails is the splash hidden and the create dialog shown
    // with this instance.
    if (GlobalHandler.getConnectionHandler().connectionTest()) {
                
      DatabaseUpdates.updateDatabase();
      
      initDataAndGrafic();
    } else {
      DialogStartCreateDB createDB = new DialogStartCreateDB(this);
      splashScreen.setStatus(getLanguage("splashscreen.createdb"));
      if (!createDB.createDatabase()) {
        splashScreen.setVisible(false);
        createDB.setVisible(true);
      } else {
        DatabaseUpdates.updateDatabase();
                
        initDataAndGrafic();
      }                  
    }
  }
  
  
  public void initDataAndGrafic() {
    // Shown again because the database-creation path in start may have hidden it.
    splashScreen.setVisible(true);
    
    splashScreen.setStatus(getLanguage("splashscreen.loadingdata"));
    DataPeriod.getInstance();
    DataPeriod.initDataPeriod();
    
    splashScreen.setStatus(getLanguage("splashscreen.initializedevice"));
    GlobalHandler.getUSBHandler().initValues();
    
    
    
    
    splashScreen.setStatus(getLanguage("splashscreen.initializegraphic"));
    if (SunRiseSunSet.getInstance().isDay())
      frame = new JFrameVeldaFen(GlobalHandler.getImageHandler().getIcon("williday").getImage());
    else 
      frame = new JFrameVeldaFen(GlobalHandler.getImageHandler().getIcon("willinight").getImage());
    
    splashScreen.setStatus(getLanguage("splashscreen.setworkspace"));
    // Restores the tree row saved under lastexpandedrow, or row 0 when none is stored.
    frame.getWeatherTree().getToolTree().setSelectionRow(GlobalHandler.getPreferencesHandler().getIntPreference("lastexpandedrow",0));
    
    splashScreen.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // The frame appears before the splash is disposed, so the splash stays up until the frame is
    // visible.
    frame.setVisible(true);
    splashScreen.dispose();    
  }
  
  public String getLanguage(String s) {
    return GlobalHandler.getLanguageHandler().getValue(s);
  }
  
   /**
    * Scans from index 0 until an element equals find; running past the end throws
    * ArrayIndexOutOfBoundsException, which means not found. For {"--auto"} and "--infinite", i = 0
    * fails to match, i = 1 throws, and the result is false; an empty array gives false at once.
    */
   public static boolean arrayContains(String[] params, String find) {
    int i = 0;
    try {
      while (!params[i].equals(find)) i++;
    } catch (ArrayIndexOutOfBoundsException ex) {
      return false;
    }
    return true;
  }

  public static void main(String arg[]) throws InterruptedException {
    
    // Headless mode: progress goes to the console, and a failed database connection ends the
    // process with status 1.
    if (arrayContains(arg, "--auto")) {      
      System.out.println("=== " + GlobalHandler.getProduct() + " " + GlobalHandler.getVersion() + " " + GlobalHandler.getBuild() + " ===");
      System.out.println("Lade Bibliotheken...");
      System.loadLibrary("JD2XX");
      System.out.println(" [ok]");
      System.out.println("Suche nach Geräten...");
      GlobalHandler.getDeviceHandler();
      GlobalHandler.getUSBHandler().restartUSB();
      System.out.println(" [ok]");
      System.out.println("Verbinde zur Datenbank...");
      if (!GlobalHandler.getConnectionHandler().connectionTest()) {
        System.err.println("Bitte überprüfen sie ihre Datenbankeinstellungen im Hauptprogramm.");
        System.exit(1);
      }
      DatabaseUpdates.updateDatabase();
      System.out.println(" [ok]");
      System.out.println("Lese Daten aus...");
      GlobalHandler.getUSBHandler().initValues();
      Timer usbTimer = null;
      if (usbTimer != null) {
        usbTimer.cancel();
        usbTimer.purge();
        usbTimer = null;
      }
      USBTask usbTask = new USBTask(new Statusbar());
      usbTimer = new Timer("USB Timer");
      GlobalHandler.getUSBHandler().initValues();
      // With --infinite the first poll runs after 5 s and then every 60 s, and the Timer's
      // non-daemon thread keeps the JVM running. Without it, one poll runs at once and the process
      // exits after 30 s, whether or not the poll has finished.
      if (arrayContains(arg, "--infinite")) {
        usbTimer.schedule(usbTask, 5000, 60000);
        System.out.println("Hinweis: Alle 60 Sekunden werden automatisch Daten von der Wetterstation abgefragt.");
        System.out.println("         Sie können dieses Programm also im Hintergrund laufen lassen.");  
      } else {
        usbTimer.schedule(usbTask, 0);
        Thread.sleep(30000);
        System.exit(0);
      }
    } else {
      // logging is fixed to false here, so the logger level is WARNING.
      boolean logging = false;
      int breaktime = 0;
      
      if (logging)
        GlobalHandler.getLogger().setLevel(Level.ALL);
      else
        GlobalHandler.getLogger().setLevel(Level.WARNING);
      
      // A single argument is taken as a pause in seconds before start. A non-number or a value
      // outside 0 to 60 becomes 0, so "90" gives no pause and "15" gives 15 s.
      if (arg.length == 1) {
        try {
          breaktime = Integer.parseInt(arg[0]);
        } catch (NumberFormatException ex) {
          breaktime = 0;
        }
        if (breaktime > 60 | breaktime < 0)
          breaktime = 0;
      }
      if (breaktime != 0) {
        try {
          JDialog dialog = new DialogWait();
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension frameSize = dialog.getSize();
          if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
            if (frameSize.width > screenSize.width)
              frameSize.width = screenSize.width;
            // Centres the dialog: on a 1920-pixel-wide screen a 300-pixel dialog gets x = (1920 -
            // 300) / 2 = 810.
            dialog.setLocation(((screenSize.width - frameSize.width) / 2), ((screenSize.height - frameSize.height) / 2));
            dialog.setVisible(true);
            Thread.sleep(breaktime * 1000);
          dialog.dispose();
        } catch (Exception ex) {
        }
      }
      
      try {
        VeldaFen wp = new VeldaFen();
        wp.start();
      } catch(UnsatisfiedLinkError ex) {
        // A missing native library adds the connect-device hint. Both failure paths show a dialog,
        // log a warning and exit with status 0.
        JOptionPane.showMessageDialog(null, ex.getLocalizedMessage() + "\n" + GlobalHandler.getLanguageHandler().getValue("messages.connectdevice") + "\n\n" + GlobalHandler.getLanguageHandler().getValue("messages.exit"), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
        GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        System.exit(0);
      } catch(Exception ex) {
        JOptionPane.showMessageDialog(null, ex.getLocalizedMessage() + "\n" + GlobalHandler.getLanguageHandler().getValue("messages.exit"), GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
        GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        ex.printStackTrace();
        System.exit(0);
      }
    }
  }
}
