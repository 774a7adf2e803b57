/*
 * Dispatches main menu actions by their action command string to dialogs, the main frame, the
 * shared data period, the preferences handler or the system browser. Time navigation works on
 * GlobalHandler.getDataPeriod(): a length change keeps the start time, while forward and back
 * shift the period by its own length. The export dialog is built once in the constructor and only
 * shown again later; the about and flash update dialogs are created on each use.
 */
package de.veldafen.gui.navigation;

import de.veldafen.export.DialogExport;
import de.veldafen.firmware.DialogFlashUpdate;
import de.veldafen.gui.JDialogAbout;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.gui.PanelChartAndTable;
import de.veldafen.gui.config.DialogConfiguration;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.tools.BrowserControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * MenuControl überwacht die MainMenu
 */
public class MenuControl implements ActionListener {

  private JFrameVeldaFen mainFrame;
  // Export
  DialogExport dlgExport; // 1 mal anlegen und immer nur anzeigen lassen

  /**
   * The export dialog is created here once, with its title taken from the language handler, and
   * every exportData command reuses it.
   */
  public MenuControl(JFrameVeldaFen mainFrame) {
    this.mainFrame = mainFrame;
    dlgExport = new DialogExport(this.mainFrame, GlobalHandler.getLanguageHandler()
        .getValue("export.title"), true);
  }

  public void actionPerformed(ActionEvent e) {
    // The comparison is exact and case-sensitive; a command matching no branch falls through every
    // branch without effect.
    String command = e.getActionCommand();
    // DatenBank
    if (command.equals("database")) {
      showConfigPanel(DialogConfiguration.DATABASE);
    }
    // Daten  Exportieren
    else if (command.equals("exportData")) {
      dlgExport.setVisible(true);
    }
    // Datei Drucken
    else if (command.equals("print")) {
      mainFrame.printScreenshot();
    }
    // Datei Speichern
    else if (command.equals("save")) {
      mainFrame.saveScreenshot();
    }
    // Beenden
    else if (command.equals("exit")) {
      mainFrame.endProgramm(false);
    }
    // Anzeigeneinstellungen
    else if (command.equals("prefWD")) {
      showConfigPanel(DialogConfiguration.CONFIG_WD);
    }
    // Anordnung Daten Tabelle
    else if (command.equals("dataTable")) {
      // Selects the table tab before placing the chart-and-table panel in the chart area.
      mainFrame.getPanelChartAndTable().getTabbedPane().setSelectedIndex(PanelChartAndTable.TABLEPANNEL);
      mainFrame.setChartComponent(mainFrame.getPanelChartAndTable());
    }
    // MinMaxDiagramm
    else if (command.equals("minMax")) {
      // Shows the same min/max pair as the navigation tree's min/max leaf.
      mainFrame.setPrefComponent(mainFrame.getPanelChoiceMinMaxSensors());
      mainFrame.setChartComponent(mainFrame.getPanelMinMax());
    }
    // Grundeinstellungen Steuerzentrale
    else if (command.equals("preferencesGD")) {
      showConfigPanel(DialogConfiguration.GRAPHICDISPLAY);
    }
    // Daten aktualisieren
    else if (command.equals("refresh")) {
      GlobalHandler.getDataPeriod().refreshData();
    }
    //Übertragungsstatus
    else if (command.equals("statusIF")) {
      showConfigPanel(DialogConfiguration.SENSOR_STATUS);
    }
    else if (command.equals("preferencesSensor")) {
      showConfigPanel(DialogConfiguration.CONFIG_SENSORS);
    }
    // Heute
    else if (command.equals("today")) {
      // Today is set by the data period itself, not through setPeriodLength.
      GlobalHandler.getDataPeriod().setToday();
    }
    // 1 h
    else if (command.equals("hour")) {
      // Each period command passes a DataPeriod constant as the new length in milliseconds.
      setPeriodLength(DataPeriod.HOUR);
    }
    // 6 h
    else if (command.equals("hour6")) {
      setPeriodLength(DataPeriod.SIX_HOUR);
    }
    // 12 h
    else if (command.equals("hour12")) {
      setPeriodLength(DataPeriod.TWELVE_HOUR);
    }
    // 1 Tag
    else if (command.equals("day")) {
      setPeriodLength(DataPeriod.DAY);
    }
    // 1 Woche
    else if (command.equals("week")) {
      setPeriodLength(DataPeriod.WEEK);
    }
    // 1 Monat
    else if (command.equals("month")) {
      setPeriodLength(DataPeriod.MONTH);
    }
    // Vorwärts
    else if (command.equals("forward")) {
      // The new start is the old end, and the length is unchanged. Example: a six hour period from
      // 10:00 to 16:00 becomes 16:00 to 22:00, provided the end lies one period after the start.
      GlobalHandler.getDataPeriod().setDataPeriod(GlobalHandler.getDataPeriod().getEndTime().getTime(),
                                                  GlobalHandler.getDataPeriod().getSelectedPeriod());
    }

    // Rückwärts
    else if (command.equals("back")) {
      long temp = GlobalHandler.getDataPeriod().getSelectedPeriod();
      // Subtracts one period length in milliseconds from the start. Example: a start of 10:00 with
      // a six hour period gives a new start of 04:00.
      Date date = new Date(GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis() - temp);  //Aktuelle StartZeit - 1 * Zeitabschnitt
      GlobalHandler.getDataPeriod().setDataPeriod(date, temp);
    }

    // Einstellungen
    else if (command.equals("prefs")) {
      showConfigPanel(DialogConfiguration.GENERAL);
    }
    // Exportiere Einstellungen
    else if (command.equals("exportPrefs")) {
      GlobalHandler.getPreferencesHandler().exportPrefences(mainFrame);
    }
    // Importiere Einstellungen
    else if (command.equals("importPrefs")) {
      GlobalHandler.getPreferencesHandler().importPrefences(mainFrame);
    }
    // Lösche Einstellungen
    else if (command.equals("deletePrefs")) {
      GlobalHandler.getPreferencesHandler().removePreferences(mainFrame);
    }
    // Update WeatherSensor
    else if (command.equals("updateWS")) {
      // Each branding constant opens its own support page; any other branding opens a generic
      // update page.
      if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.CONRAD) {
        BrowserControl.displayURL("http://www.retailer-one.example");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.LACROSSE) {
        BrowserControl.displayURL(
            "http://www.retailer-two.example/support/software.php");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.EQ3) {
        BrowserControl.displayURL("http://www.retailer-three.example/");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.TECHNOLINE) {
        BrowserControl.displayURL("http://www.retailer-four.example/");
      }
      else {
        BrowserControl.displayURL("http://www.updates.vendor.example/");
      }

    }
    // Update Flash USB
    else if (command.equals("updateFW")) {
      // Constructing the dialog is the whole action; no reference to it is kept here.
      new DialogFlashUpdate(mainFrame);
    }

