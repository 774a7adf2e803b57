package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Höhe ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalHeightException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalHeightException(int value) {
        // Example: 2500 gives a message naming 2500 and the range 0 to 2000.
        super(value + " is not permitted - heigt must be between " + IAllWS.MIN_HEIGHT + " and " + IAllWS.MAX_HEIGHT + "!");
    }

}
