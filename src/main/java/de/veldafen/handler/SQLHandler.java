package de.veldafen.handler;

import de.veldafen.fields.Data;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.WeatherValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

/**
 * Singlton. Manages sql queries.
 */
public final class SQLHandler {

    /**
     * Selects the minimum.
     */
    public static final int MIN = 0;
    /**
     * Selects the maximum.
     */
    public static final int MAX = 1;
    /**
     * Singleton.
     */
    private static final SQLHandler instance = new SQLHandler();
    /**
     * Buffer for the min sql query.
     */
    private StringBuffer minSqlBuffer;

    private StringBuffer maxSqlBuffer;

    private StringBuffer avgSqlBuffer;

    /**
     * Constructor;
     */
    private SQLHandler() {
        // The buffers are reused across calls, which is why the build methods are synchronized.
        // Each build clears its buffer before appending.
        minSqlBuffer = new StringBuffer(500);
        maxSqlBuffer = new StringBuffer(500);
        avgSqlBuffer = new StringBuffer(300);
    }

    /**
     * Access to Singleton.
     * @return singleton
     */
    public static SQLHandler getInstance() {
        return instance;
    }

    /**
     * Sets and builds the sql for min query.
     * {@code select min(savetime), min(weatherdata) from <tablename> where savetime between <from as timestamp> and <to as timestamp> and weatherdata =(select min(weatherdata) from <tablename> where savetime between <from> and <to>);}
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return min sql
     */
    private synchronized String buildMinSql(String tablename, Date from, Date to) {
        minSqlBuffer.setLength(0);
        GregorianCalendar fromGregorianCalendar = new GregorianCalendar();
        fromGregorianCalendar.setTime(from);
        // The literal is Timestamp text, yyyy-mm-dd hh:mm:ss.f with up to nine fraction digits,
        // then a space and the JVM's default zone ID, for example ending in " UTC". The database
        // must therefore accept a zone name inside the timestamp.
        String fromString = new Timestamp(fromGregorianCalendar.getTimeInMillis()) + " " + fromGregorianCalendar.getTimeZone().getID();
        GregorianCalendar toGregorianCalendar = new GregorianCalendar();
        toGregorianCalendar.setTime(to);
        String toString = new Timestamp(toGregorianCalendar.getTimeInMillis()) + " " + toGregorianCalendar.getTimeZone().getID();
        // The outer query keeps only rows equal to the range minimum. min(savetime) then picks the
        // earliest of them when the minimum occurs several times.
        minSqlBuffer.append("select min(savetime), min(weatherdata) from ");
        minSqlBuffer.append(tablename);
        minSqlBuffer.append(" where savetime between '");
        minSqlBuffer.append(fromString);
        minSqlBuffer.append("' and '");
        minSqlBuffer.append(toString);
        minSqlBuffer.append("' and weatherdata =");
        minSqlBuffer.append("(select min(weatherdata) from ");
        minSqlBuffer.append(tablename);
        minSqlBuffer.append(" where savetime between '");
        minSqlBuffer.append(fromString);
        minSqlBuffer.append("' and '");
        minSqlBuffer.append(toString);
        minSqlBuffer.append("');");
        return minSqlBuffer.toString();
    }

    /**
     * Sets and builds the sql for max query.
     * {@code select min(savetime), max(weatherdata) from <tablename> where savetime between <from as timestamp> and <to as timestamp> and weatherdata =(select max(weatherdata) from <tablename> where savetime between <from> and <to>);}
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return max sql
     */
    private synchronized String buildMaxSql(String tablename, Date from, Date to) {
        maxSqlBuffer.setLength(0);
        GregorianCalendar fromGregorianCalendar = new GregorianCalendar();
        fromGregorianCalendar.setTime(from);
        String fromString = new Timestamp(fromGregorianCalendar.getTimeInMillis()) + " " + fromGregorianCalendar.getTimeZone().getID();
        GregorianCalendar toGregorianCalendar = new GregorianCalendar();
        toGregorianCalendar.setTime(to);
        String toString = new Timestamp(toGregorianCalendar.getTimeInMillis()) + " " + toGregorianCalendar.getTimeZone().getID();

        // This also uses min(savetime): of several rows sharing the maximum, the earliest time is
        // returned.
        maxSqlBuffer.append("select min(savetime), max(weatherdata) from ");
        maxSqlBuffer.append(tablename);
        maxSqlBuffer.append(" where savetime between '");
        maxSqlBuffer.append(fromString);
        maxSqlBuffer.append("' and '");
        maxSqlBuffer.append(toString);
        maxSqlBuffer.append("' and weatherdata =");
        maxSqlBuffer.append("(select max(weatherdata) from ");
        maxSqlBuffer.append(tablename);
        maxSqlBuffer.append(" where savetime between '");
        maxSqlBuffer.append(fromString);
        maxSqlBuffer.append("' and '");
        maxSqlBuffer.append(toString);
        maxSqlBuffer.append("');");
        return maxSqlBuffer.toString();
    }

