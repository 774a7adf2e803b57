package de.veldafen.sensors.datasets;

import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Each result row gives two columns: column 1 goes to the data values and column 2 to the
 * fluctuations. Both lists are filled in the same loop, so index i in each belongs to the same
 * row.
 */
public class WindDirectionJDBCXYDataset extends WSJDBCXYDataset {
    // Die zweite Spalte jeder Ergebniszeile wird als Fluktuation neben den
    // eigentlichen Werten (erste Spalte) zwischengespeichert.
    private ArrayList<Double> fluctuations = new ArrayList<>(20000);
    private ResultSet resultSet = null;
    private Statement statement = null;
    private Object  lock = new Object();

    private Double fluctuation;
    private double value;

    /**
     * Execute query.
     *
     * @param query
     *            the query
     * @throws SQLException
     *             the SQL exception
     */
    @Override
    public void executeQuery(Connection con, String query) throws SQLException {
        // A query equal to the last loaded one is skipped, and the values and fluctuations from
        // that run stay as they are. A failed run records no query, so it is run again.
        if (!query.equals(this.getLastQuery())) {
            this.setLastQuery("");
            if (con == null)
                    throw new SQLException("There is no database to execute the query.");

            try {
                this.statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                this.resultSet = statement.executeQuery(query);
                this.checkResultMetaData(resultSet);
                // Clearing and refilling both lists happens under the lock, so getFluctuationValue
                // never reads a list that is only partly filled.
                synchronized (lock){
                    getDataValues().clear();
                    fluctuations.clear();
                    while (resultSet.next()) {
                       // wasNull() must follow the getDouble of the same column. It turns SQL NULL
                       // into a null entry instead of 0.0.
                       value  = resultSet.getDouble(1);
                       getDataValues().add(resultSet.wasNull() ? null : value);
                       value = resultSet.getDouble(2);
                       fluctuations.add(resultSet.wasNull() ? null : value);
                   }
                    // This runs inside the lock, so the NaN placeholders are in place before any
                    // reader sees the lists.
                    this.checkIfNoValues();
                }
                // start updating min/max values
                this.determineMinMax();
                this.setLastQuery(query);
            } finally {
                    // Closing runs even when the query or the reading throws. Close errors are
                    // only logged, so the original SQLException still propagates.
                    if (this.resultSet != null) {
                            try {
                                    this.resultSet.close();
                            } catch (Exception ex) {
                                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                            }
                    }
                    if (this.statement != null) {
                            try {
                                    this.statement.close();
                            } catch (Exception ex) {
                                    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                            }
                    }
            }
        }
    }

    /**
     * this method is called if resultSet is empty. For example if the resultSet is
     * empty because there were no measurements today. In this case a value of
     * Double.NaN will be inserted into values and fluctuation.
     * Override this method if you need another strategy.
     */
    @Override
    public void checkIfNoValues() {
        // An empty result gets two NaN fluctuation entries, so items 0 and 1 both read as NaN.
        if (fluctuations.size() == 0) {
            fluctuations.add(Double.NaN);
            fluctuations.add(Double.NaN);
        }
        super.checkIfNoValues();
    }

    // Hier die Besonderheiten bei Fluktuation beachten.
    public double getFluctuationValue(int series, int item) {
        try {
            // damit keine IndexOutOfBoundsException auftritt
            if (fluctuations.size() <= item) return Double.NaN;

            synchronized (lock) {
                    fluctuation = fluctuations.get(item);
                    return fluctuation == null ? Double.NaN : fluctuation;
            }
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return Double.NaN;
        }
    }

    // gibt die Fluktuation zurück, oder null wenn keine vorhanden ist
    public Number getFluctuation(int series, int item) {
        // NaN covers a missing item, an SQL NULL and an error. All of these come back as null.
        fluctuation = this.getFluctuationValue(series, item);
        return !Double.isNaN(fluctuation) ? fluctuation : null;
    }


}
