package de.veldafen.firmware;

import de.veldafen.handler.GlobalHandler;

import java.io.IOException;

import jd2xx.JD2XX;

/**
 * Die Klasse fuers USB-Handling beim USB-Port Update. Die Klasse ist dazu da, um die USB-Verbindung
 * zum Client Port zu konfigurieren, sowie Daten zu senden und zu empfangen.
 */
public class FirmwareUSBAdapter {

	/**
	 * Wenn ein Fehler beim Senden aufgetreten ist, wird dieser Wert von der Wetterstation zurueckgegeben.
	 */
  public static final int NAK = 0x22;
  
	/**
	 * Wenn kein Fehler beim Senden aufgetreten ist, wird dieser Wert von der Wetterstation zurueckgegeben.
	 */
  public static final int ACK = 0x11;

  private JD2XX port;
  /**
   * Starts as NAK so nothing counts as acknowledged before the station answers.
   */
  private Integer firmwareUpdateResult = NAK;

	/**
	 * Konfiguration fuer die USB-Verbindung (38400 Baud, 8 Datenbits, Timeouts von 2000 ms).
	 * @return true, wenn die Konfiguration erfolgreich war, false sonst.
	 */
  public boolean configureUSB() {
    try {
      port = new JD2XX(GlobalHandler.getDeviceHandler().getDevice(), 2);
      port.setBaudRate(38400);
      port.setDataCharacteristics(8, 0, 0);
      // Read and write timeouts of 2000 ms each.
      port.setTimeouts(2000, 2000);
      return true;
    }
    catch(IOException ex) {
      ex.printStackTrace();
    }
    return false;
  }

	/**
	 * Sendet die aktuelle Firmware-Zeile.
	 * @param outData Die Daten, die uebertragen werden sollen.
	 * @return true, wenn kein Fehler aufgetreten ist, false sonst.
	 */
  public boolean send(byte[] outData) {
    try {
      port.write(outData);
      return true;
    }
    catch(IOException ex) {
      ex.printStackTrace();
    }
    return false;
  }
	
	/**
	 * Empfaengt ACK oder NAK von der Wetterstation, wartet dabei hoechstens etwa eine Sekunde.
	 * @return true, wenn ein Zeichen empfangen wurde, false sonst.
	 */
  public boolean readData() {
    boolean result = false;
    int watcher = 0;
    try {
      // Polls up to 50 times with 20 ms pauses, 50 × 20 ms = 1000 ms. The first byte ends the
      // loop.
      while (watcher < 50) {
        if (port.getQueueStatus() > 0) {
        	// Only one byte is read, and it is stored as it is, whether or not it is ACK or NAK.
        	setFirmwareUpdateResult(port.read());
					GlobalHandler.getLogger().finest("Result (17 = ACK, 34 = NAK): " + getFirmwareUpdateResult());
          // Setting watcher to 50 ends the loop after the current pause.
          watcher = 50;
          result = true;
        }
        watcher++;
        Thread.sleep(20L);
      }
    }
    catch (Exception ex) {
      // An interrupt or read error ends the wait; result then tells whether a byte had been
      // stored.
      ex.printStackTrace();
    }
    return result;
  }
	
	/**
	 * Setzt das Ergebnis, das nach dem Senden eines Frames von der Wetterstation zurueckgegeben wird.
	 * Dieses Ergebnis wird in readData() gesetzt.
	 * @param firmwareUpdateResult Das empfangene Ergebnis (ACK oder NAK)
	 */
	public synchronized void setFirmwareUpdateResult(Integer firmwareUpdateResult) {
		// Written by the transfer thread; synchronized makes the value visible to other threads
		// reading it.
		this.firmwareUpdateResult = firmwareUpdateResult;
	}
	
	/**
	 * Getter fuer das Ergebnis.
	 * @return Das Ergebnis, das nach dem Senden eines Frames von der Wetterstation zurueckgegeben wird.
	 */
	public synchronized Integer getFirmwareUpdateResult() {
		return firmwareUpdateResult;
	}
	
	/**
	 * Getter fuer den Port.
	 * @return Der Port, benutzt fuer einige D2XX-Stati
	 */
	public JD2XX getWs_usb_port() {
		return port;
	}
		
	/**
	 * Schliesst den Port, resettet dessen Device
	 */
	public void closeUSB() {
		// Does nothing when no port is open. The port is cleared even if reset or close fails, so
		// a second call does nothing.
		if(port != null) {
			try {
				port.resetDevice();
				port.close();
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
		    port = null;
		}
	}
}
