package de.veldafen.usb;

import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.swing.JProgressBar;

import jd2xx.JD2XX;

/**
 * Diese abstrakte Oberklasse stellt gemeinsame Funktionalitäten für alle USB-Empfangsobjekte zur Verfügung.
 *
 */
public abstract class AbstractWSUSBAdapter implements InterfaceWSUSBAdapter {

    private JD2XX usbPort = null;
    /**
     * One listener per adapter, created with this adapter, is reused by every call to
     * configureUSB.
     */
    private WSUSBListener listener = new WSUSBListener(this);

    private JProgressBar readOutProgress;

    /**
     * Methode schließt den USB-Port.
     */
    @Override
    public void closeUSBPort() {
        try {
            if (usbPort != null) {
                // The listener is detached before the port is closed, so no events arrive for a
                // closed port.
                usbPort.removeEventListener();
                usbPort.close();
                // The field is cleared so later calls do nothing and configureUSB opens a new
                // port.
                usbPort = null;
            }
        } catch (IOException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * setter des Fortschrittsbalkens (Progressbar)
     *
     * @param readOutProgress der Fortschrittsbalken, wie weit das Auslesen schon ist.
     */
    @Override
    public void setReadOutProgress(JProgressBar readOutProgress) {
        this.readOutProgress = readOutProgress;
    }

    /**
     * getter des Fortschrittsbalkens (Progressbar).
     *
     * @return Fortschrittsbalken
     */
    @Override
    public JProgressBar getReadOutProgress() {
        return readOutProgress;
    }

    /**
     * getter für die USB-Schnittstelle der Wetterstation.
     *
     * @return USB-Schnittstelle
     */
    public JD2XX getWs_usb_port() {
        return usbPort;
    }

    /**
     * Methode überprüft, ob noch weitere Wetterdatensätze von der Haupteinheit ausgelesen werden müssen.
     *
     * @param recordsToRead die Anzahl der ausstehenden Wetterdatensätze auf der Haupteinheit
     * @throws Exception Exception
     */
    @Override
    public void checkForMoreDataRecords(int recordsToRead) throws Exception {
        GlobalHandler.getLogger().info("Anzahl der noch gespeicherten Datensätze: " + recordsToRead);

        // No records left and an untouched bar: the bar is reset and its text hidden. The bar must
        // have been set first, or getValue fails.
        if (recordsToRead == 0 && this.getReadOutProgress().getValue() == 0) {
            this.getReadOutProgress().setValue(0);
            this.getReadOutProgress().setStringPainted(false);
            this.getReadOutProgress().setString("");
        }

        // A bar value of 0 marks the first reply of a read-out. Later replies take the else
        // branch, and a count of 0 there asks for no further record.
        if (this.getReadOutProgress().getValue() == 0 && recordsToRead > 0) {
            this.getReadOutProgress().setMaximum(recordsToRead);
            // Example: 5 records pending gives maximum 5 and value 5 - 5 + 1 = 1, so the bar is no
            // longer 0.
            this.getReadOutProgress().setValue(this.getReadOutProgress().getMaximum() - recordsToRead + 1);
            GlobalHandler.getUSBHandler().readNextNewRecord();

        } else if (recordsToRead != 0) {
            // Example: maximum 5 and 3 records left gives value 2. With 4 left the value stays at
            // 1.
            this.getReadOutProgress().setValue(this.getReadOutProgress().getMaximum() - recordsToRead);
            this.getReadOutProgress().setString(GlobalHandler.getLanguageHandler().getValue("sensors.readoutinterface")
                    + " - " + recordsToRead);
            GlobalHandler.getUSBHandler().readNextNewRecord();
        }
    }

    /**
     * Methode sendet die Bytes an die Basisstation der Wetterstation Sie übergibt den Progressbar, welcher angezeigt
     * wird, und sendet die Bytes an sendData() im nächsten Index.
     *
     * @param out      Bytestream (Daten) welche ausgesendet werden wollen
     * @param progress Fortschrittsbalken
     * @param rtsIsSet RTS Status soll gesetzt werden?
     * @throws IOException IOException
     * @throws Exception Exception
     */
    @Override
    public void sendData(ByteArrayOutputStream out, JProgressBar progress, boolean rtsIsSet) throws IOException, Exception {
        // The bar is stored before sending, so checkForMoreDataRecords can update it for the
        // replies.
        setReadOutProgress(progress);
        sendData(out, rtsIsSet);
    }

    /**
     * Methode konfiguriert die USB-Schnittstelle mit bestimmten Parametern und fügt einen EventListener hinzu wenn der
     * Port geöffnet und konfiguriert ist.
     *
     * @return das Ergebnis des Vorganges
     */
    @Override
    public boolean configureUSB() {
        try {
            // A port still open is closed first. A failing close is only logged and the reference
            // is dropped anyway.
            if (usbPort != null) {
                try {
                    usbPort.close();
                } catch (Exception ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                usbPort = null;
            }
            // der USB-Port wird mit der Bibliothek JD2XX eingebunden
            usbPort = new JD2XX(DeviceHandler.getInstance().getDevice(), 2);
            // Konfiguration des USB-Ports mit entsprechender Baudrate wird vorgenommen.
            usbPort.setBaudRate(19200);
            // In dieser Stelle wird die Einstellungen wie Datenbitlänge, Parity, Stopbit.
            usbPort.setDataCharacteristics(8, 0, 2);
            // Lese- und Schreib-Timeout in Millisekunden
            usbPort.setTimeouts(1000, 1000);
            // der zuvor erstellte EventListener wird dem Usb Port übergeben
            try {
                usbPort.addEventListener(listener);
            } catch (TooManyListenersException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                // Returns false while usbPort stays assigned and open.
                return false;
            }
            // Benachrichtigung bei empfangenen Zeichen aktivieren, damit die Kommunikation mit dem USB Port laufen kann.
            usbPort.notifyOnRxchar(true);
            return true;
        } catch (IOException ex) {
            // A failure to open or configure the port returns false without logging.
            return false;
        }
    }
}
