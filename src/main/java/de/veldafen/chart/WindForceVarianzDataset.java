package de.veldafen.chart;

import de.veldafen.handler.SQLHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.WindForceSensor;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * This class create the dateset for the timeseries of the wind force sensor.
 */
public class WindForceVarianzDataset extends AVarianzDataset {

    /**
     * creates the wind force dataset and adds it into the combined plot.
     *
     * @param free_chartVarianzen the current free charts
     * @param combinedDomainPlot the combined plot with all other added charts
     * @param sensor the selected sensor
     * @param selectedUnit the selected unit
     */
    public WindForceVarianzDataset(FreeChartVarianzen free_chartVarianzen, CombinedRangeXYPlot combinedDomainPlot, ASensor sensor,int selectedUnit) {
        super(free_chartVarianzen, combinedDomainPlot, sensor,selectedUnit);
        addVarianzenToPlot();
    }

    /**
     * Creates the Varianz Datasets and returns it. the returned dataset have two lines, an empty one and one with the maximal wind force
     * value.
     *
     * @param zeitraum the choosen duration to filter the maximal values
     * @param sensor the sensor which is selected
     * @param unitPos the selected unit of the sensor
     * @return the dataset of the timeseries
     */
    public XYDataset createVarianzDataset(int zeitraum, ASensor sensor,int unitPos) {
        double max;
        // Only a WindForceSensor is queried; any other sensor yields NaN, which is then passed to
        // the unit conversion.
        if ((sensor instanceof WindForceSensor)) {
            String query = createQuery(MAXIMUM, zeitraum, sensor);

            max = SQLHandler.getInstance().getSingleDoubleFromDB(query);
        } else {
            max = Double.NaN;
        }
        
        // Converted after the lookup, so the maximum is shown in the selected unit.
        max = sensor.convertSavedValueToUnitValue(max, unitPos);
        
        XYSeries xyMax = new XYSeries("");
        // Two points at x 0 and 1 draw the maximum as a horizontal line.
        xyMax.add(0, max);
        xyMax.add(1, max);

        XYSeriesCollection c = new XYSeriesCollection();
        // The empty first series puts the maximum at series index 1, the index the upper band has
        // in VarianzDataset.
        c.addSeries(new XYSeries(""));
        c.addSeries(xyMax);

        return c;
    }

    /**
     * create the query for the selected duration with the selected look for values and returns the query string.
     *
     * @param queryTyp which kind of values will be checked
     * @param zeitraumtyp which time duration should be checked
     * @param currentSensor which sensor is selected
     * @return the query string
     */
    private String createQuery(int queryTyp, int zeitraumtyp, ASensor currentSensor) {
        GregorianCalendar current = new GregorianCalendar();
        GregorianCalendar to = new GregorianCalendar(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));

        GregorianCalendar from = new GregorianCalendar();

        from.setTimeInMillis(to.getTimeInMillis());

        // The periods match those in VarianzDataset.createQuery and must stay aligned with them.
        switch (zeitraumtyp) {
            case YESTERDAY:
                from.add(GregorianCalendar.DAY_OF_MONTH, -1);
                break;
            case LAST_WEEK:
                // the last week, counted from Monday in every locale
                to.setFirstDayOfWeek(Calendar.MONDAY);
                to.set(GregorianCalendar.DAY_OF_WEEK, Calendar.SUNDAY);
                to.add(GregorianCalendar.DAY_OF_MONTH, -6);
                from.setTime(to.getTime());
                from.add(GregorianCalendar.WEEK_OF_MONTH, -1);
                break;
            case THIS_MONTH:
                // the current month till now
                from.setTime(to.getTime());
                to = new GregorianCalendar();
                from.set(GregorianCalendar.DAY_OF_MONTH, 1);
                break;
            case LAST_MONTH:
                to.set(GregorianCalendar.DAY_OF_MONTH, 1);
                from.setTime(to.getTime());
                from.add(GregorianCalendar.MONTH, -1);
                break;
            case THIS_YEAR:
                // the current year till now
                from.setTime(to.getTime());
                to = new GregorianCalendar();
                from.set(GregorianCalendar.DAY_OF_YEAR, 1);
                break;
            case LAST_YEAR:
                to.set(GregorianCalendar.DAY_OF_YEAR, 1);
                from.setTime(to.getTime());
                from.add(GregorianCalendar.YEAR, -1);
                break;
            default:
                break;
        }

        String start = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        String end = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();


        String sql = "";

        // Only types 1 and 3 build SQL; every other type returns an empty string.
        if (queryTyp == COUNT) {
            sql = "select count(savetime) from " + currentSensor.getTableName() + " where savetime between '" + start + "' and '" + end + "';";
        } else if (queryTyp == MAXIMUM) {
            sql = "select max(weatherdata) from " + currentSensor.getTableName() + " where savetime between '" + start + "' and '" + end + "';";
        }


        return sql;
    }
}
