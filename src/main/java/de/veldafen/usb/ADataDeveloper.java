package de.veldafen.usb;

import de.veldafen.fields.Data;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.WeatherForecast;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.WS300Sensor;
import de.veldafen.tools.BITOperations;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Decodes device replies. Its own thread handles the record counts queued by
 * getSavedTimeTimestamp.
 */
public abstract class ADataDeveloper extends Thread implements IDataDeveloper, IAllWS {

   private InterfaceWSUSBAdapter usbAdapter;
   private Vector<Integer> recordsToRead = new Vector<Integer>();
   private ASensor[] allSensors = null;
   /**
    * Anzahl der letzten gespeicherten Datensaetze
    */
   private int savedRecords;
   /**
    * Zeit aller gefundenen und gespeicherten Datensaetze
    */
   private GregorianCalendar savedTimeCalendar;

   public ADataDeveloper(InterfaceWSUSBAdapter usbAdapter) {
      super("nextrecordthread");
      this.usbAdapter = usbAdapter;
      // The thread starts inside the constructor. run uses only usbAdapter and recordsToRead, and
      // both are assigned before this call.
      this.start();
   }

   /**
    * Bereinigt die Start- bzw. Stopzeichen aus der uebergeben Bytes
    * 
    * @param data
    *           das zu bereinigende Array
    * @return das bereinigte Array.
    */
   public byte[] bereinigeStartStopZeichen(byte[] data) {
      // Sized to the input because removing escape bytes can only shorten the data.
      byte[] newData = new byte[data.length];
      int counter = 0;
      int index = 0;
      for (int i = 0; i < data.length; i++) {
         int value = BITOperations.byteToInt(data[i]);
         // A byte 0xF8 is dropped and the byte after it is kept with bit 0 cleared, e.g. F8 03
         // becomes 02. A 0xF8 at the end of a cut-off frame is dropped.
         if (value == 0xF8) {
            i++;
            if (i >= data.length) {
               break;
            }
            // Das auf 0xF8 folgende Byte mit geloeschtem Bit 0 uebernehmen
            newData[index] = (byte) BITOperations.clearBit(data[i], 0);
            counter++;
         } else {
            newData[index] = data[i];
         }
         index++;
      }
      // Liegen zu viele Daten im Array, dann Array verkleinern
      if (index != newData.length) {
         byte[] temp = new byte[index];
         System.arraycopy(newData, 0, temp, 0, index);
         return temp;
      } else
         return newData;
   }

   /**
    * Setzt die Auslese-Fortschrittsanzeige zurueck und aktualisiert die
    * aktuellen Werte.
    */
   public void setNoNewDataValues() {
      getUsbAdapter().getReadOutProgress().setValue(0);
      getUsbAdapter().getReadOutProgress()
            .setString(GlobalHandler.getLanguageHandler().getValue("common.readoutready"));
      GlobalHandler.getUSBHandler().refreshCurrentValues(true);
   }

   public void developInitInterface(byte[] data) throws IllegalDataLengthException {
      // The reply must be exactly 4 bytes. Only 0x06 at index 2 counts as success.
      if (data.length == INIT_INTERFACE_LENGTH) {
         if (data[2] == (ACK)) {
            GlobalHandler.getLogger().info("Interface erfolgreich initalisiert!");
            // notifyAll needs the USB handler's monitor. Waiters see both flags set together.
            synchronized (GlobalHandler.getUSBHandler()) {
               GlobalHandler.getUSBHandler().setInitInterfaceWasSuccessfull(true);
               /* Datenbankverbindung zum erstenmal initialisieren */
               if (GlobalHandler.getDeviceHandler().getDevice_id() == 0) {
                  GlobalHandler.getUSBHandler().setIntitialisationRunning(true);
               }
               GlobalHandler.getUSBHandler().notifyAll();
            }
         } else {
            GlobalHandler.getLogger().info("Interface nicht initalisiert!");
         }
      } else {
         throw new IllegalDataLengthException("4 Bytes erwarted - " + data.length + " Bytes erhalten!");
      }
   }

