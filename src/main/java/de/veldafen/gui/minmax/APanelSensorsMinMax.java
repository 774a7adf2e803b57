/*
 * Subclass of APanelSensors whose setVisibleStatus override has an empty body.
 */
package de.veldafen.gui.minmax;

import de.veldafen.gui.panels.APanelSensors;

public class APanelSensorsMinMax extends APanelSensors
{
  @Override
  public void setVisibleStatus()
  {
    // does nothing
  }
}
