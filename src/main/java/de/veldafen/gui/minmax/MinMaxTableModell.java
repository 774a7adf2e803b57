/*
 * Table model that shows, for each period row, a minimum column, a maximum column and an average
 * or total column per selected sensor. The first column labels the row by hour, day, month or
 * year, depending on the mode. Callers set the mode, year, month, sensors and period list, then
 * call calculateValues. That method queries the database once per sensor and period and stores the
 * results in a grid that getValueAt later reads. Ordinary sensors go through SQLHandler minimum,
 * maximum and average queries; rain and sun sensors use their own datasets, and rain windows are
 * shifted according to the mode. A progress bar from the supplied provider is reset and advanced
 * during the calculation.
 */
package de.veldafen.gui.minmax;

import de.veldafen.fields.IRainfall;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SQLHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.WeatherValue;
import de.veldafen.sensors.datasets.RainMaxAmountJDBCDataset;
import de.veldafen.sensors.datasets.SunMinMaxAmountJDBCDataset;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import javax.swing.table.AbstractTableModel;

public class MinMaxTableModell extends AbstractTableModel
{
  /**
   * Offsets inside each sensor's group of three columns: minimum, maximum, then average (or amount
   * for rain and sun sensors).
   */
  public static final int MINIMUM = 0;

  public static final int MAXIMUM = 1;

  public static final int AVERAGE = 2;

  private final String minLabel = GlobalHandler.getLanguageHandler().getValue(
      "minmax.min");

  private final String maxLabel = GlobalHandler.getLanguageHandler().getValue(
      "minmax.max");

  private final String avgLabel = GlobalHandler.getLanguageHandler().getValue(
      "minmax.avg");

  private final String amountLabel = GlobalHandler.getLanguageHandler()
      .getValue("minmax.amount");

  /**
   * One of the IDoCalculateTask constants; it drives the row count, the first-column header and
   * row labels, and the rain window shift.
   */
  private int modelType;

  private int year;

  private int month;

  private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMM");

  private DateFormat timeFormat = DateFormat
      .getTimeInstance(DateFormat.SHORT);

  private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * Tracks the selected year and month so that the MONTH row count matches the length of that
   * month.
   */
  private GregorianCalendar calendar = new GregorianCalendar();

  /**
   * Scratch calendar shared by the label helpers and getYearCount; each of them sets the fields it
   * reads before reading them.
   */
  private GregorianCalendar tempCalendar = new GregorianCalendar();

  private ArrayList<ASensor> sensors = new ArrayList<ASensor>();

  /**
   * Result grid indexed [table column - 1][row]. It is null until calculateValues runs, and until
   * then getValueAt returns null for every data cell.
   */
  private Object[][] values = null;

  /**
   * One entry per table row, in row order; calculateValues writes period i into row i.
   */
  private ArrayList<Period> periods = new ArrayList<Period>();

  private RainMaxAmountJDBCDataset rainDataset = new RainMaxAmountJDBCDataset();

  private SunMinMaxAmountJDBCDataset sunDataset = new SunMinMaxAmountJDBCDataset();

  private IGetDoTaskProgress progressProvider;

  /**
   * Shared by queryRainData and querySunData; each opens it before its query and closes it in its
   * finally block.
   */
  private Connection connection = null;

  /**
   * Starts in MONTH mode for the current year and month, with an empty sensor list and no computed
   * values.
   */
  public MinMaxTableModell(IGetDoTaskProgress progress)
  {
    progressProvider = progress;
    modelType = IDoCalculateTask.MONTH;
    calendar = new GregorianCalendar();
    tempCalendar = new GregorianCalendar();
    year = calendar.get(GregorianCalendar.YEAR);
    month = calendar.get(GregorianCalendar.MONTH);
  }

