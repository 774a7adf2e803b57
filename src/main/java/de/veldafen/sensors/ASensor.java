package de.veldafen.sensors;

import de.veldafen.chart.jfree.MyXYItemRenderer;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.gui.config.DialogConfiguration;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;

import java.awt.Color;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Basisklasse für Sensoren
 * 
 */
public abstract class ASensor implements ISensor, IWS300Fields, PropertyChangeListener {
	/** Der WS300Sensortyp, zu dem dieser Sensor gehört */
	private WS300Sensor ws300Sensor;
	/** Liefert die Farbe, in dem dieser Sensor dargestellt wird */
	private Color chartColor; 

	/** Liefert einen Index für den Sensor (innerhalb seines WS300Sensortyp) */
	private int index;

	/** Liefert die Tabelle, wo die Werte des Sensors in der DB gespeichert sind */
	private String tableName;

	/** Zeigt an, ob die aktuelle Verbindung zur Wetterstation diesen Sensortyp unterstützt */ 
	private boolean available = false;

	/** Flag, zum Anzeigen einer Auswahl von diesem Sensor */
	private boolean selected = false;

	/** Flag, um anzuzeigen, ob dieses Modul vom User aus der Liste aller Module ausgewählt wurde */
	private boolean manualChoiced = false;

	/** Die Anzahl der seit Übertragungsbeginn vorgekommenen 
	 * Empfangsausfälle. Zur erkennung von Problemen beim
	 * Empfang der Daten */
	private int empfangsausfaelle = 0;

	/**
	 * Cached result of getXyDataset. Once it is set, calls without a full period return it
	 * unchanged, and later queries refill this same object.
	 */
	private WSJDBCXYDataset xyDataset;

	/**
	 * The component returned by the subclass's getDisplayComponent. This sensor listens on it for
	 * "mousepressed" and "properties".
	 */
	private IWeatherDisplayComponent displayComponent;

	/** Observer für änderungen von Eigenschaften */
	private PropertyChangeSupport propertyChangeSupport;
	/**
	 * Built on the first call to getRenderer and reused afterwards.
	 */
	private MyXYItemRenderer renderer = null;
	private MaxMeassueErrorCounter errorCounter;

