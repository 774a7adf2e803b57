package de.veldafen.usb;

import java.io.IOException;

/**
 * Die Exception signalisiert, dass die Länge der empfangenen Daten für die Wetterstation nicht passen.
 *
 */
public class IllegalDataLengthException extends IOException {

    /**
     * Konstruktor.
     */
    public IllegalDataLengthException() {
        // Extends IOException, so any catch block for IOException also catches this exception.
        super();
    }

    /**
     * Konstruktor.
     *
     * @param description the description.
     */
    public IllegalDataLengthException(String description) {
        super(description);
    }
}
