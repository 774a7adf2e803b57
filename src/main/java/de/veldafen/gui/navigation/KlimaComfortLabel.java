/*
 * Shows an indoor comfort smiley chosen from the current inside temperature and humidity.
 * calculatSmile must be called to update it, and the result is shown only while the device is
 * connected.
 */
package de.veldafen.gui.navigation;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * KlimaComfortLabel um den Komfort anzuzeigen
 */
public class KlimaComfortLabel extends JLabel {
  /**
   * Keys passed to the image handler for the three comfort levels.
   */
  public final static String SMILE_GOOD = "smile_1"; // Sehr Gut
  public final static String SMILE_BAD = "smile_2"; // schlecht
  public final static String SMILE_OK = "smile_3"; // Gut

  public KlimaComfortLabel() {
    setSmiley(SMILE_GOOD);
  }

  private void setSmiley(String smiley) {
    this.setIcon(GlobalHandler.getImageHandler().getIcon(smiley));
  }

  public void calculatSmile() {
    double insideTemp = Data.getAllSensors()[IWS300Fields.INSIDE_TEMP].getCurrentValue();
    double insideHum = Data.getAllSensors()[IWS300Fields.INSIDE_HUM].getCurrentValue();
    // Temperature picks a band, from below 18 up to 28 and above, and each band then grades
    // humidity. Example: temperature 21 with humidity 50 falls in the below-22 band and the 45 to
    // 65 range, giving SMILE_GOOD. Temperature 25 with humidity 57 misses 35 to 55 but stays
    // within 30 to 60, giving SMILE_OK.
    String smiley = SMILE_BAD;

    if (insideTemp < 18) {
      smiley = SMILE_BAD;
    }
    else if (insideTemp < 20) {
      if (insideHum < 40 || insideHum >= 70) {
        smiley = SMILE_BAD;
      }
      else {
        smiley = SMILE_OK;
      }
    }
    else if (insideTemp < 22) {
      if (insideHum < 40 || insideHum >= 70) {
        smiley = SMILE_BAD;
      }
      else if (45 <= insideHum && insideHum < 65) {
        smiley = SMILE_GOOD;
      }
      else {
        smiley = SMILE_OK;
      }
    }
    else if (insideTemp < 24) {
      if (insideHum < 35 || insideHum >= 65) {
        smiley = SMILE_BAD;
      }
      else if (40 <= insideHum && insideHum < 60) {
        smiley = SMILE_GOOD;
      }
      else {
        smiley = SMILE_OK;
      }
    }
    else if (insideTemp < 26) {
      if (insideHum < 30 || insideHum >= 60) {
        smiley = SMILE_BAD;
      }
      else if (35 <= insideHum && insideHum < 55) {
        smiley = SMILE_GOOD;
      }
      else {
        smiley = SMILE_OK;
      }
    }
    else if (insideTemp < 28) {
      if (insideHum < 30 || insideHum >= 60) {
        smiley = SMILE_BAD;
      }
      else {
        smiley = SMILE_OK;
      }
    }
    else {
      smiley = SMILE_BAD;
    }
    // Nur wenn verbunden
    if (GlobalHandler.getUSBHandler().isDeviceConnectedwithPC()) {
      setSmiley(smiley);
    }
    else {
      // When the device is disconnected, an empty icon key is passed instead of the computed
      // smiley.
      setSmiley("");
    }
  }

  @Override
  public Point getToolTipLocation(MouseEvent event) {
    // Places the tooltip 30 pixels above the pointer.
    return new Point(event.getX(), event.getY() - 30);
  }

}
