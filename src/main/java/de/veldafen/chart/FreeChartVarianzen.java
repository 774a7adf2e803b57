package de.veldafen.chart;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindForceSensor;

import java.awt.GradientPaint;
import java.util.ConcurrentModificationException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;

/**
 * This class creates a FreeChart for a CombinedPlot with a Varianzdataset and
 * alows to get a combinede Plot with sub values
 *
 */
public class FreeChartVarianzen extends AbstractFreeChartXY {
    /**
     * Built lazily by getCombinedPlot; setDrawGrid, setImage and setColor read this field
     * directly, so it must be built before they run.
     */
    private CombinedRangeXYPlot combinedPlot;

    /**
     * Standard constructor, sets SingleChart
     * 
     * @param chart The SingleChart
     */
    public FreeChartVarianzen(SingleChart chart) {
        super(chart);
    }

    /**
     * Returns the combined plot
     * 
     * @return the combined plot
     */
    public CombinedRangeXYPlot getCombinedPlot() {
        // The combined plot has no dataset of its own; the main plot is added with weight 50, and
        // all subplots share the combined range axis.
        if (combinedPlot == null) {
            combinedPlot = new CombinedRangeXYPlot();
            // setzt den Wertepool
            combinedPlot.setDataset(null);
            // Abstand zw. den Grafen
            combinedPlot.setGap(12.0);
            // fügt daten zum Combined Plot zu
            combinedPlot.add(getPlot(), 50);
        }
        return this.combinedPlot;
    }

    /**
     * Sets a new CombinedPlot
     * 
     * @param combinedPlot The new CombinedPlot
     */
    public void setCombinedPlot(CombinedRangeXYPlot combinedPlot) {
        this.combinedPlot = combinedPlot;
    }

    /**
     * Creates a new FreeChart
     */
    public void createFreeChart() {
        GregorianCalendar from = GlobalHandler.getDataPeriod().getStartTime();
        GregorianCalendar to = GlobalHandler.getDataPeriod().getEndTime();

        // Clearing forces getCombinedPlot to build a new plot, so each call starts with only the
        // main plot instead of reusing subplots from an earlier chart.
        setCombinedPlot(null);

        // The range axis goes on the combined plot and applies to every subplot. Sensors other
        // than these four get no axis, unit or variance dataset. The dataset objects are created
        // for their side effects and are not kept here.
        if (getSingleChart().getSelectedSensor() instanceof TempSensor) {
            getCombinedPlot().setRangeAxis(getSingleChart().getTempAxis().getWSAxis());
            getSingleChart().setUnit(getSingleChart().getTempAxis().getUnitString());
            new VarianzDataset(this, getCombinedPlot(), getSingleChart().getSelectedSensor(), getSingleChart().getTempAxis().getUnit());
        } else if (getSingleChart().getSelectedSensor() instanceof HumSensor) {
            getCombinedPlot().setRangeAxis(getSingleChart().getHumAxis().getWSAxis());
            getSingleChart().setUnit(getSingleChart().getHumAxis().getUnitString());
            new VarianzDataset(this, getCombinedPlot(), getSingleChart().getSelectedSensor(), getSingleChart().getHumAxis().getUnit());
        } else if (getSingleChart().getSelectedSensor() instanceof AirSensor) {
            getCombinedPlot().setRangeAxis(getSingleChart().getAirAxis().getWSAxis());
            getSingleChart().setUnit(getSingleChart().getAirAxis().getUnitString());
            new VarianzDataset(this, getCombinedPlot(), getSingleChart().getSelectedSensor(), getSingleChart().getAirAxis().getUnit());
        } else if (getSingleChart().getSelectedSensor() instanceof WindForceSensor) {
            getCombinedPlot().setRangeAxis(getSingleChart().getWindForceAxis().getWSAxis());
            getSingleChart().setUnit(getSingleChart().getWindForceAxis().getUnitString());
            new WindForceVarianzDataset(this, getCombinedPlot(), getSingleChart().getSelectedSensor(), getSingleChart().getWindForceAxis().getUnit());
        }

        getPlot().setRenderer(getSingleChart().getSelectedSensor().getRenderer());

        // setzt die Daten
        getPlot().setDataset(getSingleChart().getSelectedSensor().getXyDataset(from, to));

        //setzt die Plots für die Grafik
        setFreeChart(new JFreeChart("", null, getCombinedPlot(), false));
        // The empty title passed to the constructor is replaced by the sensor name, and the legend
        // stays off.
        getFreeChart().setTitle(getSingleChart().getSelectedSensor().getSensorName());
        getFreeChart().addSubtitle(getSingleChart().getSubTitle());
        getSingleChart().initSubTitle(getDateAxis());
    }

