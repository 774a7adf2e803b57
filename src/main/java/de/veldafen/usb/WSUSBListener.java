/*
 * Receives jd2xx events from the USB device and turns each "characters received" event into one
 * framed packet for the data developer chosen for the configured device. readPacket collects the
 * bytes from START_FE through END_FC. jd2xxEvent then dispatches on the byte after the start byte
 * and, after several successful develop calls, sets the matching received flag on the USB handler.
 * Reading holds the JD2XX object's monitor, and every exception from reading or decoding is
 * logged, not propagated.
 */
package de.veldafen.usb;

import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.io.IOException;
import java.util.logging.Level;

import jd2xx.JD2XX;
import jd2xx.JD2XXEvent;
import jd2xx.JD2XXEventListener;

/**
 * Listener für USB Ergebnisse<br/>
 * Implementiert den jd2xx EventListener und leitet die Daten weiter an den
 * IDataDeveloper.
 */
public class WSUSBListener implements JD2XXEventListener, IAllWS {

    /**
     * Chosen once in the constructor and used for every packet this listener receives.
     */
    private IDataDeveloper dataDeveloper;

    /**
     * Device ids 0, 1 and 2 select the matching developer; any other id leaves dataDeveloper null.
     */
    public WSUSBListener(InterfaceWSUSBAdapter usbAdapter) {

        // Geraete-ID: 0 = WS300, 1 = WS500, 2 = WS550
        if (DeviceHandler.getInstance().getDevice_id() == 0 || DeviceHandler.getInstance().getDevice_id() == 0)
        {
            dataDeveloper = new WS300USBDataDeveloper(usbAdapter);
        }
        else if (DeviceHandler.getInstance().getDevice_id() == 1 || DeviceHandler.getInstance().getDevice_id() == 1)
        {
            dataDeveloper = new WS500USBDataDeveloper(usbAdapter);
        }
        else if (DeviceHandler.getInstance().getDevice_id() == 2)
        {
            dataDeveloper = new WS550USBDataDeveloper(usbAdapter);
        }
    }

