package de.veldafen.sensors.datasets;

import de.veldafen.handler.GlobalHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

import org.jfree.data.Range;
import org.jfree.data.RangeInfo;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * A JDBC XY dataset for scatter and line charts.
 */
public class WSJDBCXYDataset extends AbstractXYDataset implements XYDataset, TableXYDataset, RangeInfo
{

	/** Y values. */
	private ArrayList<Double>	dataValues;
	
	/** Names of the columns. */
	private String[]			columnNames;

	/** Number of columns. */
	private int					numberOfColumns;
	
	/** Types of the columns. */
	private int[]				columnTypes;
	
	/** Result set. */
	private ResultSet			resultSet;

	/** Statement. */
	private Statement			statement;
	
	/** Maximum. */
	private double				maxValue;
	
	/** Last query. */
	private String				lastQuery;
	
	/** Locking object. */
	private Object				lock;
	
	/** Y value. */
	private Double				yValue;

	/** Current value. */
	private double				currentValue;
	
	/** Minimum. */
	private double				minValue;

	/** Savetime dataset. */
	private SavetimeDataset savetimeDataset;

	/**
	 * getXValue uses the savetime dataset captured here, while getX fetches it anew on each call.
	 * The two differ only if the data period later returns another dataset.
	 */
	public WSJDBCXYDataset()
	{
		super();

		// Initial capacity only; the list starts empty.
		this.dataValues = new ArrayList<Double>(20000);
		this.columnNames = new String[0];
		this.resultSet = null;
		this.statement = null;
		this.maxValue = 0;
		this.lastQuery = "";
		this.lock = new Object();
		this.minValue = 0;
		this.savetimeDataset = GlobalHandler.getDataPeriod().getSaveTimeDataset();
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
		// An identical query keeps the values of the last load.
		if (!query.equals(this.getLastQuery()))
		{
			this.setLastQuery("");

			if (con == null)
			{
				throw new SQLException("There is no database to execute the query.");
			}

			try
			{
				statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
												ResultSet.CONCUR_READ_ONLY);
				resultSet = statement.executeQuery(query);

				// Sets the column names that define the series count; only column 1 values are
				// stored.
				this.checkResultMetaData(resultSet);

				synchronized (lock)
				{
					getDataValues().clear();
					while (resultSet.next())
					{
						currentValue = resultSet.getDouble(1);
						// SQL NULL is kept as a null entry. getYValue turns it into NaN, and
						// determineMinMax skips it.
						getDataValues().add(resultSet.wasNull() ? null : currentValue);
					}
					checkIfNoValues();
				}
				determineMinMax();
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

	/**
	 * Checks the result meta data.
	 * 
	 * @param resultSet the result set
	 * 
	 * @throws SQLException the SQL exception
	 */
	public void checkResultMetaData(final ResultSet resultSet) throws SQLException
	{
		// Records usable JDBC columns (1-based) into a 0-based array. 0 marks an unusable column,
		// which gets no name.
		int currentColumn;
		// Meta data of result set
		ResultSetMetaData metaData = resultSet.getMetaData();
		setNumberOfColumns(metaData.getColumnCount());
		// Number of columns in the result set containing values
		int numberOfValidColumns = 0;
		// SQL type of each column, 0 if the column is not usable
		setColumnTypes(new int[getNumberOfColumns()]);

		// For all columns
		for (int column = 0; column < getNumberOfColumns(); column++)
		{
			try
			{
				// Type of the column
				final int type = metaData.getColumnType(column + 1);
				switch (type)
				{
					case java.sql.Types.BIT:
					case java.sql.Types.BIGINT:
					case java.sql.Types.NUMERIC:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.INTEGER:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
					case java.sql.Types.DATE:
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
						numberOfValidColumns += 1;
						getColumnTypes()[column] = type;
						break;
					default:
						GlobalHandler.getLogger()
								.warning(	"Unable to load column " + column + " (" + type
												+ ","+ metaData.getColumnClassName(column + 1) + ")");
						getColumnTypes()[column] = 0;
						break;
				}

			}
			catch (final SQLException e)
			{
				// The failing column is marked unusable before rethrowing; columnNames keeps its
				// previous contents.
				getColumnTypes()[column] = 0;
				throw e;
			}
		}

		// Create line chart titles based on the meta data
		setColumnNames(new String[numberOfValidColumns]);
		currentColumn = 0;
		// Set the column name for all usable columns
		for (int column = 0; column < getNumberOfColumns(); column++)
		{
			if (getColumnTypes()[column] != 0)
			{
				// Names are packed densely, so names[i] is the i-th usable column, not column i.
				getColumnNames()[currentColumn] = metaData.getColumnLabel(column + 1);
				currentColumn++;
			}
		}

		metaData = null;
	}

	/**
	 * If no values in the dataset.
	 */
	public void checkIfNoValues()
	{
		if (getDataValues().size() == 0)
		{
			this.getDataValues().add(Double.NaN);
			this.getDataValues().add(Double.NaN);
		}
	}
	
	
	/**
	 * Determines the min max for the y axis.
	 */
	public void determineMinMax()
	{
		if (getDataValues().size() < 1)
		{
			this.setMaxValue(0);
			this.setMinValue(0);
		}
		else
		{
			// Comparisons with NaN are false, so NaN entries never become an extreme.
			this.setMaxValue(Double.NEGATIVE_INFINITY);
			this.setMinValue(Double.POSITIVE_INFINITY);
			for (int i = 0; i < getDataValues().size(); i++)
			{
				final Double test = getDataValues().get(i);
				if (test != null)
				{
					if (test < getMinValue())
					{
						this.setMinValue(test);
					}
					if (test > getMaxValue())
					{
						this.setMaxValue(test);
					}
				}
			}
		}

		// If every entry is null or NaN, e.g. the two NaN placeholders, the extremes stay infinite
		// and are reset to 0.
		if (Double.isInfinite(getMaxValue()) || Double.isInfinite(getMinValue()))
		{
			this.setMaxValue(0);
			this.setMinValue(0);
		}
	}

	/**
	 * Returns the x value for the given item.
	 * 
	 * @param seriesIndex the series index
	 * @param itemIndex the item index
	 * 
	 * @return the x value for the given item
	 * 
	 * @see org.jfree.data.xy.XYDataset#getX(int,
	 *      int)
	 */
	public Number getX(final int seriesIndex, final int itemIndex)
	{
		return GlobalHandler.getDataPeriod().getSaveTimeDataset().getSavetime(itemIndex);
	}
	

	/**
	 * Returns the y value for the given item.
	 * 
	 * @param seriesIndex the series index
	 * @param itemIndex the item index
	 * 
	 * @return the y value for the given item
	 * 
	 * @see org.jfree.data.xy.XYDataset#getY(int,
	 *      int)
	 */
	public Number getY(final int seriesIndex, final int itemIndex)
	{
		yValue = getYValue(seriesIndex, itemIndex);
		// Missing values, whether null or NaN, are returned as null.
		return (!Double.isNaN(yValue) ? yValue : null);
	}

	/**
	 * Sets the value for the given item.
	 * 
	 * @param itemIndex the item index
	 * @param value the value to set
	 */
	public void setY(final int itemIndex, final Number value)
	{
		// The index must already exist. The extremes only widen here; overwriting the current
		// extreme does not narrow them.
		getDataValues().set(itemIndex, value == null ? null : value.doubleValue());

		if (value != null)
		{
			// Check for new minimum
			if (value.doubleValue() < getMinValue())
			{
				setMinValue(value.doubleValue());
			}
			// Check for new maximum
			else if (value.doubleValue() > getMaxValue())
			{
				setMaxValue(value.doubleValue());
			}
		}

		// Update dataset
		fireDatasetChanged();
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.XYDataset#getXValue(int, int)
	 */
	@Override
	public double getXValue(final int series, final int itemIndex)
	{
		// X comes from the savetime list at the same index. It lines up only when both queries
		// return the same rows in the same order.
		return savetimeDataset.getSavetime(itemIndex);
	}

	@Override
	public final double getYValue(final int series, final int itemIndex)
	{
		try
		{
			// Check for existing element
			if (getDataValues().size() <= itemIndex)
			{
				return Double.NaN;
			}

			synchronized(lock)
			{
				yValue = getDataValues().get(itemIndex);
				return (yValue == null ? Double.NaN : yValue);
			}
		}
		catch (final Exception ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			return Double.NaN;
		}
	}
	
	public int getNumberOfColumns()
	{
		return numberOfColumns;
	}

	public void setColumnTypes(final int[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	public void setNumberOfColumns(final int numberOfColumns)
	{
		this.numberOfColumns = numberOfColumns;
	}

	public int[] getColumnTypes()
	{
		return columnTypes;
	}
	
	public final ArrayList<Double> getDataValues()
	{
		return dataValues;
	}

	// ----- INTERFACE XYDataset ------------------------------------

	/* (non-Javadoc)
	 * @see org.jfree.data.general.SeriesDataset#getSeriesCount()
	 */
	@Override
	public int getSeriesCount()
	{
		// One series per usable column. getYValue ignores the series, so every series shows the
		// same values.
		return getColumnNames().length;
	}

	@Override
	public Comparable getSeriesKey(final int series)
	{
		// An out-of-range index or a missing name gives an empty key.
		return (series < columnNames.length && columnNames[series] != null ? columnNames[series] : "");
	}

	/* (non-Javadoc)
	 * @see org.jfree.data.xy.TableXYDataset#getItemCount()
	 */
	public int getItemCount()
	{
		return getDataValues().size();
	}

	// ----- INTERFACE RangeInfo --------------------------------------------

	public double getRangeLowerBound(final boolean includeInterval)
	{
		// includeInterval is ignored here and in the other range methods.
		return getMinValue();
	}

	public double getRangeUpperBound(final boolean includeInterval)
	{
		return getMaxValue();
	}

	public Range getRangeBounds(final boolean includeInterval)
	{
		try
		{
			// Range rejects a lower bound above the upper one. That case is logged and answered
			// with a NaN range.
			return new Range(minValue, maxValue);
		}
		catch (final Exception ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
			return new Range(Double.NaN, Double.NaN);
		}
	}

	/**
	 * Returns the number of items in the specified series.
	 * 
	 * @param series the series index (zero based)
	 * 
	 * @return The item count.
	 * @see org.jfree.data.xy.XYDataset#getItemCount(int)
	 */
	public int getItemCount(final int series)
	{
		// Every series has the same item count.
		return getItemCount();
	}

	public double getMinValue()
	{
		return minValue;
	}
	
	public double getMaxValue()
	{
		return maxValue;
	}
	
	public String[] getColumnNames()
	{
		return columnNames;
	}
	
	public String getLastQuery()
	{
		return lastQuery;
	}
	
	public void setMinValue(final double minValue)
	{
		this.minValue = minValue;
	}
	
	public void setMaxValue(final double maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setColumnNames(final String[] columnNames)
	{
		this.columnNames = columnNames;
	}
	
	public void setLastQuery(final String lastQuery)
	{
		this.lastQuery = lastQuery;
	}

	public void fireNewData()
	{
		this.fireDatasetChanged();
	}
}
