package de.veldafen.sensors;

import de.veldafen.chart.jfree.MyXYItemRenderer;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.sensors.panels.ISensorConfig;

import java.awt.Color;
import java.util.GregorianCalendar;

/**
 * Contract shared by all sensors. setWS300Sensor, getDisplayComponent and setLabelText are called
 * from the ASensor constructor, in that order, before the implementing class's fields are
 * initialized. getDisplayComponent must return the same instance on every call. getMinMaxObserver
 * is null for rain, wind direction and sun sensors, and generateWeatherDisplayToolTip needs a
 * non-null one. getSQLQuery dereferences both bounds, so callers pass a complete period.
 * convertUnitValueToSaveableValue and convertSavedValueToUnitValue are inverses, and unknown units
 * count as the base unit. getIndex selects the table name and forms the preference keys.
 * setSelected and setAvailable fire events only on a real change, while selection, names, units,
 * colour and line width are persisted immediately.
 */
public interface ISensor {

	/**
	 * Gibt an, ob dieses Modul ausgewählt ist.
	 *
	 */
	public abstract boolean isSelected();

	/** 
	 * Setzt einen neuen Darstellungsnamen für diesen Sensor
	 * @param sensorName Der neue Name des Sensors.
	 */
	public abstract void setSensorName(String sensorName);

	/** 
	 * Liefert den Darstellungsnamen für diesen Sensor
	 */
	public abstract String getSensorName();

	/**
	 * Liefert einen Index für den Sensor (innerhalb seines WS300Sensortyp)
	 * @return Returns the index.
	 */
	public abstract int getIndex();

	/**
	 * @return Liefert die Tabelle, wo die Werte des Sensors in der DB gespeichert sind.
	 */
	public abstract String getTableName();

	/**
	 * Setzt einen neuen Kurznamen
	 * @param shortName
	 */
	public abstract void setShortName(String shortName);

	/**
	 * @return Liefert einen Kurznamen dieses Sensors.
	 */
	public abstract String getShortName();

	/**
	 * @return Liefert die Farbe, in der der Sensor im Diagramm dargestellt wird.
	 */
	public abstract Color getChartColor();

	/**
	 * Setzt eine neue Farbe für diesen Sensor.
	 * @param chartColor
	 */
	public abstract void setChartColor(Color chartColor);

	/** Liefert die Linienbreite */
	public abstract int getLinewidth();

	/**
	 * Setzt die Linienbreite
	 * @param linewidth
	 */
	public abstract void setLinewidth(int linewidth);

	/**
	 * @return Liefert den aktuellen Messwert dieses Sensors.
	 */
	public abstract double getCurrentValue();

	/** Setzt den aktuellen Messwert dieses Sensors */
	public abstract void setCurrentValue(double currentValue);

	/**
	 * Setzt Werte, wenn eine Unterbrechung beim Empfangen
	 * oder dem korrigieren der Daten auftritt.
	 *
	 */
	public abstract void setEmpfangsausfaelle(int empfangsausfaelle);

	/**
	 * Erstellt und liefert die SQL-Query um die Daten
	 * für einen bestimmten Zeitraum vom Sensor aus der DB
	 * zu holen.
	 * @param from Der Start des Zeitraumss
	 * @param to Das Ende des Zeitraums
	 * @return Die SQL-Abfrage.
	 */
	public abstract String getSQLQuery(GregorianCalendar from, GregorianCalendar to);

	/**
	 * Gibt an, ob dieser Sensor laut der Wetterstation verfügbar ist.
	 * @return Returns the aviable.
	 */
	public abstract boolean isAvailable();

	/**
	 * Setzt, ob dieser Sensor laut der Wetterstation verfügbar ist.
	 */
	public abstract void setAvailable(boolean available);

	/**
	 * Gibt an, ob der Benutzer diesen Sensor gewählt hat.
	 * @return Returns True, wenn der User diesen Sensor ausgewählt hat.
	 */
	public abstract boolean isManualChoiced();

