package de.calbedex;

import de.veldafen.tools.BITOperations;
import de.veldafen.usb.IWS300USB;
import de.veldafen.usb.IllegalAirpressureRangeException;
import de.veldafen.usb.IllegalDataLengthException;
import de.veldafen.usb.IllegalHumidityRangeException;
import de.veldafen.usb.IllegalRainRangeException;
import de.veldafen.usb.IllegalTemperaturRangeException;
import de.veldafen.usb.IllegalWindForceRangeException;

/**
 * <p>
 * Developer for USB communication
 */
public class WS300USBDataDeveloper extends ADataDeveloper implements IWS300USB
{

	private JFrameTestTool mainFrame;

	/**
	 * Creates a Developer
	 */
	public WS300USBDataDeveloper(JFrameTestTool mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	/**
	 * Develops the current data-record
	 * 
	 * @param me
	 *            the datarecord
	 * 
	 * @return 0 if the record was developed
	 * 
	 * @throws IllegalRainRangeException
	 * @throws IllegalDataLengthException
	 *             if the record is not 40 bytes long
	 * @throws IllegalTemperaturRangeException
	 * @throws IllegalHumidityRangeException
	 * @throws IllegalAirpressureRangeException
	 * @throws IllegalWindForceRangeException
	 */
	@Override
	public int developCurrentRecord(byte[] me) throws IllegalRainRangeException, IllegalDataLengthException, IllegalTemperaturRangeException, IllegalHumidityRangeException, IllegalAirpressureRangeException, IllegalWindForceRangeException
	{
		// current frame development
		// The hex dump is appended first, even for records of the wrong length.
		mainFrame.getMessagePane().append(BITOperations.getHexString(me));
		
		// Layout: bytes 2..25 hold eight sensors, three bytes each (high and low temperature byte,
		// then humidity), so i = 7 uses 23, 24 and 25. Bytes 26..38 hold the remaining values;
		// bytes 0, 1 and 39 are not read.
		if (me.length == CURRENT_RECORD_LENGTH)
		{
			// 3 Bytes per temp/hum pair
			// temp/hum pairs starts at 2. element
			for (int i = 0; i < 8; i++)
			{
				// A getter that returns null prints as "null", but the line still ends with "ok".
				mainFrame.getMessagePane().append("Outdoor temperature " + (i + 1) + ":\t" +    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								getTemperatureValue(me[2 + i * 3], me[3 + i * 3]) + " Celsius\t" + "ok\n");         //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				mainFrame.getMessagePane().append("Outdoor humidity " + (i + 1) + ":\t" +      //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								getHumidityValue(me[4 + i * 3]) + " %rH\t"  + "ok\n");            //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			mainFrame.getMessagePane().append("Outdoor temperature KS:\t" +      //$NON-NLS-1$
							getTemperatureValue(me[26], me[27]) + " Celsius\t" + "ok\n");                   //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Outdoor humidity KS:\t" +         //$NON-NLS-1$
							getHumidityValue(me[28]) + " %rH\t"  + "ok\n");                                 //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Rain KS:\t\t" +             //$NON-NLS-1$
							getRainValue(me[29], me[30]) + " counts\t" + "ok\n");                      //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Windforce KS:\t\t" +        //$NON-NLS-1$
							getWindForceValue(me[31], me[32]) + " km/h\t"  + "ok\n");                        //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Indoor temperature:\t" +    //$NON-NLS-1$
							getTemperatureValue(me[33], me[34]) + " Celsius\t" + "ok\n");                   //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Indoor humidity:\t\t" +     //$NON-NLS-1$
							getHumidityValue(me[35]) + " %rH\t"  + "ok\n");                                 //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Airpressure:\t\t" +         //$NON-NLS-1$
							getAirpressureValue(me[36], me[37]) + " hPa\t" + "ok\n");                  //$NON-NLS-1$ //$NON-NLS-2$
			mainFrame.getMessagePane().append("Forcast:\t" +               //$NON-NLS-1$
							developWeatherForecast(me[38]) + "\t\t" + "ok\n");                              //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			// Thrown after the hex dump has already been appended.
			throw new IllegalDataLengthException("40 Bytes erwarted - " + me.length + " Bytes erhalten!"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return 0;
	}

}
