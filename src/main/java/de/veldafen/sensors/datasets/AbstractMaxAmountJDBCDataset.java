package de.veldafen.sensors.datasets;

import de.veldafen.sensors.WeatherValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base for period datasets: a summed amount, maximum and minimum readings, and a one-entry cache
 * for the counter reading before the period.
 */
public abstract class AbstractMaxAmountJDBCDataset
{

	/** Amount. */
	private double			amount;
	/** Last query. */
	private String			lastQuery	 = "";
	/** Value max. */
	private WeatherValue	valueMax	 = null;
	/** Value min. */
	private WeatherValue	valueMin	 = null;
	/** Last counter query. */
	private String			lastCounterQuery	= "";
	/** Last counter amount. */
	private int				lastCounterAmount	= Integer.MIN_VALUE;

	/**
	 * Returns the valueMax.
	 * 
	 * @return the valueMax
	 */
	public WeatherValue getValueMax()
	{
		return valueMax;
	}

	/**
	 * Sets the lastQuery.
	 * 
	 * @param lastQuery the lastQuery to set
	 */
	public void setLastQuery(final String lastQuery)
	{
		this.lastQuery = lastQuery;
	}

	/**
	 * Sets the valueMax.
	 * 
	 * @param valueMax the valueMax to set
	 */
	public void setValueMax(final WeatherValue valueMax)
	{
		this.valueMax = valueMax;
	}

	/**
	 * Sets the rainAmount.
	 * 
	 * @param rainAmount the rainAmount to set
	 */
	public void setAmount(final double rainAmount)
	{
		this.amount = rainAmount;
	}

	/**
	 * Sets the valueMin.
	 * 
	 * @param valueMin the valueMin to set
	 */
	public void setValueMin(final WeatherValue valueMin)
	{
		this.valueMin = valueMin;
	}

	/**
	 * Returns the lastQuery.
	 * 
	 * @return the lastQuery
	 */
	public String getLastQuery()
	{
		return lastQuery;
	}

	/**
	 * Returns the rainAmount.
	 * 
	 * @return the rainAmount
	 */
	public double getAmount()
	{
		// A negative amount is reported as 0 before the null check. Otherwise the amount is NaN
		// while valueMax is null, i.e. until the first row of a period has been read.
		if (amount < 0)
		{
			return 0;
		}
		else if (getValueMax() == null)
		{
			return Double.NaN;
		}
		else
		{
			return amount;
		}
	}

	/**
	 * Returns the valueMin.
	 * 
	 * @return the valueMin
	 */
	public WeatherValue getValueMin()
	{
		return valueMin;
	}

	/**
	 * Returns the lastCounterAmount.
	 * 
	 * @return the lastCounterAmount
	 * @throws SQLException the SQL exception
	 */
	public int getLastCounterAmountBefore(final Connection con, final String query) throws SQLException
	{
		// Only one query is remembered. A repeat returns the stored amount without touching the
		// database, so later changes in the table are not seen.
		if (query.equals(lastCounterQuery))
		{
			return lastCounterAmount;
		}

		try (final Statement stmt = con.createStatement();
			final ResultSet result = stmt.executeQuery(query))
		{
			// Only the first column of the first row is read. An empty result is not cached, so the
			// next call with the same query asks the database again.
			if (result.next())
			{
				lastCounterQuery = query;
				lastCounterAmount = result.getInt(1);
				return lastCounterAmount;
			}
			else
			{
				// Integer.MIN_VALUE marks "no earlier reading"; the cached amount also starts with
				// this value.
				return Integer.MIN_VALUE;
			}
		}
	}

}
