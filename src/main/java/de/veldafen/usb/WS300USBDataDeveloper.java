/*
 * Decodes byte records from the WS300/2000 station into sensor values. A current-status record
 * only updates the in-memory current values of the sensors held by Data and by the inherited
 * sensor array. A next-record history entry becomes one JDBC batch of inserts, whose SQL text each
 * sensor class builds, run over a connection from the GlobalHandler connection handler. Both
 * decoders check the buffer length first and throw IllegalDataLengthException on a mismatch. Raw
 * bytes become values through the inherited getTemperatureValue, getHumidityValue, getRainValue,
 * getWindForceValue and getAirpressureValue helpers. setKombiSensorVisible sets availability and
 * the reception-dropout count on the combination sensors.
 */
package de.veldafen.usb;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;
import de.veldafen.tools.BITOperations;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.logging.Level;

/**
 * Diese Klasse wertet die Daten vom 300/2000er Wetterfrosch aus.
 *
 */
public class WS300USBDataDeveloper extends ADataDeveloper implements IWS300USB,IWS300Fields
{

  public WS300USBDataDeveloper(InterfaceWSUSBAdapter usbAdapter)
  {
    super(usbAdapter);
  }

  /**
   * Wertet den aktuellen Datensatz aus und speichert die aktuellen Werte des WS300 in die Variablen.
   * Der aktuelle Datensatz wird in der Datenbank nicht gespeichert.
   * @param buffer der Status des WS300.
   * @throws IllegalDataLengthException
   */
  public void developCurrentRecord(byte[] buffer) throws IllegalDataLengthException
  {
    // The reads below go up to byte 38, so a buffer of any other length goes to the exception in
    // the else branch, whose message says 40 bytes.
    if(buffer.length == CURRENT_RECORD_LENGTH)
    {
      Double temp = null;
      Integer hum = null;

      // Eight additional sensor pairs take 3 bytes each from byte 2 on. The additional sensor
      // array keeps the temperature at index 2i and the humidity at 2i+1. For example, i = 7 reads
      // the temperature from bytes 23 and 24 and the humidity from byte 25, just before the
      // outdoor block at byte 26.
      for(int i = 0; i < 8;i++)
      {
      if (Data.getAdditionalSensors()[i*2].isAvailable())
        {
          temp = getTemperatureValue(buffer[2+i*3], buffer[3+i*3]);
          Data.getAdditionalSensors()[i*2].setCurrentValue(temp);

        }
        if (Data.getAdditionalSensors()[i*2+1].isAvailable())
        {
          hum = getHumidityValue(buffer[4+i*3]);
          Data.getAdditionalSensors()[i*2+1].setCurrentValue(hum.intValue());
        }

      }
      // Availability of the outdoor temperature sensor gates every outdoor value, including
      // humidity, rain and wind, so all of them keep their old current values when it is
      // unavailable.
      if(getAllSensors()[OUTSIDE_TEMP].isAvailable())
      {
        temp = getTemperatureValue(buffer[26], buffer[27]);
        // Each outdoor value is written only when its decoder returned non-null, so a value that
        // cannot be decoded leaves the previous current value in place.
        if(temp != null)
          getAllSensors()[OUTSIDE_TEMP].setCurrentValue(temp);
        hum = getHumidityValue(buffer[28]);
        if(hum != null)
          getAllSensors()[OUTSIDE_HUM].setCurrentValue(hum.intValue());
        Integer rain = getRainValue(buffer[29], buffer[30]);
        if(rain != null)
          getAllSensors()[RAIN].setCurrentValue(rain.intValue());
        Double wind = getWindForceValue(buffer[31], buffer[32]);
        if(wind != null)
          getAllSensors()[WIND_FORCE].setCurrentValue(wind);

        // The forecast runs only when temperature, humidity and wind all decoded; byte 38 is
        // handed on unchanged.
        if(temp != null && hum != null && wind != null)
          developWeatherForecast(buffer[38], temp, hum.intValue(), wind);
      }
      // Indoor temperature, indoor humidity and air pressure are set from bytes 33 to 37 with no
      // availability check.
      getAllSensors()[INSIDE_TEMP].setCurrentValue(getTemperatureValue(buffer[33], buffer[34]));
      getAllSensors()[INSIDE_HUM].setCurrentValue(getHumidityValue(buffer[35]).intValue());
      getAllSensors()[AIRPRESSURE].setCurrentValue(getAirpressureValue(buffer[36], buffer[37]).intValue());

    }
    else
    {
      throw new IllegalDataLengthException("40 Bytes erwarted - " + buffer.length + " Bytes erhalten!");
    }
  }

