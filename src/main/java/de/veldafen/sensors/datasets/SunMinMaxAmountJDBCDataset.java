/*
 * Totals sunshine counter steps between two dates and tracks the smallest and largest step with
 * their save times. The results go into the inherited amount, valueMin and valueMax fields. Steps
 * stay raw counter differences with no unit factor. The period bounds enter the query through the
 * string form of the Date objects.
 */
package de.veldafen.sensors.datasets;

import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.WeatherValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.logging.Level;

public class SunMinMaxAmountJDBCDataset extends AbstractMaxAmountJDBCDataset
{
	/** Result set. */
	private ResultSet resultSet = null;
	
	/** Statement. */
	private Statement statement = null;

	/** Locking object. */
	private Object lock = new Object();

	public void executeQuery(final Connection con, final Date from, final Date to) throws SQLException
	{
		final String query = "select savetime, counteramount from sunshine where savetime between '" + from + "' and '" + to
				+ "' order by savetime;";

		if (!query.equals(this.getLastQuery()))
		{
			this.setLastQuery("");

			// Cleared before querying, so a period with no rows leaves both extremes null and
			// getAmount returns NaN.
			this.setValueMax(null);
			this.setValueMin(null);
			this.setAmount(0);

			if (con == null)
			{
				throw new SQLException("There is no database to execute the query.");
			}

			try
			{
				statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
												ResultSet.CONCUR_READ_ONLY);
				resultSet = statement.executeQuery(query);

				synchronized (lock)
				{
					// Special handling for counter
					boolean first = true;
					int offset = 0;
					while (resultSet.next())
					{
						final Date saveTime = resultSet.getTimestamp(1);
						final int counteramount = resultSet.getInt(2);
						if (first)
						{
							try
							{
								// The counter at the latest save time at or before from becomes
								// the offset, so the first row counts sunshine since that reading;
								// an Integer.MAX_VALUE result falls back to the row's own counter
								// instead.
								final String s = "select counteramount from sunshine where savetime = (select max(savetime) from sunshine where savetime <= '"
										+ from + "');";
								final int temp = getLastCounterAmountBefore(con,
																			s);
								if (temp == Integer.MAX_VALUE)
								{
									offset = counteramount;
								}
								else
								{
									offset = temp;
								}
							}
							catch (final SQLException e)
							{
								throw e;
							}

							this.setValueMax(new WeatherValue());
							this.setValueMin(new WeatherValue());
							this.getValueMax().setSavetime(saveTime);
							this.getValueMin().setSavetime(saveTime);
							// Starting the minimum at Double.MAX_VALUE makes the first step always
							// replace it.
							this.getValueMin().setValue(Double.MAX_VALUE);
							first = false;
						}

						double tempValue = (counteramount - offset);
						if (tempValue < 0)
						{
							tempValue = 0;
						}
						// Strict comparisons keep the earliest save time when several steps share
						// an extreme value, e.g. steps 2, 1, 1 give a minimum of 1 at the second
						// row.
						if (tempValue > this.getValueMax().getValue())
						{
							this.getValueMax().setValue(tempValue);
							this.getValueMax().setSavetime(saveTime);
						}
						if (tempValue < this.getValueMin().getValue())
						{
							this.getValueMin().setValue(tempValue);
							this.getValueMin().setSavetime(saveTime);
						}
						this.setAmount(this.getAmount() + tempValue);
						offset = counteramount;
					}
				}
				// Stored only after all rows are read, so a failing query is retried on the next
				// call.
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
}
