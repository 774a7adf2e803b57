/*
 * Turns rows of a rainfall counter into per-row rain amounts for a chart. executeQuery reads the
 * first column as an integer counter and scales each row's difference to the previous row by a
 * unit factor. It stores the results in the inherited value list, then lets the base class fill
 * empty results and recompute the y range. Results are cached by query text in the inherited
 * last-query field, so running the same query again skips the database.
 */
package de.veldafen.sensors.datasets;

import de.veldafen.fields.IRainfall;
import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class RainJDBCXYDataset extends WSJDBCXYDataset implements IRainfall
{

	/** Rain axis unit. */
	private int unit = 0;

	/** Result set. */
	private ResultSet resultSet = null;

	/** Statement. */
	private Statement statement = null;

	/** Locking object. */
	private Object lock = new Object();

	/**
	 * Default constructor.
	 * 
	 * @throws SQLException the SQL exception
	 */
	public RainJDBCXYDataset() throws SQLException
	{
		super();
	}

	/**
	 * Executes the query.
	 * 
	 * @param query the query
	 * 
	 * @throws SQLException the SQL exception
	 */
	@Override
	public void executeQuery(final Connection con, final String query) throws SQLException
	{
		if (!query.equals(this.getLastQuery()))
		{
			// Cleared first so that a failed run leaves no cached query and the next call retries.
			this.setLastQuery("");

			if (con == null)
			{
				throw new SQLException("There is no database to execute the query.");
			}

			double factor = 0;
			// The unit comes from the rain_axis_unit preference, with default 0 for German and 2
			// otherwise; any unit other than 0, 1 or 2 leaves factor at 0, so every value becomes
			// 0.
			setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit", GlobalHandler
					.getLanguageHandler()
					.isGerman() ? 0 : 2));
			// Units 0 and 1 are millimetres, unit 2 is inches
			if (unit == 0 || unit == 1)
			{
				factor = this.getMilliter_wippenschlag() * FAKTOR_ML_TO_L;
			}
			else if (unit == 2)
			{
				factor = this.getMilliter_wippenschlag() * FAKTOR_ML_TO_L * FAKTOR_MM_TO_INCH;
			}
			try
			{
				statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
												ResultSet.CONCUR_READ_ONLY);
				resultSet = statement.executeQuery(query);

				this.checkResultMetaData(resultSet);

				synchronized (lock)
				{
					getDataValues().clear();

					// Special handling for counter
					boolean first = true;
					int offset = 0;

					while (resultSet.next())
					{
						int counteramount = resultSet.getInt(1);
						double tempValue = 0;

						// The first row becomes its own offset, so its value is always 0; e.g.
						// counters 100, 103, 101, 105 give 0, 3×factor, 0 (the negative step is
						// clamped), 4×factor.
						if (first)
						{
							offset = counteramount;
							first = false;
						}

						tempValue = (counteramount - offset) * factor;

						if (tempValue < 0)
						{
							tempValue = 0;

						}
						getDataValues().add(tempValue);
						// Each row is compared with the row just before it, not with the first
						// row.
						offset = counteramount;
					}
					this.checkIfNoValues();
				}
				this.determineMinMax();
				this.setLastQuery(query);
			}
			finally
			{
				if (resultSet != null)
				{
					try
					{
						resultSet.close();
						resultSet = null;
					}
					catch (final Exception ex)
					{
						GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
					}
				}
				if (statement != null)
				{
					try
					{
						statement.close();
						statement = null;
					}
					catch (final Exception ex)
					{
						GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
					}
				}
			}
		}
	}

	public int getUnit()
	{
		return unit;
	}

	public int getMilliter_wippenschlag()
	{
		return GlobalHandler.getDeviceHandler().getWsWippenschlag();
	}

	public void setUnit(final int unit)
	{
		this.unit = unit;
	}

}