  /**
   * Example: in MONTH mode with the calendar on a 30-day month this returns 30; ONE_YEAR always
   * gives 12 rows, DAY always gives 24, and ALL_YEARS uses getYearCount.
   */
  public int getRowCount()
  {
    if (modelType == IDoCalculateTask.ONE_YEAR)
    {
      return 12;
    }

    if (modelType == IDoCalculateTask.ALL_YEARS)
    {
      return getYearCount();
    }

    if (modelType == IDoCalculateTask.DAY)
    {
      return 24;
    }

    // MONTH
    return calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

  }

  /**
   * Counts the calendar years covered by the stored data, inclusive at both ends, so data that
   * lies within a single year gives 1 row.
   */
  private int getYearCount()
  {
    tempCalendar.setTime(GlobalHandler.getDataPeriod().getDataSavedFrom());
    int startYear = tempCalendar.get(GregorianCalendar.YEAR);

    tempCalendar.setTime(GlobalHandler.getDataPeriod().getDataSavedTo());
    int endYear = tempCalendar.get(GregorianCalendar.YEAR);

    return endYear - startYear + 1;
  }

  /**
   * One label column plus three per sensor, so two sensors give 7 columns.
   */
  public int getColumnCount()
  {
    return 1 + (sensors.size() * 3);
  }

  public String getColumnName(int columnIndex)
  {
    // die erste Spalte enthaelt die Zeitraumbezeichnung
    if (columnIndex == 0)
    {
      if (modelType == IDoCalculateTask.ONE_YEAR)
      {
        return GlobalHandler.getLanguageHandler()
            .getValue("menu.display.month");
      }
      else if (modelType == IDoCalculateTask.ALL_YEARS)
      {
        return GlobalHandler.getLanguageHandler().getValue("menu.display.year");
      }
      else if (modelType == IDoCalculateTask.DAY)
      {
        return GlobalHandler.getLanguageHandler().getValue("minmax.hour");
      }
      else
      {
        return GlobalHandler.getLanguageHandler().getValue("menu.display.day");

      }
    } // else - nicht in der ersten Spalte
    else
    {
      // columnIndex anpassen, erste Spalte wird mit dem Zeitraum belegt
      int arrayIndex = columnIndex - 1;
      // wenn columnIndex 1..3 ergibt 0 .. min, max oder av
      int columnType = (arrayIndex) % 3;
      // z.B.: (13-1) / 3 = 12 / 3 = 4
      arrayIndex = (arrayIndex - columnType) / 3; // Spaltentyp abziehen, dann Sensorindex
      // Example: column 8 gives arrayIndex 7 and columnType 7 % 3 = 1 (MAXIMUM), so the sensor
      // index is (7 - 1) / 3 = 2.
      ASensor sensor = sensors.get(arrayIndex);

      if (arrayIndex < sensors.size())
      {

        if (columnType == MINIMUM)
        {
          return "<html><center> " + sensor.getShortName() + " <p> "
              + sensor.getChartUnitString() + "<p>" + minLabel + "</center></html>";
        }
        else if (columnType == MAXIMUM)
        {
          return "<html><center> " + sensor.getShortName() + " <p> "
              + sensors.get(arrayIndex).getChartUnitString() + "<p>"
              + this.maxLabel + "</center></html>";

        }
        else if (sensor instanceof RainSensor || sensor instanceof SunSensor)
        {
          return "<html><center> " + sensor.getShortName() + " <p> "
              + sensor.getChartUnitString() + "<p>" + amountLabel
              + "</center></html>";
        }
        else
        { // columnType == 2: Mittelwert
          return "<html><center> " + sensor.getShortName() + " <p> "
              + sensor.getChartUnitString() + "<p>" + avgLabel + "</center></html>";
        }
      }
      else
      { // in jedem anderen Fall ist es ein leerer String

        return "";
      }
    }
  }

