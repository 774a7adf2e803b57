package de.calbedex;

import de.veldafen.tools.BITOperations;
import de.veldafen.usb.IAllWS;
import de.veldafen.usb.IllegalAirpressureRangeException;
import de.veldafen.usb.IllegalHumidityRangeException;
import de.veldafen.usb.IllegalRainRangeException;
import de.veldafen.usb.IllegalTemperaturRangeException;
import de.veldafen.usb.IllegalWindForceRangeException;

/**
 * Abstract DataDeveloper implementation
 */
abstract public class ADataDeveloper implements IAllWS
{
	private static final long serialVersionUID = -6570227512308167959L;

	// Defines Variables
	public static final int SONNIG = 0x00;
	public static final int HEITER = 0x01;
	public static final int BEWOELKT = 0x02;
	public static final int REGNERISCH = 0x03;
	/**
	 * Tendency codes reuse the values of the sky codes (0x00 is SONNIG, GLEICHBLEIBEND and
	 * KEIN_REGEN), so each group only has meaning inside its own switch in developWeatherForecast.
	 */
	public static final int GLEICHBLEIBEND = 0x00;
	public static final int STEIGEND = 0x01;
	public static final int STARK_STEIGEND = 0x02;
	public static final int FALLEND = 0x03;
	public static final int START_FALLEND = 0x04;
	public static final int KEIN_REGEN = 0x00;
	public static final int ES_REGNET = 0x01;

	/**
	 * Develops the current data-record.<p><b>Overwrite this method if special developing is necessary!</b>
	 * 
	 * @param me
	 *            the datarecord
	 * 
	 * @return always 0
	 * 
	 * @throws Exception
	 */
	public int developCurrentRecord(byte[] me) throws Exception
	{
		System.out.println(me.toString());

		// Does no parsing here; subclasses override this to decode their record layout.
		return 0;
	}

	/**
	 * Clears the APPSTARTBYTE from the Message
	 * 
	 * @param me
	 *            the raw phys. message
	 * 
	 * @return the byte[] without APPSTARTBYTE
	 */
	public byte[] bereinigeStartStopZeichen(byte[] me)
	{
		// Sized to the full input, since output is never longer: each 0xF8 pair shrinks to one
		// byte, so 5 input bytes holding one pair give 4 output bytes.
		byte[] newData = new byte[me.length];
		int counter = 0;
		int index = 0;

		for (int i = 0; i < me.length; i++)
		{
			int value = BITOperations.byteToInt(me[i]);
			// 0xF8 is an escape marker. It is dropped, and the byte after it is kept with bit 0
			// cleared.
			if (value == 0xF8)
			{
				// Moves onto the escaped data byte so the loop does not handle it a second time.
				i++;
				if (i >= me.length)
				{
					break;
				}
				// clear bit - bit 0 in data-byte
				newData[index] = (byte) BITOperations.clearBit(me[i], 0);
				counter++;
			}
			else
			{
				newData[index] = me[i];
			}
			index++;
		}

		// Clear the array if there is to much memory
		if (index != newData.length)
		{
			byte[] temp = new byte[index];
			System.arraycopy(newData, 0, temp, 0, index);
			return temp;
		}

		return newData;
	}

	/**
	 * Develops the temperature
	 * 
	 * @param byte_eins
	 *            first databyte
	 * @param byte_zwei
	 *            second databyte
	 * 
	 * @return the developed temperature, or null if value is out of legal range
	 * 
	 * @throws IllegalTemperaturRangeException
	 */
	public Double getTemperatureValue(byte byte_eins,byte byte_zwei) throws IllegalTemperaturRangeException
	{
		// Big-endian 16-bit value: the first byte is the high byte.
		int tempValue = ((byte_eins & 0xFF) << 8);
		tempValue |= (byte_zwei & 0xFF);
		boolean negative = false;

		// Bit 15 set marks a two's-complement negative value.
		if ((tempValue & 0x8000) > 0)
		{
			negative = true;
		}

		if (negative)
		{
			// Inverting and adding 1 gives the magnitude. Example: 0xFF9C becomes 0x0063, plus 1
			// is 100, which gives -100 and then -10.0.
			tempValue ^= 0xFFFF;
			tempValue++;
			tempValue *= -1;
		}

		// The value is in tenths of a degree, so -40.0 to 200.0 is accepted. Values outside give
		// null; the declared exception is not thrown here.
		if (tempValue >= MIN_TEMPERATURE && tempValue <= MAX_TEMPERATURE)
		{
			return (tempValue / 10.0);
		}

		// illegal temperature
		return null;
	}

