package de.veldafen.chart;

import de.veldafen.handler.SQLHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.TempSensor;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * the class create the dataset for the varianz charts.
 */
public class VarianzDataset extends AVarianzDataset {

    /**
     * the average value
     */
    private double average;
    /**
     * the varianz value
     */
    private double varianz;
    /**
     * the current query
     */
    private String query;

    /**
     * creates the varianzen dataset and added the plots into the combined plot
     *
     * @param free_chartVarianzen the chart which shows the varianzen
     * @param combinedDomainPlot the combined plot where the varianzen are added
     * @param sensor the selected sensor
     * @param pos the selected unit position
     */
    public VarianzDataset(FreeChartVarianzen free_chartVarianzen, CombinedRangeXYPlot combinedDomainPlot, ASensor sensor, int pos) {
        super(free_chartVarianzen, combinedDomainPlot, sensor, pos);
        addVarianzenToPlot();
    }

    /**
     * create the dataset of the varianzen and add it to the given combined plot. also shows the ytext in right unit.
     *
     * @param zeitraum the choosen time range.
     * @param sensor the selected sensor of which the values will shown.
     * @param unitPos the selected unit of the sensor
     * @return the Varianz dataset
     */
    public XYDataset createVarianzDataset(int zeitraum, ASensor sensor, int unitPos) {
        XYSeries durchschnitt = new XYSeries("");
        XYSeries varianzeOben = new XYSeries("");
        XYSeries varianzeUnten = new XYSeries("");


        XYSeriesCollection c = new XYSeriesCollection();

        // The average and the raw values use the same period, because both queries are built from
        // zeitraum.
        query = createQuery(AVERAGE, zeitraum, sensor);

        average = SQLHandler.getInstance().getSingleDoubleFromDB(query);
        // Computed with the average before the height correction. The deviation does not change
        // when every value shifts by a constant.
        varianz = calculateVarianz(zeitraum, sensor, average);

        if (sensor instanceof AirSensor) {
            average += ((AirSensor) sensor).getHoehenkorrektur();
        }


        average = sensor.convertSavedValueToUnitValue(average, unitPos);

        // A deviation converts as a difference, so an offset such as the 32 of Fahrenheit drops out.
        varianz = sensor.convertSavedValueToUnitValue(varianz, unitPos) - sensor.convertSavedValueToUnitValue(0, unitPos);


        // Two points at x 0 and 1 give a horizontal line. Series order (average, upper, lower)
        // fixes their series indices.
        durchschnitt.add(0, average);
        durchschnitt.add(1, average);

        varianzeOben.add(0, average + varianz);
        varianzeOben.add(1, average + varianz);

        double unten = average - varianz;
        // The lower band is clamped at 0 for every sensor except temperature, which may go
        // negative.
        if (unten < 0 && !(sensor instanceof TempSensor)) {
            unten = 0;
        }
        varianzeUnten.add(0, unten);
        varianzeUnten.add(1, unten);

        c.addSeries(durchschnitt);
        c.addSeries(varianzeOben);
        c.addSeries(varianzeUnten);


        return c;
    }

    /**
     * calculate the standard deviation of the values of the given sensor around the given average.
     *
     * @param averageType the period of the averaged value
     * @param currentSensor the choosen sensor
     * @param average the average of the values
     * @return the varianz of the values.
     */
    private double calculateVarianz(int averageType, ASensor currentSensor, double average) {
        String varianzQuery;

        double averagePow = (average * average);
        double result = 0;
        int count = 0;

        varianzQuery = createQuery(DATA, averageType, currentSensor);

        SQLHandler.getInstance().getDataArray(varianzQuery, getList());

        // This expands (x_i - average)^2. Dividing by the count and taking the root gives the
        // population standard deviation. Example: values 1 and 3, average 2 → (1 + 1) / 2 = 1 →
        // sqrt = 1.
        for (int k = 0; k < getList().size(); k++) {


            double x_i = getList().get(k);

            if (!Double.isNaN(x_i)) {
                result += ((x_i * x_i) - (2 * x_i * average) + averagePow);
                count++;
            }
        }

        // With no rows this divides by zero and the result is NaN.
        result /= count;
        result = Math.sqrt(result);
        return result;
    }

    /**
     * Creates the query for the selected type and time duration.
     *
     * @param queryTyp the type to select the right statemend.
     * @param zeitraumtyp the time duration of the values.
     * @param currentSensor the selected sensor.
     * @return the statement
     */
    private static String createQuery(int queryTyp, int zeitraumtyp, ASensor currentSensor) {
        GregorianCalendar current = new GregorianCalendar();
        // Today at midnight, local time.
        GregorianCalendar to = new GregorianCalendar(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));

        GregorianCalendar from = new GregorianCalendar();

        from.setTimeInMillis(to.getTimeInMillis());

        // Unknown types skip the switch, leaving from equal to to, so only rows saved exactly at
        // midnight match.
        switch (zeitraumtyp) {
            // Checks the selected time and select the corresponding timespan for the current time.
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
                // Ends at the present moment, not at midnight.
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
                // From 1 January of last year to 1 January of this year.
                from.setTime(to.getTime());
                from.add(GregorianCalendar.YEAR, -1);
                break;
            default:
                break;
        }

        // The text after the timestamp is the zone ID, and the database must accept this literal.
        // BETWEEN includes both ends, so a row saved exactly on a boundary belongs to two adjacent
        // periods.
        String start = new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID();
        String end = new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID();


        String sql = "";

        // Type 0 returns the average and type 1 the row count; any other type returns the raw
        // values.
        if (queryTyp == AVERAGE) {
            sql = "select avg(weatherdata) from " + currentSensor.getTableName() + " where savetime between '" + start + "' and '" + end + "';";
        } else if (queryTyp == COUNT) {
            sql = "select count(weatherdata) from " + currentSensor.getTableName() + " where savetime between '" + start + "' and '" + end + "';";
        } else {
            sql = "select weatherdata from " + currentSensor.getTableName() + " where savetime between '" + start + "' and '" + end + "';";
        }


        return sql;
    }
}
