/*
 * Bean property editor for the position of the displayed value, mapping int codes 0 to 3 to tags
 * and Java constant expressions. Index i of every static array describes the same choice, so
 * adding a position means adding to all three.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum Editieren der Position des Wertes
 * 
 *
 */
public class ValueLocationEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "None",
        "Right",
        "Left",
        "Bulb",
    };

    private static int[] values = {
        0,
        1,
        2,
        3,

    };

    private static String[] javaInitStrings = {
        "ThermometerPlot.NONE",
        "ThermometerPlot.RIGHT",
        "ThermometerPlot.LEFT",
        "ThermometerPlot.BULB",
    };

    public String[] getTags() {
        return tags ;
    }


    public String getJavaInitializationString() {
       Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // Integer.equals is false for other types, so only an Integer from 0 to 3 yields a
            // constant; otherwise the result is null.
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
            // "Bulb" stores 3; unmatched text throws IllegalArgumentException without a message.
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