  /**
   * Minimum and maximum columns hold WeatherValue objects. The third column of each group is
   * reported as Double, as are indexes past the last sensor.
   */
  public Class getColumnClass(int columnIndex)
  {
    if (columnIndex == 0)
    {
      return String.class;
    }
    else
    {

      int colIndex = columnIndex - 1;
      int columnType = ((columnIndex - 1) % 3);
      int arrayIndex = (colIndex - columnType) / 3;
      if (arrayIndex < sensors.size())
      {
        if (columnType == MINIMUM)
        {
          return WeatherValue.class;
        }
        else if (columnType == MAXIMUM)
        {
          return WeatherValue.class;
        }
      }
      return Double.class;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {

    if (columnIndex == 0)
    {
      if (modelType == IDoCalculateTask.ONE_YEAR)
      {
        // Monat
        return monthName(rowIndex);
      }
      else if (modelType == IDoCalculateTask.ALL_YEARS)
      {
        return yearLabel(rowIndex);
      }
      else if (modelType == IDoCalculateTask.DAY)
      {
        return hourLabel(rowIndex);
      }
      else
      {
        // Days are 1-based, so row 0 is day 1 of the selected month.
        return dayLabel(rowIndex + 1);
      }
    }
    else
    {
      if (values != null)
      {
        try
        {
          // The grid leaves out the label column, hence columnIndex - 1. A lookup outside the
          // computed grid is logged and shown as an empty (null) cell.
          return values[columnIndex - 1][rowIndex];
        }
        catch (Exception ex)
        {
          GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(),
              ex);
          return null;
        }
      }
      else
      {
        return null;
      }
    }
  }

  /**
   * Rebuilds the grid from scratch for the current mode, sensors and periods. periods.size() must
   * not exceed getRowCount(), because the grid has exactly that many rows. For each period row,
   * columnIndex restarts at 0 and each sensor fills three consecutive cells, so sensor j occupies
   * grid columns 3j to 3j + 2.
   */
  public void calculateValues()
  {
    // progress bar auf 0 setzen
    progressProvider.getDoTaskProgress().setValue(0);
    progressProvider.getDoTaskProgress().setVisible(true);
    // One progress step per sensor per period; for example, 3 sensors over 31 periods give a
    // maximum of 93, which is reached when both loops finish.
    progressProvider.getDoTaskProgress().setMaximum(
        sensors.size() * periods.size());
    values = new Object[getColumnCount() - 1][getRowCount()];
    int columnIndex = 0;
    int rowIndex = 0;

    // for alle zeiträume
    for (int i = 0; i < periods.size(); i++)
    {
      Period currentPeriod = periods.get(i);
      columnIndex = 0;

      // forallen Sensoren
      for (int j = 0; j < sensors.size(); j++)
      {
        ASensor sensor = sensors.get(j);
        // Extra diagnostic logging for the sensor whose name equals this literal; it does not
        // affect the computed values.
        if (sensor.getSensorName().equals("Niederschlag"))
        {
          GlobalHandler.getLogger().info(
              "----------------------------------------------------------------------------");
          GlobalHandler.getLogger().info(
              "Sensorname: " + sensor.getSensorName() + " Tabelle: "
                  + sensor.getTableName());
        }
        if (sensor instanceof RainSensor)
        {
          values[columnIndex][rowIndex] = null; // Niederschlagsminimum
          // existiert nicht
          columnIndex++;

          Date rainFrom, rainTo;

          // Sonderregelung aufgrund der Speichermethode fuer Regendaten mit
          // Mitternachtstimestamp
          if (modelType == IDoCalculateTask.DAY)
          {
            // Korrektur für den Tag
            GlobalHandler.getLogger().info(
                "modeltyp == IDOCalculateTask.DAY");
            GlobalHandler.getLogger().info(
                "currentPeriod.getFrom():: " + currentPeriod.getFrom());
            // DAY mode moves both ends of the window back 30 minutes (1,800,000 ms); for example,
            // a period from 10:00 to 11:00 is queried as 09:30 to 10:30.
            long newDate = currentPeriod.getFrom().getTime() - 30 * 60 * 1000;
            rainFrom = new Date(newDate);
            GlobalHandler
                .getLogger()
                .info(
                    "rainForm: "
                        + rainFrom);
            GlobalHandler.getLogger().info(
                "currentPeriod.getTo():: " + currentPeriod.getTo());
            newDate = currentPeriod.getTo().getTime() - 30 * 60 * 1000;
            rainTo = new Date(newDate);
            GlobalHandler.getLogger().info(
                "rainTo: " + rainTo);
            GlobalHandler.getLogger().info(
                "----------------------------------------------------------------------------");

          }
          else if (modelType == IDoCalculateTask.MONTH)
          {
            // Korrektur für den Monat
            GlobalHandler.getLogger().info(
                "modeltyp == IDOCalculateTask.MONTH");
            GlobalHandler.getLogger().info(
                "currentPeriod.getFrom(): " + currentPeriod.getFrom());
            // MONTH mode starts the rain window 7 h 30 min (27,000,000 ms) after the period start.
            long diff = 7 * 60 * 60 * 1000 + 30 * 60 * 1000;
            long newDate = currentPeriod.getFrom().getTime();
            rainFrom = new Date(newDate + diff);
            GlobalHandler.getLogger().info(
                "rainForm: " + rainFrom);

            GlobalHandler.getLogger().info(
                "currentPeriod.getTo():: " + currentPeriod.getTo());
            // The end is also measured from the period start, not from its end: 24 h + 7 h 30 min
            // - 1 s = 113,399,000 ms. So for a period that starts at midnight, the window runs
            // from 07:30:00 to 07:29:59 on the next day.
            diff = 24 * 60 * 60 * 1000 + 7 * 60 * 60 * 1000 + 30 * 60
                * 1000 - 1000;
            newDate = currentPeriod.getFrom().getTime();
            rainTo = new Date(newDate + diff);
            GlobalHandler.getLogger().info(
                "rainTo: " + rainTo);
            GlobalHandler.getLogger().info(
                "----------------------------------------------------------------------------");
          }
          else
          {
            // keine Korrektur notwendig fuer das Jahr
            rainFrom = currentPeriod.getFrom();
            rainTo = currentPeriod.getTo();

          }

          // The query's results are read back from the shared rainDataset right after this call,
          // so the query and the reads must stay in this order.
          queryRainData(rainFrom, rainTo, (RainSensor) sensor);

          values[columnIndex][rowIndex] = rainDataset.getValueMax(); // Niederschlagsmaximum
          columnIndex++;

          // A NaN total is stored as null, so the cell shows empty instead of NaN.
          if (Double.isNaN(rainDataset.getAmount()))
          {
            values[columnIndex][rowIndex] = null;
          }
          else
          {
            values[columnIndex][rowIndex] = rainDataset.getAmount();
          }
          columnIndex++;
        }
        else if (sensor instanceof SunSensor)
        {
          // Sun data uses the period bounds unchanged, whatever the mode.
          querySunData(currentPeriod.getFrom(), currentPeriod.getTo());

          values[columnIndex][rowIndex] = sunDataset.getValueMin(); // Sonnenminimum
          columnIndex++;
          values[columnIndex][rowIndex] = sunDataset.getValueMax(); // Sonnenmaximum
          columnIndex++;
          if (Double.isNaN(sunDataset.getAmount()))
          {
            values[columnIndex][rowIndex] = null; // sonnenvalue
          }
          else
          {
            values[columnIndex][rowIndex] = sunDataset.getAmount(); // sonnenvalue
          }
          columnIndex++;
        }
        else
        {
          // For other sensors, the minimum, maximum and average come from three separate
          // SQLHandler queries over the same period.
          WeatherValue weatherValue = SQLHandler.getInstance().getMinimum(
              sensor.getTableName(), currentPeriod.getFrom(),
              currentPeriod.getTo());
          // For AirSensor the getHoehenkorrektur() value is added to the saved value before unit
          // conversion. A NaN value skips that addition but still goes through conversion, and any
          // NaN result becomes null below.
          if (sensor instanceof AirSensor
              && !Double.isNaN(weatherValue.getValue()))
          {
            weatherValue.setValue(sensor
                .convertSavedValueToUnitValue(weatherValue.getValue()
                    + ((AirSensor) sensor).getHoehenkorrektur(), sensor
                    .getChartUnit()));
          }
          else
          {
            weatherValue.setValue(sensor.convertSavedValueToUnitValue(
                weatherValue.getValue(), sensor.getChartUnit()));
          }
          if (Double.isNaN(weatherValue.getValue()))
          {
            values[columnIndex][rowIndex] = null;
          }
          else
          {
            values[columnIndex][rowIndex] = weatherValue;
          }
          columnIndex++;

          weatherValue = SQLHandler.getInstance().getMaximum(
              sensor.getTableName(), currentPeriod.getFrom(),
              currentPeriod.getTo());

          if (sensor instanceof AirSensor
              && !Double.isNaN(weatherValue.getValue()))
          {
            weatherValue.setValue(sensor
                .convertSavedValueToUnitValue(weatherValue.getValue()
                    + ((AirSensor) sensor).getHoehenkorrektur(), sensor
                    .getChartUnit()));
          }
          else
          {
            weatherValue.setValue(sensor.convertSavedValueToUnitValue(
                weatherValue.getValue(), sensor.getChartUnit()));
          }
          if (Double.isNaN(weatherValue.getValue()))
          {
            values[columnIndex][rowIndex] = null;
          }
          else
          {
            values[columnIndex][rowIndex] = weatherValue;
          }
          columnIndex++;
          
          // zusätzlich soll noch der Mittelwert ermittelt werden
          double result = SQLHandler.getInstance().getAverage(sensor.getTableName(), currentPeriod.getFrom(), currentPeriod.getTo());
          // The average is a plain double, so it is stored boxed as a Double, which matches
          // getColumnClass for the third column.
          if (sensor instanceof AirSensor && !Double.isNaN(result))
          {
              result = sensor.convertSavedValueToUnitValue(result+ ((AirSensor) sensor).getHoehenkorrektur(), sensor.getChartUnit());
          }
          else
          {
              result = sensor.convertSavedValueToUnitValue(result, sensor.getChartUnit());
          }
          
          if (Double.isNaN(result))
          {
              values[columnIndex][rowIndex] = null;
          }
          else
          {
              values[columnIndex][rowIndex] = result;
          }
          
          columnIndex++;
        }

        // Advances once per sensor, after all three of its cells have been written.
        progressProvider.getDoTaskProgress().setValue(
            progressProvider.getDoTaskProgress().getValue() + 1);

      }
      // The next period fills the next row.
      rowIndex++;

    }

  }

  /**
   * Queries rain data for the window in the unit from the rain_axis_unit preference. That
   * preference defaults to RAIN_LM2 when the language handler reports German and to RAIN_INCH
   * otherwise. SQL errors are logged, and the connection is closed in every case.
   */
  private void queryRainData(Date rainFrom, Date rainTo, RainSensor sensor)
  {
    try
    {
      // create connection
      connection = GlobalHandler.getConnectionHandler().getConnection();

      rainDataset.executeQuery(connection, rainFrom, rainTo,GlobalHandler.getPreferencesHandler().getIntPreference(
              "rain_axis_unit",
              GlobalHandler.getLanguageHandler().isGerman() ? IRainfall.RAIN_LM2 : IRainfall.RAIN_INCH));

    }
    catch (SQLException ex)
    {
      GlobalHandler.getLogger().log(Level.WARNING,
          ex.getLocalizedMessage(), ex);
    }
    finally
    { // close connection
      GlobalHandler.getConnectionHandler().closeConnection(connection);
    }
  }

  /**
   * Follows the same pattern as queryRainData but takes no unit argument, and it logs any
   * exception, not only SQLException.
   */
  private void querySunData(Date from, Date to)
  {
    try
    {
      // create connection
      connection = GlobalHandler.getConnectionHandler().getConnection();

      sunDataset.executeQuery(connection, from, to);

    }
    catch (Exception ex)
    {
      GlobalHandler.getLogger().log(Level.WARNING,
          ex.getLocalizedMessage(), ex);
    }
    finally
    { // close connection
      GlobalHandler.getConnectionHandler().closeConnection(connection);
    }
  }

  /**
   * Only stores the mode; no table event is fired, and values keep their old layout until
   * calculateValues runs again.
   */
  public void setModelTyp(int modelTyp)
  {
    modelType = modelTyp;
  }

  /**
   * Also moves the calendar to this year, so the MONTH row count follows leap years, for example
   * 29 rows for February in a leap year.
   */
  public void setYear(int year)
  {
    this.year = year;
    calendar.set(GregorianCalendar.YEAR, year);
  }
  
  /*
   *  Angezeigte Sensoren werden aktualisiert
   */

  public void setSensors(ArrayList<ASensor> sensors)
  {
    // Only the reference is stored. Column count and headers follow the new list at once, while
    // values match it only after calculateValues runs.
    this.sensors = sensors;

  }

  public void setMonth(int month)
  {
    this.month = month;
    // month is 0-based, as in GregorianCalendar. The day is reset to 1 so that it cannot
    // overflow into the following month.
    calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
    calendar.set(GregorianCalendar.MONTH, month);
  }

  public void setZeitraeume(ArrayList<Period> zeitraeume)
  {
    // Only the reference is stored; the list must be in row order, with one period per row.
    periods = zeitraeume;
  }

  public void setProgress(IGetDoTaskProgress progress)
  {
    progressProvider = progress;
  }

  public int getModelTyp()
  {
    return modelType;
  }

  /**
   * Maps a 0-based month index to its localized name followed by a space and the selected year;
   * for example, 2 gives the March label and then the year. Indexes outside 0 to 11 give only the
   * space and the year.
   */
  private String monthName(int month)
  {
    String tempStr = "";
    switch (month)
    {
      case 0:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.january");
        break;
      case 1:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.february");
        break;
      case 2:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.march");
        break;
      case 3:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.april");
        break;
      case 4:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.may");
        break;
      case 5:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.june");
        break;
      case 6:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.july");
        break;
      case 7:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.august");
        break;
      case 8:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.september");
        break;
      case 9:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.october");
        break;
      case 10:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.november");
        break;
      case 11:
        tempStr += GlobalHandler.getLanguageHandler().getValue(
            "time.months.december");
        break;

    }

    tempStr += " " + year;
    return tempStr;
  }

  private String dayLabel(int day)
  {
    // Sets month, day and year on the scratch calendar and formats the result as a medium-style
    // date in the selected month.
    tempCalendar.set(GregorianCalendar.MONTH, month);
    tempCalendar.set(GregorianCalendar.DAY_OF_MONTH, day);
    tempCalendar.set(GregorianCalendar.YEAR, year);
    return dateFormat.format(tempCalendar.getTime());
  }

  private String hourLabel(int hour)
  {
    // Only the hour matters here: the result is formatted with the short time style, so hour 14
    // gives the locale's short form of 14:00.
    tempCalendar = new GregorianCalendar(2005, GregorianCalendar.JANUARY, 0, hour, 0, 0);
    tempCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);

    return timeFormat.format(tempCalendar.getTime());
  }

  private String yearLabel(int rowIndex)
  {
    // Row 0 is the first year with stored data, and each further row adds one year.
    tempCalendar.setTime(GlobalHandler.getDataPeriod().getDataSavedFrom());
    int startYear = tempCalendar.get(GregorianCalendar.YEAR);

    return String.valueOf(startYear + rowIndex);
  }

}
