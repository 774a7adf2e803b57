/*
 * Builds a configuration panel that lists each WS300 sensor with its current status text and
 * stacks a PanelInitInterface below it in a GridBag layout. The labels are created once in
 * initComponents. The refresh button, or any caller of refresh, then re-reads getStatus from the
 * same sensor objects and rewrites the status labels in place. Sensor index 1 is skipped both when
 * building and when refreshing, so it gets no row. Nothing here is editable, so the
 * IConfigurationPanel save and change-tracking methods do no work.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.WS300Sensor;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelSensorStatus extends JPanel
  implements IConfigurationPanel
{
  private GridBagLayout sensorPanelLayout = new GridBagLayout();

  private JLabel sensorLabel = new JLabel();

  private JLabel statusLabel = new JLabel();

  /**
   * Status labels are stored at the sensor's own index rather than packed together, so entry 1 is
   * never created and stays null.
   */
  private JLabel[] statusValueLabels = new JLabel[10];

  /**
   * Read once when the panel is created; refresh reuses these same objects instead of fetching the
   * array again.
   */
  private WS300Sensor[] ws300Sensors = WS300Sensor.getWs300Sensors();

  private JButton refreshButton = new JButton();

  private JPanel sensorPanel = new JPanel();

  private JPanel initPanel = new PanelInitInterface(this);

  private GridBagLayout outerLayout = new GridBagLayout();

  private DialogConfiguration owner;

  public PanelSensorStatus(DialogConfiguration owner)
  {
    this.owner = owner;

    try
    {
      initComponents();
    }
    catch (Exception ex)
    {
      // A failure while building the layout is only logged, so the panel may be shown with just
      // the components added before it.
      GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
    }
  }

  // initialisiere Komponenten
  private void initComponents() throws Exception
  {
    // Panels initialisieren
    this.setLayout(outerLayout);

    sensorPanel.setLayout(sensorPanelLayout);
    sensorPanel.setBorder(MyElements.createMyTitleBorder(this.getTitle()));

    sensorLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    sensorLabel.setText(GlobalHandler.getLanguageHandler()
        .getValue("sensors.sensor")
        + ":");

    statusLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    statusLabel.setText(GlobalHandler.getLanguageHandler()
        .getValue("sensors.status")
        + ":");

    for (int i = 0; i < ws300Sensors.length; i++)
    {
      // Index 1 is skipped here and in refresh; because rows are i + 1, grid row 2 stays empty.
      if (i != 1)
      {
        sensorPanel.add(new JLabel(ws300Sensors[i].getName() + ":"),
            createConstraints(0, i + 1)); // + 1, since row 0 holds the
                                          // header labels
        statusValueLabels[i] = new JLabel();
        statusValueLabels[i].setText(ws300Sensors[i].getStatus());
        sensorPanel.add(statusValueLabels[i], createConstraints(1, i + 1));
      }
    }

    refreshButton.setText(GlobalHandler.getLanguageHandler().getValue(
        "sensors.refresh"));
    refreshButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refreshButton_actionPerformed(e);
      }
    });

    // Row 0 holds the two header labels.
    sensorPanel.add(sensorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
    // Sensor rows use rows 1 to ws300Sensors.length, so row 12 keeps the button below them.
    sensorPanel.add(refreshButton, new GridBagConstraints(0, 12, 2, 1, 0.0,
        0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    sensorPanel.add(statusLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
    // In the outer layout the sensor panel sits in row 0 and the init panel in row 1; both have
    // weight 1.0, so they share any extra space.
    this.add(initPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(10, 10, 0, 10), 0, 0));
    this.add(sensorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Shared cell constraints for the sensor name and status labels: left-aligned, stretched
   * horizontally, with weight so the two columns spread across the panel.
   */
  private GridBagConstraints createConstraints(int x, int y)
  {
    // GridBagConstraints(x, y, width, height, wx, wy, anchor, fill,
    // insets, padx, pady)
    return new GridBagConstraints(x, y, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 20, 5, 20), 0, 0);
  }

  public String getTitle()
  {
    return GlobalHandler.getLanguageHandler().getValue("sensors.interfacestatus");
  }

  public void saveChanges()
  {
    // Nothing to do here.
  }

  /**
   * Always false, since the panel holds no editable data; setDataChanged ignores its argument.
   */
  public boolean isDataChanged()
  {
    return false;
  }

  public void setDataChanged(boolean dataChanged)
  {

  }

  public void refresh()
  {
    for (int i = 0; i < ws300Sensors.length; i++)
    {
      if (i != 1)
      {
        // Relies on initComponents having created a label for every index except 1; the same skip
        // keeps this loop away from the null slot.
        statusValueLabels[i].setText(ws300Sensors[i].getStatus());
      }
    }
  }

  public void refreshButton_actionPerformed(ActionEvent e)
  {
    refresh();
  }

  public DialogConfiguration getOwner()
  {
    return owner;
  }

}
