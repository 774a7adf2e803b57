package de.veldafen;

import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test set-up: the stand-in station of stubs/, preferences in a fresh folder of their own and the
 * station's own test database, never the user's. Each test class runs in a JVM of its own
 * (surefire reuseForks=false), so the program's singletons start fresh; call station() first.
 */
public final class TestSupport {

    /** A WS 500-type station; its database is conradws777. */
    public static final String WS500 = "Conrad WS 777";
    /** A WS 300-type station; its database is conradws444pc. */
    public static final String WS300 = "Conrad WS 444 PC";

    private TestSupport() {
    }

    /**
     * Points the stand-in at a station and its reply file (a path under stubs/), gives the
     * program an empty preferences root and drops the station's database, so the program creates
     * it anew.
     */
    public static void station(String device, String replyFile) throws IOException, SQLException {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("veldafen-prefs").toString());
        System.setProperty("jd2xx.device", device);
        System.setProperty("jd2xx.replies", "stubs/" + replyFile);
        System.loadLibrary("JD2XX");
        try (Connection con = server(); Statement stmt = con.createStatement()) {
            stmt.execute("DROP DATABASE IF EXISTS " + database(device) + " WITH (FORCE)");
        }
    }

    public static String database(String device) {
        return device.replaceAll(" ", "").toLowerCase();
    }

    /** A connection to the server's maintenance database, with the program's default login. */
    public static Connection server() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "weather");
    }

    /** A connection to the station's test database. */
    public static Connection db(String device) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database(device), "postgres", "weather");
    }

    /** Runs a query that gives one number, or -1 without a row. */
    public static double value(String device, String sql) throws SQLException {
        try (Connection con = db(device); Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            return rs.next() ? rs.getDouble(1) : -1;
        }
    }

    /** Waits up to the given seconds until the query gives at least the wanted number. */
    public static double waitFor(String device, String sql, double wanted, int seconds) throws Exception {
        double found = -1;
        for (int i = 0; i < seconds * 5 && found < wanted; i++) {
            try {
                found = value(device, sql);
            } catch (SQLException ex) {
                // the database may not exist yet
            }
            if (found < wanted) {
                Thread.sleep(200);
            }
        }
        return found;
    }
}
