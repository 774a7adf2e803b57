/*
 * Builds the general settings tab of the configuration dialog, with sections for language, look
 * and feel, location and miscellaneous options, and fills each control at construction from
 * preferences, the language handler, the device handler and the SunRiseSunSet and
 * MaxMeassueErrorCounter singletons. While the user edits, controls write nothing; they only mark
 * the owning DialogConfiguration as changed through setDataChanged, and the language pick is held
 * back in selectedLanguage and languageChanged. saveChanges then pushes language, look and feel,
 * coordinates, bar visibility, boolean preferences and the error limit to their handlers in one
 * pass. The changed flag itself lives in the dialog, not in this panel.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.MyElements;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;
import de.veldafen.sensors.MaxMeassueErrorCounter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelConfigGeneral extends JPanel implements IConfigurationPanel, ActionListener, ChangeListener {
  /**
   * Owning dialog; it holds the changed flag that isDataChanged and setDataChanged read and write,
   * and it is the parent of the language notice shown on save.
   */
  private DialogConfiguration    configDialog;
  private String                 title;                                                   // Der Titel
  /**
   * Language code active when the panel was built; language_actionPerformed compares clicks
   * against it and saveChanges updates it after a switch.
   */
  private int                    language       = GlobalHandler.getLanguageHandler().getLanguage();
  private JPanel                 languagePanel  = new JPanel();
  private GridBagLayout          layout         = new GridBagLayout();
  private ButtonGroup            languageGroup  = new ButtonGroup();
  /**
   * True only while the last clicked language differs from language; it decides whether
   * saveChanges switches the language and shows the notice.
   */
  private boolean                languageChanged          = false;
  /**
   * Declared after language so it starts equal to it; holds the last clicked language code until
   * saveChanges applies it.
   */
  private int                    selectedLanguage         = language;
  private JPanel                 lafPanel       = new JPanel();
  private JPanel                 miscPanel      = new JPanel();
  private JPanel                 fillPanel      = new JPanel();
  private JPanel                 locationPanel            = new JPanel();
  /**
   * Taken from the dialog's owner; saveChanges uses its weather menu to apply look and feel and
   * toolbar and statusbar visibility.
   */
  private JFrameVeldaFen frame;                                                     // fuer Toolbar- und Statusbar-Einstellungen
  /**
   * One column of radio buttons; buildLayout sets the row count to the number of languages.
   */
  private GridLayout             languageLayout           = new GridLayout(0, 1, 20, 5);
  private GridBagLayout          miscLayout               = new GridBagLayout();
  private JCheckBox              statusbarBox             = new JCheckBox();
  private JCheckBox              toolbarBox               = new JCheckBox();
  private JCheckBox              systemTimeBox            = new JCheckBox();
  private JCheckBox              memoryClearBox           = new JCheckBox();
  /**
   * Starts at the current error limit and accepts 0 to 239 in steps of 1; saveChanges reads its
   * value back as an Integer.
   */
  private JSpinner               maxErrorsSpinner
                                                          = new JSpinner(new SpinnerNumberModel(MaxMeassueErrorCounter.getMaxErrors(), 0, 239, 1));
  private JLabel                 maxErrorsLabel           = new JLabel(GlobalHandler.getLanguageHandler().getValue("configuration.maxerrors"));
  private JLabel                 firmwareLabel            = new JLabel("Firmwareversion: ");
  private GridBagLayout          locationLayout           = new GridBagLayout();
  private JLabel                 latitudeLabel            = new JLabel(GlobalHandler.getLanguageHandler().getValue("configuration.latitude"));
  private JLabel                 longitudeLabel           = new JLabel(GlobalHandler.getLanguageHandler().getValue("configuration.longitude"));
  /**
   * Latitude is limited to -60.0..60.0 and longitude (next field) to -180.0..180.0, both in 0.1
   * steps; the double bounds make getValue return Double, which saveChanges casts to.
   */
  private JSpinner               latitudeSpinner          = new JSpinner(new SpinnerNumberModel(0.0, -60.0, 60.0, 0.1));
  private JSpinner               longitudeSpinner         = new JSpinner(new SpinnerNumberModel(0.0, -180.0, 180.0, 0.1));
  private JLabel                 latitudeUnitLabel        = new JLabel(GlobalHandler.getLanguageHandler().getValue("configuration.latitudeunit"));
  private JLabel                 longitudeUnitLabel       =
          new JLabel(GlobalHandler.getLanguageHandler().getValue("configuration.longitudeunit"));
  private JComboBox              lafChooser     = new JComboBox();
  private GridBagLayout          lafLayout      = new GridBagLayout();
  /**
   * Maps each display name shown in lafChooser to its class name, so saveChanges can turn the
   * selected name back into a class; a repeated display name would keep only the last class.
   */
  private Hashtable<String, String>   lafClassNames   = new Hashtable<String, String>();

  /**
   * Standard-Ctor
   *
   * @param owner der Eltern-Dialog
   */
  public PanelConfigGeneral(final DialogConfiguration owner) {
    configDialog = owner;
    // The frame is needed later by saveChanges, not during layout.
    this.frame = owner.getOwner();
    title = GlobalHandler.getLanguageHandler().getValue("configuration.general");

    // Build errors are only printed, so a failure leaves the panel partly filled but still usable
    // as a tab.
    try {
      buildLayout();
    } catch (final Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Erzeugt das Layout des Panels.
   *
   * @throws Exception bei Fehlern im Aufbau
   */
  private void buildLayout() throws Exception {
    // Panel-Eigenschaften
    setLayout(layout);

    // Panel Sprache
    languagePanel.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("configuration.language")));
    languagePanel.setLayout(languageLayout);

    // Panel LAF
    lafPanel.setBorder(MyElements.createMyTitleBorder("Look and Feel"));
    lafPanel.setLayout(lafLayout);

    // Panel Miscellaneous
    miscPanel.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("configuration.miscellaneous")));
    miscPanel.setLayout(miscLayout);

    // Panel Location
    locationPanel.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("configuration.location")));
    locationPanel.setLayout(locationLayout);

    // Language codes mapped to display names, as supplied by the language handler.
    final HashMap<Integer, String> map = GlobalHandler.getLanguageHandler().getLanguages();

    // daraus werden die Radio-Buttons mit ActionListener erzeugt
    languageLayout.setRows(map.size());
    // Buttons are created for keys 1 through map.size(), so the map is read as having consecutive
    // keys from 1; for example three languages give buttons for codes 1, 2 and 3.
    for (int i = 1; i <= map.size(); i++) {
      final JRadioButton languageButton = new JRadioButton(map.get(i));
      if (language == i) {
        languageButton.setSelected(true);    // aktuelle Sprache markieren
      }

      // The action command carries the language code, which language_actionPerformed parses back
      // with Integer.parseInt.
      languageButton.setActionCommand(String.valueOf(i));
      languageButton.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
          language_actionPerformed(event);
        }
      });
      languagePanel.add(languageButton);
      // The ButtonGroup keeps at most one language button selected at a time.
      languageGroup.add(languageButton);
    }

    final UIManager.LookAndFeelInfo[] lafinfo        = UIManager.getInstalledLookAndFeels();
    // Current look-and-feel class from preferences, falling back to the Windows class name when
    // none is stored.
    final String                currentLAF  = GlobalHandler.getPreferencesHandler()
            .getStringPreference("lookAndFeel", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

    for (UIManager.LookAndFeelInfo elem : lafinfo) {
      lafChooser.addItem(elem.getName());
      lafClassNames.put(elem.getName(), elem.getClassName());
      // Selection is matched by class name; if nothing matches, the combo keeps its first added
      // entry, and saveChanges applies that entry.
      if (elem.getClassName().equals(currentLAF)) {
        lafChooser.setSelectedItem(elem.getName());
      }
    }

    // The listener is attached after the initial setSelectedItem, so preselecting the current look
    // and feel does not mark the dialog changed.
    lafChooser.addActionListener(this);
    // The chooser is disabled, so the user cannot pick another entry here; saveChanges still
    // applies whatever it shows.
    lafChooser.setEnabled(false);

    statusbarBox.setText(GlobalHandler.getLanguageHandler().getValue("menu.view.statusbar"));
    statusbarBox.addActionListener(this);
    toolbarBox.setText(GlobalHandler.getLanguageHandler().getValue("menu.view.toolbar"));
    toolbarBox.addActionListener(this);
    // Checkbox states come from boolean preferences defaulting to true; setSelected fires no
    // action event, so loading them does not flag a change.
    toolbarBox.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("toolbar", true));
    firmwareLabel.setText(GlobalHandler.getLanguageHandler().getValue("configuration.firmware") + " " +
            DeviceHandler.getInstance().getFirmware());
    systemTimeBox.setText(GlobalHandler.getLanguageHandler().getValue("configuration.systemtime"));
    systemTimeBox.addActionListener(this);
    systemTimeBox.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("systemtime", true));
    memoryClearBox.addActionListener(this);
    memoryClearBox.setText(GlobalHandler.getLanguageHandler().getValue("configuration.memoryclear"));
    memoryClearBox.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("memoryclear", true));
    statusbarBox.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("statusbar", true));
    latitudeSpinner.setName("fieldBreite");
    // Spinners receive their initial values before their change listeners are added below, so
    // filling them does not mark the dialog changed.
    latitudeSpinner.setValue(SunRiseSunSet.getInstance().getLatitude());
    longitudeSpinner.setName("fieldLaenge");
    longitudeSpinner.setValue(SunRiseSunSet.getInstance().getLongitude());
    maxErrorsSpinner.addChangeListener(this);
    latitudeSpinner.addChangeListener(this);
    longitudeSpinner.addChangeListener(this);

    // Misc grid rows: toolbar 0, statusbar 1, error spinner and its label 2, device-specific rows
    // 3 and 4, memory clear 5; rows left empty take no space.
    miscPanel.add(toolbarBox, createConstraints(0, 0, 2, 1));
    miscPanel.add(statusbarBox, createConstraints(0, 1, 2, 1));
    miscPanel.add(maxErrorsSpinner, createConstraints(0, 2, 1, 1));
    miscPanel.add(maxErrorsLabel, createConstraints(1, 2, 1, 1));

    // Device id 1 shows only the system time option, id 2 also shows the firmware label, and any
    // other id shows neither.
    if (GlobalHandler.getDeviceHandler().getDevice_id() == 1) {
      miscPanel.add(systemTimeBox, createConstraints(0, 3, 2, 1));
    }

    if (GlobalHandler.getDeviceHandler().getDevice_id() == 2) {
      miscPanel.add(systemTimeBox, createConstraints(0, 3, 2, 1));
      miscPanel.add(firmwareLabel, createConstraints(0, 4, 2, 1));
    }

    miscPanel.add(memoryClearBox, createConstraints(0, 5, 2, 1));

    add(languagePanel, new GridBagConstraints(0, 0, 1, 1, 1.000000, 0.000000, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(lafPanel, new GridBagConstraints(0, 1, 1, 1, 1.000000, 0.000000, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(locationPanel, new GridBagConstraints(0, 2, 1, 1, 1.000000, 0.000000, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(miscPanel, new GridBagConstraints(0, 3, 1, 1, 1.000000, 0.000000, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The filler takes all vertical weight, so the four sections above stay packed at the top when
    // the tab grows.
    add(fillPanel, new GridBagConstraints(0, 4, 1, 1, 1.000000, 1.000000, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Location grid: latitude on row 0 and longitude on row 1, each with label in column 0,
    // spinner in column 1 and unit in column 2.
    locationPanel.add(longitudeLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
    locationPanel.add(latitudeLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
    locationPanel.add(longitudeSpinner,
            new GridBagConstraints(1, 1, 1, 1, 1.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
    locationPanel.add(latitudeSpinner,
            new GridBagConstraints(1, 0, 1, 1, 1.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
    locationPanel.add(latitudeUnitLabel,
            new GridBagConstraints(2, 0, 1, 1, 1.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
    locationPanel.add(longitudeUnitLabel,
            new GridBagConstraints(2, 1, 1, 1, 1.000000, 0.000000, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
    lafPanel.add(lafChooser, new GridBagConstraints(0, 0, 1, 1, 1.000000, 0.000000, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(20, 5, 20, 5), 0, 0));
  }

  /**
   * Listener für die Auswahl-Buttons der Sprache.
   *
   * @param event das Ereignis
   */
  public void language_actionPerformed(final ActionEvent event) {
    // The command is the language code put on the button in buildLayout.
    final int eventCode = Integer.parseInt(event.getActionCommand());

    // Clicking the current language again clears languageChanged, but the dialog is still marked
    // changed; for example with language 1, clicking 2 sets it true and then clicking 1 sets it
    // false.
    if (eventCode == language) {
      languageChanged = false;
    } else {
      languageChanged = true;
    }
    selectedLanguage = eventCode;      // gewaehlte Sprache merken, bis gespeichert wird
    setDataChanged(true);              // Aenderung direkt melden
  }

  /**
   * Liefert den Titel fuer das Panel zurueck.
   *
   * @return der Titel
   */
  public String getTitle() {
    return title;
  }

  /**
   * Speichert Sprache, Look and Feel, Standort und sonstige Einstellungen.
   */
  public void saveChanges() {
    // Only a real switch applies the new language and shows the notice; otherwise the language
    // handler is left untouched.
    if (languageChanged) {
      GlobalHandler.getLanguageHandler().setLanguage(selectedLanguage); // neu setzen
      // After this, later clicks are compared against the newly saved language.
      language = selectedLanguage;          // als aktuell merken
      JOptionPane
              .showMessageDialog(configDialog, GlobalHandler.getLanguageHandler().getValue("configuration.newlanguage"),
                      GlobalHandler.getLanguageHandler().getValue("configuration.language"), JOptionPane.INFORMATION_MESSAGE);
      languageChanged = false;
    }

    // The selected display name is mapped back to its class name through lafClassNames before it
    // is applied.
    frame.getWeatherMenu().setLookAndFeel(lafClassNames.get(lafChooser.getSelectedItem()));
    // Refreshes the dialog's component tree so it is redrawn with the look and feel just applied.
    SwingUtilities.updateComponentTreeUI(configDialog);
    // Coordinates are stored before the USB refresh calls and before the final refresh, so both
    // see the new values; the casts rely on the double-valued spinner models.
    SunRiseSunSet.getInstance().setLatitude((Double) latitudeSpinner.getValue());
    SunRiseSunSet.getInstance().setLongitude((Double) longitudeSpinner.getValue());
    // refreshTime runs for every device, while the coordinate refresh runs only for device id 2.
    GlobalHandler.getUSBHandler().refreshTime(false);
    if (GlobalHandler.getDeviceHandler().getDevice_id() == 2) {
      GlobalHandler.getUSBHandler().refreshLatitudeLongitude(false);
    }

    // Bar visibility goes through the weather menu; system time and memory clear are written
    // straight to the boolean preferences.
    frame.getWeatherMenu().setStatusbarSelected(statusbarBox.isSelected());
    frame.getWeatherMenu().setToolbarSelected(toolbarBox.isSelected());
    GlobalHandler.getPreferencesHandler().setBooleanPreference("systemtime", systemTimeBox.isSelected());
    GlobalHandler.getPreferencesHandler().setBooleanPreference("memoryclear", memoryClearBox.isSelected());
    MaxMeassueErrorCounter.setMaxErrors((Integer) maxErrorsSpinner.getValue());
    // Runs last, after coordinates and all other settings are stored.
    SunRiseSunSet.getInstance().refresh();
  }

  /**
   * Liefert getter fuer isDataChanged aus dem Containing configDialog
   *
   * @return ja oder nein fuer geaenderte Daten
   */
  public boolean isDataChanged() {
    return configDialog.isDataChanged();
  }

  /**
   * Liefert setter fuer isDataChanged aus dem Containing configDialog
   *
   * @param dataChanged ja oder nein fuer geaenderte Daten
   */
  public void setDataChanged(final boolean dataChanged) {
    configDialog.setDataChanged(dataChanged);
  }

  /**
   * Oeffentlicher Setter fuer die toolbarBox.
   *
   * @param selected angehakt oder nicht
   */
  public void setToolbar(final boolean selected) {
    // setSelected fires no action event, so syncing the box from outside does not mark the dialog
    // changed; setStatusbar below behaves the same.
    toolbarBox.setSelected(selected);
  }

  /**
   * Oeffentlicher Setter fuer die statusbarBox.
   *
   * @param selected angehakt oder nicht
   */
  public void setStatusbar(final boolean selected) {
    statusbarBox.setSelected(selected);
  }

  /**
   * Erzeugt die Constraints zum Platzieren im Layout des Panels.
   *
   * @param x      Feld x
   * @param y      Feld y
   * @param width  Spannbreite x
   * @param height Spannbreite y
   * @return die Constraints zum Platzieren ins Layout
   */
  private GridBagConstraints createConstraints(final int x, final int y, final int width, final int height) {
    // Every misc control shares weights 1 and 1, west anchor, horizontal fill and 5-pixel insets;
    // only position and span vary.
    return new GridBagConstraints(x, y, width, height, 1.000000, 1.000000, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
  }

  /**
   * Meldet Aenderungen an Checkboxen und Auswahlliste.
   *
   * @param e das Ereignis
   */
  public void actionPerformed(final ActionEvent e) {
    // Shared by all four checkboxes and the look-and-feel chooser; the source is not inspected, so
    // any action marks the dialog changed.
    setDataChanged(true);
  }

  /**
   * Meldet Aenderungen an den Spinnern.
   *
   * @param e das Ereignis
   */
  public void stateChanged(final ChangeEvent e) {
    // Shared by the error, latitude and longitude spinners; any value change marks the dialog
    // changed.
    setDataChanged(true);
  }

}
