package de.veldafen.sensors;

import de.veldafen.fields.ISunShine;
import de.veldafen.gui.config.PanelConfigSensors;
import de.veldafen.gui.weatherdisplay.IWeatherDisplayComponent;
import de.veldafen.gui.weatherdisplay.SunshineComponent;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.IllegalValueException;
import de.veldafen.handler.SQLHandler;
import de.veldafen.sensors.datasets.SunJDBCDataset;
import de.veldafen.sensors.datasets.SunMinMaxAmountJDBCDataset;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;
import de.veldafen.sensors.panels.ISensorConfig;
import de.veldafen.sensors.panels.PanelSunConfig;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

/**
 * This class represents the sunshine sensor.
 */
public class SunSensor extends ASensor implements ISunShine {

    private SunshineComponent sunshineComponent;
    private ISensorConfig configPanel;
    private SunJDBCDataset xyDataset;
    private int unit;
    private double currentValue;
    private Color currentDayColor,  lastDayColor;
    private de.veldafen.sensors.datasets.SunMinMaxAmountJDBCDataset minMaxAmountDataset;
    /**
     * Diese Variable hält den maximalen Zählerstand für die Hochrechnung bei
     * Geräteresets
     */
    private int maxCounterAmount;
    /**
     * Caches the sun counter of the last measurement saved with newflag.
     */
    private int cachedSunCounter;

