package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Temperatur ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalTemperaturRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalTemperaturRangeException(int value) {
        super(value + " is not permitted - temperature must be between " + IAllWS.MIN_TEMPERATURE + " and " + IAllWS.MAX_TEMPERATURE + "!");
    }

}
