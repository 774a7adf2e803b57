/*
 * Converts a value from one unit to another for an axis index by going through the sensor class
 * that matches that axis. The old-unit value is first turned into the stored form, and that stored
 * value is then turned into the new unit. Indexes 0 to 6 map to temperature, humidity, air, wind
 * force, rain, wind direction and sun. Any other index returns the value unchanged, and every
 * result is cut to an int.
 */
package de.veldafen.chart;

import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;

public class ScaleUnitValueConverter {

    /**
     * If either unit is -1, no conversion runs and the old value is returned cut to an int, so
     * 12.7 gives 12.
     */
    public static int convert(int axis, int oldunit, int newunit, Number oldvalue) {
        Number newvalue = 0;

        if ((newunit != -1) && (oldunit != -1)) {
            switch (axis) {
                case 0:
                    // The sensor built here is used only for its two conversion calls, and the
                    // same pattern repeats in every case below.
                    TempSensor tmpTempSensor = new TempSensor(0);
                    // Step one goes from the old unit to the stored form, and step two, on the
                    // next line, goes from that stored value to the new unit.
                    newvalue = tmpTempSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpTempSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 1:
                    HumSensor tmpHumSensor = new HumSensor(0);
                    newvalue = tmpHumSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpHumSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 2:
                    AirSensor tmpAirSensor = new AirSensor(0);
                    newvalue = tmpAirSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpAirSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 3:
                    WindForceSensor tmpWindForceSensor = new WindForceSensor(0);
                    newvalue = tmpWindForceSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpWindForceSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 4:
                    RainSensor tmpRainSensor = new RainSensor(0);
                    newvalue = tmpRainSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpRainSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 5:
                    WindDirectionSensor tmpWindDirectionSensor = new WindDirectionSensor(0);
                    newvalue = tmpWindDirectionSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpWindDirectionSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                case 6:
                    SunSensor tmpSunSensor = new SunSensor(0);
                    newvalue = tmpSunSensor.convertUnitValueToSaveableValue(oldvalue.doubleValue(), oldunit);
                    newvalue = tmpSunSensor.convertSavedValueToUnitValue(newvalue.doubleValue(), newunit);
                    break;
                // An unknown axis index skips conversion, but the value is still cut to an int on
                // return.
                default:
                    newvalue = oldvalue;
            }
        } else {
            return oldvalue.intValue();
        }
        // For a floating-point result, intValue drops the fraction, so 3.9 becomes 3 and -3.9
        // becomes -3.
        return newvalue.intValue();
    }
}
