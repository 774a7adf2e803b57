package de.veldafen.chart;

import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.gui.minmax.IGetDoTaskProgress;
import de.veldafen.gui.minmax.Period;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.datasets.AbstractMaxAmountJDBCDataset;
import de.veldafen.sensors.datasets.SunMinMaxAmountJDBCDataset;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Minute;

/**
 * Handles the creation of a Sun chart
 *
 */
public class FreeChartSun extends AbstractFreeChartCounter {

    /**
     * One dataset instance is reused for every period; each query overwrites the previous result,
     * so getAmount reflects only the most recent refreshDatasetValues call.
     */
    private SunMinMaxAmountJDBCDataset sunDataset = new SunMinMaxAmountJDBCDataset();

    /**
     * This constructor set the SingleChart
     *
     * @param singleChart
     */
    public FreeChartSun(SingleChart singleChart) {
        super(singleChart);
    }

    /**
     * Sets the renderer
     *
     * @param type
     * @param plot
     */
    public void initRenderer(int type, XYPlot plot) {
        // The cast requires the plot to already carry an XYBarRenderer, or it throws
        // ClassCastException.
        XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();

        StandardXYToolTipGenerator generator = new StandardXYToolTipGenerator("{2}" + getSingleChart().getSelectedSensor().getChartUnitString(),
                new SimpleDateFormat(), new DecimalFormat("0.0"));

        // Types 0 and 2 get the current-day colour; 1 and any other value get the last-day colour.
        // Other sensor types keep the renderer's existing paint.
        if (getSingleChart().getSelectedSensor() instanceof SunSensor) {
            if (type == DAY) {
                renderer.setSeriesPaint(0, ((SunSensor) getSingleChart().getSelectedSensor()).getCurrentDayColor());
            } else if (type == MONTH) {
                renderer.setSeriesPaint(0, ((SunSensor) getSingleChart().getSelectedSensor()).getLastDayColor());
            } else if (type == ONE_YEAR) {
                renderer.setSeriesPaint(0, ((SunSensor) getSingleChart().getSelectedSensor()).getCurrentDayColor());
            } else {
                renderer.setSeriesPaint(0, ((SunSensor) getSingleChart().getSelectedSensor()).getLastDayColor());
            }
        }
        renderer.setToolTipGenerator(generator);
        renderer.setSeriesVisibleInLegend(false);

    }

    /**
     * Return the sun value axis
     *
     * @return IntefaceWSAxis The sun value axis
     */
    public IntefaceWSAxis getValueAxis() {
        return getSingleChart().getSunAxis();
    }

    /**
     * Returns the sun dataset
     *
     * @return AbstractMaxAmountJDBCDataset The sun dataset
     */
    public AbstractMaxAmountJDBCDataset getMaxAmountJDBCDataset() {

        return sunDataset;
    }

    /**
     * Updates the datasets from the database
     *
     * @param con The database connection
     * @param from The start of the period
     * @param to The end of the period
     * @throws SQLException
     */
    public void refreshDatasetValues(Connection con, Date from, Date to) throws SQLException {
        sunDataset.executeQuery(con, from, to);
    }

    /**
     * Calculates the values for a day and shows the progress
     *
     * @param progress The progress
     * @param zeitraeume The periods
     */
    @Override
    public void calculateHourValues(IGetDoTaskProgress progress, ArrayList<Period> zeitraeume) {
        // Each period opens its own connection, which is closed in finally even on failure. A
        // failed period is logged and adds no item, but the progress bar still advances.
        Connection con = null;
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < zeitraeume.size(); i++) {
            Period currentPeriod = zeitraeume.get(i);
            try {
                con = GlobalHandler.getConnectionHandler().getConnection();
                refreshDatasetValues(con, currentPeriod.getFrom(), currentPeriod.getTo());
                // Each entry is stamped at the period midpoint, e.g. 10:00 to 11:00 is stored at
                // 10:30.
                cal.setTimeInMillis((currentPeriod.getFrom().getTime() + currentPeriod.getTo().getTime()) / 2);
                //Erzeugt neuen Eintrag im Dataseries für eine Stunde
                getDataTimeSeries().add(new Minute(cal.getTime()), getMaxAmountJDBCDataset().getAmount());
            } catch (SQLException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            } finally {
                GlobalHandler.getConnectionHandler().closeConnection(con);
            }
            progress.getDoTaskProgress().setValue(i + 1);
        }

        // Walks from last to first so excess carried back is capped again on the next step.
        // Example: [50, 30, 130] becomes [60, 60, 60]; the first item's excess of 30 is dropped. A
        // NaN predecessor receives just the excess.
        double maxValue = 60.0, temp1, temp2;
        for (int i = getDataTimeSeries().getItemCount() - 1; i >= 0; i--) {
            temp1 = getDataTimeSeries().getDataItem(i).getValue().doubleValue();
            if (!(Double.isNaN(temp1))) {
                if (temp1 > maxValue) {
                    //Wert auf Max Wert runter setzen
                    getDataTimeSeries().getDataItem(i).setValue(maxValue);
                    //Rest dazu addieren
                    if (i > 0) {
                        temp2 = getDataTimeSeries().getDataItem(i - 1).getValue().doubleValue();
                        if (Double.isNaN(temp2)) {
                            getDataTimeSeries().getDataItem(i - 1).setValue(temp1 - maxValue);
                        } else {
                            getDataTimeSeries().getDataItem(i - 1).setValue(temp2 + temp1 - maxValue);
                        }
                    }
                }
            }
        }

    }

}