	/**
	 * Stays null for rain, wind direction and sun sensors, so every use must check for null.
	 */
	private MinMaxObserver minMaxObserver;
	private String sensorName;
	private String shortName;
	/**
	 * Both formats take the default locale when the sensor is built. A later locale change does
	 * not affect existing sensors.
	 */
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());

	/** Liefert die aktuell ausgewählte Einheit */
	private int unit;


	/**
	 * Erzeugt einen Sensor mit dem übergebenen Index
	 * @param index Der Index des zu erzeugenden Sensors
	 */
	public ASensor(int index) {
		// Index must be a valid position in tableNames, or construction throws. The table name
		// then prefixes the selected and manualChoiced preference keys.
		this.index = index;
		this.tableName = tableNames[index];
		selected = GlobalHandler.getPreferencesHandler().getBooleanPreference(tableName + "isSelected", false);
		manualChoiced = GlobalHandler.getPreferencesHandler().getBooleanPreference(tableName + "manualChoiced", false);
		// Name and short name are stored under the index, falling back to the language text for
		// the table.
		sensorName = GlobalHandler.getPreferencesHandler().getStringPreference("sensor" + index, GlobalHandler.getLanguageHandler().getValue("sensors." + tableName));
		shortName = GlobalHandler.getPreferencesHandler().getStringPreference("sensorShort" + index, GlobalHandler.getLanguageHandler().getValue("sensors.short_" + tableName));
		// Must run after sensorName is loaded, because the key is built from the display name.
		// After setSensorName, the unit is looked up under the new name's key.
		unit = GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "_unit", 0);
		// Overridable calls from here run before the subclass's own field initializers. Fields
		// they assign must not have initializers, or those values replace them once the subclass
		// constructor continues.
		setWS300Sensor();
		errorCounter = new MaxMeassueErrorCounter(this);

		propertyChangeSupport = new PropertyChangeSupport(this);
		// Cached and listened to here. Subclasses must return this same instance on every later
		// call, so updates reach the component whose events arrive here.
		displayComponent = getDisplayComponent();
		displayComponent.setValueFont(IWeatherDisplayComponent.VALUE_FONT);
		displayComponent.addPropertyChangeListener(this);
		// Must follow getDisplayComponent, because implementations such as HumSensor use their
		// component field directly.
		setLabelText();
		// Only these three types skip min/max tracking. Drawing min/max defaults to true.
		if (!(this instanceof RainSensor) && !(this instanceof WindDirectionSensor) && !(this instanceof SunSensor)) {
			minMaxObserver = new MinMaxObserver(this, GlobalHandler.getPreferencesHandler().getBooleanPreference(getSensorName() + "_drawMinMax", true));
		}

	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getSensorName()
	 */
	public String getSensorName() {
		return sensorName;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setSensorName(java.lang.String)
	 */
	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
		GlobalHandler.getPreferencesHandler().setStringPreference("sensor" + getIndex(), sensorName);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setAvailable(boolean)
	 */
	public void setAvailable(boolean available) {
		boolean oldValue = this.available;
		this.available = available;
		// PropertyChangeSupport sends nothing when the old and new values are equal, so listeners
		// only see real changes.
		propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "available", oldValue, available));
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getIndex()
	 */
	public int getIndex() {
		return index;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getTableName()
	 */
	public String getTableName() {
		return tableName;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#isAvailable()
	 */
	public boolean isAvailable() {
		return available;
	}

	/** Löst Aktionen aus */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("mousepressed")) {
			// A click on the display toggles the selection, which setSelected also persists.
			setSelected(!isSelected());
		}
		else if (evt.getPropertyName().equals("properties")) {
			showSensorProperties();
		}
		else if (evt.getPropertyName().equals("connectedWithUSB")) {
			// Wenn nicht mehr mit USB verbunden wurde, setze ich alle Module auf nicht verfügbar
			if (!((Boolean) evt.getNewValue()).booleanValue()) {
				// Only a disconnect is acted on; a true value is ignored. The cast expects a
				// non-null Boolean.
				this.setAvailable(false);
			}
		}
	}

	/** Registriert einen Listener für Änderungen an diesem Sensor */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/** Entfernt einen registrierten Listener */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#isSelected()
	 */
	public boolean isSelected() {
		return selected;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getShortName()
	 */
	public String getShortName() {
		return shortName;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getChartColor()
	 */
	public Color getChartColor() {
		// Only assigned by setChartColor, so this is null until that is called. Passing null to
		// setChartColor throws on getRGB.
		return chartColor;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getLinewidth()
	 */
	public int getLinewidth() {
		// Read from the preferences on every call, with 1 when nothing is stored.
		return GlobalHandler.getPreferencesHandler().getIntPreference("linewidth" + index, 1);
	}


	/**
	 * Liefert einen DatenSet für den gewünschten Zeitraum
	 * @param from Der Start der Zeit
	 * @param to Das Ende der Zeit
	 * @return DatenSet mit den Werten
	 */
	public WSJDBCXYDataset getXyDataset(GregorianCalendar from, GregorianCalendar to) {
		// Wenn ich keinen Zeitraum angebe, nehme ich die aktuelle Auswahl
		if (from == null || to == null) {
			// With either bound missing and a dataset already present, it is returned without a
			// new query.
			if (xyDataset != null) {
				return xyDataset;
			}
		}

		// Reached with a missing bound only when no dataset exists yet, so the global data period
		// is used.
		if (from == null || to == null) {
			from = GlobalHandler.getDataPeriod().getStartTime();
			to = GlobalHandler.getDataPeriod().getEndTime();
		}

		// Verbindung zur DB herstellen
		Connection con = GlobalHandler.getConnectionHandler().getConnection();
		// Wenn noch kein Datenset vorhanden ist, erzeuge ich es mir und hole die Daten aus der DB
		if (xyDataset == null) {
			// The query runs only when the sensor is selected and is either available or manually
			// chosen; otherwise the new dataset stays empty. An SQLException is only logged, and
			// the connection is closed in every case.
			try {
				xyDataset = new WSJDBCXYDataset();
				if (isSelected() && (isAvailable() || isManualChoiced())) {
					xyDataset.executeQuery(con, getSQLQuery(from, to));
				}
			} catch (SQLException ex) {
				GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			} finally {
				GlobalHandler.getConnectionHandler().closeConnection(con);
			}
		}
		else {
			// On failure the dataset keeps whatever it held before and is still returned.
			try {
				if (isSelected() && (isAvailable() || isManualChoiced())) {
					xyDataset.executeQuery(con, getSQLQuery(from, to));
				}
			} catch (SQLException ex) {
				GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			} finally {
				GlobalHandler.getConnectionHandler().closeConnection(con);
			}
		}
		return xyDataset;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setSelected(boolean)
	 */
	public void setSelected(boolean selected) {
		// Den Wert merken
		boolean oldvalue = this.selected;
		// Wert setzen
		this.selected = selected;
		// Wenn ausgewählt den Hintergrundfarbe ändern
		if (this.selected) {
			// The background is set even when the value is unchanged. The event below fires only
			// on a change, while the preference is written every time.
			displayComponent.setBackground(SELECTED_COLOR); 
		}
		else {
			displayComponent.setBackground(NOT_SELECTED_COLOR);
		}
		// Den Wert an die Obserferver verschicken
		propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, "selected", oldvalue, selected));
		// Wert merken
		GlobalHandler.getPreferencesHandler().setBooleanPreference(tableName + "isSelected", selected);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setShortName(java.lang.String)
	 */
	public void setShortName(String shortName) {
		// Den Wert setzen
		this.shortName = shortName;
		// Wert merken
		GlobalHandler.getPreferencesHandler().setStringPreference("sensorShort" + getIndex(), shortName);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setChartColor(java.awt.Color)
	 */
	public void setChartColor(Color chartColor) {
		// Den Wert setzen
		this.chartColor = chartColor;
		// Den Wert merken
		GlobalHandler.getPreferencesHandler().setIntPreference("chartColor" + index, chartColor.getRGB());
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setLinewidth(int)
	 */
	public void setLinewidth(int linewidth) {
		// Den Wert mit merken
		GlobalHandler.getPreferencesHandler().setIntPreference("linewidth" + index, linewidth);
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setEmpfangsausfaelle(int)
	 */
	public void setEmpfangsausfaelle(int empfangsausfaelle) {
		// Only stored; nothing here reacts to the count.
		this.empfangsausfaelle = empfangsausfaelle;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setWs300Sensor(de.veldafen.sensors.WS300Sensor)
	 */
	public void setWs300Sensor(WS300Sensor ws300Sensor) {
		this.ws300Sensor = ws300Sensor;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setManualChoiced(boolean)
	 */
	public void setManualChoiced(boolean manualChoiced) {
		this.manualChoiced = manualChoiced;
		// Diesen Wert merken
		GlobalHandler.getPreferencesHandler().setBooleanPreference(tableName + "manualChoiced", manualChoiced);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getRenderer()
	 */
	public MyXYItemRenderer getRenderer() {
		if (renderer == null) {
			renderer = new MyXYItemRenderer(true, false, this);
		}
		return renderer;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getEmpfangsausfaelle()
	 */
	public int getEmpfangsausfaelle() {
		return empfangsausfaelle;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getErrorCounter()
	 */
	public MaxMeassueErrorCounter getErrorCounter() {
		return errorCounter;
	}


	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#isManualChoiced()
	 */
	public boolean isManualChoiced() {
		return manualChoiced;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getWS300Sensor()
	 */
	public WS300Sensor getWS300Sensor() {
		return ws300Sensor;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getSensorName();
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setUnit(int)
	 */
	public void setUnit(int unit) {
		// The key uses the current display name; see the constructor.
		this.unit = unit;
		// Einheit merken
		GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "_unit", unit);
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getUnit()
	 */
	public int getUnit() {
		return unit;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getMinMaxObserver()
	 */
	public MinMaxObserver getMinMaxObserver() {
		return minMaxObserver;
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#setMinumumAndMaximumValues()
	 */
	public void setMinumumAndMaximumValues() {
		// Rain, wind direction and sun sensors have no observer, so nothing is updated for them.
		if (getMinMaxObserver() != null) {
			// The data is refreshed first so the display receives the new min and max.
			getMinMaxObserver().refreshAndSetData();
			getDisplayComponent().setDrawMinMax(getMinMaxObserver().isDrawMinMax());
			getDisplayComponent().setMinimumValue(getMinMaxObserver().getMinimumValue());
			getDisplayComponent().setMaximumValue(getMinMaxObserver().getMaximumValue());
			getDisplayComponent().setToolTip(generateWeatherDisplayToolTip());
		}
	}



	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#generateWeatherDisplayToolTip()
	 */
	public String generateWeatherDisplayToolTip() {
		// Needs a min/max observer and throws NullPointerException without one. Numbers use the
		// default-locale format. The HTML wrapper lets Swing render the line breaks.
		StringBuffer toolTip = new StringBuffer(200);
		toolTip.append("<html>");
		toolTip.append(getSensorName());
		toolTip.append("<br>");
		toolTip.append(GlobalHandler.getLanguageHandler().getValue("single.minimum"));
		toolTip.append(" ");
		toolTip.append(numberFormat.format(getMinMaxObserver().getMinimumValue()));
		toolTip.append(" ");
		toolTip.append(getUnitString());
		toolTip.append(" - ");
		toolTip.append(dateFormat.format(getMinMaxObserver().getMinimumSavetime()));
		toolTip.append("<br>");
		toolTip.append(GlobalHandler.getLanguageHandler().getValue("single.maximum"));
		toolTip.append(" ");
		toolTip.append(numberFormat.format(getMinMaxObserver().getMaximumValue()));
		toolTip.append(" ");
		toolTip.append(getUnitString());
		toolTip.append(" - ");
		toolTip.append(dateFormat.format(getMinMaxObserver().getMaximumSavetime()));
		toolTip.append("</html>");
		return toolTip.toString();
	}



	/** 
	 * Lädt die Daten für den übergebenen Zeitraum neu
	 */
	public void updateDataset(GregorianCalendar from, GregorianCalendar to) {
		// Nur wenn das Modul ausgewählt und verfügbar ist
		if (isSelected() && (isAvailable() || isManualChoiced())) {
			// Cursor auf busy setzen
			propertyChangeSupport.firePropertyChange("waitcursor", Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Runs on the calling thread and blocks until the query finishes. The two waitcursor
			// events carry different cursors, so both are delivered.
			getXyDataset(from, to);
			// Cursor auf default setzen
			propertyChangeSupport.firePropertyChange("waitcursor", Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/** (non-Javadoc)
	 * @see de.veldafen.sensors.ISensor#getValueClass()
	 */
	public Class getValueClass() {
		return Double.class;
	}


	/** 
	 * Öffnet den Dialog mit den Eigenschaften dieses Sensors
	 *
	 */
	private void showSensorProperties() {
		// Requires the display component to sit in a JFrameVeldaFen window; otherwise
		// the cast fails or the result is null.
		JFrameVeldaFen mainFrame = (JFrameVeldaFen) SwingUtilities.windowForComponent(getDisplayComponent().getWeatherDisplayComponent());
		mainFrame.getConfigPanel().getConfigSensors().getSensorChooser().setSelectedItem(this);
		mainFrame.showControlCenter(DialogConfiguration.CONFIG_SENSORS);
	}

	/**
	 * Aktualisiert Minima und Maxima in einem eigenen Thread,
	 * wenn sich der Messwert geändert hat
	 */
	public void refreshMinAndMaxValues(double newCurrentValue) {
		// Compares against the value stored before the caller assigns the new one, so callers must
		// call this first. Changes of 0.0001 or less are ignored, and a NaN current value always
		// triggers a refresh.
		if (Math.abs(getCurrentValue() - newCurrentValue) > 0.0001 || Double.isNaN(getCurrentValue())) {
			Runnable runner = new Runnable() {
				public void run() {
					synchronized (ASensor.this) {
						setMinumumAndMaximumValues();
					}
				}
			};
			// Every qualifying change starts its own thread; the refreshes run one at a time.
			Thread refresh = new Thread(runner, "refreshminmax");
			refresh.start();
		}
		
	}




}