	/**
	 * Develops the humidity
	 * 
	 * @param byte_eins
	 *            first databyte
	 * 
	 * @return the developed humidity, or null if value is out of legal range
	 * 
	 * @throws IllegalHumidityRangeException
	 */
	public Integer getHumidityValue(byte byte_eins) throws IllegalHumidityRangeException
	{
		int humValue = BITOperations.byteToInt(byte_eins);

		// Only 0..100 (percent) is accepted; any other value gives null.
		if (humValue >= MIN_HUMIDITY && humValue <= MAX_HUMIDITY)
		{
			return humValue;
		}

		// illegal humidity
		return null;
	}

	/**
	 * Develops the rain
	 * 
	 * @param byte_eins
	 *            first databyte
	 * @param byte_zwei
	 *            second databyte
	 * 
	 * @return the developed rain, or null if value is out of legal range
	 * 
	 * @throws IllegalRainRangeException
	 */
	public Integer getRainValue(byte byte_eins,byte byte_zwei) throws IllegalRainRangeException
	{
		int rainValue = ((byte_eins & 0xFF) << 8);
		rainValue |= (byte_zwei & 0xFF);

		// Only 0..4095 is accepted. For example, bytes 0x0F 0xFF give 4095, while 0x10 0x00 gives
		// null.
		if (rainValue >= MIN_RAIN && rainValue <= MAX_RAIN)
		{
			return rainValue;
		}

		// illegal rain
		return null;
	}

	/**
	 * Develops the windforce
	 * 
	 * @param byte_eins
	 *            first databyte
	 * @param byte_zwei
	 *            second databyte
	 * 
	 * @return the developed windforce, or null if value is out of legal range
	 * 
	 * @throws IllegalWindForceRangeException
	 */
	public Double getWindForceValue(byte byte_eins,byte byte_zwei) throws IllegalWindForceRangeException
	{
		int windValue = ((byte_eins & 0xFF) << 8);
		windValue |= (byte_zwei & 0xFF);

		// The value is in tenths. Bytes 0x00 0x7B give 123, which is 12.3; the upper bound 2000 is
		// 200.0.
		if (windValue >= MIN_WINDFORCE && windValue <= MAX_WINDFORCE)
		{
			return (windValue / 10.0);
		}

		// illegal windforce
		return null;
	}

	/**
	 * Develops the airpressure
	 * 
	 * @param byte_eins
	 *            first databyte
	 * @param byte_zwei
	 *            second databyte
	 * 
	 * @return the developed airpressure, or null if value is out of legal range
	 * 
	 * @throws IllegalAirpressureRangeException
	 */
	public Integer getAirpressureValue(byte byte_eins,byte byte_zwei) throws IllegalAirpressureRangeException
	{
		int airValue = ((byte_eins & 0xFF) << 8);
		airValue |= (byte_zwei & 0xFF);

		// The raw value is used unscaled; 0..1100 is accepted.
		if (airValue >= MIN_AIRPRESSURE && airValue <= MAX_AIRPRESSURE)
		{
			return airValue;
		}

		// illegal airpressure
		return null;
	}

	/**
	 * Interprets the weather forecast
	 * 
	 * @param byte_eins
	 *            the databyte
	 * 
	 * @return the interpreted weather forecast
	 */
	public String developWeatherForecast(byte byte_eins)
	{
		String weather = "";
		// Each part is appended only when its masked value matches a known constant. Unknown
		// values add nothing, so the result can be empty or partial.
		int vorhersage = byte_eins & 0x0F;
		int regen = (byte_eins & 0x80) >> 7;
		int tendenz = (byte_eins & 0x70) >> 4;

		switch (vorhersage)
		{
			case SONNIG:
				weather += "sunny - ";
				break;
			case HEITER:
				weather += "cheerfully  - ";
				break;
			case BEWOELKT:
				weather += "cloudily - ";
				break;
			case REGNERISCH:
				weather += "rainy - ";
				break;
			default:
				break;
		}

		switch (tendenz)
		{
			case GLEICHBLEIBEND:
				weather += "continuously - ";
				break;
			case STEIGEND:
				weather += "rising - ";
				break;
			case STARK_STEIGEND:
				weather += "strongly rising - ";
				break;
			case FALLEND:
				weather += "fallend - ";
				break;
			case START_FALLEND:
				weather += "strongly falling - ";
				break;
			default:
				break;
		}

		switch (regen)
		{
			case KEIN_REGEN:
				weather += "no rain";
				break;
			case ES_REGNET:
				weather += "raining";
				break;
			default:
				break;
		}

		return weather;
	}
}
