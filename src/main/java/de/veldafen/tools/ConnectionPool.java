package de.veldafen.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Die Klasse realisiert das Connectionpool, welches zur verwendung von
 * ausreichend Verbindungsobjekten fuer die DB-Abfragen gedacht ist.
 * 
 */
public class ConnectionPool implements Runnable {

    /** Der Standard Port fuer die Postgres Datenbank. */
    private static final int DEFAULT_PORT = 5432;
    /** Die maximale Anzahl von 50 Verbindungen im Pool. */
    private static final int DEFAULT_MAX_CONNECTIONS = 50;
    /** Die initiale Anzahl von 3 Verbindungen im Pool. */
    private static final int DEFAULT_INITIAL_CONNECTIONS = 3;
    private static final String DEFAULT_HOST = "localhost";

    private String driverName;
    private String url;
    private String username;
    private String password;
    /**
     * These defaults apply only to the four-argument constructor.
     */
    private int maxConnections = DEFAULT_MAX_CONNECTIONS;
    private int initialConnections = DEFAULT_INITIAL_CONNECTIONS;

    private Vector<Connection> availableConnections;
    private Vector<Connection> busyConnections;
    private boolean connectionPending = false;

    /**
     * Erzeugt einen ConnectionPool, welcher die Eigenschaften des Standard
     * Konstruktor beinhaltet.
     * 
     * @param driver der zu verwendene JDBC-Treiber.
     * @param url die URL zur Datenbank.
     * @param username der Benutzername, welcher verwendet werden soll.
     * @param password das Passwort fuer den Datenbanknutzer.
     * @throws SQLException eine SQL-Exception.
     */
    public ConnectionPool(String driver, String url, String username, String password)
            throws SQLException {
        
        this.driverName = driver;
        this.url = url;
        this.username = username;
        this.password = password;

        // The initial connections are opened eagerly. The first failing one throws SQLException
        // out of the constructor, after the ones already opened are closed.
        availableConnections = new Vector<Connection>(initialConnections);
        busyConnections = new Vector<Connection>();
        openConnections(initialConnections);
    }

    /**
     * Erzeugt einen ConnectionPool mit vorgegebener initialer und maximaler
     * Anzahl von Verbindungen.
     * 
     * @param driver der zu verwendene JDBC-Treiber.
     * @param url die URL zur Datenbank.
     * @param username der Benutzername, welcher verwendet werden soll.
     * @param password das Passwort fuer den Datenbanknutzer.
     * @param initialConnections die initiale Anzahl von Verbindungsobjekte im
     *            Pool, welche beim Erzeugen des Pools aufgebaut werden.
     * @param maxConnections die maximale Anzahl von Verbindungen die der Pool
     *            beinhalten darf.
     * @throws SQLException eine SQL-Exception.
     */
    public ConnectionPool(String driver, String url, String username, String password,
            int initialConnections, int maxConnections) throws SQLException {
        this.driverName = driver;
        this.url = url;
        this.username = username;
        this.password = password;
        this.maxConnections = maxConnections;
        // The field keeps the value as passed. The clamp below changes only the parameter, so it
        // caps only the number opened here.
        this.initialConnections = initialConnections;

        // For example, initial 10 and max 5 opens 5 connections.
        if (initialConnections > maxConnections) {
            initialConnections = maxConnections;
        }

        availableConnections = new Vector<Connection>(initialConnections);
        busyConnections = new Vector<Connection>();
        openConnections(initialConnections);

    }

    /**
     * Opens the given number of connections into availableConnections. The first failing one
     * throws SQLException, after the ones already opened are closed.
     */
    private void openConnections(int count) throws SQLException {
        try {
            for (int i = 0; i < count; i++) {
                availableConnections.addElement(createConnection());
            }
        } catch (SQLException sqle) {
            closeConnections(availableConnections);
            throw sqle;
        }
    }

