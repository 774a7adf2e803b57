package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Sonnenscheindauer ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalSunDurationRangeException extends IOException {

    /**
     * Konstruktor.
     */
    public IllegalSunDurationRangeException() {
        // Without a value the exception carries no message at all.
        super();
    }

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalSunDurationRangeException(int value) {
        // Example: 70000 gives a message naming 70000 and the range 0 to 65535. It is also an
        // IOException.
        super(value + " is not permitted - sunshine duration must be between " + IWS500USB.MIN_SUNSHINEDURATION + " and " + IWS500USB.MAX_SUNSHINEDURATION + "!");
    }

}
