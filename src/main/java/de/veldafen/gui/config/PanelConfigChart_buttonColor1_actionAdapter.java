package de.veldafen.gui.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Description: <br/>ActionListener des Konfigurationspanel
 * für verschiedene Aktionen auf der Grafik<p/> 
 */
class PanelConfigChart_buttonColor1_actionAdapter implements ActionListener {
  /**
   * The panel that receives the forwarded button event.
   */
  private PanelConfigChart panel;

  PanelConfigChart_buttonColor1_actionAdapter(PanelConfigChart adaptee) {
    this.panel = adaptee;
  }
  
  /**
   * Forwards the click to the panel's handler.
   */
  public void actionPerformed(ActionEvent e) {
    panel.buttonColor1_actionPerformed(e);
  }
}