	/** Setzt, ob der Benutzer diesen Sensor gewählt hat */
	public abstract void setManualChoiced(boolean manualChoiced);

	/**
	 * Setzt, ob dieser Sensor im Display dargestellt wird.
	 */
	public abstract void setSelected(boolean selected);

	/**
	 * Restet den Label Text für Einheiten etc bei Gui Sprachwechsel
	 *
	 */
	public abstract void setLabelText();

	/**
	 * Setzt den Sensortyp, zu dem der Sensor passt.
	 * Muss von den zu ladenden Modulen implementiert
	 * werden.
	 */
	public abstract void setWS300Sensor();

	/**
	 * Erzeugt und liefert die einzubindende Display Komponente
	 * @return Liefert die Displaykomponente dieses Moduls zurück.
	 *
	 */
	public abstract IWeatherDisplayComponent getDisplayComponent();

	/**
	 * @return Returns the ws300Sensor.
	 */
	public abstract WS300Sensor getWS300Sensor();

	/**
	 * Setzt, zu welchem Sensortyp dieser Sensor gehört.
	 * @param ws300Sensor The ws300Sensor to set.
	 */
	public abstract void setWs300Sensor(WS300Sensor ws300Sensor);

	/**
	 * Liefert das im Konfigurationsdialog anzuzeigende Panel dieses Sensors
	 * @return Liefert die Konfiguration, die für diesen Sensor angezeigt werden soll.
	 *
	 */
	public abstract ISensorConfig getConfigPanel(PanelConfigSensors configSensors);

	/**
	 * Liefert den String, der die aktuell eingestellte Einheit
	 * dieses Sensors darstellt.
	 */
	public abstract String getUnitString();

	/**
	 * @return the empfangsausfaelle
	 */
	public abstract int getEmpfangsausfaelle();

	/**
	 * Liefert den Wert-/Fehlerzähler dieses Sensors
	 */
	public abstract MaxMeassueErrorCounter getErrorCounter();
	
	/**
	 * Liefert den für diesen Sensor benötigten Item Renderer dieses Sensors.
	 */
	public abstract MyXYItemRenderer getRenderer();

	/** Liefert die korrekte Klasse der Werte (Double or Integer) */
	public abstract Class getValueClass();

	/** Liefert die aktuell ausgewählte Einheit */
	public abstract int getUnit();

	/** Setzt die aktuell ausgewählte Einheit */
	public abstract void setUnit(int unit);

	/**
	 * Wandelt einen bestimmten Wert in die in der DB zu speichernde Einheit um.
	 * @param value Der zu speichernde Wert
	 * @param unit Die aktuelle Einheit des Wertes
	 * @return Der Wert umgerechnet in die in der DB zu speichernde Einheit (wenig nachkommastellen)
	 */
	public abstract double convertUnitValueToSaveableValue(double value, int unit);

	/**
	 * Wandelt einen zu wert aus der DB in die aktuelle Einheit um.
	 * @param value Der umzurechnende Wert
	 * @param unit Die Einheit, in die der Wert umgerechnet werden soll.
	 * @return Der umgerechnete Wert
	 */
	public abstract double convertSavedValueToUnitValue(double value, int unit);

	/**
	 * Liefert das Objekt, das die Minima und Maxima dieses Sensors
	 * speichert und immer wieder aktualisiert.
	 * @return Returns the minMaxObserver.
	 */
	public abstract MinMaxObserver getMinMaxObserver();

	/** Setzt die Minima und Maxima dieses Sensors in der Anzeige */ 
	public abstract void setMinumumAndMaximumValues();


	/** Liefert die aktuell eingestellte Einheit des Charts */
	public abstract int getChartUnit();

	/** Liefert den String der aktuell eingestellte Einheit des Charts */
	public abstract String getChartUnitString();

	/** Liefert einen formatierten Tooltip für den WetterDisplayCompponent */
	public abstract String generateWeatherDisplayToolTip();

}
