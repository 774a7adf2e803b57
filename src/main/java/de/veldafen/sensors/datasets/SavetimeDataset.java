package de.veldafen.sensors.datasets;

import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Savetime dataset which is used for all query.
 */
public class SavetimeDataset
{

	/** Savetimes. */
	private ArrayList<Long>	savetimes		= new ArrayList<Long>(50000);

	/** Result set. */
	private ResultSet		resultSet		= null;

	/** Statement. */
	private Statement		statement		= null;

	/** Locking object. */
	private Object			lock			= new Object();

	public SavetimeDataset()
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
	public void executeQuery(final Connection con, final String query) throws SQLException
	{
		// Error
		if (con == null)
		{
			GlobalHandler.getLogger().log(Level.WARNING, "There is no database to execute the query.");
			throw new SQLException("There is no database to execute the query.");
		}

		// Unlike the XY datasets, this always queries, without comparing against a previous query.
		try
		{
			statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			resultSet = statement.executeQuery(query);

			synchronized(lock)
			{
				savetimes.clear();
				while (resultSet.next())
				{
					// The first column must be a timestamp; each row yields one entry.
					savetimes.add(resultSet.getTimestamp(1).getTime());
				}
				this.checkIfNoValues();
			}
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

	/**
	 * If no values in the dataset.
	 */
	public void checkIfNoValues()
	{
		// An empty result is replaced by the start and end of the data period. Together with the
		// two NaN y values, this still spans the period on the x axis.
		if (savetimes.size() == 0)
		{
			this.savetimes.add(GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis());
			this.savetimes.add(GlobalHandler.getDataPeriod().getEndTime().getTimeInMillis());
		}
	}

	/**
	 * Returns the value for the given item.
	 * 
	 * @param itemIndex the item index
	 * 
	 * @return the value for the given item
	 */
	public final double getSavetime(final int itemIndex)
	{
		try
		{
			// Check for existing element
			if (savetimes.size() <= itemIndex)
			{
				return Double.NaN;
			}

			// Millisecond values up to 2^53 convert to double without loss.
			return savetimes.get(itemIndex);
		}
		catch (final Exception ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			return Double.NaN;
		}
	}
}