    /**
     * Sets and builds the sql for the average query.
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return avg sql
     */
    private synchronized String buildAvgSql(String tablename, Date from, Date to) {
        GregorianCalendar fromGregorianCalendar = new GregorianCalendar();
        fromGregorianCalendar.setTime(from);
        String fromString = new Timestamp(fromGregorianCalendar.getTimeInMillis()) + " " + fromGregorianCalendar.getTimeZone().getID();
        GregorianCalendar toGregorianCalendar = new GregorianCalendar();
        toGregorianCalendar.setTime(to);
        String toString = new Timestamp(toGregorianCalendar.getTimeInMillis()) + " " + toGregorianCalendar.getTimeZone().getID();

        // BETWEEN includes both ends, so values saved exactly at from or to are averaged too.
        avgSqlBuffer.setLength(0);
        avgSqlBuffer.append("select avg(weatherdata) from ");
        avgSqlBuffer.append(tablename);
        avgSqlBuffer.append(" where savetime between '");
        avgSqlBuffer.append(fromString);
        avgSqlBuffer.append("' and '");
        avgSqlBuffer.append(toString);
        avgSqlBuffer.append("';");
        return avgSqlBuffer.toString();
    }

    /**
     * Generic method to execut a sql which exacly returns a single row with a double value.
     * @param sql sql
     * @return double value or Double.NaN if value is null
     */
    public double getSingleDoubleFromDB(String sql) {
        // NaN stands for no row, for SQL NULL (such as avg over an empty range), or for a logged
        // SQLException.
        double value = Double.NaN;
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                Object obj = rs.getObject(1);
                if (obj != null) {
                    // getObject returns the driver's own numeric type, so it is read through
                    // Number rather than a fixed wrapper class.
                    value = ((Number) obj).doubleValue();
                }
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        return value;
    }

    /**
     * Generic method to execut a sql which exacly returns a single row with a int value.
     * @param sql sql
     * @return int value
     */
    public int getSingleIntFromDB(String sql) throws IllegalValueException {
        int value = Integer.MIN_VALUE;
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // The finally block still closes the resources before this value is returned.
                return rs.getInt(1);
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        // Reached when there is no row or when an SQLException was logged.
        throw new IllegalValueException();
    }

    /**
     * Executs a sql query to get the row count.
     * @param tableName sql table
     * @param colName sql column
     * @param from from date
     * @param to to date
     * @return count
     */
    public int getRowCount(String tableName, String colName, GregorianCalendar from, GregorianCalendar to) throws IllegalValueException {
        // count over a column counts only its non-null values.
        return getSingleIntFromDB("Select count(" + colName + ") from " + tableName + " where savetime between '" + new Timestamp(from.getTimeInMillis()) + " " + from.getTimeZone().getID() + "' and '" + new Timestamp(to.getTimeInMillis()) + " " + to.getTimeZone().getID() + "';");
    }

    /**
     * Executs a sql query to get the minmum value out of a data base table.
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return minimun value
     */
    public WeatherValue getMinimum(String tablename, Date from, Date to) {
        return getSingleWeatherValue(buildMinSql(tablename, from, to));
    }

    /**
     * Executs a sql query to get the maximum value out of a data base table.
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return maximum value
     */
    public WeatherValue getMaximum(String tablename, Date from, Date to) {
        return getSingleWeatherValue(buildMaxSql(tablename, from, to));
    }

    /**
     * Executs a sql query to get the arithmettic mean of all values out of a data base table.
     * @param tablename sql table
     * @param from from date
     * @param to to date
     * @return arithmettic mean of all values
     */
    public double getAverage(String tablename, Date from, Date to) {
        return getSingleDoubleFromDB(buildAvgSql(tablename, from, to));
    }