   public void developFirmware(byte[] data) throws IllegalDataLengthException {
      if (data.length == FIRMWARE_LENGTH) {
         // Read as unsigned. 0x15 clears the firmware; otherwise the high nibble is the major part
         // and the low nibble the minor part, e.g. 0x23 gives "2.3".
         int firmware = (data[2] & 0xff);
         if (firmware == 0x15) {
            DeviceHandler.getInstance().setFirmware(null);
         } else {
            String firm = ((firmware & 0xf0) >> 4) + "." + (firmware & 0x0f);
            DeviceHandler.getInstance().setFirmware(firm);
         }
      } else {
         // The firmware is cleared before a wrong-length reply is reported.
         DeviceHandler.getInstance().setFirmware(null);
         throw new IllegalDataLengthException("4 Bytes erwarted - " + data.length + " Bytes erhalten!");
      }

   }

   public void developStatus(byte[] data) throws IllegalDataLengthException, IllegalIntervalExeption,
         IllegalHeightException, IllegalWippenschlagException {
      // Bytes 2 to 10 hold the status of sensors 0 to 8. Byte 11 is the interval, bytes 12 and 13
      // the height, bytes 14 and 15 the Wippenschlag. A range exception stops the later settings,
      // but sensor states already set stay set.
      if (data.length == STATUS_LENGTH) {
         for (int i = 2; i <= 10; i++) {
            developSensorStatus(i - 2, data[i]);
         }
         // Innensensoren sichtbar
         for (int i = 0; i < Data.getInsideSensors().length; i++) {
            Data.getInsideSensors()[i].setAvailable(true);
         }
         // getIntervall
         DeviceHandler.getInstance().setIntervalZeit(getIntervalValue(data[11]));
         // getHeight
         DeviceHandler.getInstance().setWsHoehe(getHoehenValue(data[12], data[13]));
         // Wippenschlag setzen
         DeviceHandler.getInstance().setWsWippenschlag(getWippenschlagValue(data[14], data[15]));
      } else {
         throw new IllegalDataLengthException("17 Bytes erwarted - " + data.length + " Bytes erhalten!");
      }

   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert in Grad Celsiun.
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Temperaturwert.
    */
   public Double getTemperatureValue(byte firstByte, byte secondByte) {
      try {
         // Big-endian 16-bit value in tenths of a degree. For example FF 9C is 0xFF9C, two's
         // complement -100, giving -10.0. Accepted range is -40.0 to 200.0; values outside are
         // logged and null is returned.
         int tempValue = (firstByte & 0xFF) << 8;
         tempValue |= secondByte & 0xFF;
         // Ist die Zahl negativ, dann zweier Komplement!
         if ((tempValue & 0x8000) > 0) {
            tempValue = tempValue ^ 0xffff;
            tempValue++;
            tempValue = tempValue * (-1);
         }
         if (tempValue < MIN_TEMPERATURE || tempValue > MAX_TEMPERATURE)
            throw new IllegalTemperaturRangeException(tempValue);
         return tempValue / 10.0;
      } catch (IllegalTemperaturRangeException ex) {
         GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
         return null;
      }
   }

   /**
    * Konvertiert das uebergebene Byte in den Wert in Auszenfeuchte [%].
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @return den Auszenfeuchtewert.
    */
   public Integer getHumidityValue(byte firstByte) {
      // byteToInt is never negative, so only values above 100 are rejected with null.
      int humValue = BITOperations.byteToInt(firstByte);
      try {
         if (humValue < MIN_HUMIDITY || humValue > MAX_HUMIDITY)
            throw new IllegalHumidityRangeException(humValue);
         return humValue;
      } catch (IllegalHumidityRangeException ex) {
         GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
         return null;
      }
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert in Niederschlag [1/10
    * zoll].
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Niederschlagwert.
    */
   public Integer getRainValue(byte firstByte, byte secondByte) {
      try {
         // Big-endian and unsigned, so the value is never negative. Values above 4095 give null.
         int rainValue = (firstByte & 0xFF) << 8;
         rainValue |= secondByte & 0xFF;
         if (rainValue < MIN_RAIN || rainValue > MAX_RAIN)
            throw new IllegalRainRangeException(rainValue);
         return rainValue;
      } catch (IllegalRainRangeException ex) {
         GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
         return null;
      }
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert in Windgeschwindigkeit
    * [m/s].
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Windgeschwindigkeitwert.
    */
   public Double getWindForceValue(byte firstByte, byte secondByte) {
      try {
         // Tenths of m/s, e.g. 00 7B = 123 gives 12.3. Values above 2000 give null.
         int windValue = (firstByte & 0xFF) << 8;
         windValue |= secondByte & 0xFF;
         if (windValue < MIN_WINDFORCE || windValue > MAX_WINDFORCE)
            throw new IllegalWindForceRangeException(windValue);
         return windValue / 10.0;
      } catch (IllegalWindForceRangeException ex) {
         GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
         return null;
      }
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert hPa.
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Luftdruckwert.
    */
   public Integer getAirpressureValue(byte firstByte, byte secondByte) {
      // The raw value is used directly. Values above 1100 give null.
      int airValue = (firstByte & 0xFF) << 8;
      airValue |= secondByte & 0xFF;
      try {
         if (airValue < MIN_AIRPRESSURE || airValue > MAX_AIRPRESSURE)
            throw new IllegalAirpressureRangeException(airValue);
         return airValue;
      } catch (IllegalAirpressureRangeException ex) {
         GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
         return null;
      }
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert der Hoehe [m].
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Hoehenwert.
    * @throws IllegalHeightException
    *            Der Wert ist nicht im gueltigen Bereich.
    */
   public int getHoehenValue(byte firstByte, byte secondByte) throws IllegalHeightException {
      // Throws instead of returning null, which aborts developStatus.
      int height = (firstByte & 0xFF) << 8;
      height |= secondByte & 0xFF;
      if (height < MIN_HEIGHT || height > MAX_HEIGHT)
         throw new IllegalHeightException(height);
      return height;
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert des Wippenschlags.
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @param secondByte
    *           Byte, welches die ersten vier Bits enthaelt.
    * @return den Wippenschlagwert.
    * @throws IllegalWippenschlagException
    *            Der Wert ist nicht im gueltigen Bereich.
    */
   public int getWippenschlagValue(byte firstByte, byte secondByte) throws IllegalWippenschlagException {
      int wippenschlag = (firstByte & 0xFF) << 8;
      wippenschlag |= secondByte & 0xFF;
      // Only 200 to 400 is accepted.
      if (wippenschlag < MIN_WIPPENSCHLAEGE || wippenschlag > MAX_WIPPENSCHLAEGE)
         throw new IllegalWippenschlagException(wippenschlag);
      return wippenschlag;
   }

   /**
    * Konvertiert die uebergebenen Bytes in den Wert des Intervall.
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * @return den Intervallwert.
    * @throws IllegalIntervalExeption
    *            Der Wert ist nicht im gueltigen Bereich.
    */
   public int getIntervalValue(byte firstByte) throws IllegalIntervalExeption {
      // The range excludes 0, so this never stores a zero interval, which getSavedTimeTimestamp
      // divides by.
      int interval = firstByte & 0xff;
      if (interval < MIN_INTERVAL || interval > MAX_INTERVAL)
         throw new IllegalIntervalExeption(interval);
      return interval;
   }

   /**
    * Setzt die Wettervorhersage sowie die anderen vier Werte. Diese Werte
    * werden dann direkt abgefragt.
    * 
    * @param firstByte
    *           Byte, welches die ersten 8 Bits enthaelt.
    * 
    */
   public void developWeatherForecast(byte firstByte, double outsideTemp, double outsideHum, double windForce) {
      // Read as unsigned so the bit fields below are taken from 0 to 255.
      int forcastValue = firstByte & 0xFF;
      // Wettervorhersage (Bits 0 bis 3)
      int vorhersage = forcastValue & 0x0F;
      WeatherForecast.getInstance().setWettervorhersage(vorhersage);
      // Tendenz (Bits 4 bis 6)
      int tendenz = (forcastValue & 0x70) >> 4;
      WeatherForecast.getInstance().setTendenz(tendenz);
      // Regen (Bit 7)
      if (BITOperations.testBit(firstByte, 7))
         WeatherForecast.getInstance().setRegen(1);
      else
         WeatherForecast.getInstance().setRegen(0);
      // Außentemperatur
      WeatherForecast.getInstance().setOutsideTemp(outsideTemp);
      // Luftfeuchte
      WeatherForecast.getInstance().setOutsideHum(outsideHum);
      // Windgeschwindigkeit
      WeatherForecast.getInstance().setWindForce(windForce);
      // alles updaten.
      WeatherForecast.getInstance().fireForcastChange();
   }

   /**
    * Setzt das Statusflag fuer den Sensor x
    * 
    * @param sensor
    *           welcher Sensor von 0 bis 8
    * @param status
    *           welches Byte fuer den Status steht
    */
   public void developSensorStatus(int sensor, int status) {
      // Sensor 8 is the Kombi sensor at WS300 index 0. Sensor n from 0 to 7 drives additional
      // sensors 2n and 2n+1 and WS300 index n+2. Status below 16 means unavailable, 16 means
      // available without Empfangsausfaelle, above 16 the count is status - 16, e.g. 19 gives 3.
      // From developStatus the status is a signed byte, so 0x80 and above arrive negative and take
      // the first branch.
      if (sensor == 8) {
         if (status < 16) {
            setKombiSensorVisible(false, 0);
            WS300Sensor.getWs300Sensors()[0].setAvailable(false);
            WS300Sensor.getWs300Sensors()[0].setEmpfangsausfaelle(0);
         } else if (status == 16) {
            setKombiSensorVisible(true, 0);
            WS300Sensor.getWs300Sensors()[0].setAvailable(true);
            WS300Sensor.getWs300Sensors()[0].setEmpfangsausfaelle(0);
         } else {
            setKombiSensorVisible(true, status - 16);
            WS300Sensor.getWs300Sensors()[0].setAvailable(true);
            WS300Sensor.getWs300Sensors()[0].setEmpfangsausfaelle(status - 16);
         }
      } else {
         if (status < 16) {
            Data.getAdditionalSensors()[sensor * 2].setAvailable(false);
            Data.getAdditionalSensors()[sensor * 2 + 1].setAvailable(false);
            WS300Sensor.getWs300Sensors()[sensor + 2].setAvailable(false);
            WS300Sensor.getWs300Sensors()[sensor + 2].setEmpfangsausfaelle(0);
         } else if (status == 16) {
            Data.getAdditionalSensors()[sensor * 2].setAvailable(true);
            Data.getAdditionalSensors()[sensor * 2 + 1].setAvailable(true);
            Data.getAdditionalSensors()[sensor * 2].setEmpfangsausfaelle(0);
            Data.getAdditionalSensors()[sensor * 2 + 1].setEmpfangsausfaelle(0);
            WS300Sensor.getWs300Sensors()[sensor + 2].setAvailable(true);
            WS300Sensor.getWs300Sensors()[sensor + 2].setEmpfangsausfaelle(0);
         } else {
            Data.getAdditionalSensors()[sensor * 2].setAvailable(true);
            Data.getAdditionalSensors()[sensor * 2 + 1].setAvailable(true);
            Data.getAdditionalSensors()[sensor * 2].setEmpfangsausfaelle(status - 16);
            Data.getAdditionalSensors()[sensor * 2 + 1].setEmpfangsausfaelle(status - 16);
            WS300Sensor.getWs300Sensors()[sensor + 2].setAvailable(true);
            WS300Sensor.getWs300Sensors()[sensor + 2].setEmpfangsausfaelle(status - 16);
         }
      }
   }

   @Override
   public void run() {
      // The while around wait guards against spurious wakeups. An interrupt is logged and waiting
      // continues.
      while (true) {
         synchronized (getRecordsToRead()) {
            while (getRecordsToRead().isEmpty()) {
               try {
                  getRecordsToRead().wait();
               } catch (InterruptedException ex) {
                  GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
               }
            }
            int records = getRecordsToRead().remove(0);
            try {
               // Runs while the queue lock is held, so getSavedTimeTimestamp blocks until it
               // returns. Exceptions are logged and the loop goes on.
               usbAdapter.checkForMoreDataRecords(records);
            } catch (Exception ex) {
               GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
            }
         }
      }
   }

   /**
    * Callers lock the returned vector, not this object, to guard the queue.
    */
   public synchronized Vector<Integer> getRecordsToRead() {
      return recordsToRead;
   }

   public InterfaceWSUSBAdapter getUsbAdapter() {
      return usbAdapter;
   }

   /**
    * The first result of Data.getAllSensors is cached and reused.
    */
   public ASensor[] getAllSensors() {
      if (allSensors == null) {
         allSensors = Data.getAllSensors();
      }
      return allSensors;
   }

   /**
    * Liefert die Anzahl der letzten gespeicherten Datensaetze
    * 
    * @return Anzahl der letzten gespeicherten Datensaetze
    */
   public int getSavedRecords() {
      return savedRecords;
   }

   /**
    * Liefert die Zeit aller gefundenen und gespeicherten Datensaetze
    * 
    * @return Zeit
    */
   protected Timestamp getSavedTimeTimestamp(byte[] data) {
      // Zeitspeicher initialisieren
      int min = 0;
      // Zeit der letzten gespeicherten Datensaetze
      int state2 = (data[3] & 0x7f) << 16;
      // Age in minutes from bytes 3 to 5, 23 bits, with the top bit of byte 3 masked off. For
      // example 00 01 2C gives 300.
      int state1 = (data[4] & 0xff) << 8;
      int state0 = (data[5] & 0xff);
      min |= state2;
      min |= state1;
      min |= state0;

      // Anzahl der gespeicherten Datensaetze errechnen
      if (min < DeviceHandler.getInstance().getIntervalZeit())
         savedRecords = 0;
      else
         savedRecords = min / DeviceHandler.getInstance().getIntervalZeit();
      // Neue Datensaetze vorhanden?
      if (savedRecords > 0) {
         // Sende an Zeitchecker
         synchronized (getRecordsToRead()) {
            // Wakes run, which hands the count to the USB adapter.
            getRecordsToRead().add(savedRecords);
            getRecordsToRead().notifyAll();
         }
      }

      // Zeit der letzten gespeicherten Datensaetze festhalten
      savedTimeCalendar = new GregorianCalendar();
      // Seconds and milliseconds are zeroed and the age subtracted, so the timestamp falls on a
      // whole minute. For example 300 minutes at 12:34:56 gives 07:34:00.
      savedTimeCalendar.set(Calendar.SECOND, 0);
      savedTimeCalendar.set(Calendar.MILLISECOND, 0);
      savedTimeCalendar.add(Calendar.MINUTE, -min);

      GlobalHandler.getLogger().info(
            "Timestamp: " + savedTimeCalendar.getTime() + " -  Alter des Datensatzes in Minuten: " + min);

      return new Timestamp(savedTimeCalendar.getTimeInMillis());
   }

}
