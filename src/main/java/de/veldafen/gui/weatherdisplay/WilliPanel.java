/*
 * Wraps the weather character picture as a display tile: the image panel sits in the centre of a
 * BorderLayout container, which becomes the tile's display component, and the title comes from the
 * device handler. The value, range and font methods do nothing because the tile shows no measured
 * value.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Huelle fuer die Wetterwilli-Grafik in der Wetteranzeige.
 */
public class WilliPanel extends PanelForWeatherDisplayComponents {
    private WilliImagePanel williImagePanel;
    private JPanel container;
    private BorderLayout borderLayout;

    public WilliPanel() {
        try {
            williImagePanel = new WilliImagePanel();
            container = new JPanel();
            borderLayout = new BorderLayout();
            init();
        }
        catch(Exception e) {
            // On failure only a warning is logged.
            GlobalHandler.getLogger().log(Level.WARNING,e.toString(),e);
        }
    }

    private void init() throws Exception {
        container.setLayout(borderLayout);
        super.setTitle(GlobalHandler.getDeviceHandler().getWilli());
        container.add(williImagePanel, BorderLayout.CENTER);
        setDisplayComponent(container);
    }

    @Override
    public void setValueFont(Font valueFont) {
    }

    @Override
    public double getValue() {
        // Always 0, as there is no measured value.
        return 0;
    }

    @Override
    public void setValue(double value) {
    }

    @Override
    public void setValuePaint(Color valueColor) {
    }

    public JPanel getWeatherDisplayComponent() {
        // Returns the inner container, not this panel.
        return container;
    }

    @Override
    public void setMinimumValue(double minValue) {

    }

    @Override
    public void setMaximumValue(double maxValue) {

    }

    @Override
    public void setDrawMinMax(boolean draw) {

    }
    @Override
    public void setBackground(Color color) {
        // Forwards the colour only to the image panel; the null check covers calls made during
        // superclass construction, before the field is assigned.
        if (williImagePanel != null) williImagePanel.setBackground(color);
    }
}