    /**
     * Liefert eine nicht genutzte Verbindung des Verbindungspools. Sollte
     * keine vorhanden sein, so wird im Hintergrund ein Verbindungsobjekt erzeugt
     * bzw. solange gewartet bis einer frei wird.
     * 
     * @return eine Verbindungsobjekt.
     * @throws SQLException eine SQL-Exception.
     */
    public synchronized Connection getConnection() throws SQLException {
        // Gibt zurueck, was vorhenden ist
        if (!availableConnections.isEmpty()) {
            // Takes from the end, so the most recently freed connection is reused first.
            Connection existingConnection = availableConnections
                    .lastElement();
            int lastIndex = availableConnections.size() - 1;
            availableConnections.removeElementAt(lastIndex);
            // Geschlossene Verbindung verwerfen und erneut versuchen,
            // ansonsten als belegt markieren und weiterreichen
            if (existingConnection.isClosed()) {
                // A closed connection is dropped from both vectors, which lowers totalConnections.
                // Waiters are woken before the retry.
                notifyAll();
                return getConnection();
            } else {
                busyConnections.addElement(existingConnection);
                return existingConnection;
            }
            // Nicht vorhanden dann prüfen
        } else {
            // Wenn das Maximum noch nicht erreicht ist,
            // im Hintergrund eine neue Verbindung aufbauen
            if ((totalConnections() < maxConnections) && !connectionPending) {
                makeBackgroundConnection();
            }
            try {
                // wait releases the monitor until free, run or a discarded connection calls
                // notifyAll. An interrupt is ignored and the method retries by calling itself.
                wait();
            } catch (InterruptedException ie) {
            }
            // Dann nochmal prüfen.
            return getConnection();
        }
    }

    /**
     * The flag is set before the thread starts so that concurrent callers do not start a second
     * one; run clears it.
     */
    private void makeBackgroundConnection() {
        connectionPending = true;
        try {
            Thread connectThread = new Thread(this,
                    "ConnectionPool make Connection");
            connectThread.start();
        } catch (OutOfMemoryError oome) {
        }
    }

    /**
     * Erzeugt die Verbindungsobjekt im Hintergrund - ausgefuehrter Thread.
     */
    public void run() {
        // Runs on the background thread. The connect happens outside the monitor, so getConnection
        // and free are not blocked while it takes place.
        try {
            Connection connection = createConnection();
            synchronized (this) {
                availableConnections.addElement(connection);
                connectionPending = false;
                notifyAll();
            }
        } catch (Exception e) {
            synchronized (this) {
                connectionPending = false;
                notifyAll();
            }
        }
    }

    private Connection createConnection() throws SQLException {
        try {
            Class.forName(driverName);
            return DriverManager.getConnection(url, username, password);
        } catch (ClassNotFoundException cnfe) {
            // Simplify try/catch blocks of people using this by
            // throwing only one exception type.
            throw new SQLException("Can't find class for driver: " + driverName);
        }
    }

    /**
     * Setzt die verwendeten Verbindungsobjekt wieder frei, damit diese von
     * anderen Objekt verwendet werden koennen.
     * 
     * @param connection die Verbindung welche freigegeben wird.
     */
    public synchronized void free(Connection connection) {
        // The connection is added to the available connections even if it was not in the busy
        // ones.
        busyConnections.removeElement(connection);
        availableConnections.addElement(connection);
        // Wake up threads that are waiting for a connection
        notifyAll();
    }

    /**
     * Liefert die Anzahl der belegten und freien Verbindungen des Pools.
     * 
     * @return die Anzahl der moeglichen Verbindungen.
     */
    public synchronized int totalConnections() {
        // A connection still being made in the background is not counted.
        return (availableConnections.size() + busyConnections.size());
    }

    /**
     * Schliesst alle Verbindungen zu Datenbank.
     */
    public synchronized void closeAllConnections() {
        // Both vectors are replaced after closing, so the pool then counts zero connections.
        closeConnections(availableConnections);
        availableConnections = new Vector<Connection>();
        closeConnections(busyConnections);
        busyConnections = new Vector<Connection>();
    }

    /**
     * A connection that throws SQLException is skipped, and the loop continues with the rest.
     */
    private void closeConnections(Vector connections) {
        for (int i = 0; i < connections.size(); i++) {
            try {
                Connection connection = (Connection) connections.elementAt(i);
                if (!connection.isClosed()) {
                    connection.close();
                }
            } catch (SQLException sqle) {
            }
        }
    }

    /**
     * Shows URL and user name but not the password.
     */
    public synchronized String toString() {
        return "ConnectionPool(" + url + "," + username + ")"
                + ", available=" + availableConnections.size()
                + ", busy=" + busyConnections.size() + ", max=" + maxConnections;
    }

}
