/*
 * Calculates today's sunrise and sunset from a latitude and longitude kept in preferences, caches
 * them as Date objects in one instance built when the class loads, and answers whether it is day
 * now. The preferences handler and logger must therefore be reachable through GlobalHandler before
 * first use. Coordinate setters persist values without recalculating; refresh triggers the
 * recalculation. The byte getters encode each coordinate in tenths of a degree.
 */
package de.veldafen.handler;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class SunRiseSunSet {
	public static final double BREITE_BERLIN = 52.5;
	public static final double LAENGE_BERLIN = 13.4;
	private static final SunRiseSunSet INSTANCE = new SunRiseSunSet();
	/**
	 * Shared scratch calendar; isDay and calculateSunTimes both reset it to the current time
	 * before reading from it.
	 */
	private Calendar calendar;
	private Date sunrise;
	private Date sunset;

	private double longitude, latitude;

	private SunRiseSunSet() {
		calendar = Calendar.getInstance();
		sunrise = null;
		sunset = null;
		this.latitude = GlobalHandler.getPreferencesHandler().getDoublePreference(
				"geograf_breite", BREITE_BERLIN);
		this.longitude = GlobalHandler.getPreferencesHandler().getDoublePreference(
				"geograf_laenge", LAENGE_BERLIN);
		calculateSunTimes();
	}

	public synchronized static SunRiseSunSet getInstance() {
		return INSTANCE;
	}

	/**
	 * True only strictly between the cached sunrise and sunset, which belong to the day of the
	 * last calculation, not necessarily today.
	 */
	public boolean isDay() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		if (calendar.getTime().after(this.getSunrise()) && calendar.getTime().before(
				this.getSunset())) {
			return true;
		}
		return false;
	}

	public Date getSunset() {
		if (this.sunset == null)
			this.calculateSunTimes();
		return this.sunset;
	}

	public Date getSunrise() {
		if (this.sunrise == null)
			this.calculateSunTimes();
		return this.sunrise;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public double getLatitude() {
		return this.latitude;
	}

	/**
	 * With device id 0 the times are recomputed locally from the stored coordinates; any other id
	 * hands the work to the USB handler.
	 */
	public void refresh() {
		if (GlobalHandler.getDeviceHandler().getDevice_id() == 0) {
			calculateSunTimes();
		} else {
			GlobalHandler.getUSBHandler().refreshSunriseSunset(false);
		}
	}

	private void calculateSunTimes() {
		GlobalHandler.getLogger().info("Berechne Sonnenaufgang und -untergang.");
		this.calendar.setTimeInMillis(System.currentTimeMillis());
		int day = this.calendar.get(Calendar.DAY_OF_YEAR);
		double breiteBogenmaß = this.latitude * Math.PI / 180;
		double deklination = 0.40954 * Math.sin(0.0172 * (day - 79.35));
		// sun altitude at rise/set: -50 arc minutes, in radians
		double h = -0.01454441043328608;
		// converts the hour angle from radians to hours
		double a = 12 / Math.PI;
		double b = Math.sin(h) - Math.sin(breiteBogenmaß) * Math.sin(deklination);
		double c = Math.cos(breiteBogenmaß) * Math.cos(deklination);
		// b/c is the cosine of the hour angle, so delta_t is half the time between rise and set,
		// in hours. If b/c falls outside [-1, 1], acos yields NaN and the int casts below turn
		// hour and minute into 0.
		double delta_t = a * Math.acos(b / c);
		double woz = -0.1752 * Math.sin(0.03343 * day + 0.5474);
		double moz = 0.134 * Math.sin(0.018234 * day - 0.1939);
		double delta_z = woz - moz;
		double wahr_sonnen_auf = 12 - delta_t;
		double wahr_sonnen_unter = 12 + delta_t;
		double mittel_sonnen_auf = wahr_sonnen_auf - delta_z;
		double mittel_sonnen_unter = wahr_sonnen_unter - delta_z;
		// Shifts local solar time to the 15° meridian at four minutes per degree: for longitude
		// 13.4 this adds (15 - 13.4) / 15 ≈ 0.107 h, about 6 minutes.
		double sonnenauf_zeit = mittel_sonnen_auf + (15 - this.longitude) / 15;
		double sonnenunter_zeit = mittel_sonnen_unter + (15 - this.longitude) / 15;
		int std_auf = (int) sonnenauf_zeit;
		int min_auf = (int) (60 * (sonnenauf_zeit - std_auf));
		GregorianCalendar aufgang = new GregorianCalendar(this.calendar.get(Calendar.YEAR),
				this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),
				std_auf, min_auf);
		// The calendar is in the default time zone; adding its DST and zone offsets and
		// subtracting one hour converts from a fixed one-hour offset to local time. With a
		// one-hour zone offset, winter nets zero and summer adds one hour.
		aufgang.add(Calendar.MILLISECOND, aufgang.get(Calendar.DST_OFFSET));
		aufgang.add(Calendar.MILLISECOND, aufgang.get(Calendar.ZONE_OFFSET));
		aufgang.add(Calendar.HOUR, -1);
		this.sunrise = aufgang.getTime();
		int std_unter = (int) sonnenunter_zeit;
		int min_unter = (int) (60 * (sonnenunter_zeit - std_unter));
		GregorianCalendar untergang = new GregorianCalendar(this.calendar.get(Calendar.YEAR),
				this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),
				std_unter, min_unter);
		untergang.add(Calendar.MILLISECOND, untergang.get(Calendar.DST_OFFSET));
		untergang.add(Calendar.MILLISECOND, untergang.get(Calendar.ZONE_OFFSET));
		untergang.add(Calendar.HOUR, -1);
		this.sunset = untergang.getTime();
	}

	public void setSunrise(int hour, int minute) {
		// Changes hour and minute in place on the cached Date, so callers already holding the
		// object from getSunrise see the change; the day is kept.
		this.sunrise.setTime(this.calculateNewTime(this.sunrise, hour, minute));
	}

	public void setSunset(int hour, int minute) {
		this.sunset.setTime(this.calculateNewTime(this.sunset, hour, minute));
	}

	/**
	 * Keeps the date, seconds and milliseconds of old and replaces only hour of day and minute, in
	 * the default time zone.
	 */
	public long calculateNewTime(Date old, int hour, int minute) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(old);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return cal.getTimeInMillis();
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		GlobalHandler.getPreferencesHandler().setDoublePreference("geograf_breite", latitude);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		GlobalHandler.getPreferencesHandler().setDoublePreference("geograf_laenge",
				longitude);
	}

	/**
	 * High byte of the longitude in tenths as a 16-bit two's-complement value, truncated toward
	 * zero. For -13.4: -134 becomes 134, then 133, then 133 ^ 0xFFFF = 0xFF7A, giving 0xFF.
	 */
	public byte getLO_H() {
		if (this.longitude >= 0)
			return (byte) (((int) (this.longitude * 10)) / 256);
		else {
			int tempvalue = (int) (this.longitude * 10);
			tempvalue *= -1;
			tempvalue--;
			tempvalue ^= 0xFFFF;
			return (byte) (tempvalue / 256);
		}
	}

	public byte getLO_L() {
		// Java's % keeps the sign, so -134 % 256 = -134, and the byte cast yields 0x7A, the
		// matching low byte.
		return (byte) (((int) (this.longitude * 10)) % 256);
	}

	public byte getLA_H() {
		// Same encoding as getLO_H; latitude 52.5 becomes 525, high byte 2 and low byte 13.
		if (this.latitude >= 0)
			return ((byte) (((int) (this.latitude * 10)) / 256));
		else {
			int tempvalue = (int) (this.latitude * 10);
			tempvalue *= -1;
			tempvalue--;
			tempvalue ^= 0xFFFF;
			return ((byte) (tempvalue / 256));
		}
	}

	public byte getLA_L() {
		return (byte) (((int) (this.latitude * 10)) % 256);
	}
}
