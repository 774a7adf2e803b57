/*
 * Polls the weather station on a timer through the shared USB handler. A tick does work only if no
 * earlier tick is still running, the device is connected and the status-bar progress bar shows no
 * read-out in progress. It then re-requests the initial values, reads stored records into the
 * progress bar and recalculates the comfort label.
 */
package de.veldafen.usb;

import de.veldafen.gui.navigation.KlimaComfortLabel;
import de.veldafen.gui.navigation.Statusbar;
import de.veldafen.handler.GlobalHandler;

import java.util.Date;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.swing.JProgressBar;

/**
 * TimerTask that periodically refreshes the values of the weather station
 * and reads out its data.
 */
public class USBTask extends TimerTask {

    private JProgressBar readOutProgress;
    private KlimaComfortLabel klimaComfortLabel;
    /**
     * Set for the whole of run, so a tick that fires while the previous one is still busy does
     * nothing.
     */
    private boolean taskRunning = false;
    /**
     * The first tick finds 0, clears the received flags and goes from -9 to -8; nine ticks later
     * it is back to 0, so flags are cleared on ticks 1, 10, 19 and so on.
     */
    private int counter = 0;

    public USBTask(Statusbar statusbar) {
        this.klimaComfortLabel = statusbar.getLabelKlimacomfort();
        this.readOutProgress = statusbar.getReadOutProgress();
        // Resetting the value to 0 lets waitForProgress treat the bar as idle on the first tick.
        readOutProgress.setStringPainted(false);
        readOutProgress.setIndeterminate(false);
        readOutProgress.setMinimum(0);
        readOutProgress.setValue(0);
    }

    @Override
    public void run() {
        if (!isTaskRunning()) {
            setTaskRunning(true);
            // The connection is checked first, so the up to five second wait in waitForProgress
            // only happens when a device is connected.
            if (GlobalHandler.getUSBHandler().isDeviceConnectedwithPC() && !waitForProgress()) {
                try {
                    System.out.println(new Date().toString() + ": Counter: " + counter);
                    if (counter == 0) {
                        GlobalHandler.getUSBHandler().resetReceivedState(false);
                        counter = -9;
                    }
                    counter++;
                    GlobalHandler.getUSBHandler().initValues();
                    readOutProgress.setStringPainted(true);
                    // initValues sends its first request with RTS not yet set, so this later
                    // request passes true.
                    GlobalHandler.getUSBHandler().readOutData(readOutProgress, true);
                    klimaComfortLabel.calculatSmile();
                } catch (Exception ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
                    System.out.println(new Date().toString() + ": " + ex.toString());
                    setTaskRunning(false);
                }
            }
            setTaskRunning(false);
        }
    }

    /**
     * Wenn Daten eingelesen werden, ändert sich der Wert des progressbar.
     *
     * Diese Methode überprüft ob nach 5 Sekunden ein anderer Progress Bar Wert
     * vorhanden ist.
     *
     * @return true wenn bereits jemand einliest oder false für eine freie Verbindung.
     */
    private boolean waitForProgress() {

        // Zero means idle. Otherwise the bar is sampled 50 times at 100 ms, and any change counts
        // as another read-out still running. If the value stays the same for about five seconds,
        // it is reset to 0.
        int value = readOutProgress.getValue();
        if (value == 0) {
            return false;
        }
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            }
            int value1 = readOutProgress.getValue();
            if (value != value1) {
                GlobalHandler.getLogger().log(Level.INFO, "value (true):  " + value);
                return true;
            }
            value = value1;
        }
        readOutProgress.setValue(0);
        readOutProgress.setStringPainted(false);
        GlobalHandler.getLogger().log(Level.INFO, "value(false):  " + value);
        return false;
    }

    /**
     * @return the taskRunning
     */
    public boolean isTaskRunning() {
        return taskRunning;
    }

    /**
     * @param taskRunning the taskRunning to set
     */
    public void setTaskRunning(boolean taskRunning) {
        this.taskRunning = taskRunning;
    }
}
