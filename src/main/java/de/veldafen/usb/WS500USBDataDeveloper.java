/*
 * Decodes fixed-length byte records read through a USB adapter into weather sensor values.
 * developCurrentRecord pushes live readings into sensor objects for display, developNextRecord
 * turns one stored record into a single SQL batch, and the sunrise/sunset and set-time handlers
 * read station replies. Each handler rejects a record of the wrong length with
 * IllegalDataLengthException; developNextRecord tests for a no-new-data reply first. The
 * range-checked helpers here treat bytes as unsigned and return null after logging when a value is
 * out of range, so callers must tolerate null. The base class's saved-record count decides whether
 * a short record re-queues work on the shared recordsToRead collection, and whether a stored
 * record ends the run.
 */
package de.veldafen.usb;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;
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

public class WS500USBDataDeveloper extends ADataDeveloper implements IWS500DataDeveloper, IWS500USB, IWS300Fields
{
    public WS500USBDataDeveloper(InterfaceWSUSBAdapter usbAdapter)
    {
        super(usbAdapter);
    }

    /**
     * Layout from offset 2: eight additional sensors of three bytes each (two temperature bytes,
     * one humidity byte), outside readings at 26–36, inside readings at 37–41 and the forecast
     * byte at 42.
     */
    public void developCurrentRecord(byte[] record) throws IllegalDataLengthException
    {
        if(record.length != CURRENT_RECORD_LENGTH) throw new IllegalDataLengthException("44 Bytes erwarted - " + record.length + " Bytes erhalten!");

        //Aktuelle Werte der Zusatzsensoren fuer die Softwareanzeige setzen
        for(int i = 0; i < 8; i++)
        {
           // For sensor i the triple starts at 2 + 3i, so i = 7 reads bytes 23, 24 and 25. Results
           // go to additional sensors 2i (temperature) and 2i + 1 (humidity), and a null decode
           // leaves the previous value in place.
           Double temperature = this.getTemperatureValue(record[2 + i * 3], record[3 + i * 3]);
           if(temperature != null) Data.getAdditionalSensors()[i * 2].setCurrentValue(temperature);
           Integer humidity = this.getHumidityValue(record[4 + i * 3]);
           if(humidity != null) Data.getAdditionalSensors()[i * 2 + 1].setCurrentValue(humidity);
        }

        // Outside values are read only while the outside temperature sensor is flagged available;
        // otherwise the outside, rain, wind and sunshine sensors keep their last values.
        if(this.getAllSensors()[OUTSIDE_TEMP].isAvailable())
        {
            Double outsideTemp = this.getTemperatureValue(record[26], record[27]);
            if(outsideTemp != null) this.getAllSensors()[OUTSIDE_TEMP].setCurrentValue(outsideTemp);

            Integer outsideHum = this.getHumidityValue(record[28]);
            if(outsideHum != null) this.getAllSensors()[OUTSIDE_HUM].setCurrentValue(outsideHum);

            Integer rainfall = this.getRainValue(record[29], record[30]);
            if(rainfall != null) this.getAllSensors()[RAIN].setCurrentValue(rainfall);
            
            Double windForce = this.getWindForceValue(record[31], record[32]);
            if(windForce != null) this.getAllSensors()[WIND_FORCE].setCurrentValue(windForce);

            Integer windDirection = this.getWinddirectionValue(record[33]);
            if(windDirection != null) this.getAllSensors()[WIND_DIRECTION].setCurrentValue(windDirection);
            Double windFluctuation = this.getWindFluctuationValue(record[34]);
            // Fluctuation is stored on the wind direction sensor, so that slot must hold a
            // WindDirectionSensor for the cast to succeed.
            if(windFluctuation != null) ((WindDirectionSensor) this.getAllSensors()[WIND_DIRECTION]).setFluctuation(windFluctuation);

            Integer sunshine = this.getSunDurationValue(record[35], record[36]);
            if(sunshine != null) this.getAllSensors()[SUNSHINE].setCurrentValue(sunshine);

            // The forecast needs all three outside readings, so a single failed decode skips it
            // for this record.
            if(outsideTemp != null && outsideHum != null && windForce != null) this.developWeatherForecast(record[42], outsideTemp, outsideHum, windForce);
        }
        // Inside values are set without a null check, so a decode that yields null is passed to
        // the sensor as is.
        this.getAllSensors()[INSIDE_TEMP].setCurrentValue(this.getTemperatureValue(record[37], record[38]));
        this.getAllSensors()[INSIDE_HUM].setCurrentValue(this.getHumidityValue(record[39]));
        this.getAllSensors()[AIRPRESSURE].setCurrentValue(this.getAirpressureValue(record[40], record[41]));
    }

