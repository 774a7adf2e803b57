package de.veldafen.usb;

/**
 * Diese Schnittstelle definiert Konstanten als Byte-Array-Länge für die WS300 Wetterstation.
 *
 */
public interface IWS300USB extends IAllWS {

    int CURRENT_RECORD_LENGTH = 40;
    int NEXT_RECORD_LENGTH = 43;
    /**
     * Hides IAllWS.MAX_LENGTH (100) for any code reading it through IWS300USB.
     */
    int MAX_LENGTH = 86;

}
