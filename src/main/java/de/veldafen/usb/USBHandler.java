package de.veldafen.usb;

import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JProgressBar;

/** 
 * This is a communication method in order to get data from the WS300,500,550 
 * Weatherstations.
 */
public class USBHandler implements IWS300USB, Runnable {

    private InterfaceWSUSBAdapter usbAdapter;
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Built eagerly when the class loads, so the device id is read only once; choosing another
     * device later does not swap the adapter.
     */
    private static final USBHandler instance = new USBHandler();
    private boolean initInterfaceWasSuccessfull = false;
    private boolean open = false;
    private boolean working = false;
    private boolean deviceConnectedwithPC = false;
    private boolean intitialisationRunning = false;
    private boolean receivedInitInterface = false;
    private boolean receivedFirmware = false;
    private boolean receivedCurrentValues = false;
    private boolean receivedRefreshTime = false;
    private boolean receivedSunriseSunset = false;
    /**
     * Set while a search thread is running, so openUSB never starts a second one; the search
     * thread's run() clears it when it ends.
     */
    boolean searching = false;
    private ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();

    /**
     * Picks the adapter from the device id: 0, 1 and 2 map to the three station types, and any
     * other id leaves usbAdapter null.
     */
    private USBHandler() {
        int deviceID = DeviceHandler.getInstance().getDevice_id();
        switch (deviceID) {
            case 0:
                usbAdapter = new WS300USBAdapter();
                break;
            case 1:
                usbAdapter = new WS500USBAdapter();
                break;
            case 2:
                usbAdapter = new WS550USBAdapter();
                break;
            default:
                break;
        }
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public static synchronized USBHandler getInstance() {
        return instance;
    }

    /**
     * Liefert den USBAdapter.
     * 
     * @return InterfaceWSUSBAdapter Return InterfaceWSUSBAdapter or null if
     * no device is selected
     */
    public InterfaceWSUSBAdapter getUsbAdapter() {
        return usbAdapter;
    }

    /**
     * Creates the command to configure the Weatherstation with the interval,
     * the altitude and the rain gauge value.
     *
     * @param minutes interval in minutes
     * @param hoehe altitude, sent as two bytes
     * @param wippenschlaege rain gauge value, sent as two bytes
     */
    private ByteArrayOutputStream createSetValuesData(int minutes, int hoehe, int wippenschlaege) {
        // Frame layout: 0xFE, 0x30, minutes, altitude high and low byte, rain gauge high and low
        // byte, 0xFC. For example, altitude 300 (0x012C) goes out as 0x01, 0x2C. The payload is
        // passed through ersetzeSonderzeichen, which adds the framing and escapes it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(INIT_INTERFACE);
        // write(int) keeps only the low 8 bits, so minutes must fit in 0..255.
        out.write(minutes);
        // Shift and mask keep only bits 8 to 15; anything above 16 bits is dropped.
        int temp = hoehe >> 8;
        temp &= 0xFF;
        out.write(temp);
        temp = hoehe & 0xFF;
        out.write(temp);
        temp = wippenschlaege >> 8;
        temp &= 0xFF;
        out.write(temp);
        temp = wippenschlaege & 0xFF;
        out.write(temp);
        return ersetzeSonderzeichen(out);
    }

    /**
     * Creates an OutputStream with a ws300 command to get the Sensor Status
     * and no parameters.
     */
    private ByteArrayOutputStream createSensorStatusRequest() {
        // Request frames with no payload: start byte 0xFE, command, end byte 0xFC. The command
        // byte is not a special character, so no escaping is applied.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(STATUS);
        out.write(END_FC);
        return out;
    }

    /**
     * Creates an OutputStream with a ws300 command to get the CurrentValues
     * and no parameters.
     */
    private ByteArrayOutputStream createCurrentValuesRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(CURRENT_RECORD);
        out.write(END_FC);
        return out;
    }