    /**
     * Stores one saved record. A 4-byte reply carrying NO_NEW_DATA ends the run, a record of any
     * other wrong length is rejected, and a full record becomes one SQL batch for all sensors,
     * sharing the timestamp decoded from the record.
     */
    public void developNextRecord(byte[] record) throws IllegalDataLengthException
    {
        // wenn anstatt eines neuen Datensatzes nur noACK gesendet wird, keinen Eintrag in die Datenbank vornehmen, den Auslesvorgang beenden und den Datensatz verwerfen
        if(record[2] == (byte) NO_NEW_DATA && record.length == 4)
        {
            this.setNoNewDataValues();
            return;
        }

        if(record.length != NEXT_RECORD_LENGTH)
        {
            // With more than one record still saved, savedRecords − 1 is added to recordsToRead
            // under its monitor and waiting threads are woken before the exception leaves this
            // method. With one or no records saved, nothing is queued.
            if(this.getSavedRecords() > 1)
            {
                GlobalHandler.getLogger().log(Level.INFO, "SAVED_RECORDS:   " + this.getSavedRecords());
                synchronized(this.getRecordsToRead())
                {
                    this.getRecordsToRead().add(this.getSavedRecords() - 1);
                    this.getRecordsToRead().notifyAll();
                }
            }
            throw new IllegalDataLengthException("47 Bytes erwarted - " + record.length + " Bytes erhalten!");
        }

        Connection con = null;
        Statement stmt = null;
        // The timestamp is decoded once, and every statement in the batch uses it.
        Timestamp timestamp = this.getSavedTimeTimestamp(record);

        try
        {                     
            con = GlobalHandler.getConnectionHandler().getConnection();
            stmt = con.createStatement();

            // Sensor 1's new-data flag is bit 7 of byte 3, sensors 2–8 use bits 0–6 of byte 2, and
            // the outside group uses bit 7 of byte 2. Sensor n's bytes start at 6 + 3(n − 1);
            // sensor 8 reads 27, 28 and 29.
            boolean newflag = BITOperations.testBit(record[3], 7);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_1]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[6], record[7]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_1]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[8]), newflag));

            newflag = BITOperations.testBit(record[2], 0);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_2]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[9], record[10]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_2]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[11]), newflag));

            newflag = BITOperations.testBit(record[2], 1);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_3]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[12], record[13]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_3]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[14]), newflag));

            newflag = BITOperations.testBit(record[2], 2);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_4]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[15], record[16]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_4]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[17]), newflag));

            newflag = BITOperations.testBit(record[2], 3);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_5]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[18], record[19]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_5]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[20]), newflag));

            newflag = BITOperations.testBit(record[2], 4);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_6]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[21], record[22]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_6]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[23]), newflag));

            newflag = BITOperations.testBit(record[2], 5);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_7]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[24], record[25]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_7]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[26]), newflag));

            newflag = BITOperations.testBit(record[2], 6);
            stmt.addBatch(((TempSensor) this.getAllSensors()[TEMP_8]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[27], record[28]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[HUM_8]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[29]), newflag));

            newflag = BITOperations.testBit(record[2], 7);
            stmt.addBatch(((TempSensor) this.getAllSensors()[OUTSIDE_TEMP]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[30], record[31]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[OUTSIDE_HUM]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[32]), newflag));
            stmt.addBatch(((RainSensor) this.getAllSensors()[RAIN]).getSaveSQLQuery(timestamp, this.getRainValue(record[33], record[34]), false, newflag));
            stmt.addBatch(((WindForceSensor) this.getAllSensors()[WIND_FORCE]).getSaveSQLQuery(timestamp, this.getWindForceValue(record[35], record[36]), newflag));
            stmt.addBatch(((WindDirectionSensor) this.getAllSensors()[WIND_DIRECTION]).getSaveSQLQuery(timestamp, this.getWinddirectionValue(record[37]), this.getWindFluctuationValue(record[38]), newflag));
            stmt.addBatch(((SunSensor) this.getAllSensors()[SUNSHINE]).getSaveSQLQuery(timestamp, this.getSunDurationValue(record[39], record[40]), false, newflag));

            // The inside group has no flag bit in the record and is always marked new.
            newflag = true;
            stmt.addBatch(((TempSensor) this.getAllSensors()[INSIDE_TEMP]).getSaveSQLQuery(timestamp, this.getTemperatureValue(record[41], record[42]), newflag));
            stmt.addBatch(((HumSensor) this.getAllSensors()[INSIDE_HUM]).getSaveSQLQuery(timestamp, this.getHumidityValue(record[43]), newflag));
            stmt.addBatch(((AirSensor) this.getAllSensors()[AIRPRESSURE]).getSaveSQLQuery(timestamp, this.getAirpressureValue(record[44], record[45]), newflag));

            // All statements are sent together. On SQLException the rest of the try block is
            // skipped and the record is only logged as not stored.
            stmt.executeBatch();
            GlobalHandler.getLogger().log(Level.INFO, "Datensatz in die Datenbank eingetragen.");
            stmt.clearBatch();
            stmt.close();
        }
        catch(SQLException ex)
        {
            GlobalHandler.getLogger().log(Level.INFO, "Datensatz ist nicht in die Datenbank eingetragen worden.");
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            // A chained SQLException is logged separately so its cause is not lost.
            if(ex.getNextException() != null)
            {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().getLocalizedMessage(), ex.getNextException());
            }
        }
        finally
        {
            // The statement is closed here to cover the failure path; closing an already closed
            // JDBC statement has no effect.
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
            GlobalHandler.getConnectionHandler().closeConnection(con);
            // When at most one record was saved, the no-new-data state is set and the data period
            // refreshed. This runs even when the insert failed.
            if(this.getSavedRecords() <= 1)
            {
                this.setNoNewDataValues();
                GlobalHandler.getDataPeriod().refreshData();
            }
        }
    }

    @Override
    public Integer getWinddirectionValue(byte byte_eins)
    { // Windrichtung in Grad
        // Masking makes the byte unsigned, so 0xFF reads as 255 rather than −1 before the range
        // check. An out-of-range value is thrown and caught locally, logged, and turned into null.
        int degree = byte_eins & 0xFF;

        try
        {
            if(degree < MIN_WINDDIRECTION || degree > MAX_WINDDIRECTION) throw new IllegalWindDirectionRangeException(degree);
            else return degree * DEGREE_FAKTOR;
        }
        catch(IllegalWindDirectionRangeException ex)
        {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    public Double getWindFluctuationValue(byte byte_eins)
    { // Schwankung der Windrichtung in Grad
        int fluctuation = byte_eins & 0xFF;

        try
        {
            // Raw values 0 to 71 are accepted and scaled by FLUCTUATUION_FACTOR; anything above 71
            // is logged and yields null.
            if(fluctuation < 0 || fluctuation > 71) throw new IllegalFluctuationRangeException(fluctuation);
            else return fluctuation * FLUCTUATUION_FACTOR;
        }
        catch(IllegalFluctuationRangeException ex)
        {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    public Integer getSunDurationValue(byte byte_eins, byte byte_zwei)
    { // Sonnenscheindauer
        // The two bytes form a big-endian value, so 0x01, 0x2C gives 300, which is then checked
        // against the sunshine duration limits.
        int sunDuration = (byte_eins & 0xFF) << 8;
        sunDuration |= (byte_zwei & 0xFF);

        try
        {
            if(sunDuration < MIN_SUNSHINEDURATION || sunDuration > MAX_SUNSHINEDURATION) throw new IllegalSunDurationRangeException(sunDuration);
            else return sunDuration;
        }
        catch(IllegalSunDurationRangeException ex)
        {
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            return null;
        }
    }

    @Override
    public void setKombiSensorVisible(boolean available, int empfangsausfaelle)
    {
        // Availability and empfangsausfaelle are written alike to every kombi sensor.
        for(int i = 0; i < Data.getKombiSensors().length; i++)
        {
            Data.getKombiSensors()[i].setAvailable(available);
            Data.getKombiSensors()[i].setEmpfangsausfaelle(empfangsausfaelle);
        }
    }

    @Override
    public void developSunriseSunset(byte[] record) throws IllegalDataLengthException
    {
        if(record.length != SUNRISE_SUNSET_LENGTH) throw new IllegalDataLengthException("11 Bytes erwarted - " + record.length + " Bytes erhalten!");

        // Sunrise is a big-endian minute count. For 0x01, 0xB3 = 435 the code computes 435 % 60 =
        // 15 minutes and (435 − 15) / 60 = 7 hours, giving 7:15; sunset below uses the same
        // decoding.
        int temp = (record[2] & 0xFF) << 8;
        temp |= record[3] & 0xFF;

        int minutes = temp % 60;
        int hours = (temp - minutes) / 60;
        SunRiseSunSet.getInstance().setSunrise(hours, minutes);

        temp = (record[4] & 0xFF) << 8;
        temp |= record[5] & 0xFF;

        minutes = temp % 60;
        hours = (temp - minutes) / 60;
        SunRiseSunSet.getInstance().setSunset(hours, minutes);

        // Bytes 6–7 hold longitude and 8–9 latitude, each a signed value in tenths decoded by
        // getLongitudeLatitude.
        SunRiseSunSet.getInstance().setLongitude(this.getLongitudeLatitude(record[6], record[7]));
        SunRiseSunSet.getInstance().setLatitude(this.getLongitudeLatitude(record[8], record[9]));
    }

    @Override
    public void developSetTime(byte[] record) throws IllegalDataLengthException
    {
        if(record.length != SET_TIME_LENGTH) throw new IllegalDataLengthException("4 Bytes erwarted - " + record.length + " Bytes erhalten!");

        // Only the reply byte at offset 2 is checked; a reply other than ACK is logged, not
        // thrown.
        if(record[2] == ACK)
        {
            GlobalHandler.getLogger().log(Level.INFO,  "Zeit gesetzt!");
        }
        else
        {
            GlobalHandler.getLogger().log(Level.INFO,  "Fehler beim setzen der Zeit");
        }
    }

    /**
     * Decodes a 16-bit big-endian two's complement value and returns it in tenths.
     */
    public Double getLongitudeLatitude(byte byte_eins, byte byte_zwei)
    {  // Gibt Longitude bzw. Latitude zurück
        int tempValue = (byte_eins & 0xFF) << 8;
        tempValue |= byte_zwei & 0xFF;

        // With bit 15 set the value is negative, and inverting, adding one and negating recovers
        // it. For example 0xFF, 0x9C = 65436 becomes 99, then 100, then −100, giving −10.0, while
        // 0x00, 0x7B gives 12.3.
        if((tempValue & 0x8000) > 0)
        {
            tempValue = tempValue ^ 0xFFFF;
            tempValue++;
            tempValue *= -1;
        }
        return tempValue / 10.0;
    }

}
