/*
 * Identifies which supported weather station is attached over USB by matching the device
 * descriptions listed by the JD2XX library against a fixed set of names, and maps each name to one
 * of three protocol family ids. A single lazily created instance holds the device name, serial
 * number and id. The scan writes these fields as a side effect, so a later call to
 * checkForConnectedDevice refreshes what the getters return. At construction, a failed scan falls
 * back to the values stored in preferences, and the process exits if neither source gives a
 * complete identification.
 */
package de.calbedex;

import de.veldafen.handler.PreferencesHandler;

import java.io.IOException;

import javax.swing.JOptionPane;

import jd2xx.JD2XX;

/**
 * <p>
 * DeviceHandler - an interface between usb and device
 * 
 */
public class DeviceHandler
{
	/**
	 * Exact description strings compared with equals against the USB listing; a description
	 * differing in any character, space or case is not recognised.
	 */
	private static final String ELV_WS_300_PC = "ELV WS 300 PC";
	private static final String ELV_WS_500 = "ELV WS 500";
	private static final String WS_550 = "WS 550";
	private static final String CONRAD_WS_444_PC = "Conrad WS 444 PC";
	private static final String CONRAD_WS_777 = "Conrad WS 777";
	private static final String WS_888 = "WS 888";
	private static final String LA_CROSSE_WS_550_US = "La Crosse WS 550 US";
	private static final String EQ3_WS_550_US = "eQ3 WS 550 US";
	private static final String EQ3_WS_300_PC_US = "eQ3 WS 300 PC US";
	private static final String TECHNOLINE_WS_550 = "Technoline WS 550";
	private static final String LA_CROSSE_WS_2_550 = "La Crosse WS 2 550";
	private static final String EQ3_WS_300_PC_II = "eQ3 WS 300 PC II";
	private static final String EQ3_WDC7000 = "eQ3 WDC7000";

	public static final int SYNC_TIME_SECONDS = 180;

	/**
	 * Family ids: models sharing a value share a protocol, and the aliases let each branch of the
	 * scan name its own model, e.g. WS444PC and WS300PC are both 0.
	 */
	public static final int WS300PC = 0;
	public static final int WS444PC = WS300PC;

	public static final int WS500 = 1;
	public static final int WS777 = WS500;

	public static final int WS550 = 2;
	public static final int WS888 = WS550;
	public static final int TECHNOLINE = WS550;

	/**
	 * Marks that no device is identified; used both after a failed scan and as the default when
	 * reading the stored id.
	 */
	public static final int ERROR_ID = -1;

	private String device = null;
	private String serial = null;
	private int deviceId = -1;

	/**
	 * Created on the first getInstance call; construction scans the USB bus and may end the
	 * process.
	 */
	private static DeviceHandler instance = null;

