package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass der Luftdruck ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalAirpressureRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalAirpressureRangeException(int value) {
        // Example: 1200 gives a message naming 1200 and the range 0 to 1100. Caught by IOException
        // handlers.
        super(value + " is not permitted - airpressure must be between " + IAllWS.MIN_AIRPRESSURE + " and " + IAllWS.MAX_AIRPRESSURE + "!");
    }

}