    /**
     * Gets a single double from a db within a time span.
     * The double is retuned as a WeatherValue object.
     * @param sql sql
     * @return weather value
     */
    public WeatherValue getSingleWeatherValue(String sql) {
        // The defaults are the current time and NaN. An aggregate over an empty range still yields
        // one row, so its NULL time reaches setSavetime as null while the value stays NaN.
        WeatherValue weatherValue = new WeatherValue(new Date(), Double.NaN);
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                weatherValue.setSavetime(rs.getTimestamp(1));
                Object obj = rs.getObject(2);
                if (obj != null) {
                    weatherValue.setValue(((Number) obj).doubleValue());
                }
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        return weatherValue;
    }

    /**
     * Gets a data array back.
     * @param sql sql
     * @param list list to fill, cleared first
     * @return data array
     */
    public ArrayList<Double> getDataArray(String sql, ArrayList<Double> list) {
        Double value;
        Statement stmt = null;
        ResultSet rs = null;
        // The caller's list is cleared and filled in place, and the same list is returned. After
        // an SQLException it holds the rows read before the error.
        list.clear();
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                value = rs.getDouble(1);
                //if value is null, jdbc returns 0. Check if null
                if (rs.wasNull()) {
                    list.add(Double.NaN);
                } else {
                    list.add(value);
                }
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        return list;
    }

    /**
     * Gets the earliest date or latest date until now of all data tables.
     * @param minOrMax {@code SQLHandler.MIN} or {@code SQLHandler.MAX}
     * @return earliest date or latest date until now, or null if not found.
     */
    public Timestamp getSavedDate(int minOrMax) {
        ASensor[] allSensor = Data.getAllSensors();
        String sql = "";
        Timestamp date = null;
        if (minOrMax == SQLHandler.MIN) {
            // Example with tables a and b: SELECT min(querysavetimebounded.savetime) FROM ( SELECT
            // min(savetime) AS savetime FROM a UNION SELECT min(savetime) AS savetime FROM b ) as
            // querysavetimebounded. Empty tables contribute NULL, which the outer min ignores.
            sql = "SELECT min(querysavetimebounded.savetime) FROM ( ";
            String tablename = "";
            for (int counter = 0; counter < allSensor.length; counter++) {
                tablename = allSensor[counter].getTableName();
                sql += "SELECT min(savetime) AS savetime FROM " + tablename + " ";
                // UNION goes between entries, not after the last one. With no sensors the derived
                // table would be empty, so at least one sensor is needed.
                if (counter < allSensor.length - 1) {
                    sql += "UNION ";
                }
            }
        } else {
            // Any value other than MIN takes the max branch.
            sql = "SELECT max(querysavetimebounded.savetime) FROM ( ";
            String tablename = "";
            for (int counter = 0; counter < allSensor.length; counter++) {
                tablename = allSensor[counter].getTableName();
                sql += "SELECT max(savetime) AS savetime FROM " + tablename + " ";
                if (counter < allSensor.length - 1) {
                    sql += "UNION ";
                }
            }
        }
        sql += ") as querysavetimebounded";
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // This is NULL when every table is empty and is then returned as null.
                date = rs.getTimestamp(1);
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        return date;
    }

    /**
     * Gets the earliest or latest save time of the inside temperature table.
     * @param minOrMax {@code SQLHandler.MIN} or {@code SQLHandler.MAX}
     * @return save time or null if not found
     */
    public Timestamp getSavedDateAtStart(int minOrMax) {
        Data.getAllSensors();
        String sql = "";
        Timestamp date = null;
        if (minOrMax == SQLHandler.MIN) {
            // Only the inside_temp table is consulted here, not every sensor table.
            sql = "select min(savetime) from inside_temp;";
        } else {
            sql = "select max(savetime) from inside_temp;";
        }
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = GlobalHandler.getConnectionHandler().getConnection();
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                date = rs.getTimestamp(1);
            }
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        } finally {
            closeResources(stmt, rs, con);
        }
        return date;
    }

    /**
     * Closes a connection cleanly.
     * @param con connection or null if no connection available
     * @param stmt statement or null if no statement available
     * @param rs result or null if no result available
     */
    private void closeResources(Statement stmt, ResultSet rs, Connection con) {
        // Called from every query's finally block, so it also runs after early returns and logged
        // errors.
        GlobalHandler.getLogger().log(Level.INFO, "DB-Verbindung schließen.");
        GlobalHandler.getConnectionHandler().closeConnection(con);
        // Each close has its own try, so a failure is logged without skipping the next one.
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
        }
        if (stmt != null) {
            try {
                con.close();
                con = null;
            } catch (Exception ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            }
        }

    }
}
