/*
 * Builds and runs the main window. The left side is a vertical split with the sensor tree above a
 * settings area, and a scrollable view area sits on the right; panels are swapped into both areas
 * as the user navigates. Chart, table, min/max and sensor-choice panels are created lazily by
 * their getters and then reused. The constructor starts the periodic USB read task, may schedule a
 * SelfDestruction task, restores window geometry and divider positions from preferences, and
 * registers the frame on every sensor so a sensor can switch the cursor. endProgramm reverses
 * this: it stops USB, saves geometry, closes the logger and database pool, and exits, optionally
 * after launching a new process.
 */
package de.veldafen.gui;

import de.veldafen.fields.Data;
import de.veldafen.gui.config.DialogConfiguration;
import de.veldafen.gui.minmax.PanelChoiceMinMaxSensors;
import de.veldafen.gui.minmax.PanelMinMax;
import de.veldafen.gui.navigation.Statusbar;
import de.veldafen.gui.navigation.WeatherMenu;
import de.veldafen.gui.navigation.WeatherToolBar;
import de.veldafen.gui.navigation.WeatherTree;
import de.veldafen.gui.panels.PanelManualChoice;
import de.veldafen.gui.panels.PanelSensorTyp;
import de.veldafen.gui.panels.PanelSingleSensor;
import de.veldafen.gui.weatherdisplay.WeatherDisplay;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SQLHandler;
import de.veldafen.handler.WSLogger;
import de.veldafen.usb.USBTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class JFrameVeldaFen extends JFrame implements PropertyChangeListener {

    /**
     * Timer und Task für den Auslesevorgang.
     */
    private USBTask usbTask;
    /**
     * Non-null only while a read timer exists. stopUSBTask cancels it and resets it to null, so
     * startUSBTask can be called repeatedly.
     */
    private Timer usbTimer;
    /**
     * Logischer Kontainer für Graph,Tabelle
     */
    private PanelChartAndTable panelChartAndTable;
    /**
     * Logischer Kontainer für EINEN SensorGraph und Tabelle mit diesem Sensor
     */
    private PanelSingleChartAndTable panelSingleChartAndTable;
    /**
     * Logischer Kontainer für den Sensorbaum
     */
    private WeatherTree weatherTree = new WeatherTree(this);
    /**
     * Logischer Kontainer für die Sensortyp Anzeige
     */
    private PanelSensorTyp panelSensorTyp;
    /**
     * Der SplitPanel zur Aufteilung auf Sensoren und Anzeige
     */
    private JSplitPane splitVert;
    /**
     * Nested as the left side of splitVert. Both divider positions are saved on exit as dividerHor
     * and dividerVert.
     */
    private JSplitPane splitHor;
    /**
     * Panel zur manuellen Sensorauswahl
     */
    private PanelManualChoice panelManual;
    /**
     * Panel für einen einzelnen Sensor und diesem Daten
     */
    private PanelSingleSensor panelSingleSensor;
    /**
     * Logischer Kontainer für Sensoren zum Vergleich
     */
    private PanelChoiceMinMaxSensors panelChoiceMinMaxSensors;
    /**
     * Logischer Kontainer für das aktuelle anzeigte Component
     */
    private JPanel currentComponent;
    /**
     * Logischer Kontainer für eine alle Sensoren Min-Max Tabelle
     */
    private PanelMinMax panelMinMax;
    /**
     * Der Konfigurationsdialog
     */
    private DialogConfiguration configDialog;
    /**
     * Statusbar zum anzeigen von Programminformationen
     */
    private Statusbar statusbar = new Statusbar();
    /**
     * Die Buttonleiste am oberen Rand
     */
    private JToolBar weatherToolBar = new WeatherToolBar(this);
    /**
     * Das Hauptmenü
     */
    private WeatherMenu weatherMenu = new WeatherMenu(this);
    /**
     * Hilfsvariable um ein Panel zu merken
     */
    private JPanel chartComponent = null;
    /**
     * Set around slow operations. setChartComponent and printScreenshot restore defaultCursor
     * afterwards, but endProgramm leaves the wait cursor because the process exits.
     */
    private Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private Cursor defaultCursor = Cursor.getDefaultCursor();
    /**
     * The right side of splitVert. Its viewport is emptied before each new panel is added, so it
     * shows only the panel last passed to setChartComponent.
     */
    private JScrollPane chartScrollPane = new JScrollPane();
    /**
     * The lower part of splitHor. It shows an empty panel until setPrefComponent replaces its
     * content.
     */
    private JScrollPane prefScrollPane = new JScrollPane();

    public JFrameVeldaFen(Image iconImage) {
        super(GlobalHandler.getProduct() + " " + GlobalHandler.getVersion() + " " + GlobalHandler.getBuild());
        // If the memoryclear preference is true, or unset, a SelfDestruction task that receives
        // this frame is scheduled to run once.
        if (GlobalHandler.getPreferencesHandler().getBooleanPreference("memoryclear", true)) {
            //Ablaufdatum: morgen um 3:19 Uhr
            Calendar dt = new GregorianCalendar();
            // Only day, hour and minute change, so seconds and milliseconds carry over. A frame
            // built at 14:05:42 gets 03:19:42 the next day, and one built at 01:00 waits about 26
            // hours rather than firing that same night.
            dt.add(Calendar.DATE, 1);
            dt.set(Calendar.HOUR_OF_DAY, 3);
            dt.set(Calendar.MINUTE, 19);
            Date destructionTime = dt.getTime();
            TimerTask selfdestruct = new SelfDestruction(this);
            // The no-argument Timer runs on a non-daemon thread, and the frame keeps no reference
            // to it.
            Timer timer = new Timer();
            timer.schedule(selfdestruct, destructionTime);

        }

        // USB reading starts before the window is laid out. The task can already receive the
        // statusbar because field initialisers run before the constructor body.
        startUSBTask();
        setIconImage(iconImage);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent ev) {
                endProgramm(false);
            }
        });
        try {
            initialize();
        } catch (Exception ex) {
            // If initialize fails, the failure is only logged and the frame may stay partly built.
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }

    }

    private void initialize() throws Exception {

        // Hole Bildschirmgröße
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Setze Default-Werte 
        int screenwidth = screenSize.width - 100;
        // When no size is stored, the defaults leave a 100-pixel horizontal and a 130-pixel
        // vertical margin: a 1920 by 1080 screen gives 1820 by 950. The default divider positions
        // are a third of these values.
        int screenheight = screenSize.height - 130;

        // Frame-Größe setzen, Wert holen aus Properties falls nicht vorhanden, setze Standardwert
        double mainX = GlobalHandler.getPreferencesHandler().getDoublePreference("mainFrameX", 0.0);
        double mainY = GlobalHandler.getPreferencesHandler().getDoublePreference("mainFrameY", 0.0);
        int heightFrame = GlobalHandler.getPreferencesHandler().getIntPreference("mainFrameHeight", screenheight);
        int widthFrame = GlobalHandler.getPreferencesHandler().getIntPreference("mainFrameWidth", screenwidth);
        // The location is stored as doubles from getLocation and truncated back to int here. With
        // nothing stored, the frame opens at 0,0.
        this.setLocation((int) mainX, (int) mainY);
        this.setSize(widthFrame, heightFrame);
        // A stored MAXIMIZED_BOTH value restores a maximised
        // window.
        this.setExtendedState(GlobalHandler.getPreferencesHandler().getIntPreference("mainFrameState", Frame.NORMAL));
        this.setJMenuBar(weatherMenu);
        this.add(statusbar, BorderLayout.SOUTH);
        this.add(getWeatherToolBar(), BorderLayout.NORTH);
        // Überprüfe Setup ob Toolbar angezeigt werden soll
        if (GlobalHandler.getPreferencesHandler().getBooleanPreference("toolbar", true)) {
            getWeatherToolBar().setVisible(true);
        } else {
            getWeatherToolBar().setVisible(false);
        }
        // Überprüfe Setup ob Statusbar angezeigt werden soll
        if (GlobalHandler.getPreferencesHandler().getBooleanPreference("statusbar", true)) {
            statusbar.setVisible(true);
        } else {
            statusbar.setVisible(false);
        }

        //Erstelle den SplitPane mit dem Sensorbaum oben und einem leeren JScrollPane unten
        prefScrollPane.getViewport().add(new JPanel());
        // Continuous layout is off, so the contents are laid out again only when the divider is
        // released.
        splitHor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, weatherTree, prefScrollPane);
        splitHor.setOneTouchExpandable(true);
        // With the example above, the default divider sits at 950 / 3 = 316 pixels.
        splitHor.setDividerLocation(GlobalHandler.getPreferencesHandler().getIntPreference("dividerHor", screenheight / 3));
        // The chart/table panel is shown first, so Save, Print and zoom act on it.
        setChartComponent(getPanelChartAndTable());
        splitVert = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, splitHor, chartScrollPane);
        splitVert.setDividerLocation(GlobalHandler.getPreferencesHandler().getIntPreference("dividerVert", screenwidth / 3));
        splitVert.setOneTouchExpandable(true);
        this.add(splitVert, BorderLayout.CENTER);

        //Registriere jede Listener um Property change Events von den einzelnen Sensoren abzufangen
        for (int i = 0; i < Data.getAllSensors().length; i++) {
            // If the sensor array is empty, no listener is registered and propertyChange is never
            // called from a sensor.
            Data.getAllSensors()[i].addPropertyChangeListener(this);
        }
    }

    public Statusbar getStatusbar() {
        return statusbar;
    }

    public PanelChartAndTable getPanelChartAndTable() {
        // Created on first request and reused afterwards. Its constructor restores the selected
        // tab from the charttabletab preference.
        if (panelChartAndTable == null) {
            panelChartAndTable = new PanelChartAndTable();
        }
        return panelChartAndTable;
    }

    public JSplitPane getSplitHor() {
        return splitHor;
    }

    public JSplitPane getSplitVert() {
        return splitVert;
    }

    public JToolBar getWeatherToolBar() {
        return weatherToolBar;
    }

    /**
     * Gibt den SensorTree zurück.
     * @return
     */
    public WeatherTree getWeatherTree() {
        return weatherTree;
    }

    public PanelManualChoice getPanelManual() {
        if (panelManual == null) {
            panelManual = new PanelManualChoice();
        }
        // Unlike the other lazy getters, this one runs setVisibleStatus on every call, not only
        // after creation.
        panelManual.setVisibleStatus();
        return panelManual;
    }

    public PanelSensorTyp getWeatherSensorTyp() {
        if (panelSensorTyp == null) {
            panelSensorTyp = new PanelSensorTyp(this);
        }
        return panelSensorTyp;
    }

    public PanelSingleSensor getSingleSensor() {
        if (panelSingleSensor == null) {
            // The single-sensor panel is bound to the chart of the single chart/table panel, so
            // this call also creates that panel if it does not exist yet.
            panelSingleSensor = new PanelSingleSensor(getSinglePanelChartAndTable().getSingleChart());
        }
        return panelSingleSensor;
    }

    public PanelSingleChartAndTable getSinglePanelChartAndTable() {
        if (panelSingleChartAndTable == null) {
            panelSingleChartAndTable = new PanelSingleChartAndTable();
        }
        return panelSingleChartAndTable;
    }

    public WeatherMenu getWeatherMenu() {
        return weatherMenu;
    }

    public PanelMinMax getPanelMinMax() {
        if (panelMinMax == null) {
            panelMinMax = new PanelMinMax();
        }
        return panelMinMax;
    }

    public PanelChoiceMinMaxSensors getPanelChoiceMinMaxSensors() {
        if (panelChoiceMinMaxSensors == null) {
            panelChoiceMinMaxSensors = new PanelChoiceMinMaxSensors();
        }
        return panelChoiceMinMaxSensors;

    }

    /**
     * Setzt das Component unter dem Sensorbaum im SplitPane
     * @param component
     */
    public void setPrefComponent(Component component) {
        // Builds a new wrapper on each call, with the given component in the centre and the period
        // panel from GlobalHandler below it. The viewport is cleared before the wrapper is added.
        JPanel prefPanel = new JPanel();
        prefScrollPane.getViewport().removeAll();
        prefPanel.setLayout(new BorderLayout());
        prefPanel.add(component, BorderLayout.CENTER);
        prefPanel.add(GlobalHandler.getDataPeriod().getPanelZeitraum(), BorderLayout.SOUTH);

        prefScrollPane.getViewport().add(prefPanel);
    }

    /**
     * Setzt das Component rechts im SPlitPane mit Scrollpane
     * @param component
     */
    public void setChartComponent(JPanel component) {
        this.setCursor(waitCursor);
        try {
            // The view is replaced only when a different panel instance is passed; passing the
            // current panel just switches the cursor. Exceptions are printed, and the cursor is
            // reset after the catch.
            if (chartComponent != component) {
                chartScrollPane.getViewport().removeAll();
                chartComponent = component;
                chartScrollPane.getViewport().add(component);
                currentComponent = component;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.setCursor(defaultCursor);
    }

    /**
     * Aktiviert/Deaktiviert die Printbutons im Menü und in der ToolBar.
     * @param enable
     */
    public void enablePrintButtons(boolean enable) {
        ((WeatherToolBar) getWeatherToolBar()).enanblePrintButton(enable);
        weatherMenu.enanblePrintButton(enable);
    }

    /**
     * Beendigt alle Verbindungen zu Datenbank oder USB
     * und schreibt Settings in Preferences File.
     * Optional wird das Programm neu gestartet.
     * 
     * @param restart
     */
    public void endProgramm(boolean restart) {
        this.setCursor(waitCursor);
        // Shutdown holds the connection handler's monitor, and closing the pool also holds the
        // SQLHandler instance's monitor, so code synchronising on these objects is held off until
        // the process exits. The timer is stopped before the device is closed, so no new read is
        // scheduled, but Timer.cancel does not stop a read already running.
        synchronized (GlobalHandler.getConnectionHandler()) {
            //Shutdown USBserver
            stopUSBTask();
            //close usb hid device
            GlobalHandler.getUSBHandler().closeUSB();
            //Get size Frame and set to Preferences Node
            GlobalHandler.getPreferencesHandler().setDoublePreference("mainFrameX", this.getLocation().getX());
            GlobalHandler.getPreferencesHandler().setDoublePreference("mainFrameY", this.getLocation().getY());
            GlobalHandler.getPreferencesHandler().setIntPreference("mainFrameHeight", this.getHeight());
            GlobalHandler.getPreferencesHandler().setIntPreference("mainFrameWidth", this.getWidth());
            GlobalHandler.getPreferencesHandler().setIntPreference("mainFrameState", this.getExtendedState());
            GlobalHandler.getPreferencesHandler().setIntPreference("dividerHor", this.getSplitHor().getDividerLocation());
            GlobalHandler.getPreferencesHandler().setIntPreference("dividerVert", this.getSplitVert().getDividerLocation());
            GlobalHandler.getPreferencesHandler().setIntPreference("charttabletab", this.getPanelChartAndTable().getTabbedPane().getSelectedIndex());
            // getSinglePanelChartAndTable creates that panel if it was never opened, only to read
            // its tab index.
            GlobalHandler.getPreferencesHandler().setIntPreference("singlecharttabletab", this.getSinglePanelChartAndTable().getTabbedPane().getSelectedIndex());

            //Settings schreiben
            GlobalHandler.getPreferencesHandler().writeAll();
            this.getWeatherTree().restoreManuallyChoiceStatus();

            //Logger und alle Datenbankverbindungen schließen
            WSLogger.getInstance().closeLogger();
            synchronized (SQLHandler.getInstance()) {
                GlobalHandler.getConnectionHandler().closeConnectionPool();
            }
            // The frame is disposed before the optional restart. System.exit then ends this JVM in
            // every case.
            this.dispose();

            //Optionaler Neustart
            if (restart) {
                try {
                    // Starts veldafen.exe with the argument 15, resolved through the operating
                    // system's program lookup. If starting fails, the error is only logged and the
                    // program exits anyway.
                    ProcessBuilder starter = new ProcessBuilder("veldafen.exe", "15");
                    starter.start();
                } catch (IOException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, "Neustart nicht möglich.\n" + ex.getMessage());
                }
            }
            System.exit(0);


        }
    }

    /**
     * Ein Screenshot wird ausgeführt und unter screenshots gespeichert.
     */
    public void saveScreenshot() {
        // For both chart/table panels only the chart is captured, whichever tab is selected. A
        // WeatherDisplay or any other panel is captured whole.
        if (currentComponent instanceof WeatherDisplay) {
            Screenshot.saveScreenShoot(currentComponent);
        } else if (currentComponent instanceof PanelSingleChartAndTable) {
            PanelSingleChartAndTable panel = (PanelSingleChartAndTable) currentComponent;
            Screenshot.saveScreenShoot(panel.getSingleChart());
        } else if (currentComponent instanceof PanelChartAndTable) {
            PanelChartAndTable panel = (PanelChartAndTable) currentComponent;
            Screenshot.saveScreenShoot(panel.getChart());
        } else {
            Screenshot.saveScreenShoot(currentComponent);
        }
    }

    /**
     * Druckt die aktuell angezeigte Komponente, falls sie druckbar ist.
     */
    public void printScreenshot() {
        this.setCursor(waitCursor);
        // Only the two chart/table panels and PanelMinMax can print; any other panel gets a
        // localized message. For the chart tab the cursor returns at once, because
        // PanelChartAndTable prints the chart on its own thread.
        if (currentComponent instanceof PanelSingleChartAndTable) {
            ((PanelSingleChartAndTable) currentComponent).print();

        } else if (currentComponent instanceof PanelChartAndTable) {
            ((PanelChartAndTable) currentComponent).print();

        } else if (currentComponent instanceof PanelMinMax) {
            ((PanelMinMax) currentComponent).printTable();
        } else {
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("messages.printonlyhistorie"),
                    null, JOptionPane.INFORMATION_MESSAGE);
        }
        this.setCursor(defaultCursor);

    }

    public void startUSBTask() {
        // Any running timer is stopped first, so a repeated call replaces the reader instead of
        // adding a second one.
        stopUSBTask();
        //Starte USB Task für Hintergrunverbindung
        usbTask = new USBTask(this.getStatusbar());
        usbTimer = new Timer("USB Timer");
        GlobalHandler.getUSBHandler().initValues();

        //Starte Timer für Auslesung von USB
        usbTimer.schedule(usbTask, 5 * 1000, 15 * 1000);

    }

    public void stopUSBTask() {
        if (usbTimer != null) {
            // A cancelled Timer cannot be reused and a TimerTask cannot be scheduled twice, so the
            // field is cleared and startUSBTask always builds a new Timer and USBTask.
            usbTimer.cancel();
            usbTimer.purge();
            usbTimer = null;
        }
    }

    public void showControlCenter(int selectedTab) {
        // Created once and reused. Later calls only switch to the requested tab before showing the
        // dialog.
        if (configDialog == null) {
            configDialog = new DialogConfiguration(this, selectedTab);
        }
        configDialog.setSelectedTab(selectedTab);
        configDialog.setVisible(true);
    }

    public DialogConfiguration getConfigPanel() {
        if (configDialog == null) {
            // Creates the dialog on the CONFIG_WD tab if it does not exist yet, without showing
            // it.
            configDialog = new DialogConfiguration(this, DialogConfiguration.CONFIG_WD);
        }
        return configDialog;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        //Mausanzeige umschalten
        if (evt.getPropertyName().equals("waitcursor")) {
            // Other property names are ignored. For waitcursor the new value must be a Cursor, or
            // the cast throws ClassCastException.
            setCursor((Cursor) evt.getNewValue());
        }
    }

    public JPanel getChartComponent() {
        return chartComponent;
    }
}
