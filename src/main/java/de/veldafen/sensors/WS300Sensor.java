/*
 * Holds the state of one station radio sensor (its name, availability, a failure count and a
 * location saved in the preferences) and builds a lazily created array of ten shared instances.
 * The index constants are the slots of that array; sensor classes look instances up by them when
 * binding a measurement to its station sensor.
 */
package de.veldafen.sensors;

import de.veldafen.handler.GlobalHandler;

/**
 * Diese Klasse stellt einen Sensor der WS300-Station dar.
 */
public class WS300Sensor {

    /**
     * Availability and the count are only set through the constructor and setters and are read
     * back by getStatus.
     */
    private boolean available = false;
    private int empfangsausfaelle = 0;
    private String name;
    private String ort;
    /**
     * Stays null until the first call to getWs300Sensors fills it.
     */
    private static WS300Sensor[] ws300Sensors = null;
    public static final int KOMBI = 0;
    public static final int INDOOR = 1;
    public static final int OUT1 = 2;
    public static final int OUT2 = 3;
    public static final int OUT3 = 4;
    public static final int OUT4 = 5;
    public static final int OUT5 = 6;
    public static final int OUT6 = 7;
    public static final int OUT7 = 8;
    public static final int OUT8 = 9;
    public static final int NUMBER_SENSORS = 10;

    public WS300Sensor(String name, boolean available, int empfangsausfaelle) {
        this.name = name;
        this.available = available;
        this.empfangsausfaelle = empfangsausfaelle;
        // The location is read back from the preferences under a key made of the sensor name plus
        // "_location", defaulting to "".
        ort = GlobalHandler.getPreferencesHandler().getStringPreference(name+"_location", "");
    }

    public String getName(){
        return name;
    }
    
    public int getEmpfangsausfaelle() {
        return empfangsausfaelle;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Renaming changes the key later used by setOrt, but the stored location is not reloaded from
     * the new key.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setEmpfangsausfaelle(int empfangsausfaelle) {
        this.empfangsausfaelle = empfangsausfaelle;
    }

    public void setOrt(String ort) {
        this.ort = ort;
        // Each change is written straight to the preferences under the current name's key.
        GlobalHandler.getPreferencesHandler().setStringPreference(name+"_location", ort);
    }

    public boolean isAvailable() {
        return available;
    }

    public String getStatus(){
        // Available sensors report the status text plus the count; otherwise only the
        // not-available text is returned.
        if(isAvailable()){
            //available - 4 Empfangsausfälle
            return GlobalHandler.getLanguageHandler().getValue("sensors.available") + " - "  + " " + GlobalHandler.getLanguageHandler().getValue("sensors.recievingerror") + ": " + empfangsausfaelle;
        }else{
            return GlobalHandler.getLanguageHandler().getValue("sensors.notavailable");
        }
    }

    /**
     * Diese Funktion bildet ein Singleton für die Zehn Sensoren in jedem 
     * WS300-Gerät.
     * 
     * @return
     */
    public static WS300Sensor[] getWs300Sensors() {
        // All ten instances are created on the first call only; they start unavailable with a
        // count of 0, and their names come from the language active at that moment.
        if (ws300Sensors == null) {
            ws300Sensors = new WS300Sensor[NUMBER_SENSORS];
            ws300Sensors[KOMBI] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("common.kombisensor"), false, 0);
            ws300Sensors[INDOOR] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("common.insidesensor"), false, 0);
            // The outdoor sensors share one language text followed by their number 1 to 8.
            ws300Sensors[OUT1] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 1", false, 0);
            ws300Sensors[OUT2] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 2", false, 0);
            ws300Sensors[OUT3] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 3", false, 0);
            ws300Sensors[OUT4] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 4", false, 0);
            ws300Sensors[OUT5] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 5", false, 0);
            ws300Sensors[OUT6] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 6", false, 0);
            ws300Sensors[OUT7] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 7", false, 0);
            ws300Sensors[OUT8] = new WS300Sensor(GlobalHandler.getLanguageHandler().getValue("sensors.outdoor") + " 8", false, 0);
        }
        return ws300Sensors;

    }

    public String getOrt() {
        return ort;
    }
    
    
}