	/**
	 * Creates a DeviceHandler
	 */
	private DeviceHandler()
	{
		// The scan also sets serial and deviceId, so all three fields are checked below, not only
		// the returned name.
		device = checkForConnectedDevice();

		// try to use the last received data
		if (device == null || serial == null || deviceId == ERROR_ID)
		{
			// The three stored values are read together, replacing any partial result of the scan.
			device = PreferencesHandler.getInstance(getClass()).getStringPreference("lastconnecteddevice", null);
			serial = PreferencesHandler.getInstance(getClass()).getStringPreference("lastconnecteddeviceserial", null);
			deviceId = PreferencesHandler.getInstance(getClass()).getIntPreference("deviceid", ERROR_ID);
		}

		// only if we have a validation, we write the data in the preferences
		if (device != null && serial != null && deviceId != ERROR_ID)
		{
			// set data in preferences
			PreferencesHandler.getInstance(getClass()).setStringPreference("lastconnecteddevice", device);
			// Rewritten even when just read from preferences, so they always hold the last
			// complete identification.
			PreferencesHandler.getInstance(getClass()).setStringPreference("lastconnecteddeviceserial", serial);
			PreferencesHandler.getInstance(getClass()).setIntPreference("deviceid", deviceId);
		}
		else
		{
			// With no live or stored device the modal dialog is shown and the whole program ends.
			JOptionPane
					.showMessageDialog(null, "Couldn't identify device - please connect device!", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

	}

	/**
	 * Checks the usb-port for a connected device
	 * 
	 * @return the device-name which is connected, else null
	 */
	public String checkForConnectedDevice()
	{
		// Any exception during matching, such as a serial list shorter than the description list,
		// falls through to the not-found result below.
		try
		{
			Object[] devs = null;
			Object[] serials = null;
			JD2XX jd = null;

			try
			{
				// The handle is opened only to list devices and closed before matching; an
				// IOException here leaves devs null, which also reaches the not-found result.
				jd = new JD2XX();

				serials = jd.listDevicesBySerialNumber();
				devs = jd.listDevicesByDescription();

				jd.close();
				jd = null;

			}
			catch (IOException ex)
			{
				// device not exists or in use
			}

			if (devs != null)
			{
				// The lists are paired by index, so serials[i] is taken as the serial of devs[i];
				// the first listed entry with a known name wins if several stations are attached.
				for (int i = 0; i < devs.length; i++)
				{
					if (devs[i].equals(ELV_WS_300_PC))
					{
						serial = serials[i].toString();
						deviceId = WS300PC;
						device = ELV_WS_300_PC;
						return ELV_WS_300_PC;
					}
					if (devs[i].equals(EQ3_WS_300_PC_US))
					{
						serial = serials[i].toString();
						deviceId = WS300PC;
						device = EQ3_WS_300_PC_US;
						return EQ3_WS_300_PC_US;
					}
					if (devs[i].equals(EQ3_WS_300_PC_II))
					{
						serial = serials[i].toString();
						deviceId = WS300PC;
						device = EQ3_WS_300_PC_II;
						return EQ3_WS_300_PC_II;
					}
					if (devs[i].equals(ELV_WS_500))
					{
						serial = serials[i].toString();
						deviceId = WS500;
						device = ELV_WS_500;
						return ELV_WS_500;
					}
					if (devs[i].equals(CONRAD_WS_444_PC))
					{
						serial = serials[i].toString();
						deviceId = WS444PC;
						device = CONRAD_WS_444_PC;
						return CONRAD_WS_444_PC;
					}
					if (devs[i].equals(CONRAD_WS_777))
					{
						serial = serials[i].toString();
						deviceId = WS777;
						device = CONRAD_WS_777;
						return CONRAD_WS_777;
					}
					// From here on every model maps to family id 2, whichever alias constant the
					// branch uses.
					if (devs[i].equals(WS_550))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = WS_550;
						return WS_550;
					}
					if (devs[i].equals(WS_888))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = WS_888;
						return WS_888;
					}
					if (devs[i].equals(LA_CROSSE_WS_550_US))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = LA_CROSSE_WS_550_US;
						return LA_CROSSE_WS_550_US;
					}
					if (devs[i].equals(EQ3_WS_550_US))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = EQ3_WS_550_US;
						return EQ3_WS_550_US;
					}
					if (devs[i].equals(TECHNOLINE_WS_550))
					{
						serial = serials[i].toString();
						deviceId = TECHNOLINE;
						device = TECHNOLINE_WS_550;
						return TECHNOLINE_WS_550;
					}
					if (devs[i].equals(LA_CROSSE_WS_2_550))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = LA_CROSSE_WS_2_550;
						return LA_CROSSE_WS_2_550;
					}

					if (devs[i].equals(EQ3_WDC7000))
					{
						serial = serials[i].toString();
						deviceId = WS888;
						device = EQ3_WDC7000;
						return EQ3_WDC7000;
					}
				}
			}

		}
		catch (Exception e)
		{
			// Programm Error
		}

		// Device is not connected or unknown
		deviceId = ERROR_ID;
		serial = null;
		return null;
	}

	/**
	 * Give you the programmed DeviceHandler - singleton
	 * 
	 * @return the DeviceHandler
	 */
	synchronized public static DeviceHandler getInstance()
	{

		// The class-level synchronized modifier ensures only one scan and construction happens
		// even if several threads call at once.
		if (null == instance)
		{
			instance = new DeviceHandler();
		}
		return instance;
	}

	/**
	 * @return Returns the device.
	 */
	public String getDevice()
	{
		return device;
	}

	/**
	 * @return the serial-number of the device.
	 */
	public String getSerial()
	{
		return serial;
	}

	/**
	 * Give you the device id
	 * 
	 * @return device-id
	 */
	public int getDevice_id()
	{
		// One of WS300PC, WS500, WS550 (0, 1, 2) or ERROR_ID.
		return deviceId;
	}
}
