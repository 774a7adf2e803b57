/*
 * Keeps lazily built static views of the sensors: the full array from AllSensors, a lookup by
 * table name, and three fixed subsets. getAllSensors builds the array once and registers each
 * sensor, and its renderer's tooltip generator, as property change listeners with the data period
 * and the USB handler. Every other getter goes through it, so that registration is done before any
 * subset is handed out. Only getAllSensors is synchronized.
 */
package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.util.HashMap;

/**
 * 
 * Data haelt sich alle Sensoren
 */
public class Data implements IWS300Fields
{	
    /**
     * Stays null until the first getAllSensors call. This null check is what keeps the listeners
     * from being registered twice.
     */
    private static ASensor[] allSensors = null;
    /**
     * Keyed by getTableName(). If two sensors share a name, the higher index overwrites the lower.
     */
    private static HashMap<String,ASensor> sensorsByName;

    private static ASensor[] kombiSensors = null;
    
    private static ASensor[] insideSensors = null;
    
    private static ASensor[] additionalSensors = null;
 
    /**
     * Methode erzeugt alle Sensoren auf einmal
     */
    public static synchronized ASensor[] getAllSensors()
    {
    	if(allSensors == null)
    	{
    		allSensors = AllSensors.initSensorArray();
    		for(int i=0; i<allSensors.length; i++)
    		{
    			// Sensor beim Datenzeitraum anmelden
    			GlobalHandler.getDataPeriod().addPropertyChangeListener(allSensors[i]); 
    			// Sensor beim USB-Handler anmelden
    			GlobalHandler.getUSBHandler().addPropertyChangeListener(allSensors[i]); 
    			// Tooltip-Generator des Renderers beim Datenzeitraum anmelden
    			GlobalHandler.getDataPeriod().addPropertyChangeListener(
    					allSensors[i].getRenderer().getToolTipGenerator());
    		}
    	}
	    return allSensors;
	}
    
    /**
     * Liefert einen Sensor wo anhand des Namens ein bestimmter Sensor ausgewaehlt wird.
     * @return Liefert null wenn der Sensor nicht gefunden wurde
     */
    public static ASensor getASensorByRowName(final String rowName)
    {
    	if(null==sensorsByName)
    	{
    		sensorsByName = new HashMap<String,ASensor>();
    		// getAllSensors is called on each pass, but after the first call it only returns the
    		// cached array.
    		for(int i=0; i<getAllSensors().length;i++)
    			sensorsByName.put(getAllSensors()[i].getTableName(), getAllSensors()[i]);
    	}
    	// Unknown or null names give null.
    	return sensorsByName.get(rowName);
    }
    
	public static ASensor[] getKombiSensors() {
		if(null==kombiSensors)
		{
			// The fixed order is indices 3, 4, 5, 6, 7, 8. Wind direction and sunshine are
			// included even when they were disabled for device 0.
			kombiSensors = new ASensor[]{
				     getAllSensors()[OUTSIDE_TEMP], getAllSensors()[OUTSIDE_HUM], getAllSensors()[RAIN],
					 getAllSensors()[WIND_FORCE], getAllSensors()[WIND_DIRECTION], getAllSensors()[SUNSHINE]};
		}
		return kombiSensors;
	}

	public static ASensor[] getInsideSensors() {
		if(null==insideSensors)
		{
			insideSensors = new ASensor[]{
				     getAllSensors()[INSIDE_TEMP], getAllSensors()[INSIDE_HUM], getAllSensors()[AIRPRESSURE]};
		}
		return insideSensors;
	}
	
	public static ASensor[] getAdditionalSensors() {
		if(null==additionalSensors)
		{
			// Temperature and humidity pairs for each extra channel, indices 9 to 24 in ascending
			// order.
			additionalSensors = new ASensor[]{
				     getAllSensors()[TEMP_1], getAllSensors()[HUM_1], getAllSensors()[TEMP_2], getAllSensors()[HUM_2], 
				     getAllSensors()[TEMP_3], getAllSensors()[HUM_3], getAllSensors()[TEMP_4], getAllSensors()[HUM_4], 
				     getAllSensors()[TEMP_5], getAllSensors()[HUM_5], getAllSensors()[TEMP_6], getAllSensors()[HUM_6], 
				     getAllSensors()[TEMP_7], getAllSensors()[HUM_7], getAllSensors()[TEMP_8], getAllSensors()[HUM_8]};
		}
		return additionalSensors;
	}	
    

}
