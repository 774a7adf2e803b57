package de.veldafen.usb;

import de.veldafen.handler.GlobalHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Diese Klasse behandelt die Kommunikation mit dem WS500, wobei vor dem Senden RTS gesetzt bzw. umgeschaltet wird.
 */
public class WS500USBAdapter extends AbstractWSUSBAdapter
{

  boolean toggle = false;
  int toggleCounter = 0;
  
  @Override
  public boolean configureUSB()
  {
    return super.configureUSB();
  }

  /**
   * Schickt Daten an die Basisstation. Vorher wird RTS initialisiert oder umgeschaltet.
   * Nach dem Senden wird bis zu 3 Sekunden auf den Port gewartet.
   * @param out Die zu sendenden Daten.
   * @param rtsIsSet ob RTS schon initialisiert wurde.
   */
  public void sendData(ByteArrayOutputStream out, boolean rtsIsSet) throws IOException
  {
    byte[] outData = out.toByteArray();
    if(rtsIsSet == false)
    {
      initRTS();
    }
    else
    {
      toggleRTS();
    }
    GlobalHandler.getLogger().log(Level.INFO, "Sende Daten.");
    //warten
    try
    {
      // wait() needs the port's monitor held. It returns after 3000 ms, or sooner if something
      // notifies on the port. An interrupt is only logged. The data is written under the monitor,
      // so the listener's notify cannot come before the wait.
      synchronized(getWs_usb_port())
      {
        getWs_usb_port().write(outData); //Nachricht abschicken
        getWs_usb_port().wait(3000);
      }
    }
    catch(InterruptedException ex)
    {
      ex.printStackTrace();
      GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
    }
  }
  
  public void initRTS() throws IOException
  {
    try
    {
      // RTS goes low, high, low with 600 ms between steps, so this blocks about 1.2 s and ends
      // with RTS cleared.
      getWs_usb_port().clrRts();
      Thread.sleep(600);
      getWs_usb_port().setRts();
      Thread.sleep(600);
      getWs_usb_port().clrRts();
    }
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Löscht RTS beim 10. Aufruf und setzt es beim 20. Aufruf wieder, danach beginnt die Zählung von vorn.
   */
  public void toggleRTS() throws IOException
  {
    // The counter starts at 0, so RTS is cleared on the 11th call and set on the 21st. Resetting
    // to -1 restarts the 21-call cycle.
    if(toggleCounter==10)
    {
      getWs_usb_port().clrRts();
    }
    else if(toggleCounter==20)
    {
      getWs_usb_port().setRts();
      toggleCounter=-1;
    }
    toggleCounter++;
  }
  
  
}
