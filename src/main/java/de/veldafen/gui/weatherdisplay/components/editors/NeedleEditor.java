/*
 * Bean property editor that chooses a compass needle type by name, storing the matching int code
 * and producing a constant reference as Java source. Entry i of the three static arrays belongs to
 * one needle, so they must be edited together.
 */
package de.veldafen.gui.weatherdisplay.components.editors;

import java.beans.PropertyEditorSupport;

/**
 * Klasse zum auswählen des Nadeltyps
 * 
 *
 */
public class NeedleEditor extends PropertyEditorSupport{

    private static String[] tags = {
        "ArrowNeedle",
        "LineNeedle",
        "LongNeedle",
        "PinNeedle",
        "PlumNeedle",
        "PointerNeedle",
        "ShipNeedle",
        "WindNeedle",
        "MiddlePinNeedle",
    };

    /**
     * The codes are not the same as the indexes: the last entry is 9, not 8, so an editor value of
     * 8 has no tag.
     */
    private static int[] values = {
        0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        9,
    };

    private static String[] javaInitStrings = {
        "CompassPlot.ARROWNEEDLE",
        "CompassPlot.LINENEEDLE",
        "CompassPlot.LONGNEEDLE",
        "CompassPlot.PINNEEDLE",
        "CompassPlot.PLUMNEEDLE",
        "CompassPlot.POINTERNEEDLE",
        "CompassPlot.SHIPNEEDLE",
        "CompassPlot.WINDNEEDLE",
        "CompassPlot.MIDDLEPINNEEDLE",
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
            // Looks up by code, not by position: value 9 is found at index 8 and shows as
            // "MiddlePinNeedle".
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
        // Text that names no tag exactly, including a differently cased name, is rejected here.
        throw new IllegalArgumentException();
    }
}
