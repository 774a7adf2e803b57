package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Windrichtung ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalWindDirectionRangeException extends IOException {

    /**
     * Konstruktor.
     */
    public IllegalWindDirectionRangeException() {
        // Without a value the exception carries no message at all.
        super();
    }

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalWindDirectionRangeException(int value) {
        // Example: 80 gives a message naming 80 and the range 0 to 71. It is also an IOException.
        super(value + " is not permitted - winddirection must be between " + IWS500USB.MIN_WINDDIRECTION + " and " + IWS500USB.MAX_WINDDIRECTION + "!");
    }

}
