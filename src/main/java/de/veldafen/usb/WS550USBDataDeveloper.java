/*
 * Decodes the weather station's USB packets into sensor values. Each develop method first checks
 * the packet length against its constant and throws IllegalDataLengthException on any other
 * length. Current records update the in-memory sensors, and stored records become one JDBC batch
 * of save queries. Sunrise/sunset packets feed the SunRiseSunSet singleton. The value helpers
 * shown here read multi-byte fields big-endian and unsigned, and return null after logging when a
 * value is out of range, so callers must handle a null result.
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

/**
 * Klasse zum Auslesen der Daten.</ br>
 * Diese werden an den DatenPeriod übergeben.
 */

public class WS550USBDataDeveloper extends ADataDeveloper implements IWS500DataDeveloper, IWS500USB, IWS300Fields {

    public WS550USBDataDeveloper(InterfaceWSUSBAdapter usbAdapter) {
        super(usbAdapter);
    }

    /**
     * Interpretiert die Messwerte aktuellen Daten
     */
    @Override
    public void developCurrentRecord(byte[] me) throws IllegalDataLengthException {

        // Every offset below assumes exactly CURRENT_RECORD_LENGTH bytes; any other length is
        // rejected before a single sensor is touched.
        if (me.length == CURRENT_RECORD_LENGTH)
        {
            // Eight additional sensors take three bytes each from offset 2: two temperature bytes,
            // then one humidity byte. So sensor i = 7 uses bytes 23, 24 and 25, and its results go
            // to additional-sensor slots 14 (temperature) and 15 (humidity).
            for (int i = 0; i < 8; i++)
            {
                Double temperature = getTemperatureValue(me[2 + i * 3], me[3 + i * 3]);
                // A null means the helper rejected the value; setCurrentValue is skipped, so the
                // sensor keeps its previous current value.
                if (temperature != null)
                {
                    Data.getAdditionalSensors()[i * 2].setCurrentValue(temperature);
                }

                Integer humidity = getHumidityValue(me[4 + i * 3]);
                if (humidity != null)
                {
                    Data.getAdditionalSensors()[i * 2 + 1].setCurrentValue(humidity);
                }
            }


            // The outside block (bytes 26–36 and forecast byte 42) is decoded only while the
            // outside sensor is marked available; otherwise those sensors keep their last values.
            if (getAllSensors()[OUTSIDE_TEMP].isAvailable())
            { //Außensensor
                Double outsideTemp = getTemperatureValue(me[26], me[27]);
                if (outsideTemp != null)
                {
                    getAllSensors()[OUTSIDE_TEMP].setCurrentValue(outsideTemp);
                }

                Integer outsideHum = this.getHumidityValue(me[28]);
                if (outsideHum != null)
                {
                    getAllSensors()[OUTSIDE_HUM].setCurrentValue(outsideHum);
                }

                Integer rainfall = getRainValue(me[29], me[30]);
                if (rainfall != null)
                {
                    getAllSensors()[RAIN].setCurrentValue(rainfall);
                }

                Double windForce = getWindForceValue(me[31], me[32]);
                if (windForce != null)
                {
                    getAllSensors()[WIND_FORCE].setCurrentValue(windForce);
                }

                Integer windDirection = getWinddirectionValue(me[33]);
                if (windDirection != null)
                {
                    getAllSensors()[WIND_DIRECTION].setCurrentValue(windDirection);
                }

                // Fluctuation is stored on the wind direction sensor itself, so this cast relies
                // on the WIND_DIRECTION slot holding a WindDirectionSensor.
                Double windFluctuation = getWindFluctuationValue(me[34]);
                if (windFluctuation != null)
                {
                    ((WindDirectionSensor) getAllSensors()[WIND_DIRECTION]).setFluctuation(windFluctuation);
                }

                Integer sunshine = getSunDurationValue(me[35], me[36]);
                if (sunshine != null)
                {
                    getAllSensors()[SUNSHINE].setCurrentValue(sunshine);
                }
                // The forecast needs all three inputs; if any of them was rejected, no forecast is
                // developed for this record.
                if (outsideTemp != null && outsideHum != null && windForce != null) {
                    developWeatherForecast(me[42], outsideTemp, outsideHum, windForce);
                }
            }
            // Inside temperature, humidity and air pressure are set whether or not the outside
            // sensor is available, and the helper results are passed on without a null check.
            getAllSensors()[INSIDE_TEMP].setCurrentValue(getTemperatureValue(me[37], me[38]));

            getAllSensors()[INSIDE_HUM].setCurrentValue(getHumidityValue(me[39]));

            getAllSensors()[AIRPRESSURE].setCurrentValue(getAirpressureValue(me[40], me[41]));
        } else {
            throw new IllegalDataLengthException(
                                                 "44 Bytes erwarted - "
                                                 + me.length
                                                 + " Bytes erhalten!");
        }

    }

