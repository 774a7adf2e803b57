package de.veldafen.gui.navigation;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * StatusBarLabel mit nach oben versetztem Tool Tip
 */
class StatusBarLabel
    extends JLabel {
  public StatusBarLabel() {
  }

  @Override
  public Point getToolTipLocation(MouseEvent event) {

    // The tool tip appears 50 pixels above the pointer instead of at the default position.
    return new Point(event.getX(), event.getY() - 50);
  }

}
