/*
 * A panel that paints one image stretched to its full size, set either by classpath resource name
 * or directly.
 */
package de.veldafen.gui.weatherdisplay.components;

import de.veldafen.handler.GlobalHandler;

import java.awt.Graphics;
import java.awt.Image;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

 public class ImagePanel extends JPanel {

  private String imageName;
  private Image image;

  public void setImageName(final String imageName) {
    this.imageName = imageName;
    try {
      // The name is resolved from the classpath root. If loading throws, a warning is logged and
      // the previous image stays, but the new name is kept.
      setImageIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/" + imageName))));
    } catch (final Exception ex) {
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);

    }
  }

  public String getImageName() {
    return this.imageName;
  }

  public void setImageIcon(final ImageIcon imageIcon) {
    // A null icon is ignored.
    if (imageIcon != null) {
      setImage(imageIcon.getImage());
      repaint();
    }
  }

  public void setImage(final Image image) {
    this.image = image;
    repaint();
  }

  public Image getImage() {
    return this.image;
  }

  @Override
  public void paintComponent(final Graphics g) {
    super.paintComponent(g);
    if (image != null) {
      // Passing the panel as observer lets it repaint as the image data arrives.
      g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
    }
  }
}
