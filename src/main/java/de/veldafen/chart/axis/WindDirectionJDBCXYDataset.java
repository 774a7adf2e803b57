/*
 * Loads a two-column query result into two parallel lists: the values go into the inherited data
 * list and their fluctuations into a local list. Both lists are refilled under a shared lock, so
 * getFluctuationValue never reads one mid-refill. A query equal to the last successful one is
 * skipped. The series count is the number of result columns minus one.
 */
package de.veldafen.chart.axis;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.datasets.WSJDBCXYDataset;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

public class WindDirectionJDBCXYDataset extends WSJDBCXYDataset {

    /**
     * Preallocated for 20000 rows; indices match those of the inherited data values.
     */
    private ArrayList<Double> fluctuations = new ArrayList<Double>(20000);
    private ResultSet resultSet = null;
    private Statement statement = null;
    /**
     * Guards both lists and the shared fluctuation field during a reload and during fluctuation
     * reads.
     */
    private Object lock = new Object();
    private Double fluctuation;
    private double value;

    @Override
    public void executeQuery(Connection con, String query) throws SQLException {
        if (!query.equals(getLastQuery())) {
            // Blanked before any work, so if the query fails, the next call with the same text
            // runs it again instead of being skipped.
            setLastQuery("");
            if (con == null) {
                throw new SQLException("There is no database to execute the query.");
            } else {
                try {
                    statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    resultSet = statement.executeQuery(query);
                    checkResultMetaData(resultSet);
                    synchronized (lock) {
                        getDataValues().clear();
                        fluctuations.clear();
                        // column 1 holds the value, column 2 its fluctuation
                        while (resultSet.next()) {
                            value = resultSet.getDouble(1);
                            // wasNull keeps SQL NULL as null instead of the 0.0 that getDouble
                            // returns.
                            getDataValues().add(resultSet.wasNull() ? null : value);
                            value = resultSet.getDouble(2);
                            fluctuations.add(resultSet.wasNull() ? null : value);
                        }
                        // Runs inside the lock so that the placeholder rows are added before
                        // readers see the lists.
                        checkIfNoValues();
                    }
                    determineMinMax();
                    // Recorded only after a full load and min/max pass, which makes it the skip
                    // key for the next call.
                    setLastQuery(query);
                } finally {
                    // Both closes run even when loading throws; close failures are logged and not
                    // rethrown.
                    if (resultSet != null) {
                        try {
                            resultSet.close();
                        } catch (Exception ex) {
                            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                        }
                    }
                    if (statement != null) {
                        try {
                            statement.close();
                        } catch (Exception ex) {
                            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void checkIfNoValues() {
        // An empty result gets two NaN placeholders, so the fluctuation list is never empty after
        // loading.
        if (fluctuations.size() == 0) {
            fluctuations.add(Double.NaN);
            fluctuations.add(Double.NaN);
        }
        super.checkIfNoValues();
    }

    /**
     * The series argument is ignored. An index past the end, a stored null, or any exception such
     * as a negative index each yields NaN, and exceptions are also logged.
     */
    public double getFluctuationValue(int series, int item) {
        try {
            if (fluctuations.size() <= item) {
                return Double.NaN;
            } else {
                synchronized (lock) {
                    fluctuation = fluctuations.get(item);
                    return fluctuation == null ? Double.NaN : fluctuation;
                }
            }
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return Double.NaN;
        }
    }

    /**
     * Converts the NaN sentinel back to null, so callers see missing fluctuations as null.
     */
    public Number getFluctuation(int series, int item) {
        Double fluctuation = getFluctuationValue(series, item);
        return !Double.isNaN(fluctuation) ? fluctuation : null;
    }

    @Override
    public int getSeriesCount() {
        return getColumnNames().length - 1;
    }
}
