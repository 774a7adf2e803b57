/*
 * Bean property editor for a top/bottom axis position stored as an int 0, 1 or 2. It translates
 * that int to a display tag and to a Java source expression. The three static arrays are parallel
 * by index and must stay aligned.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum editieren der Position der Messgrößenachse
 * 
 *
 */
public class AxisLocationTopBottomEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "None",
        "Top",
        "Bottom",
    };

    private static int[] values = {
        0,
        1,
        2,
    };

    private static String[] javaInitStrings = {
        "ProgressPlot.NONE",
        "ProgressPlot.TOP",
        "ProgressPlot.BOTTOM",
    };

    public String[] getTags() {
        return tags ;
   }


    public String getJavaInitializationString() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // Only an Integer equal to one of the values matches; anything else, such as 5 or a
            // Long, yields null.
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
            // An exact match is required, so "Bottom" stores 2 and any other spelling throws.
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
