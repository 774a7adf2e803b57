package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Feuchte ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalHumidityRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalHumidityRangeException(int value) {
        // Example: 120 gives a message naming 120 and the range 0 to 100. Caught by IOException
        // handlers.
        super(value + " is not permitted - humidity must be between " + IAllWS.MIN_HUMIDITY + " and " + IAllWS.MAX_HUMIDITY + "!");
    }

}
