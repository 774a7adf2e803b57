package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass der Regenwert ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalRainRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalRainRangeException(int value) {
        // Example: 5000 gives a message naming 5000 and the range 0 to 4095.
        super(value + " is not permitted - rain must be between " + IAllWS.MIN_RAIN + " and " + IAllWS.MAX_RAIN + "!");
    }

}
