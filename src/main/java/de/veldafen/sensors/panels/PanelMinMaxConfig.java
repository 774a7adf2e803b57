/*
 * Builds the min/max section that each APanelSensorConfig embeds: a period chooser, a label with
 * the start of the current min/max period, a reset button and a draw-min/max checkbox, all tied to
 * the sensor's MinMaxObserver. Choosing a period or resetting acts on the observer at once, while
 * the checkbox is only read later through getCheckDrawMinMax when the owning panel saves. Choosing
 * a period or toggling the checkbox reports to PanelConfigSensors that data has changed.
 */
package de.veldafen.sensors.panels;

import de.veldafen.fields.MyElements;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.MinMaxObserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelMinMaxConfig extends JPanel {
    private GridBagLayout layout = new GridBagLayout();
    private JCheckBox drawMinMaxCheckBox = new JCheckBox();
    private JLabel fromToLabel = new JLabel();
    private JLabel periodLabel = new JLabel();
    private JLabel chooserLabel = new JLabel();
    private JButton resetButton = new JButton();
    private JComboBox chooser = new JComboBox();
    /**
     * Formats the period start in medium date and time style for the default locale, both at setup
     * and after each change.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
    private PanelConfigSensors configSensors;
    private ASensor sensor;

    public PanelMinMaxConfig(ASensor sensor, PanelConfigSensors configSensors){
        this.sensor = sensor;
        this.configSensors = configSensors;
        try {
            init();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }
    }

    private void init() throws Exception{
        this.setLayout(layout);
        this.setBorder(MyElements.createMyTitleBorder(""));

            resetButton.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.reset"));
            resetButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            resetMinMax_actionPerformed(e);
                    }
            });

            fromToLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.labelfromto"));
            chooserLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.labelauswahl"));
            // The order of these items defines the indices exchanged with the observer's setting
            // in both directions, and the reset button compares the selected index with
            // MinMaxObserver.SINCE_CLEAR; reordering them changes what each index means.
            chooser.addItem(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.today"));
            chooser.addItem(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.hour24"));
            chooser.addItem(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.sinceclear"));
            // Selected before the chooser listener is attached, so restoring the stored setting
            // does not run chooserFromTo_actionPerformed or flag a change.
            chooser.setSelectedIndex(sensor.getMinMaxObserver().getEinstellungMinMax());
            // The reset button is enabled only while the since-clear entry is selected; the same
            // test is repeated whenever the choice changes.
            resetButton.setEnabled(chooser.getSelectedIndex() == MinMaxObserver.SINCE_CLEAR);

            chooser.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            chooserFromTo_actionPerformed(e);
                    }
            });

            drawMinMaxCheckBox.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.temp.drawminmax"));
            drawMinMaxCheckBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            checkDrawMinMax_actionPerformed(e);
                    }
            });

            drawMinMaxCheckBox.setSelected(sensor.getMinMaxObserver().isDrawMinMax());

            // Shows the observer's period start, converted through its millisecond value into a
            // Date for formatting.
            periodLabel.setText(dateFormat.format(new Date(sensor.getMinMaxObserver().getZeitraum_minmax().getTimeInMillis())));

        // Labels sit in column 0 and the controls span columns 1 and 2 on rows 3 to 5; only the
        // last row has vertical weight, so extra height goes to that row.
        this.add(periodLabel,
                        new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));
        this.add(chooser,
                        new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));
        this.add(fromToLabel,
                        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(chooserLabel,
                        new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(drawMinMaxCheckBox,
                        new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(resetButton,
                        new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));

    }

    /**
     * Reset min/max button.
     * 
     * @param e
     *            the e
     */
    public void resetMinMax_actionPerformed(ActionEvent e) {
            // The observer is reset first, then the sensor recomputes its minimum and maximum
            // values, and only then does the label read the new period start from the observer.
            sensor.getMinMaxObserver().resetMinMax();
            sensor.setMinumumAndMaximumValues();
            periodLabel.setText(dateFormat
                            .format(new Date(sensor.getMinMaxObserver().getZeitraum_minmax().getTimeInMillis())));
    }

    /**
     * Chooser action for Min/Max values since 00:00, the last 24 hours or since the last reset.
     * 
     * @param e
     *            the e
     */
    public void chooserFromTo_actionPerformed(ActionEvent e) {
            // The chosen index is written to the observer immediately, not on save, so the label
            // below already shows the new period start.
            sensor.getMinMaxObserver().setEinstellungMinMax(chooser.getSelectedIndex());
            periodLabel.setText(dateFormat
                            .format(new Date(sensor.getMinMaxObserver().getZeitraum_minmax().getTimeInMillis())));
            // Button min/max nur bei manuell enabled
            resetButton.setEnabled(chooser.getSelectedIndex() == MinMaxObserver.SINCE_CLEAR);
            this.configSensors.setDataChanged(true);
    }

    /**
     * Check draw min/max values.
     * 
     * @param e
     *            the e
     */
    public void checkDrawMinMax_actionPerformed(ActionEvent e) {
            // Only flags the change; the checkbox value reaches the observer in
            // APanelSensorConfig.saveConfigChanges.
            this.configSensors.setDataChanged(true);
    }

        /**
         * Read by the owning config panel when saving, to set whether min/max values are drawn.
         */
        public JCheckBox getCheckDrawMinMax(){
            return drawMinMaxCheckBox;
    }

}
