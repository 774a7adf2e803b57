/*
 * Keeps one shown time span as a start and end calendar plus a selected period length, and tracks
 * the earliest and latest saved record dates read through SQLHandler. Each public setter of the
 * span writes the new bounds, shows them on the PanelZeitraum, reloads the savetime dataset and
 * the datasets of the selected sensors, and then fires "changePeriod", so listeners see updated
 * data. The selected period and the start are stored in preferences, and initDataPeriod rebuilds
 * the span from them at startup. Fixed periods are stepped on calendar fields; any other length is
 * counted in plain milliseconds.
 */
package de.veldafen.handler;

import de.veldafen.fields.Data;
import de.veldafen.gui.panels.PanelZeitraum;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.datasets.SavetimeDataset;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

/**
 * DataPeriod behandelt den darzustellenden Zeitraum, setzt die Start- und Endwerte auf dem Zeitstrahl: Eine Stunde,
 * 6 Stunden, 12 Stunden, 1 Tag, 1 Woche, 1 Monat...
 */
public final class DataPeriod
{
    /**
     * Lengths in milliseconds that also act as keys: calculateEnd and calculateStartTime compare
     * selectedPeriod to them with == to pick a calendar step, e.g. DAY = 24 × HOUR = 86400000.
     */
    public static final long HOUR = 3600000L;
    public static final long SIX_HOUR = 21600000L;
    public static final long TWELVE_HOUR = 43200000L;
    public static final long DAY = 86400000L;
    public static final long WEEK = 604800000L;
    /**
     * This is 31 × DAY; when selected it picks a one-month calendar step, so the span follows the
     * real length of the month rather than this value.
     */
    public static final long MONTH = 2678400000L;

    /**
     * Created eagerly when the class loads; the field initializers then already read preferences
     * through GlobalHandler and build the panel before the constructor body runs.
     */
    private static final DataPeriod instance = new DataPeriod();

    /**
     * Both events are fired with old value true and new value false, so the values always differ
     * and PropertyChangeSupport delivers them.
     */
    private transient PropertyChangeSupport propertyChangeSupport;
    /**
     * Changed in place and handed out by the getters, so callers hold the same objects and see
     * every later change.
     */
    private GregorianCalendar startTime = new GregorianCalendar();
    private GregorianCalendar endTime = new GregorianCalendar();
    /**
     * Null until one of the refresh methods runs; afterwards never null, because a missing saved
     * date falls back to the current time.
     */
    private Date dataSavedFrom = null;
    private Date dataSavedTo = null;
    /**
     * Defaults to MONTH; 0 marks the span from midnight that setToday sets.
     */
    private long selectedPeriod = GlobalHandler.getPreferencesHandler().getLongPreference("selectedPeriod", MONTH);

    private PanelZeitraum panelZeitraum = new PanelZeitraum();
    private SavetimeDataset saveTimeDataset = new SavetimeDataset();
    /**
     * Held only for one updateSaveTimeDataset call and closed in its finally block.
     */
    private Connection connection;

    private DataPeriod()
    {
        // The field initializers have already run here, so panelZeitraum exists when it is
        // registered.
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        addPropertyChangeListener(this.panelZeitraum);
    }

    private void setSelectedPeriod(long selectedPeriod) {
        this.selectedPeriod = selectedPeriod;
        // Persisted so initDataPeriod can restore it on the next start.
        GlobalHandler.getPreferencesHandler().setLongPreference("selectedPeriod", selectedPeriod);
    }

    private void setStartTime(long time) {
        this.startTime.setTimeInMillis(time);
        // Only the start is stored; setEndTime keeps the end in memory, and initDataPeriod derives
        // it again from the stored start and period.
        GlobalHandler.getPreferencesHandler().setLongPreference("startTime", time);
    }

    private void setEndTime(long time) {
        this.endTime.setTimeInMillis(time);
    }