    /**
     * Refreshes the data in the chart
     */
    @Override
    public void refreshData() {
        getFreeChart().removeProgressListener(getSingleChart());
        getFreeChart().addProgressListener(getSingleChart());
        // Passes null for both period bounds, whereas createFreeChart passes the global data
        // period.
        getPlot().setDataset(null);
        getPlot().setDataset(getSingleChart().getSelectedSensor().getXyDataset(null, null));

        super.refreshData();
    }

    /**
     * Returns true, if the gradient average for yesterday should be displayed
     * 
     * @return true, if the gradient average for yesterday should be displayed
     */
    public boolean isAvgYesterday() {
        // All six isAvg flags default to true when the preference has never been stored.
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgYesterday", true);
    }

    /**
     * Returns true, if the gradient average for last week should be displayed
     * 
     * @return true, if the gradient average for last week should be displayed
     */
    public boolean isAvgWeek() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgWeek", true);
    }

    /**
     * Returns true, if the gradient average for this year should be displayed
     * 
     * @return true, if the gradient average for this year should be displayed
     */
    public boolean isAvgThisYear() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgThisYear", true);
    }

    /**
     * Returns true, if the gradient average for this month should be displayed
     * 
     * @return true, if the gradient average for this month should be displayed
     */
    public boolean isAvgThisMonth() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgThisMonth", true);
    }

    /**
     * Returns true, if the gradient average for last month should be displayed
     * 
     * @return true, if the gradient average for last month should be displayed
     */
    public boolean isAvgLastMonth() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgLastMonth", true);
    }

    /**
     * Returns true, if the gradient average for last year should be displayed
     * 
     * @return true, if the gradient average for last year should be displayed
     */
    public boolean isAvgLastYear() {
        return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgLastYear", true);
    }

    /**
     * In- or excludes the showing of a grid for all plots
     * 
     * @param draw Show grid, if true
     */
    @Override
    public void setDrawGrid(boolean draw) {
        // Covers every subplot, including the main plot. If a ConcurrentModificationException
        // occurs, it is only logged, and plots not yet visited keep their old grid state.
        try {
            List list = combinedPlot.getSubplots();
            XYPlot item;
            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                item = (XYPlot) iter.next();
                item.setDomainGridlinesVisible(draw);
                item.setRangeGridlinesVisible(draw);
            }
        } catch (ConcurrentModificationException ex) {
            GlobalHandler.getLogger().info(ex.getLocalizedMessage());
        }
    }

    /**
     * Sets the background image for all plots
     */
    @Override
    public void setImage() {
        try {
            // The image is registered under the single key chartBGImage on each call, replacing
            // the previous chart's image.
            GlobalHandler.getImageHandler().addImage(getSingleChart().getBGImage(), "chartBGImage");

            if (GlobalHandler.getImageHandler().getIcon("chartBGImage") != null) {
                List list = combinedPlot.getSubplots();
                XYPlot item;
                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    item = (XYPlot) iter.next();

                    if (GlobalHandler.getImageHandler().imageAvailable("chartBGImage")) {
                        item.setBackgroundImage(GlobalHandler.getImageHandler().getIcon("chartBGImage").getImage());
                    } else {
                        item.setBackgroundImage(null);
                    }

                    // An empty image path clears the background even when an image is still
                    // registered under the key.
                    if (getSingleChart().getBGImage().length() == 0) {
                        item.setBackgroundImage(null);
                    }
                }
            }
        } catch (ConcurrentModificationException ex) {
            GlobalHandler.getLogger().info(ex.getLocalizedMessage());
        }
    }

    /**
     * Sets the color for the chart
     */
    @Override
    public void setColor() {
        // The vertical gradient runs from y=0 to y=1000; because the GradientPaint is acyclic,
        // anything below 1000 pixels is painted plainly in the second colour.
        getFreeChart().setBackgroundPaint(new GradientPaint(0, 0, getSingleChart().getBGColor1(), 0, 1000, getSingleChart().getBGColor2()));

        try {
            List list = combinedPlot.getSubplots();
            XYPlot item;
            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                item = (XYPlot) iter.next();
                item.setBackgroundPaint(getSingleChart().getBGColorChart());
            }
            // Sits inside the try block, so it is skipped if iterating the subplots throws.
            getCombinedPlot().setBackgroundPaint(getSingleChart().getBGColorChart());
        } catch (ConcurrentModificationException ex) {
            GlobalHandler.getLogger().info(ex.getLocalizedMessage());
        }
    }
}
