/*
 * Runs the whole program against a simulated WS 500 station and works on its open main window
 * through the configuration panels. Each test runs its Swing steps on the event thread and reads
 * results from the panels, the chart axes and the sensor objects. The first test saves bounds for
 * one chart scale, switches to another scale and back, and expects the stored bounds again. The
 * second test edits the first sensor, changes the chooser to the second sensor and answers the
 * save question with yes. It then checks that the edits landed on the first sensor and its chart
 * renderer.
 */
package de.veldafen.gui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.veldafen.Dialogs;
import de.veldafen.TestSupport;
import de.veldafen.VeldaFen;
import de.veldafen.chart.AChart;
import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.fields.Data;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.sensors.ASensor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sensor settings of the control centre; switching to another sensor with unsaved edits
 * asks first and saves them to the sensor they were made on, and its chart line follows.
 */
public class SensorSettingsTest {

    /**
     * Found once at start-up and shared by both tests, which therefore work on the same window and
     * its panels.
     */
    private static JFrameVeldaFen frame;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        new VeldaFen().start();
        // Picks the program's main window out of all open frames; if several matched, the last one
        // found would be kept.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrameVeldaFen) {
                frame = (JFrameVeldaFen) f;
            }
        }
    }

    /** Choosing another scale shows that axis's stored bounds, and saving keeps them. */
    @Test
    public void choosingAScaleShowsItsStoredBounds() throws Exception {
        // Assertions inside the block fail the test through the InvocationTargetException that
        // invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> {
            PanelConfigChart panel = frame.getConfigPanel().getConfigChart();
            // The changed flag is cleared before each switch of scale, so the switch is not taken
            // as leaving unsaved edits and no dialog has to be answered.
            frame.getConfigPanel().setDataChanged(false);
            panel.chooserScale.setSelectedIndex(AChart.AIR_AXIS);
            // inHg: the unit box converts the shown bounds, then 29..31 are typed
            panel.chooserUnit.setSelectedIndex(3);
            panel.fieldLower.setValue(29);
            panel.fieldUpper.setValue(31);
            panel.saveChanges();
            frame.getConfigPanel().setDataChanged(false);
            // Switching away and back makes the panel reload the air axis bounds from what was
            // saved, not from what was typed.
            panel.chooserScale.setSelectedIndex(AChart.HUM_AXIS);
            panel.chooserScale.setSelectedIndex(AChart.AIR_AXIS);
            assertEquals(29, panel.fieldLower.getValue());
            assertEquals(31, panel.fieldUpper.getValue());
            panel.saveChanges();
        });
        // Checks the live chart axis as well, so the saved bounds have reached the chart and not
        // only the form.
        IntefaceWSAxis air = frame.getPanelChartAndTable().getChart().getAllAxis()[AChart.AIR_AXIS];
        assertEquals(29, air.getLowerBound(), 0);
        assertEquals(31, air.getUpperBound(), 0);
    }

    @Test
    public void switchingSensorsSavesTheEditedSensor() throws Exception {
        ASensor edited = Data.getAllSensors()[0];
        String next = Data.getAllSensors()[1].getSensorName();
        // One-element holder, since the lambdas below can only capture effectively final locals.
        PanelConfigSensors[] panel = new PanelConfigSensors[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = frame.getConfigPanel().getConfigSensors();
            panel[0].getFieldSensorName().setText("Wohnzimmer");
            panel[0].getFieldShortName().setText("WZ");
            // what the colour button leaves behind once a colour is chosen
            panel[0].setCurrentColor(Color.ORANGE);
            // Index 2 of the line-width box is expected to give a line width of 3, as asserted
            // below.
            panel[0].getLinewidth().setSelectedIndex(2);
        });
        // invokeLater, not invokeAndWait: the chooser change opens a modal question on the event
        // thread, and waiting for it here would block the test thread that has to answer it.
        SwingUtilities.invokeLater(() -> panel[0].getSensorChooser().setSelectedIndex(1));
        Dialogs.answer(JOptionPane.YES_OPTION);
        String[] shown = new String[1];
        // Polls at most 300 times every 100 ms, about 30 seconds, until the name field shows the
        // second sensor's name after the switch.
        for (int i = 0; i < 300 && !next.equals(shown[0]); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> shown[0] = panel[0].getFieldSensorName().getText());
        }
        assertEquals(next, shown[0]);
        assertEquals("Wohnzimmer", edited.getSensorName());
        assertEquals("WZ", edited.getShortName());
        assertEquals(3, edited.getLinewidth());
        assertEquals(3f, ((BasicStroke) edited.getRenderer().getSeriesStroke(0)).getLineWidth(), 0);
        assertEquals(Color.ORANGE, edited.getRenderer().getSeriesPaint(0));
        // Saving on the switch clears the panel's changed flag.
        assertFalse(frame.getConfigPanel().isDataChanged());
    }
}
