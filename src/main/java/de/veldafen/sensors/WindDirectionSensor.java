/*
 * Represents the wind direction reading in degrees, together with its fluctuation. Incoming
 * readings pass through setCurrentValue and setFluctuation to a lazily created compass display.
 * getSaveSQLQuery builds the insert statements, and getSQLQuery builds the range query that
 * getXyDataset runs to fill a cached chart dataset. The display component is shared state, so
 * getDisplayComponent must have created it before setLabelText, setCurrentValue or setFluctuation
 * are called. Degrees are stored and shown without conversion, so both conversion methods return
 * their input and the chart always uses unit index 0.
 */
package de.veldafen.sensors;

import de.veldafen.chart.axis.WindDirectionJDBCXYDataset;
import de.veldafen.fields.IWindDirection;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.gui.weatherdisplay.WindDirectionComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelWindDirectionConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.logging.Level;

public class WindDirectionSensor extends ASensor implements IWindDirection {

    /**
     * Created on the first getDisplayComponent call and reused afterwards; every display update in
     * this class writes to this instance.
     */
    private WindDirectionComponent windDirectionComponent;

    private ISensorConfig configPanel;

    /**
     * Last accepted direction in degrees; it keeps its old value while the sensor is not
     * available.
     */
    private double currentValue;

    /**
     * Reused for every insert statement: it is cleared at the start of each getSaveSQLQuery call
     * and copied into a new String, so a returned query is not changed by later calls.
     */
    private StringBuffer insertQueryBuffer = new StringBuffer(150);

    /**
     * Reused the same way for the select statement built by getSQLQuery.
     */
    private StringBuffer selectQueryBuffer = new StringBuffer(150);

    /**
     * Cached chart data, created on the first getXyDataset call and refilled whenever a full time
     * range is requested.
     */
    private WindDirectionJDBCXYDataset xyDataset;

    /**
     * Erstellt ein WindDirectionSensor Objekt.
     * 
     * @param index
     */
    public WindDirectionSensor(final int index) {

        super(index);

    }

