package de.veldafen.usb;

import de.veldafen.handler.GlobalHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

public class WS550USBAdapter extends AbstractWSUSBAdapter
{

    boolean toggle = false;
    int toggleCounter = 0;

    @Override
    public boolean configureUSB()
    {
        return super.configureUSB();
    }

    public void sendData(ByteArrayOutputStream out, boolean rtsIsSet) throws IOException
    {
        byte[] outData = out.toByteArray();
        // The first send gets a full RTS pulse. Later sends only advance the toggle cycle.
        if(! rtsIsSet) this.initRTS();
        else this.toggleRTS();
        GlobalHandler.getLogger().log(Level.INFO, "Sende Daten.");
        try
        {
            // Waiting on the port requires holding its monitor. The wait ends on notify or after 3
            // seconds, and a timeout is not reported. The data is written under the monitor, so the
            // listener's notify cannot come before the wait.
            synchronized(this.getWs_usb_port())
            {
                this.getWs_usb_port().write(outData);
                this.getWs_usb_port().wait(3000L);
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
            // The low-high-low pulse blocks for about 1.2 seconds.
            this.getWs_usb_port().clrRts();
            Thread.sleep(600);
            this.getWs_usb_port().setRts();
            Thread.sleep(600);
            this.getWs_usb_port().clrRts();
        }
        catch(InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    public void toggleRTS() throws IOException
    {
        // At counter 10 RTS is cleared. At 20 it is set and the counter restarts at 0, so RTS
        // changes twice every 21 sends.
        if(this.toggleCounter == 10) this.getWs_usb_port().clrRts();
        else if(this.toggleCounter == 20)
        {
            this.getWs_usb_port().setRts();
            this.toggleCounter = -1;
        }
        this.toggleCounter++;
    }
}
