/*
 * Turns readings of a rain gauge's wrapping hardware counter into a running total that never
 * decreases, stores it in a database table, and reads it back for charts and for a display of four
 * rain amounts. getSaveSQLQuery compares each new counter with the last stored one and adds only
 * plausible steps to the cached running total. Plausible steps include a pass across the counter's
 * wrap or a reset. It then returns the insert statement. The last counter and the running total
 * are cached in fields and loaded lazily from the table whenever the cache holds a negative value.
 * setCurrentValue filters a live counter the same way and then queries amounts for the current and
 * previous hour (bounded at half past) and day (bounded at 07:30).
 */
package de.veldafen.sensors;

import de.veldafen.fields.IRainfall;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IRainComponent;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.gui.weatherdisplay.RainfallComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.datasets.RainJDBCXYDataset;
import de.veldafen.sensors.datasets.RainMaxAmountJDBCDataset;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelRainConfig;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

public class RainSensor extends ASensor implements IRainfall {

    private int unit; // 0 = ml
    private ISensorConfig configPanel;
    private RainJDBCXYDataset xyDataset;
    private RainfallComponent rainfallComponent;
    private Color currentHourColor;
    private Color lastHourColor;
    private Color currentDayColor;
    private Color lastDayColor;
    /**
     * Largest counter step between two readings that is accepted as real rain; larger jumps are
     * treated as faulty readings and add nothing.
     */
    private int maxCounterDiff;
    /**
     * Filtered live counter value, as chosen by setCurrentValue; not the rain amount itself.
     */
    private double currentValue;
    // Eigene Dataset Objekte für die Ermittlung der Regenmengen.
    private RainMaxAmountJDBCDataset rainMaxAmountDataset = new RainMaxAmountJDBCDataset();
    /**
     * Scratch bounds that getCurrentDayAmount, getCurrentHourAmount, getLastHourAmount and
     * getLastDayAmount overwrite on every call before passing them to getAmountBetween, so their
     * values are only meaningful during that call.
     */
    private Date fromDate = new Date();
    private Date toDate = new Date();
    // Zwischengespeicherter maximaler counteramount der Datenbank,
    // wird bei jedem Speichern auf den aktuellsten Wert gesetzt.
    private int maxCounterAmount = Integer.MIN_VALUE;
    // Zwischengespeicherter letzter Registerstand (raincounter).
    private int lastRainCounter = Integer.MIN_VALUE;