    /**
     * Order matters: the saved range must be loaded before setDataPeriod updates the panel. The
     * selected period starts at the stored start time; when none is stored, it ends now. Today
     * (period 0) has no length to count from the start, so it is set anew.
     */
    public static synchronized void initDataPeriod()
    {
        instance.refreshDateSavedDatesAtStart();
        // Without a stored start, calculateStartTime counts back from now using the selectedPeriod
        // already loaded by the field initializer; with MONTH at 12:00 on the 10th, the start is
        // 12:00 on the 10th of the previous month.
        instance.startTime.setTime(new Date(GlobalHandler.getPreferencesHandler().getLongPreference("startTime", instance.calculateStartTime(new Date()).getTimeInMillis())));
        if (instance.getSelectedPeriod() == 0L)
            instance.setToday();
        else
            instance.setDataPeriod(instance.getStartTime().getTime(), instance.getSelectedPeriod());
    }

    public static DataPeriod getInstance() {
        return instance;
    }

    public void refreshDateSavedDates()
    {
        // A null result from either query becomes the current time, so both fields are set
        // afterwards; when both are null they hold nearly the same instant, a range of about zero
        // length.
        Date temp = SQLHandler.getInstance().getSavedDate(SQLHandler.MIN);
        if (temp != null)
            this.dataSavedFrom = temp;
        else {
            this.dataSavedFrom = new Date();
        }
        temp = SQLHandler.getInstance().getSavedDate(SQLHandler.MAX);
        if (temp != null)
            this.dataSavedTo = temp;
        else {
            this.dataSavedTo = new Date();
        }
        // Delivered to all listeners, among them the panel registered in the constructor.
        this.propertyChangeSupport.firePropertyChange("savedperiod", true, false);
    }

    public void refreshDateSavedDatesAtStart() {
        // Same null fallback as refreshDateSavedDates, but it uses the start-up queries and
        // updates the panel directly through setSavedDataPeriod instead of firing an event.
        Date temp = SQLHandler.getInstance().getSavedDateAtStart(SQLHandler.MIN);
        if (temp != null)
            this.dataSavedFrom = temp;
        else {
            this.dataSavedFrom = new Date();
        }
        temp = SQLHandler.getInstance().getSavedDateAtStart(SQLHandler.MAX);
        if (temp != null)
            this.dataSavedTo = temp;
        else {
            this.dataSavedTo = new Date();
        }
        this.panelZeitraum.setSavedDataPeriod();
    }

    public GregorianCalendar getStartTime() {
        return this.startTime;
    }

    public GregorianCalendar getEndTime() {
        return this.endTime;
    }

    public long getSelectedPeriod() {
        return this.selectedPeriod;
    }

    public Date getDataSavedTo() {
        return this.dataSavedTo;
    }

    public Date getDataSavedFrom() {
        return this.dataSavedFrom;
    }

