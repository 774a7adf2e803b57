/*
 * Builds a chart series of sunshine counter steps. executeQuery reads the first column as an
 * integer counter and stores each row's difference to the previous row in the inherited value
 * list, with negative steps clamped to 0. It then lets the base class fill empty results and
 * recompute the y range. The inherited last-query field skips the database when the same query is
 * run again.
 */
package de.veldafen.sensors.datasets;

import de.veldafen.fields.ISunShine;
import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class SunJDBCDataset extends WSJDBCXYDataset implements ISunShine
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
			this.setLastQuery("");

			if (con == null)
			{
				throw new SQLException("There is no database to execute the query.");
			}

			// unit is stored from the rain_axis_unit preference with default 0, while the steps
			// are kept as raw counter differences.
			setUnit(GlobalHandler.getPreferencesHandler().getIntPreference("rain_axis_unit", 0));
			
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

						if (first)
						{
							// The first row is its own offset, so it always yields 0; counters 50,
							// 52, 52, 48 give 0, 2, 0, 0.
							offset = counteramount;
							first = false;
						}

						tempValue = (counteramount - offset);

						if (tempValue < 0)
						{
							tempValue = 0;

						}
						getDataValues().add(tempValue);
						offset = counteramount;
					}
					this.checkIfNoValues();
				}
				this.determineMinMax();
				// Recorded only after the list and range are rebuilt, so a failure leaves the
				// cache cleared and the next call queries again.
				this.setLastQuery(query);
			}
			finally
			{
				if (resultSet != null)
				{
					try
					{
						resultSet.close();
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
	
	public void setUnit(final int unit)
	{
		this.unit = unit;
	}

}
