package de.veldafen.gui.config;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Container fuer die Konfiguration der Datenbank-Verbindung und des Datenbank-Services.
 *
 * Wird in den DialogConfiguration eingebunden und implementiert dazu IConfigurationPanel:
 * * getTitle liefert den Titel des Tabs
 * * isDataChanged/setDataChanged delegieren an den DialogConfiguration
 */
public class PanelConfigDatabase extends JPanel implements IConfigurationPanel {
  private final PanelDBConnection dbConnectionPanel = new PanelDBConnection();
  private final GridBagLayout layout = new GridBagLayout();
  private final String title;

  private final DialogConfiguration configDialog;
  private final PanelDatabaseService servicePanel;

  /**
   * Standard-Ctor
   *
   * @param owner dialogConfiguration, um isDataChanged durchgaengig zu realisieren
   */
  public PanelConfigDatabase(final DialogConfiguration owner) {
    configDialog = owner;
    // The service panel gets the same owner, so its edits mark the same shared dialog flag.
    servicePanel = new PanelDatabaseService(owner);

    title = GlobalHandler.getLanguageHandler().getValue("database");
    try {
      buildLayout();
    } catch (final Exception ex) {
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
    }
  }

  /**
   * Erzeugt das Layout des Panels.
   *
   * @throws Exception bei Fehlern im Aufbau
   */
  private void buildLayout() throws Exception {
    setLayout(layout);
    dbConnectionPanel
            .setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("database.dbconnection")));

    // The connection panel takes all extra space (weight 1,1); the service panel below keeps its
    // preferred height.
    add(dbConnectionPanel, new GridBagConstraints(0, 0, 1, 1, 1.000000, 1.000000, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    add(servicePanel, new GridBagConstraints(0, 1, 1, 1, 0.000000, 0.000000, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Liefert den Titel fuer das Tab-Panel zurueck.
   *
   * @return der Titel
   */
  public String getTitle() {
    return title;
  }

  /**
   * Speichern; hier ohne Aktion.
   */
  public void saveChanges() {
  }

  /**
   * Liefert getter fuer isDataChanged aus dem Containing DialogConfiguration.
   *
   * @return ja oder nein fuer geaenderte Daten, direkt aus dem configDialog
   */
  public boolean isDataChanged() {
    // No flag of its own: the state lives in the dialog and is shared by all tabs.
    return configDialog.isDataChanged();
  }

  /**
   * Liefert setter fuer isDataChanged aus dem Containing DialogConfiguration.
   *
   * @param dataChanged ja oder nein fuer geaenderte Daten
   */
  public void setDataChanged(final boolean dataChanged) {
    configDialog.setDataChanged(dataChanged);
  }
}
