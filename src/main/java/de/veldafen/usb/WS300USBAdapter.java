package de.veldafen.usb;

import de.veldafen.handler.GlobalHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Dieser Adapter sendet Daten an die Wetterstation WS300.
 */
public class WS300USBAdapter extends AbstractWSUSBAdapter {
    /**
     * Sende Daten zur Wetterstation.
     * 
     * @param out ByteArrayOutputStream mit Daten
     * @param rtsIsSet true wenn RTS bereits gesetzt ist und false sonst
     * @throws IOException 
     */
    @Override
    public void sendData(ByteArrayOutputStream out, boolean rtsIsSet) throws IOException {
        // RTS is initialised only when the caller reports it as not already set.
        final byte[] outData = out.toByteArray();
        // Set Flag RTS
        if (!rtsIsSet) {
            initRTS();
        }
        GlobalHandler.getLogger().log(Level.INFO, "Sende Daten.");
        try {
            // wait needs the port's monitor. The call returns after 1 s unless something notifies
            // the port object first, and an interrupt is logged and ignored. The data is written
            // under the monitor, so the listener's notify cannot come before the wait.
            synchronized (getWs_usb_port()) {
                getWs_usb_port().write(outData);
                getWs_usb_port().wait(1000);
            }
        } catch (InterruptedException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Initialisiert den RTS Port.
     * 
     * @throws IOException 
     */
    public void initRTS() throws IOException {

        try {
            // RTS-Signal zur Initialisierung auf 0 setzen
            getWs_usb_port().clrRts();
            Thread.sleep(600);
        } catch (InterruptedException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
    }
}