    /**
     * Creates an OutputStream with a ws300 command to get the Firmware version id
     * and no parameters.
     */
    private ByteArrayOutputStream createFirmwareRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(FIRMWARE);
        out.write(END_FC);
        return out;
    }

    /**
     * Creates the command that sets the system time, longitude and latitude
     * at the weather station.
     *
     * @return the escaped command stream
     */
    public ByteArrayOutputStream createSetTimeData() {
        // Unlike the request builders, this stream starts with the bare command byte.
        // ersetzeSonderzeichen adds the framing and escapes the payload at the end.
        Calendar cal = Calendar.getInstance();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out = new ByteArrayOutputStream();
        out.write(SET_TIME); //WS command
        out.write(cal.get(Calendar.HOUR_OF_DAY)); //Time Hour
        out.write(cal.get(Calendar.MINUTE)); //Time Minute
        int day = cal.get(Calendar.DAY_OF_WEEK);
        day = day - 2;
        if (day == -1) {
            day = 6;
        }
        out.write(day); // Day of week
        out.write(cal.get(Calendar.DAY_OF_MONTH)); //Day of month
        // Calendar months start at 0, so 1 is added to send January as 1.
        out.write(cal.get(Calendar.MONTH) + 1); // Month
        // The year is sent as an offset from 2000 with a floor of 5. A clock reading 2003 is sent
        // as 5.
        int year = cal.get(Calendar.YEAR) - 2000;
        if (year < 5) {
            year = 5;
        }
        out.write(year); // Year
        // Degrees times ten, truncated toward zero, sent high byte first. For example, 13.47
        // becomes 134 and is sent as 0x00, 0x86. -8.5 becomes -85 and is sent as 0xFF, 0xAB in
        // two's complement.
        int longitude = (int)(SunRiseSunSet.getInstance().getLongitude()*10);
        byte byte_eins = (byte) (longitude >> 8);
        byte byte_zwei = (byte) (longitude & 0xFF);
        out.write(byte_eins);
        out.write(byte_zwei);

        int latitude = (int)(SunRiseSunSet.getInstance().getLatitude()*10);
        byte_eins = (byte) (latitude >> 8);
        byte_zwei = (byte) (latitude & 0xFF);
        out.write(byte_eins);
        out.write(byte_zwei);
        return ersetzeSonderzeichen(out);
    }

    /**
     * Creates an OutputStream with a ws300 command to set the Longitude and
     * Latitude.
     */
    private ByteArrayOutputStream createLatitudeLongitudeRequest() {
        // The command and its four bytes are built unframed. The bytes come precomputed from
        // SunRiseSunSet, and framing and escaping happen in ersetzeSonderzeichen.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SET_LONGITUDE_LATITUDE); //WS command
        out.write(SunRiseSunSet.getInstance().getLO_H()); //High Byte Longitude
        out.write(SunRiseSunSet.getInstance().getLO_L()); //Low Byte Longitude
        out.write(SunRiseSunSet.getInstance().getLA_H()); //High Byte Latitude
        out.write(SunRiseSunSet.getInstance().getLA_L()); //Low Byte Latitude
        return ersetzeSonderzeichen(out);
    }

    /**
     * Ersetzt in einem Stream die Sonderzeichen 0xFE, 0xFC und 0xF8 durch 0xF8
     * und ein Folgezeichen und rahmt den Stream mit 0xFE und 0xFC ein.
     *
     * @param changeIt
     * @return temp
     */
    @SuppressWarnings("empty-statement")
    public ByteArrayOutputStream ersetzeSonderzeichen(ByteArrayOutputStream changeIt) {
        // The input must be an unframed payload; an already framed stream would have its own
        // 0xFE/0xFC escaped. Each 0xFE, 0xFC or 0xF8 becomes 0xF8 plus a substitute byte, so the
        // delimiters appear only at the ends. 0xF8 itself is escaped so the marker stays
        // unambiguous. Example: payload 35 FC 10 becomes FE 35 F8 FD 10 FC.
        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        temp.write(START_FE);
        byte[] t = changeIt.toByteArray();
        for (int i = 0; i < t.length; i++) {
            if (t[i] == (byte) 0xFE) {
                temp.write((byte) 0xF8);
                temp.write((byte) 0xFF);
            } else if (t[i] == (byte) 0xFC) {
                temp.write((byte) 0xF8);
                temp.write((byte) 0xFD);
            } else if (t[i] == (byte) 0xF8) {
                temp.write((byte) 0xF8);
                temp.write((byte) 0xF9);
            } else {
                temp.write(t[i]);
            }
        }
        temp.write(END_FC);
        return temp;
    }

    /**
     * Creates an OutputStream with a ws300 command to get the Sunrise and Sunset
     * and no parameters.
     */
    public ByteArrayOutputStream createSunriseSunsetRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(SUNRISE_SUNSET);
        out.write(END_FC);
        return out;
    }

    /**
     * Creates an OutputStream with a ws300 command to read out the data
     * and no parameters.
     */
    private ByteArrayOutputStream createReadOutRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(NEXT_RECORD);
        out.write(END_FC);
        return out;
    }

    /**
     * Liest den nächsten neuen Datensatz der Wetterstation aus.
     *
     * @throws IOException
     */
    public void readNextNewRecord() throws IOException {
        // Same 0x31 frame as createReadOutRequest, but sent directly. There is no isOpen check and
        // no restart on failure, IOException reaches the caller, and RTS is treated as already
        // set.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        out = new ByteArrayOutputStream();
        out.write(START_FE);
        out.write(NEXT_RECORD);
        out.write(END_FC);
        sendWithWait(out, null, true);
        out.close();
    }

    /**
     * Waits up to two seconds for the port to become free and sends the data.
     *
     * @param out
     * @param progress
     * @return false if interrupted while waiting or true otherwise.
     * @throws IOException
     */
    private synchronized boolean sendWithWait(ByteArrayOutputStream out, JProgressBar progress, boolean rtsIsSet) throws IOException {

        // Polls the working flag every 100 ms, at most 20 times (about 2 s). After that it sends
        // anyway, even if the flag is still set. The log line appears after 9 polls (about 0.9 s).
        int i = 0;
        while (isWorking() && i < 20) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                return false;
            }
            i++;
            if (i == 9) {
                GlobalHandler.getLogger().info("USB ist in Gebrauch, Aktion konnte nicht durchgeführt werden");
            }
        }
        // The flag covers the whole send so that closeUSB and other callers wait for it.
        setWorking(true);
        try {
            if (progress == null) {
                getUsbAdapter().sendData(out, rtsIsSet);
            } else {
                try {
                    // With a progress bar, any exception is logged and swallowed, so the method still
                    // returns true.
                    getUsbAdapter().sendData(out, progress, rtsIsSet);
                } catch (Exception ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
            }
        } finally {
            setWorking(false);
        }
        return true;
    }

    /**
     * Send a request to refresh the Sensor Status and collect the Data
     * if they are send.
     *
     * After this you need also the CurrentValues and the Firmware.
     * 
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshSensorStatus(boolean rtsIsSet) {
        return sendRequest(createSensorStatusRequest(), rtsIsSet, null);
    }

    /**
     * Send a request to refresh the CurrentValues and collect the Data
     * if they are send.
     * 
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshCurrentValues(boolean rtsIsSet) {
        return sendRequest(createCurrentValuesRequest(), rtsIsSet, null);
    }

    /**
     * Send a request to refresh the Firmware and collect the Data
     * if they are send.
     *
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshFirmware(boolean rtsIsSet) {
        return sendRequest(createFirmwareRequest(), rtsIsSet, null);
    }

    /**
     * Sets the Longitude and Latitude to the Weatherstation
     *
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshLatitudeLongitude(boolean rtsIsSet) {
        return sendRequest(createLatitudeLongitudeRequest(), rtsIsSet, null);
    }

    /**
     * Get the system time and set this time to the weather station if the
     * preference "systemtime" is activated. Otherwise the
     * station time is not set!
     *
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshTime(boolean rtsIsSet) {
        if (GlobalHandler.getPreferencesHandler().getBooleanPreference("systemtime", true)) {
            return sendRequest(createSetTimeData(), rtsIsSet, null);
        } else {
            return true;
        }
    }

    /**
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean refreshSunriseSunset(boolean rtsIsSet) {
        return sendRequest(createSunriseSunsetRequest(), rtsIsSet, null);
    }

    /**
     * @param minutes
     * @param hoehe
     * @param wippenschlaege
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     * @return true if no error has occured or false otherwise.
     */
    public boolean initInterface(int minutes, int hoehe, int wippenschlaege, boolean rtsIsSet) {
        return sendRequest(createSetValuesData(minutes, hoehe, wippenschlaege), rtsIsSet, null);
    }

    /**
     * Returns false and restarts the port when it is not open or the send throws IOException.
     */
    private boolean sendRequest(ByteArrayOutputStream out, boolean rtsIsSet, JProgressBar progress) {
        if (isOpen()) {
            try {
                sendWithWait(out, progress, rtsIsSet);
                out.close();
                return true;
            } catch (IOException ex) {
                restartUSB();
                return false;
            }
        } else {
            restartUSB();
            return false;
        }
    }

    /**
     * @param progress
     * @param rtsIsSet true if RTS is already set and false if it is
     * not.
     */
    public boolean readOutData(JProgressBar progress, boolean rtsIsSet) {
        return sendRequest(createReadOutRequest(), rtsIsSet, progress);
    }

    /**
     * @param intitialisationRunning the intitialisationRunning to set
     */
    public void setIntitialisationRunning(boolean intitialisationRunning) {
        // Only setting true starts a new thread running run(). Setting false makes an already
        // running initialisation loop leave after its current tick.
        this.intitialisationRunning = intitialisationRunning;
        if (intitialisationRunning) {
            Thread t = new Thread(this);
            t.start();
        }
    }

    /**
     * @param initInterfaceWasSuccessfull the initInterfaceWasSuccessfull to set
     */
    public void setInitInterfaceWasSuccessfull(boolean initInterfaceWasSuccessfull) {
        this.initInterfaceWasSuccessfull = initInterfaceWasSuccessfull;
    }

    /**
     * Öffnet den USB Port.
     *
     * @return true if the port could be configured or false otherwise.
     */
    public boolean openUSB() {
        // On failure all state flags are cleared and one background search thread is started. The
        // searching flag keeps a second one from being started.
        if (!usbAdapter.configureUSB()) {
            setDeviceConnectedwithPC(false);
            setOpen(false);
            setWorking(false);
            if (!isSearching()) {
                setSearching(true);
                Thread t = new Thread(this, "Search for Device Thread");
                t.start();
            }
            return false;
        } else {
            setOpen(true);
            setDeviceConnectedwithPC(true);
            setWorking(false);
            return true;
        }
    }

    /**
     * Closes the USBPort, if it is already open.
     *
     * @return true if USBPort is closed and false if port is still openend.
     */
    public synchronized boolean closeUSB() {
        int i = 0;
        // Waits in 100 ms steps for a running send. If the port is still busy at the 9th poll
        // (about 0.9 s), it returns false without closing anything.
        while (isWorking() && i < 10) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                return false;
            }
            i++;
            if (i == 9) {
                return false;
            }
        }
        setWorking(true);
        usbAdapter.closeUSBPort();
        setOpen(false);
        setWorking(false);
        return true;
    }

    /**
     * Close and reopen the USBPort.
     *
     * @return true if USBPort is closed and still openend and false if the
     * port is not opend.
     */
    public boolean restartUSB() {
        // Non-short-circuit & so openUSB runs even when closeUSB returned false.
        return closeUSB() & openUSB();
    }

    @Override
    public void run() {
        // Serves both the search thread from openUSB and the initialisation thread. The search
        // loop is skipped when the device is already connected.
        int i = 0;
        resetReceivedState(false);
        setWorking(false);
        // Retries configureUSB every 5 s until it succeeds. Interrupts are logged and the loop
        // continues. initValues runs before the connected flag is set, so listeners see the
        // connection only after the first requests.
        while (!isDeviceConnectedwithPC()) {
            GlobalHandler.getLogger().info("Suche nach einer Wetterstation ...");
            try {
                if (usbAdapter.getReadOutProgress() != null) {
                    usbAdapter.getReadOutProgress().setStringPainted(false);
                }
                Thread.sleep(5000);
                if (usbAdapter.configureUSB()) {
                    setOpen(true);
                    initValues();
                    setDeviceConnectedwithPC(true);
                }
            } catch (InterruptedException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            }
        }
        i = 0;

        if (isIntitialisationRunning()) {
            GlobalHandler.getLogger().info("Initialisierung gestartet");
            // Reporting the device as disconnected stops USBTask from polling while the station is
            // being initialised.
            setDeviceConnectedwithPC(false);
            while (isIntitialisationRunning()) {
                // firePropertyChange does nothing when old and new values are equal, so the values
                // alternate to give listeners one event per tick.
                if (i % 2 == 0) {
                    propertyChangeSupport.firePropertyChange("initInterface", true, false);
                } else {
                    propertyChangeSupport.firePropertyChange("initInterface", false, true);
                }
                try {
                    Thread.sleep(1010);
                } catch (InterruptedException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                // 600 ticks of 1010 ms is about 606 s. After the timeout the flag is cleared so
                // the loop exits, and the port is restarted and reconnected.
                if (i >= 600) { //ca. 10 Minuten Timeout
                    setIntitialisationRunning(false);
                    restartUSB();
                    if (isOpen()) {
                        setDeviceConnectedwithPC(true);
                    }
                    GlobalHandler.getLogger().info("Initialisierung beendet");
                    initValues();
                }
                i++;
            }
        }
        if ("Search for Device Thread".equals(Thread.currentThread().getName())) {
            setSearching(false);
        }
    }

    /**
     * Setzt den Status der empfangenen Konstanten auf den übergebenen Wert.
     */
    public synchronized void resetReceivedState(boolean state) {
        // receivedInitInterface is not touched here.
        receivedCurrentValues = state;
        receivedFirmware = state;
        receivedRefreshTime = state;
        receivedSunriseSunset = state;
    }

    /**
     *  Initialisiert die nötigen Werte der Wetterstation und der main Methode.
     */
    public void initValues() {
        // The sensor status request always goes first with RTS not yet set, so the RTS setup
        // happens once. The following requests pass true. Requests already answered are skipped,
        // and time and sunrise/sunset are requested only for device ids other than 0.
        refreshSensorStatus(false);
        if (!receivedCurrentValues) {
            refreshCurrentValues(true);
        }
        if (!receivedFirmware) {
            refreshFirmware(true);
        }
        if (!receivedRefreshTime && DeviceHandler.getInstance().getDevice_id() != 0) {
            refreshTime(true);
        }
        if (!receivedSunriseSunset && DeviceHandler.getInstance().getDevice_id() != 0) {
            refreshSunriseSunset(true);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * @param open the open to set
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * @return the working
     */
    public boolean isWorking() {
        return working;
    }

    /**
     * @return the open
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * @return the connectedWith
     */
    public boolean isDeviceConnectedwithPC() {
        return deviceConnectedwithPC;
    }

    /**
     * @return the intitialisationRunning
     */
    public boolean isIntitialisationRunning() {
        return intitialisationRunning;
    }

    /**
     * True if the initialisation was successfully.
     * 
     * @return true, false 
     */
    public boolean isInitInterfaceWasSuccessfull() {
        return initInterfaceWasSuccessfull;
    }

    /**
     * @return the searching
     */
    public boolean isSearching() {
        return searching;
    }

    /**
     * @param working the working to set
     */
    public synchronized void setWorking(boolean working) {
        this.working = working;
    }

    /**
     * @param deviceConnectedwithPC the connectedWith to set
     */
    public void setDeviceConnectedwithPC(boolean deviceConnectedwithPC) {
        // Fires connectedWithUSB only when the value actually changes.
        boolean old = this.deviceConnectedwithPC;
        this.deviceConnectedwithPC = deviceConnectedwithPC;
        propertyChangeSupport.firePropertyChange("connectedWithUSB", old, deviceConnectedwithPC);
    }

    /**
     * @param searching the searching to set
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * @param receivedSunriseSunset the receivedSunriseSunset to set
     */
    public void setReceivedSunriseSunset(boolean receivedSunriseSunset) {
        this.receivedSunriseSunset = receivedSunriseSunset;
    }

    /**
     * @param receivedRefreshTime the receivedRefreshTime to set
     */
    public void setReceivedRefreshTime(boolean receivedRefreshTime) {
        this.receivedRefreshTime = receivedRefreshTime;
    }

    /**
     * @param receivedFirmware the receivedFirmware to set
     */
    public void setReceivedFirmware(boolean receivedFirmware) {
        this.receivedFirmware = receivedFirmware;
    }

    /**
     * @param receivedCurrentValues the receivedCurrentValues to set
     */
    public void setReceivedCurrentValues(boolean receivedCurrentValues) {
        this.receivedCurrentValues = receivedCurrentValues;
    }
}