  /**
   * Wertet den nächsten Datensatz aus, wenn er neue Daten enthält.
   * Der Datensatz wird ausgewertet und Werte in die Datenbank geschrieben.
   * Wenn die Daten nicht neu sind, werden neue Start- und Endwerte berechnet.
   * @param buffer nächster Datensatz.
   * @throws IllegalDataLengthException
   */
  public void developNextRecord(byte[] buffer) throws IllegalDataLengthException
  {
    // A 4-byte reply whose byte 2 equals NO_NEW_DATA means the station has no stored record to
    // deliver, so only the no-new-data values are recalculated.
    if(buffer[2] == (byte) NO_NEW_DATA && buffer.length == 4)
    {
      setNoNewDataValues();
    }
    else if(buffer.length == NEXT_RECORD_LENGTH)
    {
      Connection con = null;
      Statement stmt = null;
      // One timestamp is taken from the record and shared by every insert, so all rows of a record
      // carry the same time.
      Timestamp timestamp = getSavedTimeTimestamp(buffer);
      try
      {
        con = GlobalHandler.getConnectionHandler().getConnection();
        stmt = con.createStatement();
        // Sensor 1 takes its new flag from bit 7 of byte 3, sensors 2 to 8 from bits 0 to 6 of
        // byte 2, and the outdoor group from bit 7 of byte 2. Each temperature/humidity pair
        // shares one flag. Sensor k reads bytes 3k+3 and 3k+4 for the temperature and 3k+5 for the
        // humidity, so sensor 8 uses bytes 27, 28 and 29.
        boolean newflag = BITOperations.testBit(buffer[3],7);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_1]).getSaveSQLQuery(timestamp, getTemperatureValue(buffer[6], buffer[7]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_1]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[8]), newflag));
        newflag = BITOperations.testBit(buffer[2],0);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_2]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[9], buffer[10]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_2]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[11]), newflag));
        newflag = BITOperations.testBit(buffer[2],1);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_3]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[12], buffer[13]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_3]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[14]), newflag));
        newflag = BITOperations.testBit(buffer[2],2);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_4]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[15], buffer[16]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_4]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[17]), newflag));
        newflag = BITOperations.testBit(buffer[2],3);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_5]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[18], buffer[19]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_5]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[20]), newflag));
        newflag = BITOperations.testBit(buffer[2],4);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_6]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[21], buffer[22]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_6]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[23]), newflag));
        newflag = BITOperations.testBit(buffer[2],5);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_7]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[24], buffer[25]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_7]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[26]), newflag));
        newflag = BITOperations.testBit(buffer[2],6);
        stmt.addBatch(((TempSensor) getAllSensors()[TEMP_8]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[27], buffer[28]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[HUM_8]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[29]), newflag));
        newflag = BITOperations.testBit(buffer[2],7);
        stmt.addBatch(((TempSensor) getAllSensors()[OUTSIDE_TEMP]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[30], buffer[31]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[OUTSIDE_HUM]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[32]), newflag));
        // Rain (bytes 33-34) and wind force (bytes 35-36) share the outdoor flag set just above.
        stmt.addBatch(((RainSensor) getAllSensors()[RAIN]).getSaveSQLQuery(timestamp, getRainValue(buffer[33], buffer[34]),false, newflag));
        stmt.addBatch(((WindForceSensor) getAllSensors()[WIND_FORCE]).getSaveSQLQuery(timestamp,getWindForceValue(buffer[35], buffer[36]), newflag));
        // No buffer bytes are read for wind direction and sunshine; they are queued with null
        // values and false flags.
        stmt.addBatch(((WindDirectionSensor) getAllSensors()[WIND_DIRECTION]).getSaveSQLQuery(timestamp,null,null, false));
        stmt.addBatch(((SunSensor) getAllSensors()[SUNSHINE]).getSaveSQLQuery(timestamp,null, false, false));
        // Indoor values and air pressure (bytes 37 to 41) are always marked as new.
        newflag = true;
        stmt.addBatch(((TempSensor) getAllSensors()[INSIDE_TEMP]).getSaveSQLQuery(timestamp,getTemperatureValue(buffer[37], buffer[38]),newflag));
        stmt.addBatch(((HumSensor) getAllSensors()[INSIDE_HUM]).getSaveSQLQuery(timestamp,getHumidityValue(buffer[39]), newflag));
        stmt.addBatch(((AirSensor) getAllSensors()[AIRPRESSURE]).getSaveSQLQuery(timestamp, getAirpressureValue(buffer[40], buffer[41]), newflag));
        // Every queued statement goes to the database in this one call. An SQLException skips the
        // success log and the close below and goes straight to the catch block.
        stmt.executeBatch();
        GlobalHandler.getLogger().log(Level.INFO, "Datensatz in die Datenbank eingetragen.");
        stmt.clearBatch();
        stmt.close();
        // Setting stmt to null after the close keeps the finally block from closing it a second
        // time; on the error path, finally does the closing.
        stmt = null;
      }
      catch (SQLException ex)
      {
        GlobalHandler.getLogger().log(Level.INFO, "Datensatz ist nicht in die Datenbank eingetragen worden.");
        GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
        // A batch failure can chain further causes through getNextException, so that exception is
        // logged as well.
        if(ex.getNextException() != null)
          GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().getLocalizedMessage(), ex.getNextException());
      }
      finally
      {
        if(stmt != null)
        {
          try
          {
            stmt.close();
          }
          catch (SQLException e)
          {
            GlobalHandler.getLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
          }
        }
        // The connection goes back to the handler on both success and failure.
        GlobalHandler.getConnectionHandler().closeConnection(con);
      }
      GlobalHandler.getLogger().log(Level.INFO, "Saved: " + getSavedRecords());
      // When getSavedRecords() is at most 1, the same no-new-data handling as for a 4-byte reply
      // runs, and the data period is refreshed. This check runs even when the batch failed.
      if(getSavedRecords() <= 1)
      {
        setNoNewDataValues();
        GlobalHandler.getDataPeriod().refreshData();
      }
    }
    else
    {
      // Any other length is rejected; the message says 43 bytes.
      throw new IllegalDataLengthException("43 Bytes erwarted - " + buffer.length + " Bytes erhalten!");
    }

  }

  /**
   * Diese Funktion ist für den WS300 nicht nötig.
   * @param buffer
   * @throws IllegalDataLengthException
   */
  public void developSunriseSunset(byte[] buffer) throws IllegalDataLengthException
  {
      
  }

  /**
   * Diese Funktion ist für den WS300/2000 nicht nötig.
   * @param buffer
   * @throws IllegalDataLengthException
   */
  public void developSetTime(byte[] buffer) throws IllegalDataLengthException
  {
    
  }

  /**
   * Sperrt KombiSensoren, die es nicht gibt. Für den WS2000 werden die Windrichtung und Sonnenscheindauer ausgeblendet,
   * da diese angeblich überlagert werden.
   * @param available true, wenn der KombiSensor voranden ist, sonst false.
   * @param empfangsausfaelle die Empfangsausfälle, mit denen der Sensor zur verfügung steht.
   */
  public void setKombiSensorVisible(boolean available, int empfangsausfaelle)
  {
    for(int i = 0; i < Data.getKombiSensors().length; i++)
    {
      // With device id 0, sunshine and wind direction are marked unavailable whatever available
      // says, and every other combination sensor takes available. Both branches store the same
      // dropout count.
      if(DeviceHandler.getInstance().getDevice_id() == 0 && (Data.getKombiSensors()[i].getIndex() == SUNSHINE || Data.getKombiSensors()[i].getIndex() == WIND_DIRECTION))
      {
        Data.getKombiSensors()[i].setAvailable(false);
        Data.getKombiSensors()[i].setEmpfangsausfaelle(empfangsausfaelle);
      }
      else
      {
        Data.getKombiSensors()[i].setAvailable(available);
        Data.getKombiSensors()[i].setEmpfangsausfaelle(empfangsausfaelle);
      }
    }
  }
}