    public SavetimeDataset getSaveTimeDataset() {
        return this.saveTimeDataset;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    public Component getPanelZeitraum() {
        return this.panelZeitraum;
    }

    /**
     * New records may lie in the shown period, so its datasets are reloaded too. Each dataset
     * forgets its last query, which it would otherwise not run again for the same period.
     */
    public void refreshData()
    {
        // The saved range is refreshed before the min and max values and the datasets are
        // reloaded; the shown span itself is not moved.
        refreshDateSavedDates();
        updateMinMaxValues();
        for (ASensor sensor : Data.getAllSensors())
            sensor.getXyDataset(null, null).setLastQuery(null);
        updateSaveTimeDataset();
        updateSensorDatasets();
    }

    /**
     * The span runs from local midnight to now.
     * Period 0 marks a span that is not one of the fixed lengths.
     */
    public void setToday() {
        // The end is taken from this calendar before its time fields are cleared, so both bounds
        // come from the same instant: at 14:35 the span runs from 00:00 to 14:35 today.
        GregorianCalendar cal = new GregorianCalendar();
        setEndTime(cal.getTimeInMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        setStartTime(cal.getTimeInMillis());
        setSelectedPeriod(0L);
        // Panel, savetime dataset and sensor datasets are all updated before firePeriodChanged, so
        // listeners react to data that matches the new span; setStartEndTime and setDataPeriod
        // keep the same order.
        this.panelZeitraum.setFromTime(getStartTime().getTime());
        this.panelZeitraum.setToTime(getEndTime().getTime());
        updateSaveTimeDataset();
        updateSensorDatasets();
        firePeriodChanged();
        cal = null;
        System.gc();
    }

    public void setStartEndTime(long from, long to) {
        // Neither bound is checked against the other, and selectedPeriod stays unchanged, so after
        // a restart initDataPeriod rebuilds the end from this start and the earlier period.
        setStartTime(from);
        setEndTime(to);
        this.panelZeitraum.setFromTime(getStartTime().getTime());
        this.panelZeitraum.setToTime(getEndTime().getTime());
        updateSaveTimeDataset();
        updateSensorDatasets();
        firePeriodChanged();
    }

    /**
     * The selected period that ends now; the start is counted back from now.
     */
    public void setDataPeriod(long period) {
        // One instant feeds both bounds, so the span length is exactly the stepped period.
        Date now = new Date();
        // Set before calculateStartTime, which reads this field.
        setSelectedPeriod(period);
        setStartEndTime(calculateStartTime(now).getTimeInMillis(), now.getTime());
    }

    /**
     * The selected period that begins at start.
     */
    public void setDataPeriod(Date start, long period) {
        // This calendar is discarded; calculateEnd returns a new one.
        GregorianCalendar cal = new GregorianCalendar();
        // This must run before calculateEnd, which reads selectedPeriod.
        setSelectedPeriod(period);
        setStartTime(start.getTime());
        // The end is derived from the start argument by stepping forward the selected period.
        cal = calculateEnd(start);
        setEndTime(cal.getTimeInMillis());

        this.panelZeitraum.setFromTime(getStartTime().getTime());
        this.panelZeitraum.setToTime(getEndTime().getTime());
        updateSaveTimeDataset();
        updateSensorDatasets();
        firePeriodChanged();
        cal = null;
        System.gc();
    }

    private static void updateMinMaxValues()
    {
        // Min and max values are recomputed only for sensors whose isAvailable returns true.
        for (int i = 0; i < Data.getAllSensors().length; i++)
        {
            if ((Data.getAllSensors()[i].isAvailable()) && (Data.getAllSensors()[i].isAvailable()))
                Data.getAllSensors()[i].setMinumumAndMaximumValues();
        }
    }

    private void updateSensorDatasets()
    {
        // A sensor is reloaded when it is selected and either available or isManualChoiced; only
        // the last one reloaded calls fireNewData, which gives one notification after all datasets
        // are current, and none when no sensor qualifies.
        ASensor lastChange = null;
        ASensor sensor = null;
        ASensor[] allSensors = Data.getAllSensors();
        for (int i = 0; i < allSensors.length; i++)
        {
            sensor = allSensors[i];
            if ((sensor.isSelected()) && ((sensor.isAvailable()) || (sensor.isManualChoiced()))) {
                sensor.updateDataset(getStartTime(), getEndTime());
                lastChange = sensor;
            }
        }

        if (lastChange != null)
            lastChange.getXyDataset(null, null).fireNewData();
    }

    private void updateSaveTimeDataset()
    {
        // A new connection is taken on each call; the finally block closes it whether the query
        // succeeds or throws, and an SQLException is logged as a warning, not rethrown, so the
        // span change still completes.
        this.connection = GlobalHandler.getConnectionHandler().getConnection();
        try {
            // Each bound becomes the Timestamp text in the JVM default time zone, then a space and
            // the calendar's zone ID, which for a new GregorianCalendar is that same default zone.
            String startTimeString = new Timestamp(getStartTime().getTimeInMillis()) + " " + getStartTime().getTimeZone().getID();
            String endTimeString = new Timestamp(getEndTime().getTimeInMillis()) + " " + getEndTime().getTimeZone().getID();
            // BETWEEN includes both bounds, so records saved exactly at the start or end are kept;
            // rows come back sorted by savetime.
            this.saveTimeDataset.executeQuery(this.connection, "select savetime from inside_temp where savetime between '" + startTimeString + "' and '" + endTimeString + "' order by savetime;");
        }
        catch (SQLException ex)
        {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        } finally {
            GlobalHandler.getConnectionHandler().closeConnection(this.connection);
        }
    }

    private GregorianCalendar calculateEnd(Date start)
    {
        // Works on a copy, so neither the start argument nor the startTime field changes.
        GregorianCalendar end = new GregorianCalendar();
        end.setTime(start);
        // Calendar.HOUR is the 12-hour field and the lenient calendar carries overflow, so 22:00
        // plus 6 sets HOUR to 16 in PM and resolves to 04:00 the next day.
        if (this.selectedPeriod == HOUR)
            end.set(Calendar.HOUR, end.get(Calendar.HOUR) + 1);
        else if (this.selectedPeriod == SIX_HOUR)
            end.set(Calendar.HOUR, end.get(Calendar.HOUR) + 6);
        else if (this.selectedPeriod == TWELVE_HOUR)
            end.set(Calendar.HOUR, end.get(Calendar.HOUR) + 12);
        else if (this.selectedPeriod == DAY)
            end.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH) + 1);
        else if (this.selectedPeriod == WEEK)
            end.set(Calendar.WEEK_OF_MONTH, end.get(Calendar.WEEK_OF_MONTH) + 1);
        else if (this.selectedPeriod == MONTH)
            end.set(Calendar.MONTH, end.get(Calendar.MONTH) + 1);
        else {
            // Any other length, including 0, is added in milliseconds; 0 gives an end equal to the
            // start.
            end.setTimeInMillis(end.getTimeInMillis() + getSelectedPeriod());
        }

        return end;
    }

