/*
 * Holds WS500 constants: expected reply lengths and value bounds, which the fluctuation,
 * wind-direction and sunshine-duration exceptions quote in their messages.
 */
package de.veldafen.usb;

/**
 * Diese Schnittstelle definiert Konstanten für die WS500 Wetterstation.
 *
 */
public interface IWS500USB {

    int CURRENT_RECORD_LENGTH = 44;
    int NEXT_RECORD_LENGTH = 47;
    int SET_TIME_LENGTH = 4;
    int SUNRISE_SUNSET_LENGTH = 11;
    int MAX_LENGTH = 94;

    double FLUCTUATUION_FACTOR = 22.5;
    int DEGREE_FAKTOR = 5;
    int MIN_FLUCTUATION = 0;
    int MAX_FLUCTUATION = 3;
    /**
     * Only the range exception messages read these bounds.
     */
    int MIN_WINDDIRECTION = 0;
    int MAX_WINDDIRECTION = 71;
    int MIN_SUNSHINEDURATION = 0;
    int MAX_SUNSHINEDURATION = 65535;

}