    public void jd2xxEvent(JD2XXEvent jD2XXEvent) {

        int eventType = jD2XXEvent.getEventType();
        JD2XX jd = (JD2XX) jD2XXEvent.getSource();

        if (eventType == 1) { // Zeichen empfangen
            int gruppe = -1;
            byte[] daten_lesen = null;

            try {

                // Reading under jd's monitor serialises this read with other code that
                // synchronises on the same device object. The notifyAll in readPacket happens
                // while this lock is held, so waiters resume only after this block ends.
                synchronized (jd) {
                    daten_lesen = this.readPacket(jd);
                }

                // At least two bytes are needed to read the group byte; an empty result, as when
                // the queue was empty, ends in the "Keine Daten!" warning.
                if (daten_lesen != null && daten_lesen.length > 1) {

                    // The group byte is widened from a signed byte to int, and groups not listed
                    // below are ignored.
                    gruppe = daten_lesen[1]; //Zahl hinter dem Startzeichen

                    switch (gruppe) {

                    case INIT_INTERFACE:
                        GlobalHandler.getLogger()
                                     .info("INIT_INTERFACE - " + daten_lesen.length + " Bytes\n");
                        try {

                            // Each case strips the start and stop bytes through the developer
                            // before decoding; a length error is logged and the packet is dropped.
                            dataDeveloper.developInitInterface(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }
                        break;

                    case NEXT_RECORD:
                        GlobalHandler.getLogger()
                                     .info("NEXT_RECORD - " + daten_lesen.length + " Bytes\n");
                        try {

                            dataDeveloper.developNextRecord(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);

                        }
                        break;

                    case STATUS:
                        GlobalHandler.getLogger()
                                     .log(Level.INFO, "Daten von der Wetterstation empfangen.");
                        try {
                            // Status decoding can fail with several validation exceptions, each of
                            // which is only logged.
                            dataDeveloper.developStatus(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                        } catch (IllegalWippenschlagException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        } catch (IllegalHeightException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        } catch (IllegalIntervalExeption ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }

                        break;

                    case CURRENT_RECORD:
                        GlobalHandler.getLogger()
                                     .info("CURRENT_RECORD - " + daten_lesen.length + " Bytes\n");

                        try {
                            dataDeveloper.developCurrentRecord(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                            // The received flag is set only when decoding did not throw; the init,
                            // next-record and status cases set no flag at all.
                            GlobalHandler.getUSBHandler().setReceivedCurrentValues(true);
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }

                        break;

                    case FIRMWARE:
                        GlobalHandler.getLogger()
                                     .info("FIRMWARE - " + daten_lesen.length + " Bytes\n");
                        try {

                            dataDeveloper.developFirmware(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                            GlobalHandler.getUSBHandler().setReceivedFirmware(true);
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }
                        break;

                    case SET_TIME:
                        GlobalHandler.getLogger()
                                     .info("SET_TIME - " + daten_lesen.length + " Bytes\n");

                        try {

                            dataDeveloper.developSetTime(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                            GlobalHandler.getUSBHandler().setReceivedRefreshTime(true);
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }
                        break;
                    case SUNRISE_SUNSET:
                        GlobalHandler.getLogger()
                                     .info("SUNRISE_SUNSET - " + daten_lesen.length + " Bytes\n");

                        try {

                            dataDeveloper.developSunriseSunset(dataDeveloper.bereinigeStartStopZeichen(daten_lesen));
                            GlobalHandler.getUSBHandler().setReceivedSunriseSunset(true);
                        } catch (IllegalDataLengthException ex) {
                            GlobalHandler.getLogger()
                                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
                        }
                        break;

                    default:
                        break;

                    }

                } else {
                    GlobalHandler.getLogger().warning("Keine Daten!");
                }

            } catch (Exception ex) {
                // The catch-all also covers IOException from the read and any runtime exception
                // raised while decoding.
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);

            }

        }

    }

    /**
     * Liest einen "Paket" von Daten und liefert ein byte[]
     * 
     * @param jd der gefundene USB-Stick
     * @return byte[] mit den gelesenen Daten ab dem Startzeichen
     */
    private synchronized byte[] readPacket(JD2XX jd) throws IOException, Exception {

        int timeout = 0;
        // The buffer is fixed at 100 bytes; a longer packet ends in
        // ArrayIndexOutOfBoundsException, which the caller's catch-all logs.
        byte[] data = new byte[100];
        boolean start = false;
        int counterlesen = 0;
        int allesbyte = 0;

        int zaehler = 0;

        // With an empty queue nothing is read, allesbyte stays 0 and an empty array is returned.
        if (jd.getQueueStatus() > 0) {
            // lesen bis zum Stopzeichen 0xFC
            while (data[counterlesen] != (byte) END_FC) {
                // The outer loop stops when the byte at counterlesen is END_FC, or after 50
                // consecutive passes without a new byte. Each pass sleeps 20 ms, so a silent
                // device is given at least one second, and on timeout the bytes read so far are
                // returned without an end byte.
                if (timeout < 50) {
                    while (jd.getQueueStatus() > 0 && data[counterlesen] != (byte) END_FC) {
                        // Until a start byte arrives, zaehler stays 0, so each byte overwrites
                        // data[0], which is also the byte the loop conditions test.
                        data[zaehler] = (byte) jd.read();

                        timeout = 0;

                        // Startzeichen 0xFE
                        if (data[zaehler] == (byte) START_FE) {
                            // A start byte restarts the frame at data[0] and discards anything
                            // collected before it; with the increments below, zaehler becomes 1
                            // and counterlesen 0.
                            data[0] = (byte) START_FE;
                            zaehler = 0;
                            start = true;
                            counterlesen = -1; // wird direkt danach auf 0 erhöht
                        }

                        // sobald start ist counter zählen
                        if (start) {
                            // counterlesen stays one behind zaehler, indexing the byte just stored
                            // so that the loops can test it for END_FC.
                            zaehler = zaehler + 1;
                            counterlesen = counterlesen + 1;

                        }

                    }

                    // timeout counts passes since the last byte arrived, because every byte read
                    // resets it to 0.
                    timeout = timeout + 1;

                    Thread.sleep(20);
                } else {
                    break;
                }

            }
            allesbyte = zaehler; //allesbyte enthält alles bis einschließlich des STOPZEICHEN

        }

        //damit der Lesethread weiterarbeiten kann, zurück in die Warteschlange
        synchronized (jd) {
            // notifyAll requires jd's monitor; the caller already holds it, so this re-entrant
            // block wakes threads waiting on jd once the caller releases the lock.
            jd.notifyAll();
        }

        // The copy trims the buffer to the bytes actually read, from the start byte through the
        // end byte.
        byte[] temp = new byte[allesbyte];
        System.arraycopy(data, 0, temp, 0, allesbyte);

        return temp;
    }

}
