package de.veldafen.gui.panels;

import de.veldafen.chart.FreeChartWindDirection;
import de.veldafen.chart.SingleChart;
import de.veldafen.chart.axis.PanelConfigSingleWindDirection;
import de.veldafen.chart.axis.SingleWindDirectionAxis;
import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.minmax.PanelChooseZeitraum;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.WindDirectionSensor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * JPanel zur Auswahl des Sensors der Einzelansicht. Unter der Auswahl liegt das Panel mit den
 * Einstellungen, das zum Typ des gewählten Sensors passt.
 */
public class PanelSingleSensor extends JPanel {

    private GridBagLayout layout = new GridBagLayout();

    private JComboBox<String> sensorComboBox = new JComboBox<>();

    /**
     * The sensors in the order of the combo box entries.
     */
    private ArrayList<ASensor> sensors = new ArrayList<>();

    private SingleChart singleChart;

    private PanelSelectVarianzen panelSelectVarianzen;

    private PanelConfigSingleWindDirection panelConfigWindDirection;

    private PanelChooseZeitraum panelChooseZeitraum;

    /**
     * The settings panel now shown below the choice.
     */
    private JPanel currentPanel;

    public PanelSingleSensor(SingleChart singleChart) {
        this.singleChart = singleChart;
        try {
            initComponents();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    private void initComponents() throws Exception {
        setLayout(layout);
        setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("tooltree.singlesensors")));

        panelSelectVarianzen = new PanelSelectVarianzen(singleChart);
        panelConfigWindDirection = new PanelConfigSingleWindDirection(
                (SingleWindDirectionAxis) singleChart.getWindDirectionAxis(),
                ((FreeChartWindDirection) singleChart.getFreeChartWindDirection()).getRenderer());
        panelChooseZeitraum = new PanelChooseZeitraum(singleChart);

        // Reihenfolge wie bei der MinMax-Auswahl: Kombi-, Innen- und Zusatzsensoren
        sensors.addAll(Arrays.asList(Data.getKombiSensors()));
        sensors.addAll(Arrays.asList(Data.getInsideSensors()));
        sensors.addAll(Arrays.asList(Data.getAdditionalSensors()));
        // Bei Geraet 0 gibt es Sensor 7 und 8 nicht
        if (GlobalHandler.getDeviceHandler().getDevice_id() == 0) {
            sensors.remove(Data.getAllSensors()[IWS300Fields.WIND_DIRECTION]);
            sensors.remove(Data.getAllSensors()[IWS300Fields.SUNSHINE]);
        }
        for (ASensor sensor : sensors) {
            sensorComboBox.addItem(sensor.getSensorName());
        }
        // -1 (no entry) if the stored sensor is not offered.
        sensorComboBox.setSelectedIndex(sensors.indexOf(singleChart.getSelectedSensor()));
        // Added after the first selection, so building the panel does not change the chart.
        sensorComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                sensorComboBox_actionPerformed(e);
            }

        });

        add(sensorComboBox, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

        showPanel(singleChart.getSelectedSensor());
        // The tree selects the sensor by SingleChart.refresh() after creating this panel, so the
        // values are fetched once that event is done.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                refreshValues();
            }

        });
    }

    /**
     * Ein anderer Sensor wurde gewählt: Auswahl speichern und im Chart anzeigen.
     */
    public void sensorComboBox_actionPerformed(ActionEvent e) {
        ASensor sensor = sensors.get(sensorComboBox.getSelectedIndex());
        // Index in Data.getAllSensors(), read again by SingleChart on the next start
        GlobalHandler.getPreferencesHandler().setIntPreference("singleSensorSelection",
                Arrays.asList(Data.getAllSensors()).indexOf(sensor));
        singleChart.setSelectedSensor(sensor);
        showPanel(sensor);
        refreshValues();
    }

    /**
     * Shows the settings panel for the type of the sensor and connects it with the chart; the
     * interface of a panel not shown is set to null.
     */
    private void showPanel(ASensor sensor) {
        if (currentPanel != null) {
            remove(currentPanel);
        }
        singleChart.setRefreshMinMaxValues(null);
        singleChart.setDoTaskProgress(null);
        if (sensor instanceof WindDirectionSensor) {
            currentPanel = panelConfigWindDirection;
        } else if (sensor instanceof RainSensor || sensor instanceof SunSensor) {
            currentPanel = panelChooseZeitraum;
            singleChart.setDoTaskProgress(panelChooseZeitraum);
        } else {
            // Temperatur, Feuchte, Luftdruck und Windstärke
            currentPanel = panelSelectVarianzen;
            singleChart.setRefreshMinMaxValues(panelSelectVarianzen);
        }
        add(currentPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        revalidate();
        repaint();
    }

    /**
     * Min/max values of the varianz panel, or the rain and sunshine values for the chosen period.
     */
    private void refreshValues() {
        if (singleChart.getRefreshMinMaxValues() != null) {
            singleChart.getRefreshMinMaxValues().refreshMinMaxValues();
        }
        if (singleChart.getDoTaskProgress() != null) {
            panelChooseZeitraum.commitData();
        }
    }
}
