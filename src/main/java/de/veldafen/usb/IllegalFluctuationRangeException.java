package de.veldafen.usb;

import java.io.IOException;

/**
 * Diese Exception signalisiert, dass die Windschwankung ausserhalb des Messbereichs liegt.
 *
 */
public class IllegalFluctuationRangeException extends IOException {

    /**
     * Konstruktor.
     *
     * @param value is the illegal value.
     */
    public IllegalFluctuationRangeException(int value) {
        // Example: 5 gives a message naming 5 and the range 0 to 3. Caught by IOException
        // handlers.
        super(value + " is not permitted - fluctuation must be between " + IWS500USB.MIN_FLUCTUATION + " and " + IWS500USB.MAX_FLUCTUATION + "!");
    }

}