    /**
     * Reads each setting from the preferences with a default, and each setter writes it straight
     * back. Display and chart unit default to 0 when the language is German and to 2 otherwise.
     * The color keys are prefixed with the sensor name so several sensors keep separate colors.
     */
    public RainSensor(int index) {
        super(index);
        setMaxCounterDiff(GlobalHandler.getPreferencesHandler().getIntPreference("maxcounterdiff", DEFAULT_MAX_COUNTER_DIFF));
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("rainsensorunit", GlobalHandler.getLanguageHandler().isGerman() ? 0 : 2));
        setLastHour(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "lastHourColor", IRainComponent.LAST_HOUR_COLOR.getRGB())));
        setCurrentHour(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "currentHourColor", IRainComponent.CURRENT_HOUR_COLOR.getRGB())));
        setLastDay(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "lastDayColor", IRainComponent.LAST_DAY_COLOR.getRGB())));
        setCurrentDay(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "currentDayColor", IRainComponent.CURRENT_DAY_COLOR.getRGB())));
    }

    public void setWS300Sensor() {
        // Only the sensor at index RAIN is bound to a WS300 entry; any other index leaves the
        // binding untouched.
        if (getIndex() == RAIN) {
            setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);
        }
    }

    public IWeatherDisplayComponent getDisplayComponent() {
        // Created once on first request with the default colors from IRainComponent, not the
        // sensor's stored colors; those reach the component only through the color setters.
        if (rainfallComponent == null) {
            rainfallComponent = new RainfallComponent();
            rainfallComponent.setLastHourColor(IRainComponent.LAST_HOUR_COLOR);
            rainfallComponent.setCurrentHourColor(IRainComponent.CURRENT_HOUR_COLOR);
            rainfallComponent.setLastDayColor(IRainComponent.LAST_DAY_COLOR);
            rainfallComponent.setCurrentDayColor(IRainComponent.CURRENT_DAY_COLOR);
        }
        return rainfallComponent;
    }

    /**
     * Needs the display component to exist already, since it writes straight into
     * rainfallComponent; the unit label follows getUnitString, including its fallback to the first
     * unit.
     */
    public void setLabelText() {
        rainfallComponent.setUnit(getUnitString());
        rainfallComponent.setLastHourLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.lasthour"));
        rainfallComponent.setCurrentHourLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.currenthour"));
        rainfallComponent.setLastDayLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.lastday"));
        rainfallComponent.setCurrentDayLabel(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.currentday"));
    }

    public ISensorConfig getConfigPanel(PanelConfigSensors configSensors) {
        if (configPanel == null) {
            configPanel = new PanelRainConfig(this, configSensors);
        }
        return configPanel;
    }

    /**
     * Die Tablellenstruktur sieht folgendermaßen aus:
     * | savetime                | -> Zeitpunkt der Speicherung
     * | raincounter             | -> Wert des Registers in der Wetterstation
     * | counteramount           | -> Ermittelter Wert des Artuellen Registerwertes
     * | israining               | -> Einfache flag ob es zu diesem zeitpunkt geregnet hat
     * | newflag                 | -> Flag für einen neuen Registerwert
     *
     * @param timestamp Zeitpunkt der Speicherung
     * @param counter Registerwert der Wetterstation
     * @param israining ob es geregnet hat
     * @param newflag ob ein neuer Registerwert vorliegt
     * @return Insert-Statement
     */
    public String getSaveSQLQuery(Timestamp timestamp, Integer counter, boolean israining, boolean newflag) {
        // Both values come from the cache or, if it is still unset, from the table, with 0 when
        // nothing is found. lastCounterAmount keeps the previous total so any rejected reading can
        // fall back to it.
        int lastCountValue = getLastRainCounter();
        int counterAmountToSave = getMaxCounterAmount();
        int lastCounterAmount = counterAmountToSave;

        GregorianCalendar time = new GregorianCalendar();
        time.setTime(timestamp);
        // The time is written as a timestamp literal followed by the time zone ID, in the same
        // form that getSQLQuery uses for its bounds.
        String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();
        if (newflag && counter != null) {
            // Normal case, counter moved forward. With maxCounterDiff 20, last counter 10 and new
            // counter 14, diff is 4 and the total rises by 4. A new counter of 50 gives diff 40,
            // so the total stays unchanged.
            if (lastCountValue <= counter) {
                int diff = counter - lastCountValue;
                if (diff <= maxCounterDiff) {
                    counterAmountToSave += diff;
                } else {
                    counterAmountToSave = lastCounterAmount;
                }
            } else if (counter + MAX_COUNTER_VALUE - lastCountValue <= maxCounterDiff) { // Fall, das durch den Überlauf (> 4095) kein größerer Überlauf als der Maximale Wert wegen Windfehler stattgefindet hat.
                counterAmountToSave += (counter + MAX_COUNTER_VALUE) - lastCountValue;
            } else if (counter <= maxCounterDiff) { // Counter wurde resetet und der zu speichert wert ist kleiner als der Maximale Wert wegen Windfehler
                counterAmountToSave += counter;
            } else { // Falsche Messung - wert wird nicht gespeichert.
                counterAmountToSave = lastCounterAmount;
            }
            // Guard so the stored total can never drop below the cached maximum. In that case the
            // previous total is written, and the caches still advance so the next step is measured
            // from this counter.
            if (counterAmountToSave < getMaxCounterAmount()) {
                GlobalHandler.getLogger().warning("Dieser Fall kann eigentlich nicht auftreten!");
                setMaxCounterAmount(lastCounterAmount);
                setLastRainCounter(counter);
                return "insert into " + getTableName() + "(savetime, raincounter, counteramount, israining, newflag)" +
                        " values('" + timeString + "', " + counter + ", " + lastCounterAmount + ", " + israining + ", " + newflag + ");";
            }
            // Caches advance only for rows with a new counter, so the next call compares against
            // this reading without querying the table again.
            setMaxCounterAmount(counterAmountToSave);
            setLastRainCounter(counter);
            return "insert into " + getTableName() + "(savetime, raincounter, counteramount, israining, newflag)" +
                    " values('" + timeString + "', " + counter + ", " + counterAmountToSave + ", " + israining + ", " + newflag + ");";
        } else {
            // Rows without a new counter store a null raincounter and repeat the last total. The
            // caches stay as they are, and getLastRainCounter ignores such rows because it looks
            // only at rows with newflag true.
            return "insert into " + getTableName() + "(savetime, raincounter, counteramount, israining, newflag)" +
                    "values('" + timeString + "', null, " + lastCounterAmount + ", " + israining + ", " + newflag + ");";
        }
    }

    private void setMaxCounterAmount(int counterAmountToSave) {
        maxCounterAmount = counterAmountToSave;
    }

    /**
     * Lazy loader for the running total. A negative cache means unknown, so it queries the table's
     * maximum counteramount. On an empty table the JDBC getInt of a NULL maximum yields 0, which
     * is then cached. A negative stored maximum resets the cache to Integer.MIN_VALUE and returns
     * 0. When no row comes back or the query fails, 0 is returned and the cache stays unknown, so
     * the next call queries again.
     */
    private int getMaxCounterAmount() {
        if (maxCounterAmount < 0) {
            Connection con = GlobalHandler.getConnectionHandler().getConnection();
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = con.createStatement();
                rs = stmt.executeQuery("select max(counteramount) from " + getTableName() + ";");
                if (rs.next()) {
                    maxCounterAmount = rs.getInt(1);
                    if (maxCounterAmount < 0) {
                        maxCounterAmount = Integer.MIN_VALUE;
                        return 0;
                    }
                    return maxCounterAmount;
                }
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                }
                // The connection is handed back in every path, including after an SQLException.
                GlobalHandler.getConnectionHandler().closeConnection(con);
            }
        } else {
            return maxCounterAmount;
        }
        return 0;
    }

    private void setLastRainCounter(int raincounter) {
        lastRainCounter = raincounter;
    }

    /**
     * Lazy loader for the last counter, taken from the newest row whose newflag is true. The
     * sentinel and fallback rules match getMaxCounterAmount: without such a row the subquery finds
     * nothing, 0 is returned and the next call tries the table again.
     */
    private int getLastRainCounter() {
        if (lastRainCounter < 0) {
            Connection con = GlobalHandler.getConnectionHandler().getConnection();
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = con.createStatement();
                rs = stmt.executeQuery("select raincounter from " + getTableName() + " where savetime = (select max(savetime) from " + getTableName() + " where newflag = true);");
                if (rs.next()) {
                    lastRainCounter = rs.getInt(1);
                    if (lastRainCounter < 0) {
                        lastRainCounter = Integer.MIN_VALUE;
                        return 0;
                    }
                    return lastRainCounter;
                }
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                }
                GlobalHandler.getConnectionHandler().closeConnection(con);
            }
        } else {
            return lastRainCounter;
        }
        return 0;
    }

    /**
     * Selects the stored running totals between the two instants, bounds included by BETWEEN, in
     * save order. Each bound is formatted as timestamp plus time zone ID, matching how
     * getSaveSQLQuery writes savetime.
     */
    public String getSQLQuery(GregorianCalendar from, GregorianCalendar to) {
        String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();
        return "select counteramount as \"" + getSensorName() + "\" from " +
                " " + getTableName() + " where " +
                "savetime between '" + fromString + "' and '" + toString + "' " +
                "order by savetime;";
    }

    public void setCurrentValue(double currentCounterValue) {
        // Nothing happens for an unavailable sensor; neither currentValue nor the display is
        // touched.
        if (isAvailable()) {
            int lastCountValue = getLastRainCounter(); // Letzer gespeicherter Registerstand
            // Same plausibility rule as getSaveSQLQuery, but without the reset branch. With last
            // 10 and a limit of 20, a reading of 25 is kept, while 40 is replaced by 10. A reading
            // below the last one is kept only if the distance across the wrap is within the limit.
            if (lastCountValue <= currentCounterValue) {
                if (currentCounterValue - lastCountValue <= maxCounterDiff) {
                    this.currentValue = currentCounterValue;
                } else {
                    this.currentValue = lastCountValue;
                }
            } else if (MAX_COUNTER_VALUE - lastCountValue + currentCounterValue <= maxCounterDiff) { // Überlauf der Wetterstation
                this.currentValue = currentCounterValue;
            } else {
                this.currentValue = lastCountValue;
            }
            // Each of these four calls runs its own query through getAmountBetween, so one call
            // here costs four database round trips.
            rainfallComponent.setLastDayValue(getLastDayAmount());
            rainfallComponent.setLastHourValue(getLastHourAmount());
            rainfallComponent.setCurrentDayValue(getCurrentDayAmount());
            rainfallComponent.setCurrentHourValue(getCurrentHourAmount());
        }
    }

    /**
     * The rain day starts at 07:30 local time. At 09:00 the window runs from today 07:30 until
     * now; at 06:00 it starts at 07:30 the day before. Exactly 07:30:00.000 is not after the
     * bound, so it still counts as the previous day.
     */
    private double getCurrentDayAmount() {
        GregorianCalendar cal = new GregorianCalendar();
        GregorianCalendar sevenThirtyToday = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), 7, 30, 0);
        if (cal.after(sevenThirtyToday)) {
            fromDate.setTime(sevenThirtyToday.getTimeInMillis());
        } else {
            sevenThirtyToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
            fromDate.setTime(sevenThirtyToday.getTimeInMillis());
        }
        return getAmountBetween(fromDate, new Date());
    }

    /**
     * Hour windows begin at half past. At 14:45 the window starts at 14:30, and at 14:10 it starts
     * at 13:30; both end now.
     */
    private double getCurrentHourAmount() {
        GregorianCalendar cal = new GregorianCalendar();
        GregorianCalendar hourThirty = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), cal.get(GregorianCalendar.HOUR_OF_DAY), 30, 0);
        if (cal.after(hourThirty)) {
            fromDate.setTime(hourThirty.getTimeInMillis());
        } else {
            hourThirty.add(GregorianCalendar.HOUR, -1);
            fromDate.setTime(hourThirty.getTimeInMillis());
        }
        return getAmountBetween(fromDate, new Date());
    }

    /**
     * The completed half-past-to-half-past hour before the current one. At 14:45 it is 13:30 to
     * 14:30; at 14:10 it is 12:30 to 13:30.
     */
    private double getLastHourAmount() {
        GregorianCalendar cal = new GregorianCalendar();
        GregorianCalendar hourThirty = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), cal.get(GregorianCalendar.HOUR_OF_DAY), 30, 0);
        if (cal.after(hourThirty)) {
            toDate.setTime(hourThirty.getTimeInMillis());
            hourThirty.add(GregorianCalendar.HOUR_OF_DAY, -1);
            fromDate.setTime(hourThirty.getTimeInMillis());
        } else {
            hourThirty.add(GregorianCalendar.HOUR_OF_DAY, -1);
            toDate.setTime(hourThirty.getTimeInMillis());
            hourThirty.add(GregorianCalendar.HOUR_OF_DAY, -1);
            fromDate.setTime(hourThirty.getTimeInMillis());
        }
        return getAmountBetween(fromDate, toDate);
    }

    /**
     * The completed 07:30-to-07:30 day before the current rain day. At 09:00 it covers yesterday
     * 07:30 to today 07:30; at 06:00 it covers the two days before, ending yesterday 07:30.
     */
    private double getLastDayAmount() {
        GregorianCalendar cal = new GregorianCalendar();
        GregorianCalendar sevenThirtyToday = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), 7, 30, 0);
        if (cal.after(sevenThirtyToday)) {
            toDate.setTime(sevenThirtyToday.getTimeInMillis());
            sevenThirtyToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
            fromDate.setTime(sevenThirtyToday.getTimeInMillis());
        } else {
            sevenThirtyToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
            toDate.setTime(sevenThirtyToday.getTimeInMillis());
            sevenThirtyToday.add(GregorianCalendar.DAY_OF_MONTH, -1);
            fromDate.setTime(sevenThirtyToday.getTimeInMillis());
        }
        return getAmountBetween(fromDate, toDate);
    }

    /**
     * Delegates to the shared max-amount dataset in the sensor's current unit. A NaN amount, as
     * when there is no data in range, and any SQLException both yield 0. The connection is handed
     * back in every path.
     */
    private double getAmountBetween(Date fromdate, Date todate) {
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            rainMaxAmountDataset.executeQuery(con, fromdate, todate, getUnit());
            if (Double.isNaN(rainMaxAmountDataset.getAmount())) {
                return 0;
            } else {
                return rainMaxAmountDataset.getAmount();
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }
        return 0;
    }

    @Override
    public synchronized WSJDBCXYDataset getXyDataset(GregorianCalendar from, GregorianCalendar to) {
        // The dataset is refreshed when both bounds are given, or built once when none exists. If
        // either bound is null the global data period is used, but only for that first build. Once
        // a dataset exists, a call with a missing bound returns it unchanged without a query.
        if ((from != null && to != null) || xyDataset == null) {
            if (from == null || to == null) {
                from = GlobalHandler.getDataPeriod().getStartTime();
                to = GlobalHandler.getDataPeriod().getEndTime();
            }
            Connection con = GlobalHandler.getConnectionHandler().getConnection();

            if (xyDataset == null) {
                try {
                    // The dataset is assigned before its query runs, so a failed first query still
                    // leaves a non-null dataset that later calls refill.
                    xyDataset = new RainJDBCXYDataset();
                    xyDataset.executeQuery(con, getSQLQuery(from, to));
                } catch (SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                } finally {
                    GlobalHandler.getConnectionHandler().closeConnection(con);
                }
            } else {
                try {
                    xyDataset.executeQuery(con, getSQLQuery(from, to));
                } catch (SQLException ex) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                } finally {
                    GlobalHandler.getConnectionHandler().closeConnection(con);
                }
            }
        }
        return xyDataset;
    }

    /**
     * The rain amount is the counts times the per-tip volume from the device handler times the
     * volume factor. Units 0 and 1 give the same value, unit 2 applies the extra inch factor, and
     * any other unit yields 0.
     */
    public double getValueForCounts(int counts, int unit) {
        switch (unit) {
            case 0:
            case 1:
                return (double) counts * getMilliliterMulti() * FAKTOR_ML_TO_L;
            case 2:
                return (double) counts * getMilliliterMulti() * FAKTOR_ML_TO_L * FAKTOR_MM_TO_INCH; // inch = milliliter * 0.00003937
            default:
                return 0;
        }
    }

    public double getCurrentValue() {
        return currentValue;
    }

    @Override
    public int getUnit() {
        return unit;
    }

    /**
     * Volume per bucket tip, read from the device handler on every call, so a changed device
     * setting applies to the next conversion.
     */
    public int getMilliliterMulti() {
        return GlobalHandler.getDeviceHandler().getWsWippenschlag();
    }

    public int getMaxCounterDiff() {
        return maxCounterDiff;
    }

    public Color getLastHour() {
        return lastHourColor;
    }

    public Color getLastDay() {
        return lastDayColor;
    }

    public Color getCurrentHour() {
        return currentHourColor;
    }

    public Color getCurrentDay() {
        return currentDayColor;
    }

    @Override
    public void setUnit(int unit) {
        // Units outside RAIN_UNITS are ignored without a change. An accepted unit updates the
        // display label and the preference. It then feeds the current counter back through
        // setCurrentValue, so the four displayed amounts are re-queried in the new unit.
        if (unit < RAIN_UNITS.length) {
            this.unit = unit;
            rainfallComponent.setUnit(RAIN_UNITS[unit]);
            GlobalHandler.getPreferencesHandler().setIntPreference("rainsensorunit", unit);
            setCurrentValue(getCurrentValue());
        }
    }

    public void setMaxCounterDiff(int maxCounterDiff) {
        // Persisted at once; getSaveSQLQuery and setCurrentValue use the new limit from their next
        // call.
        this.maxCounterDiff = maxCounterDiff;
        GlobalHandler.getPreferencesHandler().setIntPreference("maxcounterdiff", maxCounterDiff);
    }

    /**
     * Each color setter stores the field, persists its RGB value under a sensor-name-prefixed key,
     * and pushes the color to the display component.
     */
    public void setLastHour(Color lastHour) {
        this.lastHourColor = lastHour;
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "lastHourColor", lastHour.getRGB());
        rainfallComponent.setLastHourColor(lastHour);
    }

    public void setLastDay(Color lastDay) {
        this.lastDayColor = lastDay;
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "lastDayColor", lastDay.getRGB());
        rainfallComponent.setLastDayColor(lastDay);
    }

    public void setCurrentHour(Color currentHour) {
        this.currentHourColor = currentHour;
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "currentHourColor", currentHour.getRGB());
        rainfallComponent.setCurrentHourColor(currentHour);
    }

    public void setCurrentDay(Color currentDay) {
        this.currentDayColor = currentDay;
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "currentDayColor", currentDay.getRGB());
        rainfallComponent.setCurrentDayColor(currentDay);
    }

    /**
     * Out-of-range units fall back to the first unit's label rather than failing.
     */
    public String getUnitString() {
        if (getUnit() < RAIN_UNITS.length) {
            return RAIN_UNITS[getUnit()];
        } else {
            return RAIN_UNITS[0];
        }
    }

    /**
     * Both conversions return the value unchanged for every unit; unit handling happens in
     * getValueForCounts and in the amount queries instead.
     */
    public double convertUnitValueToSaveableValue(double value, int unit) {
        return value;
    }

    public double convertSavedValueToUnitValue(double value, int unit) {
        return value;
    }

    /**
     * Chart axis unit, kept under its own preference key apart from the display unit, with the
     * same language-based default of 0 or 2.
     */
    public int getChartUnit() {
        return GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit",
                                                                     GlobalHandler.getLanguageHandler().isGerman() ? 0 : 2);
    }

    public String getChartUnitString() {
        // Same fallback as getUnitString: an out-of-range chart unit shows the first unit's label.
        int chartUnit = getChartUnit();
        if (chartUnit < RAIN_UNITS.length) {
            return RAIN_UNITS[chartUnit];
        } else {
            return RAIN_UNITS[0];
        }
    }
}