    /**
     * Interpretiert die Messdaten
     */
    @Override
    public void developNextRecord(byte[] me) throws IllegalDataLengthException {

        // A short reply of length 4 with NO_NEW_DATA at offset 2 sets the no-new-data state and
        // returns before the length check and any database work.
        if (me[2] == NO_NEW_DATA && me.length == 4) { // keine neuen Datensätze vorhanden
            this.setNoNewDataValues();
            return;
        }

        // On a wrong-length record with more than one record still stored, the index
        // getSavedRecords() - 1 is queued in getRecordsToRead() and threads waiting on it are
        // woken. The exception is thrown in every wrong-length case.
        if (me.length != NEXT_RECORD_LENGTH)
        {
            if (getSavedRecords() > 1) {

                GlobalHandler.getLogger()
                             .log(Level.INFO, "SAVED_RECORDS:   " + getSavedRecords());

                // The queue serves as its own monitor; notifyAll may only be called while holding
                // it.
                synchronized (getRecordsToRead()) {
                    getRecordsToRead().add(getSavedRecords() - 1);
                    getRecordsToRead().notifyAll();
                }
            }

            throw new IllegalDataLengthException("47 Bytes erwarted - " + me.length + " Bytes erhalten!");

        }

        Connection con = null;
        Statement stmt = null;
        // The time comes from the packet itself, so every query in this batch carries the same
        // timestamp.
        Timestamp timestamp = getSavedTimeTimestamp(me);

        try
        {
            boolean newflag;
            con = GlobalHandler.getConnectionHandler().getConnection();
            stmt = con.createStatement();

            // Bit 7 of byte 3 flags the first temperature/humidity pair (bytes 6–8). Bits 0–6 of
            // byte 2 flag the next seven pairs, and bit 7 of byte 2 flags the outside, rain, wind
            // and sun values.
            newflag = BITOperations.testBit(me[3], 7);

            //Sensor: POOLSENSOR
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_1]).getSaveSQLQuery(timestamp, getTemperatureValue(me[6], me[7]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_1]).getSaveSQLQuery(timestamp, getHumidityValue(me[8]), newflag));

            // jedes Bit abfragen 0 - 7
            newflag = BITOperations.testBit(me[2], 0);

            //Sensor_01
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_2]).getSaveSQLQuery(timestamp, getTemperatureValue(me[9], me[10]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_2]).getSaveSQLQuery(timestamp, getHumidityValue(me[11]), newflag));

            newflag = BITOperations.testBit(me[2], 1);

            //Sensor_02
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_3]).getSaveSQLQuery(timestamp, getTemperatureValue(me[12], me[13]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_3]).getSaveSQLQuery(timestamp, getHumidityValue(me[14]), newflag));

            newflag = BITOperations.testBit(me[2], 2);

            //Sensor_03
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_4]).getSaveSQLQuery(timestamp, getTemperatureValue(me[15], me[16]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_4]).getSaveSQLQuery(timestamp, getHumidityValue(me[17]), newflag));

            newflag = BITOperations.testBit(me[2], 3);

            //Sensor_04
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_5]).getSaveSQLQuery(timestamp, getTemperatureValue(me[18], me[19]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_5]).getSaveSQLQuery(timestamp, getHumidityValue(me[20]), newflag));

            newflag = BITOperations.testBit(me[2], 4);

            //Sensor_05
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_6]).getSaveSQLQuery(timestamp, getTemperatureValue(me[21], me[22]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_6]).getSaveSQLQuery(timestamp, getHumidityValue(me[23]), newflag));

            newflag = BITOperations.testBit(me[2], 5);

            //Sensor_06
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_7]).getSaveSQLQuery(timestamp, getTemperatureValue(me[24], me[25]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_7]).getSaveSQLQuery(timestamp, getHumidityValue(me[26]), newflag));

            newflag = BITOperations.testBit(me[2], 6);

            //Sensor_07
            stmt.addBatch(((TempSensor) getAllSensors()[TEMP_8]).getSaveSQLQuery(timestamp, getTemperatureValue(me[27], me[28]), newflag));
            stmt.addBatch(((HumSensor) getAllSensors()[HUM_8]).getSaveSQLQuery(timestamp, getHumidityValue(me[29]), newflag));

            newflag = BITOperations.testBit(me[2], 7);

            // temperatur und luftfeuchte am außensensor
            stmt.addBatch(((TempSensor) getAllSensors()[OUTSIDE_TEMP]).getSaveSQLQuery(timestamp, getTemperatureValue(me[30], me[31]), newflag));

            stmt.addBatch(((HumSensor) getAllSensors()[OUTSIDE_HUM]).getSaveSQLQuery(timestamp, getHumidityValue(me[32]), newflag));

            stmt.addBatch(((RainSensor) getAllSensors()[RAIN]).getSaveSQLQuery(timestamp,
                                                                             getRainValue(me[33], me[34]), false, newflag));

            stmt.addBatch(((WindForceSensor) getAllSensors()[WIND_FORCE]).getSaveSQLQuery(timestamp,
                                                                                  getWindForceValue(me[35], me[36]), newflag));

            // Direction and fluctuation (bytes 37 and 38) are saved together in one query for the
            // wind direction sensor.
            stmt.addBatch(((WindDirectionSensor) getAllSensors()[WIND_DIRECTION])
                          .getSaveSQLQuery(timestamp,
                                           getWinddirectionValue(me[37]),
                                           getWindFluctuationValue(me[38]), newflag));

            stmt.addBatch(((SunSensor) getAllSensors()[SUNSHINE]).getSaveSQLQuery(timestamp,
                                                                            getSunDurationValue(me[39], me[40]), false, newflag));

            // Inside temperature, humidity and pressure have no flag bit in the packet and are
            // always saved as new.
            newflag = true;

            //Innensensor
            stmt.addBatch(((TempSensor) getAllSensors()[INSIDE_TEMP]).getSaveSQLQuery(timestamp,
                                                                             getTemperatureValue(me[41], me[42]), newflag));

            stmt.addBatch(((HumSensor) getAllSensors()[INSIDE_HUM]).getSaveSQLQuery(timestamp,
                                                                            getHumidityValue(me[43]), newflag));

            stmt.addBatch(((AirSensor) getAllSensors()[AIRPRESSURE]).getSaveSQLQuery(timestamp,
                                                                            getAirpressureValue(me[44], me[45]), newflag));

            // All queries run as one batch; a failing one raises SQLException, which skips the
            // success log and goes to the catch block.
            stmt.executeBatch();
            GlobalHandler.getLogger().log(Level.INFO, "Datensatz in die Datenbank eingetragen.");

            stmt.clearBatch();
            stmt.close();

        } catch (SQLException ex) {
            GlobalHandler.getLogger()
                         .log(Level.INFO, "Datensatz ist nicht in die Datenbank eingetragen worden.");
            GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            // Only the first chained exception is logged in addition to the main one.
            if (ex.getNextException() != null) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.getNextException().getLocalizedMessage(), ex.getNextException());
            }
        } finally {
            // Closing here also releases the statement when the batch threw; after a successful
            // run it is already closed, and closing a closed JDBC Statement has no effect.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    GlobalHandler.getLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
                }
            }
            // The connection is handed back to the handler whether or not the batch succeeded.
            GlobalHandler.getConnectionHandler().closeConnection(con);

            // Once at most one stored record remains, the no-new-data state is set and DataPeriod
            // reloads its data from the database. This happens even after a failed batch.
            if (getSavedRecords() <= 1) {
                this.setNoNewDataValues();

                // Fragt in der Datenbank alle Daten ab.
                GlobalHandler.getDataPeriod().refreshData();
            }
        }
    }

    /**
     * 
     * Errechnet den Wert für die Windrichtung
     * 
     * <p>
     * <br>1... Windrichtung 0 bis 71</br>
     * <br>2... Windrichtung * 5 Grad</br>
     * 
     * @param byte_eins
     * @return Windrichtung
     */
    public Integer getWinddirectionValue(byte byte_eins) {

        // Masking reads the byte unsigned: 0x90 becomes 144, not -112, before the range check and
        // the multiplication by DEGREE_FAKTOR.
        int direction = byte_eins & 0xFF;

        try {
            // The range exception is thrown and caught inside this method only so that it gets
            // logged; callers just receive null.
            if (direction < MIN_WINDDIRECTION || direction > MAX_WINDDIRECTION) {
                throw new IllegalWindDirectionRangeException(direction);
            } else { return direction * DEGREE_FAKTOR; }

        } catch (IllegalWindDirectionRangeException ex) {
            GlobalHandler.getLogger()
                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * Berechnet den Wert für die Windschwankung
     * 
     * @param byte_eins
     * @return Windschwarnkung
     */
    public Double getWindFluctuationValue(byte byte_eins) {

        // Raw values 0 to 71 are accepted. For example, 0xFF reads as 255, is logged as out of
        // range and yields null.
        int fluctuation = byte_eins & 0xFF;
        try {

            if (fluctuation < 0 || fluctuation > 71) {
                throw new IllegalFluctuationRangeException(fluctuation);
            } else { return fluctuation * FLUCTUATUION_FACTOR; }

        } catch (IllegalFluctuationRangeException ex) {
            GlobalHandler.getLogger()
                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * Berechnet aus Bit 0-15 einen Integer
     * 
     * @param byte_eins
     * @param byte_zwei
     * @return Sonnenstunden
     */
    public Integer getSunDurationValue(byte byte_eins, byte byte_zwei) {

        // The first byte is the high byte: 0x01, 0x2C gives (1 << 8) | 44 = 300 minutes before the
        // range check.
        int sun_uebertrag = byte_eins & 0xFF;
        int sun_eins = (sun_uebertrag << 8);
        int sun_zwei = byte_zwei & 0xFF;
        int sun_minuten = sun_eins | sun_zwei;
        try {
            if (sun_minuten < MIN_SUNSHINEDURATION || sun_minuten > MAX_SUNSHINEDURATION) {
                throw new IllegalSunDurationRangeException(sun_minuten);
            } else { return sun_minuten; }

        } catch (IllegalSunDurationRangeException ex) {

            GlobalHandler.getLogger()
                         .log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
        return null;
    }

    /**
     * Attribut für die Kombisensoren
     * 
     * @param available
     * @param anzahlNichtEmpfange
     */
    public void setKombiSensorVisible(boolean available, int anzahlNichtEmpfange) {
        // Both the availability and the count of missed receptions are applied to every combo
        // sensor in Data.
        for (int i = 0; i < Data.getKombiSensors().length; i++) {
            Data.getKombiSensors()[i].setAvailable(available);
            Data.getKombiSensors()[i].setEmpfangsausfaelle(anzahlNichtEmpfange);
        }
    }

    /**
     * Erstellt den Wert für Sonnenauf- und -untergang.
     */
    @Override
    public void developSunriseSunset(byte[] me) throws IllegalDataLengthException {

        // Bytes 2–3 hold sunrise and bytes 4–5 sunset as minute counts, followed by longitude in
        // bytes 6–7 and latitude in bytes 8–9.
        if (me.length == SUNRISE_SUNSET_LENGTH) {

            // Bytes 0x02, 0x1D give 541 minutes, so minute = 541 % 60 = 1 and hour = (541 - 1) /
            // 60 = 9, i.e. 9:01.
            int wert = (me[2] & 0xFF) << 8;
            wert |= me[3] & 0xFF;
            int minute = wert % 60;
            int stunde = (wert - minute) / 60;
            SunRiseSunSet.getInstance().setSunrise(stunde, minute);

            wert = (me[4] & 0xFF) << 8;
            wert |= me[5] & 0xFF;
            minute = wert % 60;
            stunde = (wert - minute) / 60;
            SunRiseSunSet.getInstance().setSunset(stunde, minute);

            // Both coordinates use the signed tenths-of-a-degree decoding of getLongitudeLatitude.
            SunRiseSunSet.getInstance().setLongitude(getLongitudeLatitude(me[6], me[7]));

            SunRiseSunSet.getInstance().setLatitude(getLongitudeLatitude(me[8], me[9]));

        } else {
            throw new IllegalDataLengthException(
                                                 "11 Bytes erwarted - "
                                                 + me.length
                                                 + " Bytes erhalten!");
        }
    }

    /**
     * Bestätigung, das die Zeit gesetzt wurde
     */
    @Override
    public void developSetTime(byte[] me) throws IllegalDataLengthException {
        if (me.length == SET_TIME_LENGTH) {
            // Any reply byte other than ACK is only logged, not thrown, so the caller still treats
            // the time reply as received.
            if (me[2] == ACK) {

                GlobalHandler.getLogger().log(Level.INFO, "Zeit gesetzt!");
            } else {

                GlobalHandler.getLogger().log(Level.INFO, "Fehler beim setzen der Zeit");
            }

        } else {
            throw new IllegalDataLengthException(
                                                 "4 Bytes erwarted - "
                                                 + me.length
                                                 + " Bytes erhalten!");
        }
    }

    /**
     * Berechnet den wert für Longitude und Latitude
     * 
     * @param byte_eins
     * @param byte_zwei
     * @return das minus ist für s(Latitude) und w(Longitude) und + für n und O
     */
    public Double getLongitudeLatitude(byte byte_eins, byte byte_zwei) {

        int wert = 0;

        // The two bytes form an unsigned 16-bit value with byte_eins as the high byte.
        wert = (byte_eins & 0xFF) << 8;
        wert |= byte_zwei & 0xFF;

        // Vorzeichen an der Stelle 15 überprüfen
        if ((wert & 0x8000) > 0)
        {
            // Bit 15 marks a negative two's-complement value: 0xFF9C XOR 0xFFFF = 0x0063 = 99,
            // plus 1 gives 100, and negating gives -100.
            wert = (wert ^ 0xFFFF);
            wert += 1;
            wert *= -1;
        }


        // The value counts tenths of a degree, so -100 becomes -10.0 and 0x007B (123) becomes
        // 12.3.
        return (wert / 10.0);
    }
}
