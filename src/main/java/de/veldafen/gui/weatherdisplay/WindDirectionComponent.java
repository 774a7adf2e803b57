/*
 * Adapts a JWindDirection gauge to the display tile interface: init creates the gauge and installs
 * it as the display component, and every value, colour, font and label setter forwards straight to
 * it. The minimum, maximum and min/max drawing calls have no effect, since a direction has no
 * range.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.gui.weatherdisplay.components.JWindDirection;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;

import javax.swing.JPanel;

/**
 * Zeigt die Windrichtung an.
 *
 */
public class WindDirectionComponent extends PanelForWeatherDisplayComponents implements IWindDirectionComponent {
    private JWindDirection windDirection;

    public WindDirectionComponent() {
        try {
            init();
        }catch(Exception e) {
            // A failure in init is only logged, and windDirection stays unset.
            GlobalHandler.getLogger().log(Level.WARNING, e.toString(), e);
        }    
    }
    
    private void init() throws Exception{
        windDirection = new JWindDirection();
        // Must run before any forwarding method, since each of them dereferences windDirection.
        setDisplayComponent(windDirection);
    }

    public void setValueFont(Font valueFont) {
        windDirection.setValueFont(valueFont);
    }

    public double getValue(){
        return windDirection.getValue();
    }

    public void setValue(double value){
        windDirection.setValue(value);
    }

    public void setValuePaint(Color valueColor){
        windDirection.setValuePaint(valueColor);
    }

    public JPanel getWeatherDisplayComponent() {
        // Returns the gauge itself, the same object installed as display component.
        return windDirection;
    }

    /**
     * Range calls from generic callers are accepted and ignored.
     */
    public void setMinimumValue(double minValue) {}

    public void setMaximumValue(double maxValue) {}

    public void setDrawMinMax(boolean draw) {}

    /**
     * Passed on unchanged; how the fluctuation is drawn is left to JWindDirection.
     */
    public void setFluctuation(double fluctuation){
        windDirection.setFluctuation(fluctuation);
    }

    public void setFluctuationColor(Color color){
        windDirection.setFluctuationColor(color);
    }

    public void setTickColor(Color color){
        windDirection.setTickColor(color);
    }

    public void setNeedleBorderColor(Color color){
        windDirection.setNeedleBorderColor(color);
    }

    public void setNeedleColor(Color color){
        windDirection.setNeedleColor(color);
    }

    public void setCircleColor(Color color){
        windDirection.setCircleColor(color);
    }

    public void setLabelFont(Font font){
        windDirection.setLabelFont(font);
    }

    public void setLabelColor(Color color){
        windDirection.setLabelColor(color);
    }

    /**
     * The eight compass label setters each pass one label text unchanged to the gauge.
     */
    public void setNorthLabel(String label){
        windDirection.setNorthLabel(label);
    }

    public void setEastLabel(String label){
        windDirection.setEastLabel(label);
    }

    public void setSouthLabel(String label){
        windDirection.setSouthLabel(label);
    }

    public void setWestLabel(String label){
        windDirection.setWestLabel(label);
    }

    public void setNorthEastLabel(String label){
        windDirection.setNorthEastLabel(label);
    }

    public void setSouthEastLabel(String label){
        windDirection.setSouthEastLabel(label);
    }

    public void setSouthWestLabel(String label){
        windDirection.setSouthWestLabel(label);
    }

    public void setNorthWestLabel(String label){
        windDirection.setNorthWestLabel(label);
    }
}
