/*
 * Receives JD2XX events for the port opened by WSUSBAdapter. It reads one framed answer from the
 * device queue, wakes the sender waiting in sendData, and passes a current-weather answer to a
 * data developer chosen by device id. Only events with bit 0 set are handled, and a new developer
 * instance is created for each of them.
 */
package de.calbedex;

import de.veldafen.tools.BITOperations;
import de.veldafen.usb.IAllWS;

import java.io.IOException;

import jd2xx.JD2XX;
import jd2xx.JD2XXEvent;
import jd2xx.JD2XXEventListener;

public class WSUSBListener implements JD2XXEventListener, IAllWS  {
  
  private ADataDeveloper dataDeveloper;
  private JFrameTestTool mainFrame;
  
  public WSUSBListener(JFrameTestTool mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  public void jd2xxEvent(JD2XXEvent jD2XXEvent) {
    mainFrame.getMessagePane().append("Event...\n");
    int eventType = jD2XXEvent.getEventType();
    JD2XX jd = (JD2XX)jD2XXEvent.getSource();
    
    if ((eventType & (1 << 0)) != 0) {
      
      // A nonzero device id selects the WS500 decoder, and zero selects the WS300 decoder.
      if (DeviceHandler.getInstance().getDevice_id() != 0 && DeviceHandler.getInstance().getDevice_id() != 0) {
        dataDeveloper = new WS500USBDataDeveloper(mainFrame);
      } else {
        dataDeveloper = new WS300USBDataDeveloper(mainFrame);
      }
            
      int answerNumber = -1;
      byte[] data = null;
      try {
        mainFrame.getMessagePane().append("read...\n");
        data = readData(jd);
        mainFrame.getMessagePane().append("end read...\n");
        // The waiter is woken before the answer is decoded, so a decoding failure still releases
        // sendData.
        synchronized (jd) {
          jd.notifyAll();
        }
        // Index 1 is the byte after the 0xFE start byte and names the answer type. Frames of one
        // byte or less, including the empty array readData can return, are ignored.
        if (data != null && data.length > 1) {
          answerNumber = (int)data[1];
          
          switch (answerNumber) {
            case CURRENT_RECORD:
              mainFrame.getMessagePane().append("Data recieved (current weather): \n");
              dataDeveloper.developCurrentRecord(dataDeveloper.bereinigeStartStopZeichen(data));
              break;
            default:
              mainFrame.getMessagePane().append("Data recieved - wrong answer):\n");
              mainFrame.getMessagePane().append(BITOperations.getHexString(data));
          }
        }
      } catch (Exception ex) {
        // Any read or decode error, including a length or range exception from the developer, ends
        // up as one message line.
        mainFrame.getMessagePane().append(("PROGRAM-ERROR: " + ex.getLocalizedMessage() + "\n"));
      }      
    }
  }
  
  // Reads one frame: 0xFE starts it, 0xFC ends it.
  private byte[] readData(JD2XX x) throws IOException, Exception {
    // The loop stops once the newest stored byte is 0xFC, or after 10 consecutive empty polls 50
    // ms apart (about half a second of silence).
    int qSize = 0;
    // Holds at most 100 bytes; a longer frame runs past the end and throws, and jd2xxEvent reports
    // the exception.
    byte[] myData = new byte[100];
    boolean isData = false;
    // mdix is the next free slot and dix the last filled one, so once a frame has started,
    // myData[dix] is the newest byte.
    int mdix = 0;
    int dix = 0;
    int ERROR_WATCHER = 0;
    while (myData[dix] != (byte) END_FC && ERROR_WATCHER < 10) {
      qSize = x.getQueueStatus();
      if (qSize > 0) {
        while (x.getQueueStatus() > 0 && myData[dix] != (byte) END_FC) {
          myData[mdix] = (byte)x.read();
          // Until the start byte arrives, mdix stays 0, so earlier bytes keep overwriting slot 0.
          // The start byte then lands at index 0 and the frame is stored from there; a later start
          // byte begins the frame again at index 0.
          if (myData[mdix] == (byte) START_FE) {
            myData[0] = (byte) START_FE;
            mdix = 0;
            isData = true;
            dix = -1;
          }
          if (isData) {
            mdix++;
            dix++;
          }
        }
        // Frame bytes reset the silence counter. Before a start byte arrives they do not, so a
        // stream of stray bytes still times out.
        if (mdix != 0 || isData) {
          ERROR_WATCHER = 0;
        }
      } else {
        ERROR_WATCHER++;
        Thread.sleep(50);
      }
      mainFrame.getMessagePane().append("wait for data...\n");
    }
    // The copy covers slots 0 to mdix-1, with the start and end bytes included. After silence, or
    // a 0xFC seen before any start byte, mdix is 0 and an empty array is returned.
    byte[] n = new byte[mdix];
    System.arraycopy(myData, 0, n, 0, mdix);
    return n;
  }
}
