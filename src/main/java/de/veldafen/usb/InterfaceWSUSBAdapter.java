package de.veldafen.usb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JProgressBar;

/**
 * Diese Schnittstelle gleicitet die Funktionen der geerbten Klassen. Sie erlaubt es dadurch auf die Funktionen unabhängig von der verwendeten Wetterstation zuzugreifen.
 *
 */
public interface InterfaceWSUSBAdapter {

    /**
     * Methode überprüft, ob noch weitere Wetterdatensätze von der Haupteinheit ausgelesen werden müssen.
     *
     * @param recordsToRead Anzahl der Wetterdatensätze, welche noch auf der Haupteinheit ausgelesen werden müssen
     * @throws Exception Exception
     */
    void checkForMoreDataRecords(int recordsToRead) throws Exception;

    /**
     * Methode schließt den USB-Port.
     */
    void closeUSBPort();

    /**
     * Methode konfiguriert die USB-Schnittstelle mit bestimmten Parametern und fügt einen EventListener hinzu wenn der Port geöffnet und konfiguriert ist.
     *
     * @return das Ergebnis der Konfiguration
     */
    boolean configureUSB();

    /**
     * Methode gibt den Fortschrittsbalken 'readOutProgress' zurück.
     *
     * @return Fortschrittsbalken, wie weit das Auslesen schon ist
     */
    JProgressBar getReadOutProgress();

    /**
     * Methode sendet die Bytes an die Basisstation der Wetterstation Sie übergibt den Progressbar, welcher angezeigt wird, und sendet die Bytes an sendData() im nächsten Index.
     *
     * @param out Bytestream (Daten) welche ausgesendet werden wollen
     * @param progress Fortschrittsbalken, wie weit das Auslesen schon ist
     * @param rtsIsSet RTS Status soll gesetzt werden?
     * @throws IOException IOException
     * @throws Exception Exception
     */
    void sendData(ByteArrayOutputStream out, JProgressBar progress, boolean rtsIsSet) throws IOException, Exception;

    /**
     * Methode sendet die Bytes an die Basisstation der Wetterstation
     *
     * @param out Bytestream (Daten) welche ausgesendet werden wollen
     * @param rtsIsSet RTS Status soll gesetzt werden?
     * @throws IOException IOException
     */
    void sendData(ByteArrayOutputStream out, boolean rtsIsSet) throws IOException;

    /**
     * Methode setzt den Fortschrittsbalken 'readOutProgress'.
     *
     * @param readOutProgress Fortschrittsbalken, wie weit das Auslesen schon ist
     */
    void setReadOutProgress(JProgressBar readOutProgress);

    /**
     * Initialisiert die RTS Verbindung bei bestimmten Wetterstationen
     * @throws IOException IOException
     */
    void initRTS() throws IOException;
}
