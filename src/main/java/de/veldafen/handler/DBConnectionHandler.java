/*
 * Holds the settings and pooled JDBC connections for the PostgreSQL database. The connection
 * settings live in the preferences store: each getter reads them afresh, the setters write them
 * under the same keys, and the constructor writes the database name there. getConnection builds a
 * static ConnectionPool on first use from the driver, URL, user and password and hands out its
 * connections, and closeConnection returns them to that pool. connectionTest checks the settings
 * with a direct connection that bypasses the pool.
 */
package de.veldafen.handler;

import de.veldafen.tools.ConnectionPool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Verwaltet die Verbindung zum Datenbank-Server
 */
public class DBConnectionHandler {


    /**
     * Filled by the first getInstance call; the constructor is public, so other instances can also
     * exist.
     */
    private static DBConnectionHandler instance = null;

    /**
     * Static, so every instance shares one pool. It is built once, and later changes to IP, port,
     * user or password do not reach it.
     */
    private static ConnectionPool connectionPool;

    /**
     * Fallback values used when the preferences hold no entry for the matching key.
     */
    public final static String LOCALHOST_IP = "127.0.0.1";
    public final static String USER = "postgres";
    public final static String PASSWORD = "weather";
    public final static String STARTDB = "template1";
    public final static String DB_DRIVER_POSTGRESQL = "org.postgresql.Driver";
    public final static String DB_DRIVER_MYSQL = "com.mysql.jdbc.Driver";
    public final static String DEFAULT_DB_DRIVER = DB_DRIVER_POSTGRESQL;
    /**
     * Driver class handed to the pool; it lives per instance and is not stored in the preferences.
     */
    private String driverClass = DB_DRIVER_POSTGRESQL;

    public DBConnectionHandler(String dbName) {
        // Set the database name (stored in the preferences).
        this.setDbName(dbName);
    }

    // Creates (only once) and returns the instance of this class.
    public static synchronized DBConnectionHandler getInstance(String dbname) {
      // Later calls return the existing instance and ignore their dbname argument.
      if (instance == null) {
        instance = new DBConnectionHandler(dbname);
      }
      return( instance );
    }

    public synchronized Connection getConnection() {
        GlobalHandler.getLogger().log(Level.INFO,"Datenbank-Verbindung angefordert.");

        // A failed pool creation is only logged and leaves the field null, so the caller gets null
        // instead of an exception.
        if (connectionPool == null) {
            createConnectionPool();
            if (connectionPool == null) {
                return null;
            }
        }
        try {
            return connectionPool.getConnection();
        } catch (SQLException ex) {
            GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage());
            GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
            // Also logs the next exception in the SQLException chain, if there is one.
            if (ex.getNextException() != null) {
                GlobalHandler.getLogger().log(Level.WARNING,ex.getNextException().toString(),
                        ex.getNextException());
            }
            return null;
        }
    }

    public  void closeConnection(Connection connection) {
        GlobalHandler.getLogger().log(Level.INFO,"Datenbank-Verbindung" +
                                                 " soll geschlossen werden.");
        // Without a pool, the connection is neither freed nor closed here.
        if (connectionPool != null) {
            connectionPool.free(connection);
        }
    }

    public String getUser() {
        return GlobalHandler.getPreferencesHandler().getStringPreference("dbuser", USER);
    }

    public String getUrl() {
        return "jdbc:postgresql://" + getIp() + ":" + getPort()
                + "/" + getDbName();
    }

    public String getPassword() {
        return GlobalHandler.getPreferencesHandler().getStringPreference("dbpass", PASSWORD);
    }

    public String getDriver() {
         return driverClass;
    }

    public String getStartDb() {
        return GlobalHandler.getPreferencesHandler().getStringPreference("startdb", STARTDB);
   }

    public String getDbName() {
        // There is no default: if nothing was stored, null is returned and getUrl ends in "/null".
        return GlobalHandler.getPreferencesHandler().getStringPreference("dbName", null);
    }

    public String getPort() {
        return GlobalHandler.getPreferencesHandler().getStringPreference("dbport", "5432");
    }

    public String getIp() {
         return GlobalHandler.getPreferencesHandler().getStringPreference("dbipaddress", LOCALHOST_IP);
    }

    public void setDriver(String driver) {
        driverClass = driver;
    }

    public void setStartDb(String startDb) {
        GlobalHandler.getPreferencesHandler().setStringPreference("startdb", startDb);
    }

    public void setUser(String user) {
        GlobalHandler.getPreferencesHandler().setStringPreference("dbuser", user);
    }

    public void setDbName(String dbName) {
        GlobalHandler.getPreferencesHandler().setStringPreference("dbName", dbName);
    }

    public void setPassword(String password) {
        GlobalHandler.getPreferencesHandler().setStringPreference("dbpass", password);
    }

    public void setPort(String port) {
        GlobalHandler.getPreferencesHandler().setStringPreference("dbport", port);
    }

    public void setIp(String ip) {
         GlobalHandler.getPreferencesHandler().setStringPreference("dbipaddress", ip);
   }

   private void createConnectionPool() {
       // Any existing pool has its connections closed before it is replaced.
       if (connectionPool != null) {
           connectionPool.closeAllConnections();
       }
       try {
           connectionPool = new ConnectionPool(
                   driverClass, this.getUrl(),
                   this.getUser(), this.getPassword());
       } catch (Exception ex) {
           GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage());
           GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
       }
   }

   public void closeConnectionPool(){
       // Closes the pooled connections but keeps the pool in the field, so getConnection reuses it
       // rather than building a new one.
       if (connectionPool != null) {
           connectionPool.closeAllConnections();
       }
   }

   // Returns the URL of the start db, not the target database!
   public String getStartDbURL() {
     // IP and port of start db is same as for work db!
     return ("jdbc:postgresql://" + getIp() + ":" + getPort()
             + "/" + getStartDb());
   }

   public boolean connectionTest() {
       Connection con = null;
       boolean connectionOK = false;
       try {
           // Loads the PostgreSQL driver by name and connects through DriverManager, independent
           // of driverClass and the pool.
           Class.forName("org.postgresql.Driver");
           con = DriverManager.getConnection(getUrl(),getUser(),getPassword());
          if (!con.isClosed()) {
              connectionOK = true;
           }
       } catch (SQLException sqlerr) {
           GlobalHandler.getLogger().log(Level.WARNING,sqlerr.getLocalizedMessage());
           GlobalHandler.getLogger().log(Level.WARNING,sqlerr.getMessage(),sqlerr);
       }
       catch (Exception ex) {
           GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage());
           GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage(),ex);
       } finally {
           try{
               // The test connection, if one was opened, is closed in every case; the method
               // returns true only when it opened and was not yet closed.
               if (con != null) con.close();
           } catch (Exception ex) {
               GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage());
               GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage(),ex);
           }
       }
       return connectionOK;
   }
}