    // Homepage
    else if (command.equals("home")) {
      // Uses the same branding choice as the update command, but opens home pages instead.
      if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.CONRAD) {
        BrowserControl.displayURL("http://www.retailer-one.example");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.LACROSSE) {
        BrowserControl.displayURL("http://www.retailer-two.example");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.EQ3) {
        BrowserControl.displayURL("http://www.retailer-three.example/");
      }
      else if (GlobalHandler.getDeviceHandler().getBranding() == DeviceHandler.TECHNOLINE) {
        BrowserControl.displayURL("http://www.retailer-four.example/");
      }
      else {
        BrowserControl.displayURL("http://www.vendor.example/");
      }

    }
    // Benutzerhandbuch
    else if (command.equals("guide")) {
      // English is the default; a German or French language setting picks its own manual file,
      // which is handed to displayURL as a relative path.
      String manualFilename = "help\\VeldaFen-en.pdf";
      if (GlobalHandler.getLanguageHandler().isGerman()) {
        manualFilename = "help\\VeldaFen-de.pdf";
      }
      else if (GlobalHandler.getLanguageHandler().isFrench()) {
        manualFilename = "help\\VeldaFen-fr.pdf";
      }

      BrowserControl.displayURL(manualFilename);
    }
    // Über
    else if (command.equals("about")) {
      // A new about dialog is built on every click, unlike the export dialog.
      JDialogAbout dlgAbout = new JDialogAbout(mainFrame);
      dlgAbout.setVisible(true);
    }
  }

  /**
   * Öffnet die ControlCenter
   *
   * @param configPanel int Index des Panels
   */
  private void showConfigPanel(int configPanel) {
    mainFrame.showControlCenter(configPanel);
  }

  /**
   * Setzt die Dauer für den Zeitabschnitt, die über die Menüeinträge vorgenommen werden müssen
   *
   * @param period long Dauer in Millisekunden
   */
  private void setPeriodLength(long period) {
    // Keeps the current start time and replaces only the length. Example: a start of 08:00 with
    // DAY gives a period that runs for one day from 08:00.
    GlobalHandler.getDataPeriod().setDataPeriod(GlobalHandler.getDataPeriod().getStartTime().getTime(), period);
  }

}