    /**
     * Setzt den Ws300Sensor, falls der Index betroffen ist.
     * 
     */
    public void setWS300Sensor() {

        // Only the wind direction index is bound to the KOMBI entry; any other index leaves the
        // current WS300 sensor as it is.
        if (this.getIndex() == WIND_DIRECTION) {

            this.setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);

        }

    }

    /**
     * Gibt die eigene Displaykomponente zurück.
     */
    public synchronized IWeatherDisplayComponent getDisplayComponent() {

        // Lazy creation inside a synchronized method, so concurrent callers get the same instance;
        // the new component starts with the last stored direction.
        if (this.windDirectionComponent == null) {

            this.windDirectionComponent = new WindDirectionComponent();
            this.windDirectionComponent.setValue(this.getCurrentValue());

        }

        return this.windDirectionComponent;

    }

    public void setLabelText() {

        // Needs the display component to exist already; the eight compass labels are read from the
        // language handler, so they follow the current language.
        this.windDirectionComponent.setNorthLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.north"));
        this.windDirectionComponent.setEastLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.east"));
        this.windDirectionComponent.setSouthLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.south"));
        this.windDirectionComponent.setWestLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.west"));
        this.windDirectionComponent.setNorthEastLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.northeast"));
        this.windDirectionComponent.setSouthEastLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.southeast"));
        this.windDirectionComponent.setSouthWestLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.southwest"));
        this.windDirectionComponent.setNorthWestLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.northwest"));

    }

    public String getSaveSQLQuery(final Timestamp timestamp, final Integer degree, final Double fluctuation, final boolean newflag) {

        final GregorianCalendar time = new GregorianCalendar();
        time.setTime(timestamp);

        // The time is written as Timestamp text followed by the default time zone ID, so the
        // database receives the zone together with the value.
        final String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();

        // The error counter's result is only tested for null here; the degree written below is the
        // passed value, not this number.
        final Number number = this.getErrorCounter().getValue(newflag, degree);

        this.insertQueryBuffer.setLength(0);
        // If the counter returns null or no fluctuation is given, the row keeps its timestamp but
        // stores null for degree and fluctuation and false for newflag.
        if (number == null || fluctuation == null) {

            this.insertQueryBuffer.append("insert into ");
            this.insertQueryBuffer.append(this.getTableName());
            this.insertQueryBuffer.append(" (savetime, degree, fluctuation, newflag) values('");
            this.insertQueryBuffer.append(timeString);
            this.insertQueryBuffer.append("', null, null, false);");

        } else {

            this.insertQueryBuffer.append("insert into ");
            this.insertQueryBuffer.append(this.getTableName());
            this.insertQueryBuffer.append(" (savetime, degree, fluctuation, newflag) values('");
            this.insertQueryBuffer.append(timeString);
            this.insertQueryBuffer.append("', ");
            this.insertQueryBuffer.append(degree);
            this.insertQueryBuffer.append(", ");
            this.insertQueryBuffer.append(fluctuation);
            this.insertQueryBuffer.append(", ");
            this.insertQueryBuffer.append(newflag);
            this.insertQueryBuffer.append(");");

        }

        return new String(this.insertQueryBuffer);

    }

    public String getSQLQuery(final GregorianCalendar from, final GregorianCalendar to) {

        // Each bound carries the time zone ID of its own calendar.
        final String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        final String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();

        this.selectQueryBuffer.setLength(0);

        // The degree column is aliased to the sensor name, and the rows come back ordered by save
        // time.
        this.selectQueryBuffer.append("select  degree as \"");
        this.selectQueryBuffer.append(this.getSensorName());
        this.selectQueryBuffer.append("\",fluctuation from  ");
        this.selectQueryBuffer.append(this.getTableName());
        this.selectQueryBuffer.append(" where ");
        this.selectQueryBuffer.append("savetime between '");
        this.selectQueryBuffer.append(fromString);
        this.selectQueryBuffer.append("' and '");
        this.selectQueryBuffer.append(toString);
        this.selectQueryBuffer.append("' order by savetime;");

        return new String(this.selectQueryBuffer);

    }

    /**
     * Gibt die aktuelle Windrichtung in Grad zurück.
     */
    public double getCurrentValue() {

        return this.currentValue;

    }

    public void setCurrentValue(final double currentValue) {

        // Readings from an unavailable sensor are dropped; otherwise the value is stored and
        // pushed to the display, which must already exist.
        if (this.isAvailable()) {

            this.currentValue = currentValue;
            this.windDirectionComponent.setValue(currentValue);

        }

    }

    public void saveConfigChanges() {

    }

    public ISensorConfig getConfigPanel(final PanelConfigSensors configSensors) {

        if (this.configPanel == null) {

            this.configPanel = new PanelWindDirectionConfig(this, configSensors);

        }

        return this.configPanel;

    }

    public String getUnitString() {

        // A unit index past the end of the table falls back to the first entry.
        if (this.getUnit() < WINDDIRECTION_UNITS.length) {

            return WINDDIRECTION_UNITS[this.getUnit()];

        }

        return WINDDIRECTION_UNITS[0];

    }

    public double convertUnitValueToSaveableValue(final double value, final int unit) {

        // Degrees are stored as they are, so conversion in both directions returns the input
        // unchanged.
        return value;

    }

    public double convertSavedValueToUnitValue(final double value, final int unit) {

        return value;

    }

    public int getChartUnit() {

        // The chart always uses the first wind direction unit.
        return 0;

    }

    public String getChartUnitString() {

        if (this.getChartUnit() < WINDDIRECTION_UNITS.length) {

            return WINDDIRECTION_UNITS[this.getChartUnit()];

        }

        return WINDDIRECTION_UNITS[0];

    }

    public void setFluctuation(final double fluctuation) {

        // Fluctuation is only forwarded to the display and is not kept in this object.
        this.windDirectionComponent.setFluctuation(fluctuation);

    }

    /**
     * Gibt das JDBCXYDataset mit allen Datenbankeinträgen von from bis to zurück.
     * 
     * @return Ein XYDataset mit allen Einträgen oder ein leeres Set.
     */
    @Override
    public synchronized WSJDBCXYDataset getXyDataset(GregorianCalendar from, GregorianCalendar to) {

        // A requery happens when both bounds are given or nothing is cached yet; a call with a
        // missing bound and an existing dataset just returns the cached one.
        if ((from != null && to != null) || this.xyDataset == null) {
            // Only reached on the first call with a missing bound; the global data period then
            // supplies the range.
            if (from == null || to == null) {
                from = GlobalHandler.getDataPeriod().getStartTime();
                to = GlobalHandler.getDataPeriod().getEndTime();
            }
            final Connection con = GlobalHandler.getConnectionHandler().getConnection();

            if (this.xyDataset == null) {
                // The connection is closed in finally on both paths, so it is released even when
                // the query fails; an SQLException is logged and the dataset is returned as it
                // stands, which on the first call can be the new, unfilled one.
                try {
                    this.xyDataset = new WindDirectionJDBCXYDataset();
                    this.xyDataset.executeQuery(con, getSQLQuery(from, to));
                } catch (final SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                } finally {
                    GlobalHandler.getConnectionHandler().closeConnection(con);
                }

            } else {
                try {
                    // The existing dataset object is queried again, so every call returns the same
                    // instance.
                    this.xyDataset.executeQuery(con, getSQLQuery(from, to));
                } catch (final SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                } finally {
                    GlobalHandler.getConnectionHandler().closeConnection(con);
                }
            }
        }
        return this.xyDataset;
    }
}
