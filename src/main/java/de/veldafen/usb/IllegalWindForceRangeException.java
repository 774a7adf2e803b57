package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Windkraft ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalWindForceRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalWindForceRangeException(int value) {
        // Example: 2500 gives a message naming 2500 and the range 0 to 2000. Caught by IOException
        // handlers.
        super(value + " is not permitted - windforce must be between " + IAllWS.MIN_WINDFORCE + " and " + IAllWS.MAX_WINDFORCE + "!");
    }

}
