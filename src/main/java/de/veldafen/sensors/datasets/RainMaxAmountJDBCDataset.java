/*
 * Sums rainfall between two dates and finds the largest single counter step with its save time.
 * executeQuery builds a query for the period and turns consecutive counter readings into rain
 * amounts in the chosen unit. It accumulates the total in the inherited amount field and the
 * largest step in valueMax. The inherited last-query field lets a repeated identical query return
 * without touching the database.
 */
package de.veldafen.sensors.datasets;

import de.veldafen.fields.IRainfall;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.WeatherValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

/**
 * Rainfall amount and maximum for a period.
 */
public class RainMaxAmountJDBCDataset extends AbstractMaxAmountJDBCDataset implements IRainfall
{

	/** Unit. */
	protected int unit = 0;
	
	/** Result set. */
	private ResultSet resultSet = null;
	
	/** Statement. */
	private Statement statement = null;
	
	/** Lock. */
	private Object lock = new Object();
	
	/**
	 * Executes the query.
	 * 
	 * @param from the from
	 * @param to the to
	 * @param unit the unit
	 * 
	 * @throws SQLException the SQL exception
	 */
	public void executeQuery(final Connection con, final Date from, final Date to, final int unit) throws SQLException
	{
		final GregorianCalendar fromGregorianCalendar = new GregorianCalendar();
		fromGregorianCalendar.setTime(from);
		// Each bound is written as the timestamp text followed by the default time zone ID. These
		// strings are used both in the period query and in the lookup of the last reading before
		// the period.
		final String fromString = new Timestamp(fromGregorianCalendar.getTimeInMillis()) + " " + fromGregorianCalendar.getTimeZone().getID();

		final GregorianCalendar toGregorianCalendar = new GregorianCalendar();
		toGregorianCalendar.setTime(to);
		final String toString = new Timestamp(toGregorianCalendar.getTimeInMillis()) + " " + toGregorianCalendar.getTimeZone().getID();

		final String query = "select savetime, counteramount from rainfall where savetime between '" + fromString + "' and '" + toString
				+ "' order by savetime;";

		if (!query.equals(this.getLastQuery()))
		{
			this.setLastQuery("");

			// Reset before querying so that a period without rows leaves valueMax null, which
			// makes getAmount report NaN rather than 0.
			this.setValueMax(null);
			this.setAmount(0);

			// Error
			if (con == null)
			{
				GlobalHandler.getLogger().log(Level.WARNING, "There is no database to execute the query.");
				throw new SQLException("There is no database to execute the query.");
			}

			double factor = 0;
			this.setUnit(unit);
			// Units 0 and 1 are millimetres, unit 2 is inches
			if (this.unit == 0 || this.unit == 1)
			{
				factor = this.getMilliter_wippenschlag() * FAKTOR_ML_TO_L;
			}
			else if (this.unit == 2)
			{
				factor = this.getMilliter_wippenschlag() * FAKTOR_ML_TO_L * FAKTOR_MM_TO_INCH;
			}
			try
			{
				statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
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
							// Looks up the counter stored at the latest save time at or before the
							// period start, and getLastCounterAmountBefore caches it by query
							// text. That value becomes the offset, so the first row counts rain
							// since the earlier reading.
							final String s = "select counteramount from rainfall where savetime = (select max(savetime) from rainfall where savetime <= '"
									+ fromString + "');";
							final int temp = getLastCounterAmountBefore(con, s);
							// If the lookup yields Integer.MAX_VALUE, the first row's own counter
							// is used instead, giving that row an amount of 0.
							if (temp == Integer.MAX_VALUE)
							{
								offset = counteramount;
							}
							else
							{
								offset = temp;
							}

							this.setValueMax(new WeatherValue());
							this.getValueMax().setSavetime(saveTime);
							first = false;
						}

						double tempValue = (counteramount - offset) * factor;
						if (tempValue < 0)
						{
							tempValue = 0;
						}
						// Only a strictly larger step replaces the maximum, so among equal steps
						// the earliest save time is kept.
						if (tempValue > this.getValueMax().getValue())
						{
							this.getValueMax().setValue(tempValue);
							this.getValueMax().setSavetime(saveTime);
						}
						// Running total; getAmount returns the stored sum here because valueMax is
						// already set on the first row and the sum is not negative, e.g. steps
						// 0.2, 0.0, 0.4 give 0.6.
						this.setAmount(this.getAmount() + tempValue);

						offset = counteramount;
					}
				}
				// Set only after every row is read, so an exception leaves the cache cleared and
				// the next call queries again.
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

	public int getMilliter_wippenschlag()
	{
		return GlobalHandler.getDeviceHandler().getWsWippenschlag();
	}

	public void setUnit(final int unit)
	{
		this.unit = unit;
	}

}