    /**
     * Each cached field starts at Integer.MIN_VALUE. Any negative value means "not loaded yet", so
     * the getters read it from the database on first use.
     */
    public SunSensor(int index) {
        super(index);
        minMaxAmountDataset = new SunMinMaxAmountJDBCDataset();
        // Running total of sun counts across counter overflows and resets. It is loaded lazily
        // from max(counteramount) in the table.
        maxCounterAmount = Integer.MIN_VALUE;
        // Raw counter of the last newflag measurement. It is the reference for the overflow and
        // reset checks.
        cachedSunCounter = Integer.MIN_VALUE;
        setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("sunsensorunit", unit));
        setLastDayColor(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "lastDayColor", LAST_DAY_COLOR.getRGB())));
        setCurrentDayColor(new Color(GlobalHandler.getPreferencesHandler().getIntPreference(getSensorName() + "currentDayColor", CURRENT_DAY_COLOR.getRGB())));
    }

    @Override
    public void setWS300Sensor() {
        // Only index 8 is tied to the WS300 combined sensor. For any other index, no WS300 sensor
        // is assigned.
        if (getIndex() == SUNSHINE) {
            setWs300Sensor(WS300Sensor.getWs300Sensors()[WS300Sensor.KOMBI]);
        }
    }

    /**
     * Created once and reused. Later calls keep the colors set through the setters.
     */
    public IWeatherDisplayComponent getDisplayComponent() {
        if (sunshineComponent == null) {
            sunshineComponent = new SunshineComponent();
            //Standardwerte für die Farben
            sunshineComponent.setLastDayColor(LAST_DAY_COLOR);
            sunshineComponent.setCurrentDayColor(CURRENT_DAY_COLOR);
        }
        return sunshineComponent;
    }

    @Override
    public void setLabelText() {
        sunshineComponent.setUnit(getUnitString());
        sunshineComponent.setLastDayLabel(GlobalHandler.getLanguageHandler().getValue("single.yesterday"));
        sunshineComponent.setCurrentDayLabel(GlobalHandler.getLanguageHandler().getValue("toolbar.label.today"));
    }

    public ISensorConfig getConfigPanel(PanelConfigSensors configSensors) {
        if (configPanel == null) {
            configPanel = new PanelSunConfig(this, configSensors);
        }
        return configPanel;
    }

    /**
     * Gibt ein SQL String zurück, der dazu dient, die erhaltenen
     * Sonnensensordaten in die SQL-Datenbank zu speichern. Der erzeugt einen
     * String, der folgendermaßen aufgebaut ist: insert into "Tabellenname"
     * (savetime, suncounter, counteramount, isshining, newflag)
     * values("Zeitstempel", "Wert des Sonnenzählers", "aufsummierter Zählerstand",
     * wahr oder falsch, wahr oder falsch)
     */
    public String getSaveSQLQuery(Timestamp timestamp, Integer suncounter, boolean isShining, boolean newflag) {
        // counteramount is a running total that only grows by accepted counter increments. The raw
        // counter itself may wrap or restart.
        int counterAmountToSave, lastCounterAmount;
        GregorianCalendar time = new GregorianCalendar();
        time.setTime(timestamp);
        String timeString = new Timestamp(time.getTimeInMillis()) + " " + time.getTimeZone().getID();
        //Diese Variable speichert die Größe des Zählstandes, die gespeichert werden soll am Ende ab.

        //wir müssen noch auf Zählerüberläufe, bzw. resets testen und 
        //ermitteln ob wir überhaupt den Zählerstand erhalten haben.
        try {
            lastCounterAmount = getMaxCounterAmount();
            counterAmountToSave = lastCounterAmount;
        } catch (IllegalValueException ex) {
            // If the stored total cannot be read, an empty query is returned and nothing is saved.
            return "";
        }
        // Only measurements with newflag and a counter advance the total and the cached counter.
        // Otherwise the row stores a null counter and the unchanged total.
        if (newflag && suncounter != null) {
            //Wir rufen den solarzählerstand bei der letzten korrekten Messung ab.
            int lastCountValue = getLastCountValue();
            //wenn der aktuelle Zählerstand niedriger ist als der der letzten Messung ist 
            //entweder ein Überlauf oder ein Zählerreset passiert. Ist jedoch der aktuelle 
            //Stand größer als der der letzten Messung dann können wir diesen Wert ohne weitere
            //Überpüfungen als gültig annehmen.
            if (lastCountValue <= suncounter.intValue()) {
                //Wir testen jetzt ob der aktuelle zählerstand sich nicht mehr als 65 von dem mit newflag = wahr gespeicherten unterscheidet'
                int diff = suncounter.intValue() - lastCountValue;
                //wenn der unterschied sich unterhalb dieses grenzwertes befindet müssen wir 
                //noch den counteramount verändern, ansonsten nicht.
                if (diff <= MAX_COUNTER_DIFF) {
                    counterAmountToSave += diff;
                }
            } //Wir müssen beachten dass, auch wie oben schon beschrieben EIN Zählerüberlauf bzw. Reset 
            //gleichzeitig vorliegen kann.
            else //Hier beachten wir das mögliche Aufeinanderfolgen von Zählerrest oder Überlauf
            //Dazu wird einfach geschaut ob der bisherige Weg mit mehr als 65 über dem Schwellwert liegt. 
            //Wenn ja speichern wir einfach den amount auf dem sich befunden hat
            {
                // Overflow case. Last counter 65500, now 20: 20 + 65535 - 65500 = 55, which is
                // within 65, so 55 is added.
                if (suncounter.intValue() + MAX_COUNTER_VALUE - lastCountValue <= MAX_COUNTER_DIFF) {
                    counterAmountToSave += suncounter.intValue() + MAX_COUNTER_VALUE - lastCountValue;
                } else {
                    // Not explainable as an overflow, so it is treated as a restart from zero. Now
                    // 40 adds 40; now 300 adds nothing.
                    if (suncounter.intValue() <= MAX_COUNTER_DIFF) {
                        counterAmountToSave += suncounter.intValue();

                    }
                }
            }

            //Wenn der amount im Moment größer ist als der aktuell in der Datenbank abgelegte
            //dann muss dessen Wert neu gesetzt werden.
            try {
                // Only non-negative increments are added above, so this branch keeps the previous
                // total rather than storing a smaller one.
                if (counterAmountToSave < getMaxCounterAmount()) {
                    GlobalHandler.getLogger().warning("Dieser Fall kann eigentlich nicht auftreten!");
                    //Wenn der maximale in der Datenbank abgelegte amount größer ist als 
                    //der aktuell errechnete, dann wird der zuletzt ermittelte amount gespeichert.
                    setMaxCounterAmount(lastCounterAmount);
                    // Both branches update the cached counter, so the next call compares against
                    // this measurement without a database query.
                    setCachedSunCounter(suncounter.intValue());
                    return "insert into " + getTableName() + "(savetime, suncounter, counteramount, isshining, newflag)" + " values('" + timeString + "', " + suncounter + ", " + lastCounterAmount + ", " + isShining + ", " + newflag + ");";
                } else {
                    setMaxCounterAmount(counterAmountToSave);
                    setCachedSunCounter(suncounter.intValue());
                    return "insert into " + getTableName() + "(savetime, suncounter, counteramount, isshining, newflag)" + " values('" + timeString + "', " + suncounter + ", " + counterAmountToSave + ", " + isShining + ", " + newflag + ");";
                }
            } catch (IllegalValueException ex) {
                return "";
            }
        } else {
            // The caches stay untouched here, so the next newflag measurement is still compared
            // with the last accepted counter.
            return "insert into " + getTableName() + "(savetime, suncounter, counteramount, isshining, newflag)" + " values('" + timeString + "', " + null + ", " + lastCounterAmount + ", " + isShining + ", " + newflag + ");";
        }
    }

    public double getCurrentValue() {
        return currentValue;
    }

    @Override
    public void setCurrentValue(double currentCounterValue) {
        //es muss geprüft werden ob ein zählerrest oder ein Zählerüberlauf dafür gesorgt hat, dass der Wert
        //des Zählers niedriger ist als die letzte Messung.
        if (isAvailable()) {
            // Same plausibility rule as for saving. A step larger than 65 keeps the last valid
            // counter instead of the new reading.
            int lastCountValue = getLastCountValue();
            //Sofern kein reset oder ein überlauf vorliegt updaten wir normal den Wert.
            if (lastCountValue <= currentCounterValue) {
                //wir überprüfen ob, wenn ein großer Wert gemessen wurde dieser, den letzten validen Wert nicht um mehr als 65 überschreitet.
                if (currentCounterValue - lastCountValue <= MAX_COUNTER_DIFF) {
                    currentValue = currentCounterValue;
                } else {
                    currentValue = lastCountValue;
                }
            } else {
                //Wir haben ja 65536 Werte die der Zäher durchlaufen kann.
                //Wenn die Differenz zwischen dem aktuellen Zählerreset und dem 
                //letzten gültigen Messwert bezogen auf die vergangenen möglichen
                //Messwerte ergibt gut, ansonsten wählen wir den maximal errechenbaren Wert
                if (MAX_COUNTER_VALUE - lastCountValue + currentCounterValue <= MAX_COUNTER_DIFF) {
                    currentValue = currentCounterValue;
                } else {
                    currentValue = lastCountValue;
                }
            }

            // Both day values are recomputed from the database on every update.
            sunshineComponent.setCurrentDayValue(getCurrentDayValue());
            sunshineComponent.setLastDayValue(getLastDayValue());
        }
    }

    public String getUnitString() {
        // A unit index past the end of SUNSHINE_UNITS falls back to the first unit.
        if (getUnit() < SUNSHINE_UNITS.length) {
            return SUNSHINE_UNITS[getUnit()];
        } else {
            return SUNSHINE_UNITS[0];
        }
    }

    /**
     * Liefert die Abfrage der aufsummierten Zählerstände im angegebenen
     * Zeitraum.
     *
     * @param from
     * @param to
     * @return
     */
    @Override
    public String getSQLQuery(GregorianCalendar from, GregorianCalendar to) {
        String fromString = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        String toString = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();
        // Charts the running total counteramount, not the raw counter, so resets and overflows do
        // not show as drops.
        return "select counteramount as \"" + getSensorName() + "\" from  " + getTableName() + " where " + "savetime between '" + fromString + "' and '" + toString + "' order by savetime;";

    }

    /**
     * Diese Funktion berechnet, den Wert, welcher in der Datenbank abge
     * speichert werden soll. Da der Zählerwert gespeichert wird, bleibt der
     * Wert unverändert.
     *
     * @param value
     * @param unit
     * @return
     */
    @Override
    public double convertUnitValueToSaveableValue(double value, int unit) {
        // The raw counter is stored unchanged, whatever the unit.
        return value;
    }

    /**
     * Wandelt einen gespeicherten Wert in die angegebene Einheit um. Der
     * Zählerwert bleibt unverändert.
     *
     * @param value
     * @param unit
     * @return
     */
    public double convertSavedValueToUnitValue(double value, int unit) {
        return value;
    }

    public int getChartUnit() {
        // Charts always use the first sunshine unit.
        return 0;
    }

    public String getChartUnitString() {
        if (getChartUnit() < SUNSHINE_UNITS.length) {
            return SUNSHINE_UNITS[getChartUnit()];
        } else {
            return SUNSHINE_UNITS[0];
        }
    }

    public Color getLastDayColor() {
        return lastDayColor;
    }

    public Color getCurrentDayColor() {
        return currentDayColor;

    }

    public void setLastDayColor(Color lastDay) {
        this.lastDayColor = lastDay;
        // The preference key is prefixed with the sensor name, so each sensor keeps its own color.
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "lastDayColor", lastDay.getRGB());
        this.sunshineComponent.setLastDayColor(lastDay);
    }

    public void setCurrentDayColor(Color currentDay) {
        this.currentDayColor = currentDay;
        GlobalHandler.getPreferencesHandler().setIntPreference(getSensorName() + "currentDayColor", currentDay.getRGB());
        sunshineComponent.setCurrentDayColor(currentDay);
    }

    /**
     * Diese Funktion ruft den letzten Zählerstand der Solaranlage ab. Wenn
     * kein Zählerstand vorhanden oder er kleiner als 0 war, so wird hier "0"
     * zurückgegeben.
     * 
     * @return
     */
    private int getLastCountValue() {

        // Reads the counter of the newest newflag row. With no row, a negative counter or an SQL
        // error, it returns 0 and leaves the cache unloaded, so the next call queries again.
        if (cachedSunCounter < 0) {
            Connection con = GlobalHandler.getConnectionHandler().getConnection();
            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = con.createStatement();
                rs = stmt.executeQuery("select suncounter from " + getTableName() + " where savetime = (select max(savetime) from " + getTableName() + " where newflag = true);");
                if (rs.next()) {
                    cachedSunCounter = rs.getInt(1);
                    if (cachedSunCounter < 0) {
                        cachedSunCounter = Integer.MIN_VALUE;
                        return 0;
                    }
                    return cachedSunCounter;
                } else {
                    return 0;
                }
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                return 0;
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
                // The connection is handed back even when the query fails.
                GlobalHandler.getConnectionHandler().closeConnection(con);
            }
        } else {
            return cachedSunCounter;
        }
    }

    /**
     * Holt sich alle Sonnendaten seit heute null Uhr.
     *
     * @return
     */
    private int getCurrentDayValue() {
        GregorianCalendar cal = new GregorianCalendar();

        // Midnight today, in the default time zone.
        GregorianCalendar heuteNullUhr = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH));
        return (int) getAmountBetween(heuteNullUhr.getTime(), new Date());
    }

    /**
     * Holt sich alle Sonnendaten von gestern
     *
     * @return
     */
    private int getLastDayValue() {
        Timestamp from = new Timestamp(System.currentTimeMillis());
        Timestamp to = new Timestamp(System.currentTimeMillis());
        GregorianCalendar cal = new GregorianCalendar();

        GregorianCalendar heutenulluhr = new GregorianCalendar(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH));
        to.setTime(heutenulluhr.getTimeInMillis());

        // Stepping back one DATE from today's midnight gives yesterday's midnight, across month
        // and year boundaries.
        heutenulluhr.add(GregorianCalendar.DATE, -1);
        from.setTime(heutenulluhr.getTimeInMillis());

        return (int) getAmountBetween(from, to);
    }

    /**
     * Diese Funktion ermittelt die Sonnendaten, die zwischen zwei Daten liegen,
     * die ihr übergeben wurden.
     *
     * @param fromdate
     * @param todate
     * @return
     */
    private double getAmountBetween(Date fromdate, Date todate) {
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            minMaxAmountDataset.executeQuery(con, fromdate, todate);
            // NaN, which is treated as "no data", is reported as 0.
            if (Double.isNaN(minMaxAmountDataset.getAmount())) {
                return 0.0;
            } else {
                return minMaxAmountDataset.getAmount();
            }


        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return 0.0;
        } finally {
            GlobalHandler.getConnectionHandler().closeConnection(con);
        }


    }

    @Override
    public int getUnit() {
        return unit;
    }

    @Override
    public void setUnit(int unit) {
        // Unit indices past the end of SUNSHINE_UNITS are ignored. A valid unit is persisted, then
        // the current value is re-applied to refresh the display.
        if (unit < SUNSHINE_UNITS.length) {
            this.unit = unit;
            sunshineComponent.setUnit(SUNSHINE_UNITS[unit]);
            GlobalHandler.getPreferencesHandler().setIntPreference("sunsensorunit", unit);
            setCurrentValue(getCurrentValue());
        }
    }

    /**
     * Setzt den Wert des maximierten amount.
     *
     * @param counterAmountToSave
     */
    private void setMaxCounterAmount(int counterAmountToSave) {
        maxCounterAmount = counterAmountToSave;

    }

    private int getMaxCounterAmount() throws IllegalValueException {

        // Same lazy loading as the cached counter. A negative stored maximum yields 0 and keeps
        // the field unloaded. A thrown IllegalValueException makes getSaveSQLQuery return an empty
        // query.
        if (maxCounterAmount < 0) {
            maxCounterAmount = SQLHandler.getInstance().getSingleIntFromDB("select max(counteramount) from " + getTableName() + ";");
            if (maxCounterAmount < 0) {
                maxCounterAmount = Integer.MIN_VALUE;
                return 0;
            }
            return maxCounterAmount;
        } else {
            return maxCounterAmount;
        }
    }

    /**
     * Merkt sich den zuletzt gespeicherten Zählerstand, um auf einen Reset
     * oder Überlauf testen zu können.
     *
     * @param sunCounter
     */
    private void setCachedSunCounter(int sunCounter) {
        cachedSunCounter = sunCounter;
    }

    @Override
    public synchronized WSJDBCXYDataset getXyDataset(GregorianCalendar from, GregorianCalendar to) {
            // A given range always reloads the dataset. Without a range, only the first call
            // loads, using the global data period; later calls return the cached dataset
            // unchanged.
            if (from != null && to != null || xyDataset == null) {
                if (from == null || to == null) {
                    from = GlobalHandler.getDataPeriod().getStartTime();
                    to = GlobalHandler.getDataPeriod().getEndTime();
                }
                Connection con = GlobalHandler.getConnectionHandler().getConnection();
                if (xyDataset == null) {
                    try {
                        xyDataset = new SunJDBCDataset();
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

    @Override
    public Class getValueClass() {
        return Integer.class;
    }
}
