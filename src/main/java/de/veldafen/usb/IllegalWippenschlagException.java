package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Anzahl der Wippenschläge ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalWippenschlagException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalWippenschlagException(int value) {
        super(value + " is not permitted - Anzahl Wippenschl\u00e4ge must be between " + IAllWS.MIN_WIPPENSCHLAEGE + " and " + IAllWS.MAX_WIPPENSCHLAEGE + "!");
    }

}
