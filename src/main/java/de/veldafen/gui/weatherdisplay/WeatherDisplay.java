package de.veldafen.gui.weatherdisplay;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.weatherdisplay.components.ImagePanel;
import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One cached instance exists per entry in WEATHER_DISPLAY_IDS. getWeatherDisplay empties every
 * instance and then refills only the requested one, so only one display shows content at a time.
 */
public final class WeatherDisplay extends ImagePanel implements IWS300Fields {
    /**
     * Stays null until the first getWeatherDisplay call, which fills it with one display per id.
     */
    private static HashMap<String, WeatherDisplay> displays = null; //speichert alle instanzen
    /**
     * A single GridBagLayout is set on every display. It stores constraints per component, so the
     * displays share one layout object.
     */
    private static GridBagLayout layout = new GridBagLayout();      //Layout, globale verwendung das es fuer alle anzeigen nur eine instance gibt
    private LinkedHashMap<Integer, IWeatherDisplayComponent> components = new LinkedHashMap<Integer, IWeatherDisplayComponent>(); //all enthaltenen komponenten
    private int columnCount=1; //anzahl der spalten
    private int titleFontSize;
    private String name; //name der anzeige
    private static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * The shared Willi panel, notConnectedLabel and notConnectedIcon are static. A Swing component
     * has only one parent, so adding one of them to a display takes it away from the display it
     * was in before.
     */
    private static final WilliPanel williPanel = new WilliPanel();
    private static final JLabel notConnectedLabel = new JLabel(); //label wenn keine Verbindung zum WS300 hergestellt werden konnte
    private static final JLabel notConnectedIcon = new JLabel(GlobalHandler.getImageHandler().getIcon("noweatherdisplay")); //icon wenn keine Verbindung zum WS300 hergestellt werden konnte
    /**
     * The Willi panel uses this key because it lies outside the sensor indices 0 to 24. It is
     * inserted after the sensors, so it comes last in the ordered map and is placed last.
     */
    private static final int WILLI_KEY=26;
    /**
     * Erzegt eine leere Anzeige die spaeter befuellt wird.
     * @param key Key zum laden der eigenschaften 
     */
    public WeatherDisplay(String key) {
        
        notConnectedLabel.setHorizontalAlignment(JLabel.CENTER);
        // The default name is the localized prefix plus the 1-based position of the key. For
        // example, the second id gives "... 2". A key that is not in the list gets an empty
        // number.
        this.name=GlobalHandler.getPreferencesHandler().
            getStringPreference(key,GlobalHandler.getLanguageHandler().getValue("weatherdisplay.wd")+" "+getDisplayNumber(key));
        setLayout(layout);
    }
    /**
     * laed die componenten in die Anzeige
     * @param key Key zu den displayeinstellungen
     * @param displayType 2 fuer die Viewer-Ansicht, sonst Navi-Ansicht
     */
    public static WeatherDisplay getWeatherDisplay(String key,int displayType) {
        if(displays==null){
            displays = new HashMap<String, WeatherDisplay>();
            for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
                displays.put(WEATHER_DISPLAY_IDS[i], new WeatherDisplay(WEATHER_DISPLAY_IDS[i]));
            }
        }
        // Every display is emptied first because the sensor components and the static labels can
        // belong to only one container at a time.
        for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
            displays.get(WEATHER_DISPLAY_IDS[i]).removeAll();
        }
        // The key must be one of WEATHER_DISPLAY_IDS. Otherwise display is null and the next add
        // or loadComponents call throws a NullPointerException.
        WeatherDisplay display = displays.get(key); //hole das zu ladene displays
        if(!GlobalHandler.getUSBHandler().isDeviceConnectedwithPC()){ //keine verbindung zur Anzeige
            // The viewer puts the icon and the text side by side in one row. The navi stacks the
            // text under the icon in column 0.
            if(displayType==VIEWER_DISPLAY){ //anzeige fuer die Viewer-Ansicht
                notConnectedLabel.setFont(new Font("Serif", Font.PLAIN, 18));
                notConnectedLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.notconnectedview"));
                display.add(notConnectedIcon,new GridBagConstraints(0,0,1,1,1.0,1.0
                        ,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
                display.add(notConnectedLabel,new GridBagConstraints(1,0,1,1,1.0,1.0
                        ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
            }else{//anzeige fuer die Navi-Ansicht
                notConnectedLabel.setFont(new Font("Serif", Font.PLAIN, 12));
                notConnectedLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.notconnectednavi"));
                display.add(notConnectedIcon,new GridBagConstraints(0,0,1,1,1.0,1.0
                        ,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
                display.add(notConnectedLabel,new GridBagConstraints(0,1,1,1,1.0,1.0
                        ,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
            }
        }else{ //verbindung zur anzeige, anzeige vorbereiten
             // The order of these steps matters. computeLayout needs the loaded component count,
             // and addComponents uses the column count and title font size it computes.
             // applyBackground copies the final color to the shared Willi panel.
             display.loadComponents(key, displayType); //komponenten einlesen
            display.computeLayout(); //den aufbau berechenen
            display.addComponents(displayType); //jetzt die komponenten in die Anzeige einfuegen
            display.applyBackground(key, displayType); //hintergrund fuer die anzeige setzen
        }
        return display; //alles erledigt ...
    }
    
    /**
     * Setzt Hintergrundbild und Hintergrundfarbe der jeweiligen Anzeige.
     * @param key
     */
    private void applyBackground(String key, int displayType){
        if(displayType==VIEWER_DISPLAY){
            // The background image comes from the preference key+"BGImage". If no image is
            // available under that key, the old image is removed. The background color defaults to
            // white.
            String imagePath = GlobalHandler.getPreferencesHandler().getStringPreference(key+"BGImage","");
            GlobalHandler.getImageHandler().addImage(imagePath, key+"BGImage");
            if(GlobalHandler.getImageHandler().imageAvailable(key+"BGImage")){
                setImageIcon(GlobalHandler.getImageHandler().getIcon(key+"BGImage"));
            }else{
                setImage(null);
            }
            Color actualColor = new Color(GlobalHandler.getPreferencesHandler().getIntPreference(key+"BGColor", Color.white.getRGB()));
            setBackground(actualColor);
            // The Willi panel is shared, so it keeps the color of the viewer display that was
            // loaded last.
            williPanel.setBackground(getBackground());
        }
        else{   // Navi-Ansicht immer mit weissem Hintergrund
            setBackground(Color.white);
        }
    }   
    
    /**
     * Fuegt die Komponenten in das Layout der Anzeige ein.
     */
    private void addComponents(int displayType) {
        // LinkedHashMap keeps insertion order: sensors in ascending index, then Willi.
        Set keys = components.keySet();
        Iterator iter = keys.iterator();
        int row=0,column=0,elementsInRow;
        while(iter.hasNext()) {
            Integer key = (Integer)iter.next();
            IWeatherDisplayComponent panel = components.get(key);
            if(displayType==VIEWER_DISPLAY){
                // Here columnCount is used as a divisor. For example, 7 components with
                // columnCount 3 give round(2.33) = 2 per row, which makes four rows. Math.round
                // rounds 0.5 up, so a single component still gives 1 per row.
                elementsInRow=Math.round( (float)components.size()/ columnCount);
                panel.setOptSize(VIEWER_DIMENSION);
                panel.setTitleFont(new Font(IWeatherDisplayComponent.BIG_TITLE_FONT.getFamily(),
                    IWeatherDisplayComponent.BIG_TITLE_FONT.getStyle(),titleFontSize));
                // Only keys below 25 are sensor indices. The Willi entry keeps its own title.
                if(key<SENSOR_NUMBER) {
	                panel.setTitle(Data.getAllSensors()[key].getSensorName());
                }
            }else{ 
                // The navi shows 3 per row only on screens larger than 1024x768 in both width and
                // height. Otherwise it shows 2.
                if(screenSize.width>1024&&screenSize.height>768){
                    elementsInRow=3;
                }else{
                    elementsInRow=2;
                }
                panel.setOptSize(NAVI_DIMENSION);
                panel.setTitleFont(IWeatherDisplayComponent.SMALL_TITLE_FONT);
                if(key<SENSOR_NUMBER) {
	                panel.setTitle(Data.getAllSensors()[key].getShortName());
                }
            }
            panel.setValuePaint(IWeatherDisplayComponent.VALUE_COLOR);
            add((JPanel)panel,createConstraints(row,column,displayType));
            column++;
            if(column==elementsInRow){
                column=0;
                row++;
            }
        }
    }
    /**
     * Die einzelnen displays sind durchnummeriert die nummer der Anzeige wird gesucht
     * und als String zurueckgegeben.
     * @param key Schluessel fuer die Anzeige
     * @return Nummer der Anzeige
     */
    private String getDisplayNumber(String key){
        for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
            if(WEATHER_DISPLAY_IDS[i].equals(key)) {
            	return Integer.toString(i+1);
            }
        }
        return "";
    }    
    /**
     * Rechnet das Layout. Berechnet die anzahl der spalten endsprechend der anzahl der
     * sensoren. Berechnet die groesse des titels einer anzeige.
     */
    private void computeLayout(){
        // This maps the count to columns and font size: 1 gives +15 and 2 gives +9 (2 columns), 3
        // to 6 give +6 (2 columns), 7 to 12 give 3 columns, 13 to 16 give 4, and 17 to 25 give 6.
        // 26, meaning all 25 sensors plus Willi, gives 7. An empty map falls into the first branch
        // with +9.
        int sensorCount = components.size();
        if(sensorCount<3){
            columnCount=2;
            if(sensorCount==1){
                titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize()+15;
            }
            else{
                titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize()+9;
            }
        }else if(sensorCount<=6){
            columnCount=2;
            titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize()+6;
        }else if(sensorCount<13){
            columnCount=3;
            titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize();
        }else if(sensorCount<17){
            columnCount=4;
            titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize();
        }else if(sensorCount<26){
            columnCount=6;
            titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize();
        }else{
            columnCount=7;
            titleFontSize=IWeatherDisplayComponent.BIG_TITLE_FONT.getSize();
        }
    }
    /**
     * Laed die fuer die Anzeige konfigurierten sensoren.
     */
    private void loadComponents(String key,int displayType){
        // The map is cleared so that sensors deselected since the last call disappear.
        components.clear();
        for (int i = 0; i < SENSOR_NUMBER; i++) {
            // A sensor is shown unless its preference is explicitly false, and only if it is
            // available. Data.getAllSensors() must hold at least 25 entries.
            if(GlobalHandler.getPreferencesHandler().getBooleanPreference(key+
                    Data.getAllSensors()[i].getTableName(),true)&&Data.getAllSensors()[i].isAvailable()){
                components.put(i, Data.getAllSensors()[i].getDisplayComponent());
                // Type 1 panels are opaque and show the selection color. All other types are
                // transparent so the display background or image shows through.
                if(displayType==NAVIGATION_DISPLAY){
                    ((JPanel)components.get(i)).setOpaque(true);
                    if(Data.getAllSensors()[i].isSelected()){
                        ((JPanel)components.get(i)).setBackground(SELECTED_COLOR);
                    }
                    else{
                        ((JPanel)components.get(i)).setBackground(NOT_SELECTED_COLOR);
                    }
                }
                else{
                    ((JPanel)components.get(i)).setOpaque(false);
                }
            }
        }
        if(displayType==VIEWER_DISPLAY) {
            // Willi appears only in the viewer, and by default it is shown.
            addWilli(GlobalHandler.getPreferencesHandler().getBooleanPreference(key+"wetterwilli",true));
        }
    }
    /**
     * Fuegt wenn showWilli true ist den Wetterwilli zur anzeige hinzu.
     * @param showWilli
     */
    private void addWilli(boolean showWilli) {
        if(showWilli&&!components.containsKey(WILLI_KEY)){
            components.put(WILLI_KEY, williPanel);
        }
    }
    
    /**
     * Berechnet die Constraints Ausrichtung und Position einer Komponente.
     * @param row Reihe in welcher die Komponente eingefuegt werden muss
     * @param column Spalte in welcher die Komponente eingefuegt werden muss 
     * @return GridBagConstraints
     */
    private GridBagConstraints createConstraints(int row,int column,int display){
        if(display==VIEWER_DISPLAY){ //erstelle kontraints fuer die Viewer Ansicht
            // Viewer cells fill their grid cell. Navi cells keep their preferred size, anchored
            // top-left with a 2-pixel gap.
            return new GridBagConstraints(column,row,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
        }
        else{
            return new GridBagConstraints(column,row,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(2,2,2,2),0,0);
        }
    }

    /**
     * Returns the display name held in this class, not the name stored by Component.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name=name;
    }

}
