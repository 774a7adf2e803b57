package de.veldafen.chart;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;

/**
 * SingleDataset class add the source for the time series which used by the renderer to paint the charts. Added are the current time, the
 * time before and one year befor depends on the choosen options. Added the source depends to the sensor and the time.
 */
public class SingleDataset {

    /**
     * this number defines the index of the current plot, which always shown.
     */
    public static final int CURRENT = 0;
    /**
     * this number defines the index of the plot, which shown the time befor.
     */
    public static final int BEFORE = 1;
    /**
     * this number defines the index of the year before plot, which can be shown.
     */
    public static final int LAST_YEAR = 2;
    /**
     * the plot data for the year before
     */
    WSJDBCXYDataset lastYearData;
    /**
     * the plot data for the time before
     */
    WSJDBCXYDataset timeBeforeData;
    /**
     * the current plot
     */
    private XYPlot currentPlot = new XYPlot(null, new DateAxis(), null, new StandardXYItemRenderer());
    /**
     * the time before plot
     */
    private XYPlot timeBeforePlot = new XYPlot(null, new DateAxis(), null, new StandardXYItemRenderer());
    /**
     * the yearBefore plot
     */
    private XYPlot lastYearPlot = new XYPlot(null, new DateAxis(), null, new StandardXYItemRenderer());
    /**
     * indicator that the year before should shown
     */
    boolean lastYear = GlobalHandler.getPreferencesHandler().getBooleanPreference("showlastyear", false);
    /**
     * indicator that the time before should shown
     */
    boolean timeBefore = GlobalHandler.getPreferencesHandler().getBooleanPreference("showtimebefore", false);

    /**
     * Initialize the dataset and save it into the CombinedXYRangePlot
     *
     * @param combinedDomainPlot the main plot where the other plots are added
     * @param sensor the found sensor
     */
    public void initDataset(CombinedRangeXYPlot combinedDomainPlot, ASensor sensor) {
        // Diff is the length of the chosen period. The "time before" window is that same length,
        // ending where the current one starts.
        GregorianCalendar start = GlobalHandler.getDataPeriod().getStartTime();
        GregorianCalendar end = GlobalHandler.getDataPeriod().getEndTime();
        long diff = end.getTimeInMillis() - start.getTimeInMillis();
        // A single connection serves every query below and is closed once at the end.
        Connection connection = GlobalHandler.getConnectionHandler().getConnection();

        try { // create dataset based on the values source
            WSJDBCXYDataset tempdata = new WSJDBCXYDataset();
            tempdata.executeQuery(connection, sensor.getSQLQuery(start, end));
            // If the query fails, currentPlot keeps its previous dataset but is still added below.
            currentPlot.setDataset(tempdata);
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            if (ex.getNextException() != null) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().toString(), ex.getNextException());
            }
        }

        // Every subplot gets weight 20, so all shown plots share the height equally.
        combinedDomainPlot.add(currentPlot, 20);

        if (isTimeBefore()) {
            // subtracts the time of the selected duration and save it into the dataset
            GregorianCalendar subStart = new GregorianCalendar();
            // Example: for a 7-day period the window runs from 14 days before end up to start.
            subStart.setTimeInMillis(start.getTimeInMillis() - diff);

            try {
                timeBeforeData = new WSJDBCXYDataset();
                timeBeforeData.executeQuery(connection, sensor.getSQLQuery(subStart, start));
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                if (ex.getNextException() != null) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().toString(), ex.getNextException());
                }
            }

            // The new dataset is set even if its query failed.
            timeBeforePlot.setDataset(timeBeforeData);
            //add the timebefore dataset
            combinedDomainPlot.add(timeBeforePlot, 20);
        }

        if (isLastYear()) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(end.getTimeInMillis());
            gc.add(GregorianCalendar.YEAR, -1);

            GregorianCalendar before = new GregorianCalendar();
            before.setTimeInMillis(start.getTimeInMillis());
            before.add(GregorianCalendar.YEAR, -1);

            try {
                lastYearData = new WSJDBCXYDataset();
                lastYearData.executeQuery(connection, sensor.getSQLQuery(before, gc));
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                if (ex.getNextException() != null) {
                    GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().toString(), ex.getNextException());
                }
            }

            lastYearPlot.setDataset(lastYearData);
            //add the plot for last year
            combinedDomainPlot.add(lastYearPlot, 20);
        }


        GlobalHandler.getConnectionHandler().closeConnection(connection);

    }

    /**
     * indicator that the time before should shown
     *
     * @return true if the time befre should added, else false.
     */
    public boolean isTimeBefore() {
        return timeBefore;
    }

    /**
     * sets the value that if the last year plot should be added
     *
     * @param selected true if the last year plot should added, else false
     */
    public void setLastYear(boolean selected) {
        // Persisted so that the next SingleDataset reads the same choice in its field initializer.
        this.lastYear = selected;
        GlobalHandler.getPreferencesHandler().setBooleanPreference("showlastyear", selected);
    }

    /**
     * sets the values that if the time before plot should be added
     *
     * @param showTime true if the time befor shoul added, else false
     */
    public void setTimeBefore(boolean showTime) {
        // Persisted so that the next SingleDataset reads the same choice in its field initializer.
        this.timeBefore = showTime;
        GlobalHandler.getPreferencesHandler().setBooleanPreference("showtimebefore", showTime);
    }

    /**
     * indicator that last year plot should added
     *
     * @return true if last year plot should added, else false
     */
    public boolean isLastYear() {
        return lastYear;
    }
}
