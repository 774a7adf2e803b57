/*
 * Bean property editor that converts an int axis position between its stored value, a display tag
 * and a Java source expression. Entry i of the three static arrays describes one choice, so the
 * arrays must keep the same order and length.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum Editieren der Achsenposition (rechts,links)
 * 
 *
 */
public class AxisLocationRightLeftEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "None",
        "Right",
        "Left",
    };

    private static int[] values = {
        0,
        1,
        2,
    };

    private static String[] javaInitStrings = {
        "ThermometerPlot.NONE",
        "ThermometerPlot.RIGHT",
        "ThermometerPlot.LEFT",
    };

    public String[] getTags() {
        return tags ;
    }


    public String getJavaInitializationString() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // Integer.equals matches only Integer objects, so a non-Integer value or an int
            // outside 0 to 2 ends in null.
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
            // Matching is exact and case-sensitive: "Left" stores 2, while "left" throws.
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
