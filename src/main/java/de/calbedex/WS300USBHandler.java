package de.calbedex;

import de.veldafen.usb.IWS300USB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Handler for the WS-300-USB Application
 */
public class WS300USBHandler implements IWS300USB, Runnable
{

	/**
	 * usbLock keeps the caller and the search thread from using the adapter at the same time;
	 * working marks a send or close in progress.
	 */
	private WSUSBAdapter usbAdapter;

	private final Object usbLock = new Object();

	private static WS300USBHandler instance = null;

	private volatile boolean open = false;
	private boolean working = false;
	private boolean deviceConnectedwithPC = true;
	boolean searching = false;

	private JFrameTestTool mainFrame;

	/**
	 * Creates an Handler and initialize the USB-Adapter
	 */
	public WS300USBHandler(JFrameTestTool mainFrame)
	{
		this.mainFrame = mainFrame;
		usbAdapter = new WSUSBAdapter(mainFrame);
	}

	/**
	 * @return Returns the usbAdapter.
	 */
	public WSUSBAdapter getUsbAdapter()
	{
		return usbAdapter;
	}

	/**
	 * Send refresh-request to the usb
	 * 
	 * @throws IOException
	 */
	private void sendRefreshRequest() throws IOException
	{
		// send data
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The three bytes go out together as one buffer through sendRequest.
		out.write(START_FE);
		out.write(CURRENT_RECORD);
		out.write(END_FC);

		sendRequest(out);

		out.close();
	}

	/**
	 * Sends raw request to usb
	 * 
	 * @param out
	 *            the request in a bytearray
	 * 
	 * @return true if request was success
	 * 
	 * @throws IOException
	 */
	private boolean sendRequest(ByteArrayOutputStream out) throws IOException
	{
		int i = 0;
		// wait for usbadapter
		while (isWorking() && i < 20)
		{
			try
			{
				// wait for the working-thread to finish - if exists
				Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				mainFrame.getMessagePane().append("PROGRAMM-ERROR: " + ex.getLocalizedMessage() + "\n");
				return false;
			}
			if (++i == 9)
			{
				mainFrame.getMessagePane().append("device is busy - retry!\n");
				return false;
			}
		}

		// working is held around the send so that closeUSB and other senders wait for it.
		setWorking(true);
		try
		{
			synchronized (usbLock)
			{
				// send request to usb
				getUsbAdapter().sendData(out);
			}
		}
		finally
		{
			setWorking(false);
		}

		return true;
	}

	/**
	 * Actualize the current weather-records
	 * 
	 * @return true if refresh was successfull
	 */
	public boolean refreshCurrentValues()
	{
		if (isOpen())
		{
			try
			{
				sendRefreshRequest();
				return true;
			}
			catch (IOException ex)
			{
				mainFrame.getMessagePane().append("PROGRAM-ERROR: " + ex.getLocalizedMessage() + "\n");
				mainFrame.getMessagePane().append("restart usb-connection...\n");
				restartUSB();
				return false;
			}
		}
		else
		{
			// Tries to reopen but still returns false, so the caller has to request the refresh
			// again.
			restartUSB();
			// nicht verbunden
			return false;
		}
	}

	/**
	 * Opens the usb-connection
	 * 
	 * @return true if configuration was success
	 */
	public boolean openUSB()
	{
		// The adapter is configured only after DeviceHandler recognizes a known device.
		if (DeviceHandler.getInstance().checkForConnectedDevice() != null)
		{
			boolean configured;
			synchronized (usbLock)
			{
				configured = usbAdapter.configureUSB();
			}

			if (configured)
			{
				// erfolgreich verbunden

				setOpen(true);
				setDeviceConnectedwithPC(true);
				setWorking(false);

				return true;
			}
			else
			{
				// nicht verbunden
				setDeviceConnectedwithPC(false);
				setOpen(false);
				setWorking(false);

				// searching-thread starten
				if (!isSearching())
				{
					// searching is set before the thread starts, so a repeated openUSB call does
					// not start a second search thread.
					setSearching(true);
					Thread t = new Thread(this, "Search for Device Thread");
					t.start();
				}

				mainFrame.getMessagePane().append("--- search for device ---\n");
				return false;
			}
		}
		else
		{
			// nicht verbunden
			if (!isSearching())
			{
				setSearching(true);
				Thread t = new Thread(this, "Search for Device Thread");
				t.start();
			}
			mainFrame.getMessagePane().append("--- search for device ---\n");
			return false;
		}
	}

