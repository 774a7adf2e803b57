/*
 * Bean property editor for where the unit label sits, mapping three int codes to tags and Java
 * constant expressions. The codes start at 1, so index i holds code i+1 and the three static
 * arrays stay aligned by index.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum Editieren der Position der Skaleneinheit
 * 
 *
 */
public class UnitLocationEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "Top",
        "At value",
        "Both",
    };

    private static int[] values = {
        1,
        2,
        3,
    };

    private static String[] javaInitStrings = {
        "ThermometerPlot.UNITS_TOP",
        "ThermometerPlot.UNITS_VALUE",
        "ThermometerPlot.UNITS_BOTH",
    };

    public String[] getTags() {
        return tags ;
    }


    public String getJavaInitializationString() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            if (value.equals(new Integer(values[i]))) {
                return javaInitStrings[i];
            }
        }
        return null ;
    }



    public String getAsText() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // A stored 0 or any code above 3 matches nothing, so the display text is null.
            if (value.equals(new Integer(values[i]))) {
                return tags[i];
            }
        }
        return null ;
    }

    public void setAsText(String text)  throws IllegalArgumentException {
        for (int i = 0 ; i < tags.length ; i++) {
            // "At value" must be given with its inner space; it stores 2.
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
