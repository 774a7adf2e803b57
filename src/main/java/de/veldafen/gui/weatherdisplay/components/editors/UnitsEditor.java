/*
 * Bean property editor choosing a temperature unit, stored as int 0 to 3, with a display tag and a
 * Java constant expression per choice. The three static arrays are read by a shared index.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum Editieren der Skaleneinheiten
 * 
 *
 */
public class UnitsEditor extends PropertyEditorSupport{

    /**
     * getAsText returns these strings as they stand, and setAsText compares against them exactly,
     * so the first two only match text that keeps their trailing space.
     */
    private static String[] tags = {
        "None ",
        "Fahrenheit ",
        "Celsius",
        "Kelvin",
    };

    private static int[] values = {
        0,
        1,
        2,
        3,
    };

    private static String[] javaInitStrings = {
        "ThermometerPlot.UNITS_NONE",
        "ThermometerPlot.UNITS_FAHRENHEIT",
        "ThermometerPlot.UNITS_CELSIUS",
        "ThermometerPlot.UNITS_KELVIN",
    };

    public String[] getTags() {
        return tags ;
    }


    public String getJavaInitializationString() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // A non-Integer value or a code outside 0 to 3 returns null.
            if (value.equals(new Integer(values[i]))) {
                return javaInitStrings[i];
            }
        }
        return null ;
    }



    public String getAsText() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            if (value.equals(new Integer(values[i]))) {
                return tags[i];
            }
        }
        return null ;
    }

    public void setAsText(String text)  throws IllegalArgumentException {
        for (int i = 0 ; i < tags.length ; i++) {
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
