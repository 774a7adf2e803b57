package de.veldafen.usb;

/**
 * Diese Schnittstelle gleicitet die zusätzlichen Funktionen der geerbten Klassen für die WS500. Sie erlaubt es dadurch die Befehle unabhängig von der verwendeten Wetterstation
 * zu nutzen.
 *
 */
public interface IWS500DataDeveloper extends IDataDeveloper {

    /**
     * Methode wertet die Windrichtung aus.
     *
     * @param data die Bytes der Daten
     * @return Integer Wert der Windrichtung
     */
    Integer getWinddirectionValue(byte data);

    /**
     * Methode wertet die Windschwankung aus.
     *
     * @param data die Bytes der Daten
     * @return Double Wert der Windschwankung
     */
    Double getWindFluctuationValue(byte data);

    /**
     * Methode wertet die Sonneneinstrahlungssensoren aus.
     *
     * @param msb die MSB Bytes der Sonnendauer
     * @param lsb die LSB Bytes der Sonnendauer
     * @return Integer Wert der Sonnendauer
     */
    Integer getSunDurationValue(byte msb, byte lsb);

}
