/*
 * Applies schema changes to the weather database, running each change only once per database and
 * recording completed steps as boolean preferences keyed by the database name plus a version
 * suffix. updateDatabase runs the version 12, 13 and 14 steps in that order. Each step returns
 * early if its preference is already set, runs its SQL through runStatement, then sets the
 * preference. runStatement logs SQL errors instead of throwing them and records them in a shared
 * static flag. The version 13 and 14 steps check that flag after copying a column and stop before
 * dropping anything if the copy failed.
 */
package de.veldafen.database;

import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class DatabaseUpdates {

	/**
	 * Set to true by runStatement on any SQLException and never cleared there, so callers reset it
	 * right before the statement whose outcome they test.
	 */
	private static boolean statementFailed = false;

	public static void updateDatabase(){
		updateToVersion12();
		updateToVersion13();
		updateToVersion14();
	}

	private static boolean updateToVersion12(){
		// For a database named "weather" the key is "weatherversion12", so each database keeps its
		// own record of applied steps.
		String key = GlobalHandler.getDeviceHandler().getDatabaseName()+"version12";
		if(GlobalHandler.getPreferencesHandler().getBooleanPreference(key,false)){
			return true;
		}
		// Failures here are logged but not checked, and the preference below is set anyway, so
		// this step is not retried on a later start.
		runStatement("ALTER TABLE rainfall ADD COLUMN israining bool;");
		runStatement("ALTER TABLE sunshine RENAME COLUMN duration TO suncounter;");
		runStatement("ALTER TABLE sunshine ADD COLUMN counteramount int4;");
		GlobalHandler.getPreferencesHandler().setBooleanPreference(key, true);
		return true;
	}

	private static boolean updateToVersion13(){
		String key = DeviceHandler.getInstance().getDatabaseName()+"version13";
		if(GlobalHandler.getPreferencesHandler().getBooleanPreference(key,false)){
			return true;
		}
		runStatement("ALTER TABLE winddirection ADD Column fluctuation_neu float4;");
		// Cleared after the ADD COLUMN so that an error from that statement, such as the column
		// already existing, does not block the copy check below.
		statementFailed = false;
		runStatement("Update winddirection set fluctuation_neu = CAST(fluctuation as float4)");
		// Leaves the old column in place and the preference unset, so the whole step runs again on
		// the next update.
		if(statementFailed){
			return false;
		}
		runStatement("Alter TABLE winddirection drop Column fluctuation");
		runStatement("ALTER TABLE winddirection rename Column fluctuation_neu to fluctuation;");
		GlobalHandler.getPreferencesHandler().setBooleanPreference(key, true);
		return true;
	}

	private static boolean updateToVersion14(){
		String key = DeviceHandler.getInstance().getDatabaseName()+"version14";
		if(GlobalHandler.getPreferencesHandler().getBooleanPreference(key,false)){
			return true;
		}
		runStatement("ALTER TABLE winddirection ADD Column fluctuation_neu float4;");
		statementFailed = false;
		runStatement("Update winddirection set fluctuation_neu = CAST(fluctuation as float4)");
		if(statementFailed){
			return false;
		}
		runStatement("Alter TABLE winddirection drop Column fluctuation");
		runStatement("ALTER TABLE winddirection rename Column fluctuation_neu to fluctuation;");
		GlobalHandler.getPreferencesHandler().setBooleanPreference(key, true);
		return true;
	}

	/**
	 * Each call gets its own connection and returns it through closeConnection in finally, so
	 * statements run independently and earlier ones stay applied when a later one fails.
	 */
	private static void runStatement(String query) {
		Connection con = GlobalHandler.getConnectionHandler().getConnection();
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			stmt.executeUpdate(query);
		} catch (SQLException ex) {
			statementFailed = true;
			GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage());
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
			}
			stmt = null;
			GlobalHandler.getConnectionHandler().closeConnection(con);
		}
	}
}
