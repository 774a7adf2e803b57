/*
 * Renders WeatherValue cells centered with one decimal place, and null as ---.
 */
package de.veldafen.table;

import de.veldafen.sensors.WeatherValue;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class WeatherValueCellRenderer extends DefaultTableCellRenderer {
    private DecimalFormat numberFormat = new DecimalFormat("0.0");

    public WeatherValueCellRenderer() {
        super();
        setHorizontalAlignment(CENTER);
    }

    //################ public methods ##################################
    public void setValue(Object value) {
        // Non-null values must be WeatherValue instances; their getValue result is what gets
        // formatted.
        setText((value == null) ? "---" : numberFormat.
                format(((WeatherValue) value).getValue()));
    }

}
