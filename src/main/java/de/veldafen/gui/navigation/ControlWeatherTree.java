/*
 * Reacts to the navigation tree. A selection change swaps the frame's preference and chart
 * components, chosen by the tab (the second path element) and the leaf label. A right click on the
 * weather display tab offers a properties popup, and expand and collapse events are saved as
 * preferences. The popup relies on currentTab and weatherDisplayIndex, so it acts on the display
 * picked by the last selection. Entering the single-sensor view backs up the sensors' manual and
 * selected flags and then clears them; most other history leaves restore them.
 */
package de.veldafen.gui.navigation;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.gui.config.DialogConfiguration;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.WeatherDisplayHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * ControlWeatherTree verwaltet die Auswahl von Baumeinträgen
 */
public class ControlWeatherTree extends MouseAdapter implements TreeSelectionListener, TreeExpansionListener,
                                                                IWS300Fields {

  private JFrameVeldaFen frame;

  /**
   * Index into WEATHER_DISPLAY_IDS of the display last picked on the weather display tab; the
   * popup's properties action reads it.
   */
  private int weatherDisplayIndex;
  // für die manuelle Auswahl von Sensoren
  boolean manuellyChoiseStatus[] = null;
  /**
   * Runs parallel to manuellyChoiseStatus and is indexed like Data.getAllSensors(); both arrays
   * are null whenever no backup is held.
   */
  boolean selectedStatus[] = null;
  private JScrollPane scrollPane = new JScrollPane();

  /**
   * Kept between events: a path shorter than two elements leaves the previous tab in place, while
   * the command stays empty.
   */
  private String currentTab = "";

  JPanel tempPanel = new JPanel();

  public ControlWeatherTree(JFrameVeldaFen mainFrame) {
    frame = mainFrame;

  }

  public void valueChanged(TreeSelectionEvent e) {
    try {
      String command = "";

      Object[] pathElements = null;

      // This is null when the selection has been cleared; no tab or command is then taken from the
      // event.
      TreePath path = e.getNewLeadSelectionPath();
      if (path != null) {
        pathElements = path.getPath();
      }
      // Example: a path of root, history label and manual selection label gives the history label
      // as the tab and the manual label as the command. A path of just root and tab uses the tab
      // label as the command as well.
      if (pathElements != null && pathElements.length >= 2) {
        // 1. Wetter, History, WD
        currentTab = pathElements[1].toString();
        // optional 2. Name: letztes Element des Pfads
        command = pathElements[pathElements.length - 1].toString();
      }

      //------------------------------ Reiter Wetter -----------------------
      if (currentTab.equals(GlobalHandler.getLanguageHandler().getValue("common.history"))) {
        // Datentabelle angklickt
        if (command.equals(GlobalHandler.getLanguageHandler().getValue("common.history"))) {
          frame.setChartComponent(frame.getPanelChartAndTable());
          frame.setPrefComponent(frame.getWeatherSensorTyp());
          frame.enablePrintButtons(true); // Druckbuttons aktivieren
        }
        // Manuel
        else if (command.equals(GlobalHandler.getLanguageHandler().getValue("common.manualselection"))) {
          // The backup is restored before the manual panel is shown, so the panel sees the choice
          // saved when single sensors were entered.
          restoreManuallyChoiceStatus(); // Manuelle Auswahl wiederherstellen

          frame.setPrefComponent(frame.getPanelManual());
          frame.setChartComponent(frame.getPanelChartAndTable());
          frame.enablePrintButtons(true); // Druckbuttons aktivieren
        }
        // Einzelsensoren
        else if (command.equals(GlobalHandler.getLanguageHandler().getValue("tooltree.singlesensors"))) {
          // Backup der manuellen Auswahl
          backupManuallyChoiceStatus();
          // Und Laden der Einzelergebnisse
          frame.setPrefComponent(frame.getSingleSensor());
          frame.setChartComponent(frame.getSinglePanelChartAndTable());
          frame.getSinglePanelChartAndTable().getSingleChart().refresh();
          frame.enablePrintButtons(true); // Druckbuttons aktivieren
        }
        else if (command.equals(GlobalHandler.getLanguageHandler().getValue("minmax.title"))) {
          frame.setPrefComponent(frame.getPanelChoiceMinMaxSensors());
          frame.setChartComponent(frame.getPanelMinMax());
          frame.enablePrintButtons(true); // Druckbuttons aktivieren
        }
        else {
          // Manuelle Auswahl wiederherstellen
          restoreManuallyChoiceStatus();
          // Any other leaf on this tab, including a navigation display entry, restores the manual
          // choice.
          frame.enablePrintButtons(true); // Druckbuttons aktivieren
        }

        scrollPane.removeAll();

        // This loop runs after the chain above, so a matching navigation display overrides the
        // components chosen there. Each display name gets one trailing space appended before the
        // comparison, so only a tree label equal to the name plus one space matches.
        for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
          if (command.equals(WeatherDisplayHandler.getInstance().getWeatherDisplay(WEATHER_DISPLAY_IDS[i], NAVIGATION_DISPLAY).getName()
              + " ")) {
            frame.setPrefComponent(WeatherDisplayHandler.getInstance().getWeatherDisplay(
                WEATHER_DISPLAY_IDS[i], NAVIGATION_DISPLAY));
            frame.setChartComponent(frame.getPanelChartAndTable());
            break;
          }
        }

      }

      // ------------------------------ Reiter Wetteranzeigen ----------------------
      else if (currentTab.equals(GlobalHandler.getLanguageHandler().getValue("tooltree.wd"))) {
        for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
          if (command.equals(WeatherDisplayHandler.getInstance().getWeatherDisplay(WEATHER_DISPLAY_IDS[i], VIEWER_DISPLAY).getName())) {
            frame.setPrefComponent(tempPanel);
            frame.setChartComponent(WeatherDisplayHandler.getInstance()
                .getWeatherDisplay(WEATHER_DISPLAY_IDS[i], VIEWER_DISPLAY));
            // Stored so that a later right click opens the properties of this display.
            weatherDisplayIndex = i;

            frame.enablePrintButtons(false); // Druckbuttons deaktivieren
            break;
          }
        }
      }

    }
    catch (NullPointerException ne) {
      // A NullPointerException anywhere in the lookup is only logged as a warning, and the frame
      // keeps whatever had been set before it.
      GlobalHandler.getLogger().log(Level.WARNING, "Beschriftungen im Baum geändert! (np-exception)", ne);
    }
    catch (Exception ex) {
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
    }
    // This sits outside the try, so the row is saved even when handling failed. The event source
    // must be a JTree, and an empty selection stores -1.
    GlobalHandler.getPreferencesHandler().setIntPreference("lastexpandedrow", ((JTree) e.getSource()).getMinSelectionRow());
  }

  /**
   * Verwaltet Mausklicks
   *
   * @param e MouseEvent
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // Kontextmenue f. Wetteranzeigen Baum
    // rechte Maustaste
    if (currentTab.equals(GlobalHandler.getLanguageHandler().getValue("tooltree.wd")) && e.getButton() == MouseEvent.BUTTON3) {
      // Reached only for a right click while the weather display tab is current.
      JTree tree = (JTree) e.getSource();

      // This uses the tree's current selection rather than the row under the cursor; with nothing
      // selected, no popup appears.
      TreePath path = tree.getSelectionPath();
      if (path != null) {
        path.getLastPathComponent().toString();
        //  Popup
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item = new JMenuItem(GlobalHandler.getLanguageHandler()
            .getValue("tooltree.wdproperties")); //Eigenschaften
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            // weatherDisplayIndex is read when the item is clicked, not when the popup is built.
            frame.getConfigPanel().getConfigWD().getWDChooser().setSelectedIndex(weatherDisplayIndex);
            frame.showControlCenter(DialogConfiguration.CONFIG_WD);
          }
        });
        popup.add(item);
        popup.show(e.getComponent(), e.getX(), e.getY());
      }

    }
  }

  public void treeExpanded(TreeExpansionEvent event) {
    JTree tree = (JTree) event.getSource();
    // Expansion state is saved only when setManualSelction returns false. The path is matched by
    // comparing its hash code with the codes the weather tree holds.
    if (!frame.getWeatherTree().setManualSelction(tree.getSelectionPath())) {
      if (event.getPath().hashCode() == frame.getWeatherTree().getHashCodeWD()) {
        GlobalHandler.getPreferencesHandler().setBooleanPreference("expandweatherdisplay", true);
      }
      else if (event.getPath().hashCode() == frame.getWeatherTree().getHashCodeGraphicD()) {
        GlobalHandler.getPreferencesHandler().setBooleanPreference("expandhistory", true);
      }
    }

  }

  public void treeCollapsed(TreeExpansionEvent event) {
    // Unlike expansion, collapsing saves the state without consulting setManualSelction.
    if (event.getPath().hashCode() == frame.getWeatherTree().getHashCodeWD()) {
      GlobalHandler.getPreferencesHandler().setBooleanPreference("expandweatherdisplay", false);
    }
    else if (event.getPath().hashCode() == frame.getWeatherTree().getHashCodeGraphicD()) {
      GlobalHandler.getPreferencesHandler().setBooleanPreference("expandhistory", false);
    }

  }

  /**
   * Sichert die Auswahl der Sensoren bei der manuellen Auswahl
   */
  public void backupManuallyChoiceStatus() {
    // Backs up only when no backup is held, so a second visit to single sensors does not replace
    // the saved choice with flags that are already cleared.
    if (manuellyChoiseStatus == null) {
      manuellyChoiseStatus = new boolean[Data.getAllSensors().length];
      selectedStatus = new boolean[Data.getAllSensors().length];
      for (int i = 0; i < manuellyChoiseStatus.length; i++) {
        manuellyChoiseStatus[i] = Data.getAllSensors()[i].isManualChoiced();
        selectedStatus[i] = Data.getAllSensors()[i].isSelected();
      }
      clearSensorSelections();
    }
  }

  /**
   * Lädt die gesicherte Auswahl der Sensoren bei der manuellen Auswahl
   */
  public synchronized void restoreManuallyChoiceStatus() {
    if (manuellyChoiseStatus != null) {
      for (int i = 0; i < manuellyChoiseStatus.length; i++) {
        Data.getAllSensors()[i].setManualChoiced(manuellyChoiseStatus[i]);
        Data.getAllSensors()[i].setSelected(selectedStatus[i]);
      }
    }
    // Both arrays are reset even when there was no backup, so each backup is restored at most
    // once.
    manuellyChoiseStatus = null;
    selectedStatus = null;
  }

  /**
   * Löscht  das Selektieren von Sensoren
   */
  private void clearSensorSelections() {
    for (int i = 0; i < Data.getAllSensors().length; i++) {
      if (Data.getAllSensors()[i].isSelected()) {
        Data.getAllSensors()[i].setSelected(false);
      }
      if (Data.getAllSensors()[i].isManualChoiced()) {
        Data.getAllSensors()[i].setManualChoiced(false);
      }
    }
  }

}
