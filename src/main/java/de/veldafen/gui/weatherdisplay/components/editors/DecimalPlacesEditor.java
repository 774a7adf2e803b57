/*
 * Bean property editor that lets a user pick a decimal place count from 0 to 3 by name. It stores
 * the count as an Integer and emits the bare number as its Java initialization string. Tags,
 * values and init strings share one index per choice.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum Editieren der Nachkommastellen
 * 
 *
 */
public class DecimalPlacesEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "Null",
        "One",
        "Two",
        "Three",
    };

    private static int[] values = {
        0,
        1,
        2,
        3
    };

    private static String[] javaInitStrings = {
        "0",
        "1",
        "2",
        "3",
    };

    public String[] getTags() {
        return tags ;
    }


    public String getJavaInitializationString() {
        Object value = getValue();
        for (int i = 0 ; i < values.length ; i++) {
            // A value of 4, a negative count or a non-Integer object matches nothing and returns
            // null.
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
            // "Two" stores Integer 2; unknown text ends in IllegalArgumentException.
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException();
    }
}