    private GregorianCalendar calculateStartTime(Date endTime)
    {
        // The parameter hides the endTime field; a new calendar is returned and neither field is
        // changed.
        GregorianCalendar startTime = new GregorianCalendar();
        startTime.setTime(endTime);
        // Fixed periods step calendar fields.
        // The lenient calendar carries overflow into higher fields, so one day across a DST change
        // spans 23 or 25 hours. Any other value, including 0, is subtracted as plain milliseconds.
        if (this.selectedPeriod == HOUR)
            startTime.set(Calendar.HOUR, startTime.get(Calendar.HOUR) - 1);
        else if (this.selectedPeriod == SIX_HOUR)
            startTime.set(Calendar.HOUR, startTime.get(Calendar.HOUR) - 6);
        else if (this.selectedPeriod == TWELVE_HOUR)
            startTime.set(Calendar.HOUR, startTime.get(Calendar.HOUR) - 12);
        else if (this.selectedPeriod == DAY)
            startTime.set(Calendar.DAY_OF_MONTH, startTime.get(Calendar.DAY_OF_MONTH) - 1);
        else if (this.selectedPeriod == WEEK)
            startTime.set(Calendar.WEEK_OF_MONTH, startTime.get(Calendar.WEEK_OF_MONTH) - 1);
        else if (this.selectedPeriod == MONTH)
            startTime.set(Calendar.MONTH, startTime.get(Calendar.MONTH) - 1);
        else {
            startTime.setTimeInMillis(startTime.getTimeInMillis() - getSelectedPeriod());
        }

        return startTime;
    }

    private void firePeriodChanged() {
        this.propertyChangeSupport.firePropertyChange("changePeriod", true, false);
    }
}