	/**
	 * Closes the connection to the USB
	 * 
	 * @return true if connection was closed
	 */
	public boolean closeUSB()
	{
		int i = 0;
		// wait for USB if it is busy
		while (isWorking() && i < 10)
		{
			try
			{
				// warte auf den Arbeiterthread, falls vorhanden
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
				mainFrame.getMessagePane().append("PROGRAMERROR: " + ex.getLocalizedMessage() + "\n");
				return false;
			}
			if (++i == 9) { return false; }
		}
		setWorking(true);
		synchronized (usbLock)
		{
			// closeUSBPort the COM Port
			usbAdapter.closeUSBPort();
			setOpen(false);
		}
		setWorking(false);

		return true;
	}

	/**
	 * Restarts the connection to the USB
	 * 
	 * @return true if connection is restarted
	 */
	public boolean restartUSB()
	{
		// The non-short-circuit & makes openUSB run even when closeUSB failed.
		return closeUSB() & openUSB();
	}

	public void run()
	{
		// Polls every 5 s until configureUSB succeeds. An interrupt is reported and polling
		// continues.
		setWorking(false);
		setDeviceConnectedwithPC(false);

		// Synchron Porttest
		while (!isDeviceConnectedwithPC())
		{
			mainFrame.getMessagePane().append("--- search for device ---\n");

			try
			{
				Thread.sleep(5000);

				if (DeviceHandler.getInstance().checkForConnectedDevice() != null)
				{
					boolean configured;
					synchronized (usbLock)
					{
						configured = usbAdapter.configureUSB();
						if (configured)
						{
							setOpen(true);
						}
					}
					if (configured)
					{
						// erfolgreich verbunden

						// Setting this to true ends the loop and prints the device details.
						setDeviceConnectedwithPC(true);
					}
				}

			}
			catch (InterruptedException ex)
			{
				mainFrame.getMessagePane().append("PROGRAM-ERROR: " + ex.getLocalizedMessage() + "\n");
			}
		}

		// searching ist fertig
		setSearching(false);
	}

	/**
	 * @param open
	 *            The open to set.
	 */
	public void setOpen(boolean open)
	{
		this.open = open;
	}

	/**
	 * @return true if USB-connection is working
	 */
	synchronized public boolean isWorking()
	{
		return working;
	}

	/**
	 * @return true if USB-connection is open
	 */
	public boolean isOpen()
	{
		return open;
	}

	/**
	 * @return true if USB is connected with PC
	 */
	public boolean isDeviceConnectedwithPC()
	{
		return deviceConnectedwithPC;
	}

	/**
	 * @return true if its searching for device
	 */
	public boolean isSearching()
	{
		return searching;
	}

	/**
	 * @param working
	 *            The working to set.
	 */
	synchronized public void setWorking(boolean working)
	{
		this.working = working;
	}

	/**
	 * @param deviceConnectedwithPC
	 *            The deviceConnectedwithPC to set.
	 */
	public void setDeviceConnectedwithPC(boolean deviceConnectedwithPC)
	{
		this.deviceConnectedwithPC = deviceConnectedwithPC;

		if (deviceConnectedwithPC)
		{
			// Reads the current DeviceHandler state, which the callers have just refreshed through
			// checkForConnectedDevice.
			mainFrame.getMessagePane().append("--- connected with device ---\n" +
							"device: " + DeviceHandler.getInstance().getDevice() +
							"\nUSB-ID:"   + DeviceHandler.getInstance().getSerial() + "\n"
					);
		}
		else
		{
			mainFrame.getMessagePane().append("--- not connected with device ---\n");
		}
	}

	/**
	 * @param searching
	 *            The searching to set.
	 */
	public void setSearching(boolean searching)
	{
		this.searching = searching;
	}
}
