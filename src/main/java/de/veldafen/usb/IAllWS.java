package de.veldafen.usb;

/**
 * Diese Schnittstelle definiert Konstanten die auf allen Wetterstationen zum Einsatz kommen.
 *
 */
public interface IAllWS {

    // Konstanten der Aktionskommandos
    int INIT_INTERFACE = 0x30;
    int NEXT_RECORD = 0x31;
    int STATUS = 0x32;
    int CURRENT_RECORD = 0x33;
    int FIRMWARE = 0x34;
    int SET_TIME = 0x35;
    int SUNRISE_SUNSET = 0x36;
    int SET_LONGITUDE_LATITUDE = 0x38;

    // Konstanten der Hex-Zeichen
    int START_FE = 0xFE;
    int END_FC = 0xFC;
    int FA = 0xFA;
    int F8 = 0xF8;

    // Konstanten der Antwortkommandos
    int ACK = 0x06;
    /**
     * NAK and NO_NEW_DATA share 0x10, so a 0x10 reply cannot be told apart by its value alone.
     */
    int NAK = 0x10;
    int NO_NEW_DATA = 0x10;

    // Konstanten des theoretischen Messbereichs (Grenzwerte)
    int MIN_TEMPERATURE = -400;
    int MAX_TEMPERATURE = 2000;
    int MIN_HUMIDITY = 0;
    int MAX_HUMIDITY = 100;
    int MIN_RAIN = 0;
    int MAX_RAIN = 4095; // 12 bit
    int MIN_WINDFORCE = 0;
    int MAX_WINDFORCE = 2000;
    int MIN_AIRPRESSURE = 0;
    int MAX_AIRPRESSURE = 1100;
    /**
     * IWS300USB declares its own MAX_LENGTH, which hides this value of 100 there.
     */
    int MAX_LENGTH = 100;

    int MIN_INTERVAL = 1;
    int MAX_INTERVAL = 60;
    int MIN_HEIGHT = 0;
    int MAX_HEIGHT = 2000;
    int MIN_WIPPENSCHLAEGE = 200;
    int MAX_WIPPENSCHLAEGE = 400;

    int INIT_INTERFACE_LENGTH = 4;
    int FIRMWARE_LENGTH = 4;
    int STATUS_LENGTH = 17;
}
