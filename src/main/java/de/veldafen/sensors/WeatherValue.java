/*
 * Holds one stored sensor reading, the moment it was saved and its numeric value, filled either by
 * the two-argument constructor or by the setters after the empty constructor.
 */
package de.veldafen.sensors;

import java.util.Date;

public class WeatherValue {

    private Date saveTime;

    private double sensorValue;

    public WeatherValue() {
    }

    public WeatherValue(final Date savetime, final double value) {
        this.saveTime = savetime;
        this.sensorValue = value;

    }

    public double getValue() {
        return this.sensorValue;
    }

    public void setSavetime(final Date savetime) {
        this.saveTime = savetime;
    }

    public void setValue(final double value) {
        this.sensorValue = value;
    }

    public Date getSavetime() {
        return this.saveTime;
    }
}
