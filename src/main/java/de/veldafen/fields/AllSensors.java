/*
 * Builds the one shared array of sensor objects, with one slot for each index constant from
 * IWS300Fields, and picks the sensor class by the group that index belongs to. Each sensor gets a
 * chart colour read from the preferences under "chartColor" plus its index, or a random colour if
 * none is found. When the device id is 0, the wind direction and sunshine sensors are then marked
 * unavailable, unselected and not manually chosen. The array is static, so every call refills and
 * returns the same array object.
 */
package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;

import java.awt.Color;

/**
 * 
 * Liste aller Sensoren
 *
 */
public class AllSensors implements IWS300Fields
{
    /**
     * Static and final: repeated calls to initSensorArray replace the elements of this one array,
     * so any caller holding the reference sees the new sensors.
     */
    private static final ASensor[] sensors = new ASensor[SENSOR_NUMBER];

    /**
     * Initalisiert alle Sensorobjekete
     */
    public static ASensor[] initSensorArray()
    {
    	for(int i=0; i<sensors.length; i++)
    	{
    		// Indices 0 to 24 each match one case. An index added to SENSOR_NUMBER without a case
    		// leaves its slot null, and setChartColor below then throws a NullPointerException.
    		switch(i)
    		{
	        	case INSIDE_TEMP: case OUTSIDE_TEMP: case TEMP_1: case TEMP_2:
	        	case TEMP_3: case TEMP_4: case TEMP_5: case TEMP_6:
	        	case TEMP_7: case TEMP_8:
	        		sensors[i] = new TempSensor(i);
	        		break;
	        	case INSIDE_HUM: case OUTSIDE_HUM: case HUM_1: case HUM_2: 
	        	case HUM_3: case HUM_4: case HUM_5: case HUM_6:
	        	case HUM_7: case HUM_8:
	        		sensors[i] = new HumSensor(i);
	        		break;
	        	case AIRPRESSURE:
	        		sensors[i] = new AirSensor(i);
	        		break;
	        	case RAIN:
	        		sensors[i] = new RainSensor(i);
	        		break;
	        	case WIND_FORCE:
	        		sensors[i] = new WindForceSensor(i);
	        		break;
	        	case WIND_DIRECTION:
	        		sensors[i] = new WindDirectionSensor(i);
	        		break;
	        	case SUNSHINE:
	        		sensors[i] = new SunSensor(i);
	        		break;
    		}
    		// Chartfarbe setzen
    		sensors[i].setChartColor(createChartColor(i));
    	}
    	
    	// Bei Geraet 0 Windrichtung und Sonne deaktivieren
    	if(GlobalHandler.getDeviceHandler().getDevice_id() == 0)
    	{
    		// Runs only after the loop has filled every slot, so indices 7 and 8 already hold
    		// objects here.
    		for(int i=0; i<WIND_DIRECTION_SENSORS.length; i++)
    		{
    			sensors[WIND_DIRECTION_SENSORS[i]].setAvailable(false);
    			sensors[WIND_DIRECTION_SENSORS[i]].setSelected(false);
    			sensors[WIND_DIRECTION_SENSORS[i]].setManualChoiced(false);
    		}
    		for(int i=0; i<SUN_SENSORS.length; i++)
    		{
    			sensors[SUN_SENSORS[i]].setAvailable(false);
    			sensors[SUN_SENSORS[i]].setSelected(false);
    			sensors[SUN_SENSORS[i]].setManualChoiced(false);
    		}
    	}
    	return sensors;
    }
    
    /**
     * Liefert die gespeicherte Chartfarbe, sonst eine zufaellige Farbe
     */
    private static Color createChartColor(int index)
    {
    	// The random default lies in 0..16777214, a 24-bit RGB value, and Color(int) makes it
    	// opaque. It is computed on every call, even when a stored value is returned.
    	int color = GlobalHandler.getPreferencesHandler().getIntPreference(
    			"chartColor"+index ,(int)(Math.random()*16777215));
    	return new Color(color);    	
    }
}
