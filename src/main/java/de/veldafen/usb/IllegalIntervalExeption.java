package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass das Sensorintervall ausserhalb des erlaubten Bereichs liegt.
 *
 */
public class IllegalIntervalExeption extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalIntervalExeption(int value) {
        // Example: 0 gives a message naming 0 and the range 1 to 60. Caught by IOException
        // handlers.
        super(value + " is not permitted - intervall must be between " + IAllWS.MIN_INTERVAL + " and " + IAllWS.MAX_INTERVAL + "!");
    }

}
