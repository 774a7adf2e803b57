/*
 * Checks and prints one current-weather record from the station. developCurrentRecord logs the raw
 * bytes as hex and rejects a record whose length differs from CURRENT_RECORD_LENGTH. It then
 * decodes fixed byte offsets into labelled lines on the main frame's message pane. The three
 * decoders defined here read one or two raw bytes, check the value against a min/max pair and
 * return null when it is out of range. The other decoders it calls are not defined in this class.
 */
package de.calbedex;

import de.veldafen.tools.BITOperations;
import de.veldafen.usb.IWS500USB;
import de.veldafen.usb.IllegalAirpressureRangeException;
import de.veldafen.usb.IllegalDataLengthException;
import de.veldafen.usb.IllegalFluctuationRangeException;
import de.veldafen.usb.IllegalHumidityRangeException;
import de.veldafen.usb.IllegalRainRangeException;
import de.veldafen.usb.IllegalSunDurationRangeException;
import de.veldafen.usb.IllegalTemperaturRangeException;
import de.veldafen.usb.IllegalWindDirectionRangeException;
import de.veldafen.usb.IllegalWindForceRangeException;

public class WS500USBDataDeveloper extends ADataDeveloper implements IWS500USB {
  
  /**
   * Frame whose message pane receives the hex dump and every decoded line.
   */
  private JFrameTestTool mainFrame;
  
  public WS500USBDataDeveloper(JFrameTestTool mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  /**
   * Returns 0 whenever it returns normally; a wrong length throws instead. Each printed line
   * carries the fixed tag "ok", whatever its value decoded to. The highest offset read is 42, for
   * the forecast byte.
   */
  public int developCurrentRecord(byte pData[]) throws IllegalRainRangeException, IllegalDataLengthException, IllegalTemperaturRangeException, IllegalHumidityRangeException, IllegalAirpressureRangeException, IllegalWindForceRangeException, IllegalSunDurationRangeException, IllegalFluctuationRangeException, IllegalWindDirectionRangeException {
    mainFrame.getMessagePane().append(BITOperations.getHexString(pData));
    if (pData.length == CURRENT_RECORD_LENGTH) {
      
      // Eight outdoor sensors take three bytes each, starting at offset 2: two temperature bytes
      // and one humidity byte. For sensor 8 (i = 7) that is bytes 23 and 24 for temperature and
      // byte 25 for humidity, so the block ends just before the KS fields at 26.
      for (int i = 0; i < 8; i++) {
        mainFrame.getMessagePane().append("Outdoor temperature " + (i + 1)+":\t" + getTemperatureValue(pData[2 + i * 3], pData[3 + i * 3]) + " Celsius\t" + "ok" + "\n");
        mainFrame.getMessagePane().append("Outdoor humidity " + (i +1) + ":\t" + getHumidityValue(pData[4 + i * 3]) + " %rH\t" + "ok" + "\n");
      }
      
      mainFrame.getMessagePane().append("Outdoor temperature KS:\t" + getTemperatureValue(pData[26], pData[27]) + " Celsius\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Outdoor humidity KS:\t" + getHumidityValue(pData[28]) + " %rH\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Rain KS:\t\t" + getRainValue(pData[29], pData[30]) + " counts\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Windforce KS:\t\t" + getWindForceValue(pData[31], pData[32]) + " km/h\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Winddirection KS:\t" + getWinddirectionValue(pData[33]) + " degree\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Windfluctuation KS:\t+/-" + getWindFluctuationValue(pData[34]) + " degree\t" + "ok" + "\n");      
      mainFrame.getMessagePane().append("Sunshine duration KS:\t" + getSunDurationValue(pData[35], pData[36]) + " minutes\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Indoor temperature:\t" + getTemperatureValue(pData[37], pData[38]) + " Celsius\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Indoor humidity:\t\t" + getHumidityValue(pData[39]) + " %rH\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Airpressure:\t\t" + getAirpressureValue(pData[40], pData[41]) + " hPa\t" + "ok" + "\n");
      mainFrame.getMessagePane().append("Forcast:\t" + developWeatherForecast(pData[42]) + "\t\t" + "ok" + "\n");
      
    } else {
      throw new IllegalDataLengthException("44 Bytes erwarted - " + pData.length + " Bytes erhalten!");
    } 
    return 0;
  }
  
  
  public Integer getWinddirectionValue(byte pByte1) throws IllegalWindDirectionRangeException {
    // Masking with 0xff reads the byte as unsigned 0 to 255, so a raw -1 becomes 255 before the
    // range check.
    int degree = pByte1 & 0xff;
    // An out-of-range value gives null rather than the declared exception, and the string
    // concatenation in developCurrentRecord then prints "null".
    if (degree >= MIN_WINDDIRECTION && degree <= MAX_WINDDIRECTION)
      return degree * DEGREE_FAKTOR;
    else
      return null;
  }
  
  public Double getWindFluctuationValue(byte pByte1) throws IllegalFluctuationRangeException {
    // Same unsigned read and range check as the wind direction; the count is scaled by
    // FLUCTUATUION_FACTOR into a Double.
    int fluctuation = pByte1 & 0xff;
    if (fluctuation >= MIN_FLUCTUATION && fluctuation <= MAX_FLUCTUATION)
      return fluctuation * FLUCTUATUION_FACTOR;
    else
      return null;
  }
  
  public Integer getSunDurationValue(byte pByte1, byte pByte2) throws IllegalSunDurationRangeException {
    // Big-endian 16-bit value with the first byte as the high byte: bytes 0x01 and 0x2C give 256 +
    // 44 = 300 minutes before the range check.
    int sunDuration = (pByte1 & 0xff) << 8;
    sunDuration |= pByte2 & 0xff;
    
    if (sunDuration >= MIN_SUNSHINEDURATION && sunDuration <= MAX_SUNSHINEDURATION)
      return sunDuration;
    else
      return null;
  }
  
}
