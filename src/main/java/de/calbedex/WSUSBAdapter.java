/*
 * Owns the JD2XX USB port to the station. configureUSB opens and sets it up and attaches one
 * WSUSBListener. sendData toggles the RTS line, writes a request and blocks until that listener
 * signals a received frame or 3 s pass, and closeUSBPort releases the port. configureUSB must
 * succeed before sendData, which uses the port field without a null check. Answers are not
 * returned from sendData; the listener decodes and prints them.
 */
package de.calbedex;

import de.veldafen.tools.BITOperations;
import de.veldafen.usb.IWS300USB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;

import jd2xx.JD2XX;

public class WSUSBAdapter extends Thread implements IWS300USB  {
  
  private JD2XX port = null;
  
  /**
   * Created once per adapter and attached again to each newly opened port.
   */
  private WSUSBListener listener;
  private JFrameTestTool mainFrame;
  
  public WSUSBAdapter(JFrameTestTool mainFrame) {
    this.mainFrame = mainFrame;
    listener = new WSUSBListener(mainFrame);
  }
  
  public boolean configureUSB() {
    try {
      // An open port is closed before a new one is opened; a failing close is reported and the
      // field is dropped anyway.
      if (port != null) {
        try {
          port.close();
        } catch (Exception ex) {
          mainFrame.getMessagePane().append(("PROGRAM-ERROR: " + ex.getLocalizedMessage()));
          port = null;
        }
        port = null;
      }
      
      port = new JD2XX();
      port = new JD2XX(DeviceHandler.getInstance().getDevice(), 2);
      port.setBaudRate(19200);
      // 8 data bits, 1 stop bit, even parity
      port.setDataCharacteristics(8, 0, 2);
      // Read and write timeouts of 1000 ms each.
      port.setTimeouts(1000,1000);
      
      try {
        port.addEventListener(listener);
      } catch (TooManyListenersException ex) {
        mainFrame.getMessagePane().append(("PROGRAM-ERROR: " + ex.getLocalizedMessage()));
        return false;
      }
      // Enables the received-character events that the listener reacts to.
      port.notifyOnRxchar(true);
      return true;
    } catch (IOException ex) {
      // Any IOException while opening or setting up the port yields false without a message.
      return false;
    }
  }
  
  private void resetLines() throws IOException {
    try {
      // RTS is raised for 300 ms only when the device id is nonzero; in every case it ends
      // cleared, followed by a 600 ms pause before sending.
      if (DeviceHandler.getInstance().getDevice_id() != 0) {
        port.setRts();
        Thread.sleep(300);
      }
      port.clrRts();
      Thread.sleep(600);
    } catch (InterruptedException ex) {
      mainFrame.getMessagePane().append(("PROGRAM-ERROR: " + ex.getLocalizedMessage()));
    }
  }
 
  public void sendData(ByteArrayOutputStream pData) throws IOException{
    resetLines();
    
    byte[] out = pData.toByteArray();
    mainFrame.getMessagePane().append("send data: \n");
    mainFrame.getMessagePane().append(BITOperations.getHexString(out) + "\n");
    
    // The listener calls notifyAll on this same JD2XX object once a frame is read. The wait ends
    // then, or after 3000 ms. Only an elapsed time of at least 3000 ms is reported as no answer.
    synchronized(port) {
      port.write(out);
      try {
        long t1 = System.currentTimeMillis();
        port.wait(3000);
        long t2 = System.currentTimeMillis();
        if ((t2 - t1) >= 3000)
          mainFrame.getMessagePane().append("*** DEVICE-ERROR: No answer! *** \n");
      } catch (InterruptedException ex) {
        mainFrame.getMessagePane().append("PROGRAM-ERROR: " + ex.getLocalizedMessage() + "\n");
      }
    }
  }
  
  
  public void closeUSBPort() {
    try {
      if (port != null) {
        // Notifications and the listener are removed before closing, and the field is nulled so
        // that a later configureUSB starts afresh.
        port.resetDevice();
        port.notifyOnRxchar(false);
        port.removeEventListener();
        port.close();
        port = null;
      }
    } catch (IOException ex) {
      mainFrame.getMessagePane().append(("PROGRAM-ERROR: " + ex.getLocalizedMessage()));
    }
  }
}
