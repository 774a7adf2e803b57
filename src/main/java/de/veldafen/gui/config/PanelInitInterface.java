/*
 * Sets the measuring interval in minutes, the station height and a rain counter value, and sends
 * them to the device through the USB handler. In English mode the height is shown in feet and
 * converted back to metres before sending. The commit handler asks for confirmation and stops the
 * USB task. While holding the USB handler's monitor it sends, waits for the success flag,
 * refreshes and re-reads the device values, and shows the result. It then releases the monitor and
 * restarts the USB task.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.IRainfall;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel für die Einstellung des Interface des Wetterprofi.
 * 
 */
public class PanelInitInterface
    extends JPanel
{

    // Sensor Status Panel...
    private PanelSensorStatus sensorStatus;

    private GridBagLayout gridLayout = new GridBagLayout();
    private JLabel intervalLabel = new JLabel();
    private JLabel minutesLabel = new JLabel();
    private JButton commitButton = new JButton();
    private JLabel heightLabel = new JLabel();
    private JLabel meterLabel = new JLabel();
    private JLabel wippeLabel = new JLabel();
    private JLabel mlwipLabel = new JLabel();
    /**
     * The spinners are built in initComponents because the height range depends on the language.
     */
    private JSpinner intervalSpinner;
    private JSpinner heightSpinner;
    private JSpinner counterSpinner;

    /**
     * Konstruktor des Panels für die Einstellung des Interfaces
     * 
     * @param panelStatus
     *            Statuspanel
     */
    public PanelInitInterface(PanelSensorStatus panelStatus)
    {
	sensorStatus = panelStatus;
	try
	{
	    initComponents();
	}
	catch (Exception ex)
	{
	    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	}
    }

    /**
     * Initialisiert des Panel...
     * 
     * @throws Exception
     */
    private void initComponents()
	throws Exception
    {
	this.setLayout(gridLayout);
	this.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue(
	    "sensors.initinterface")));

	// Interval from 5 to 60 minutes in steps of 1, starting at 5 until the device value is set
	// below.
	intervalSpinner = new JSpinner(new SpinnerNumberModel(5, 5, 60, 1));
	if (GlobalHandler.getLanguageHandler().isEnglish())
	{
	    // 6561 is 2000 m expressed in feet (2000 / 0.3048 = 6561.7, cut down), so both modes cap
	    // at about the same height.
	    heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 6561, 1));
	    // The counter range 200 to 400 is the same in both languages.
	    counterSpinner = new JSpinner(new SpinnerNumberModel(IRainfall.DEFAULT_MILLILITER, 200, 400, 1));
	}
	else
	{
	    heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
	    counterSpinner = new JSpinner(new SpinnerNumberModel(IRainfall.DEFAULT_MILLILITER, 200, 400, 1));
	}

	intervalLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.intervalltime"));
	minutesLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.minutes"));

	commitButton.setText(GlobalHandler.getLanguageHandler().getValue("sensors.commit"));
	// The adapter receives this panel; jButton2_actionPerformed is the commit handler it serves.
	commitButton.addActionListener(new PanelInitInterface_jButton2_actionAdapter(this));
	heightLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.height"));
	meterLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.meter"));
	wippeLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.wippe"));
	mlwipLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.mlwip"));

	intervalSpinner.setMinimumSize(new Dimension(65, 21));
	intervalSpinner.setPreferredSize(new Dimension(65, 21));
	counterSpinner.setMinimumSize(new Dimension(65, 21));
	counterSpinner.setPreferredSize(new Dimension(65, 21));
	heightSpinner.setMinimumSize(new Dimension(65, 21));
	heightSpinner.setPreferredSize(new Dimension(65, 21));

	intervalSpinner.setName("fieldInterval");
	heightSpinner.setName("fieldHoehe");
	counterSpinner.setName("fieldZaehler");

	intervalSpinner.setValue(GlobalHandler.getDeviceHandler().getIntervalZeit());

	if (GlobalHandler.getLanguageHandler().isEnglish())
	{
	    heightSpinner
		.setValue((int) (GlobalHandler.getDeviceHandler().getWsHoehe() / 0.3048));
	    counterSpinner.setValue(GlobalHandler.getDeviceHandler().getWsWippenschlag());

	}
	else
	{
	    heightSpinner.setValue(GlobalHandler.getDeviceHandler().getWsHoehe());
	    counterSpinner.setValue(GlobalHandler.getDeviceHandler().getWsWippenschlag());
	}

	this.add(commitButton, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
	    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

	this.add(heightLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 20, 5, 10), 0, 0));

	this.add(wippeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 20, 5, 10), 0, 0));

	this.add(counterSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

	this.add(heightSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

	this.add(intervalSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

	this.add(intervalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE, new Insets(5, 20, 5, 10), 0, 0));

	this.add(mlwipLabel, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
	this.add(minutesLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
	this.add(meterLabel, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));

    }

    /**
     * Commit-Button gedrückt.
     * 
     * @param e
     *            Event
     */
    public void jButton2_actionPerformed(ActionEvent e)
    {
	// Welche Werte sollen übernommen werden?
	int minuten = (Integer) intervalSpinner.getValue();
	int hoehe;
	int wippenschlaege;

	if (GlobalHandler.getLanguageHandler().isEnglish())
	{
	    // The spinner value is read through its text and parsed, so the conversion below works in
	    // double precision.
	    Double h = Double.parseDouble(heightSpinner.getValue().toString());
	    // Feet back to metres, rounded: 328 ft gives 99.97, which is sent as 100 m, so an
	    // unchanged value comes back unchanged.
	    hoehe = (int) Math.round(h * 0.3048);
	    wippenschlaege = (Integer) counterSpinner.getValue();
	}
	else
	{
	    hoehe = (Integer) heightSpinner.getValue();
	    wippenschlaege = (Integer) counterSpinner.getValue();
	}

	String message;
	// Device id 0 gets a different confirmation text than any other id.
	if (GlobalHandler.getDeviceHandler().getDevice_id() == 0)
	    message = GlobalHandler.getLanguageHandler().getValue("messages.initinterface300");
	else
	    message = GlobalHandler.getLanguageHandler().getValue("messages.initinterface500");

	int result = JOptionPane
	    .showConfirmDialog(sensorStatus, message, GlobalHandler.getLanguageHandler().getValue(
		"sensors.initinterface"), JOptionPane.YES_NO_OPTION);

	// The wait cursor is set before the answer is checked, so it is also set and then reset when
	// the user answers no.
	sensorStatus.getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// Jetzt melden...

	if (result == JOptionPane.YES_OPTION)
	{
	    // wait and notifyAll below require owning this monitor. wait releases it, so other threads
	    // can set the success flag and update the device values meanwhile.
	    synchronized (GlobalHandler.getUSBHandler())
	    {
		// The periodic USB task is stopped before sending and is restarted only after the monitor
		// is released.
		sensorStatus.getOwner().getOwner().stopUSBTask();

		// Einstellungen an Gerät melden...
		// Dann übertragen...
		GlobalHandler.getUSBHandler().setInitInterfaceWasSuccessfull(false);
		GlobalHandler.getUSBHandler().initInterface(minuten, hoehe, wippenschlaege, false);

		try
		{
		    // Returns after 3500 ms or earlier on a notify. Any exception, interruption included,
		    // is only logged, and the flag is read anyway.
		    GlobalHandler.getUSBHandler().wait(3500);
		}
		catch (Exception ex)
		{
		    GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
		}
		boolean success = GlobalHandler.getUSBHandler().isInitInterfaceWasSuccessfull();
		if (success)
		{
		    // Jetzt warten, bis der Wetterprofi initialisiert ist...
		    if (GlobalHandler.getDeviceHandler().getDevice_id() == 0)
		    {
			// Only device id 0 gets this progress dialog before the status is refreshed.
			DialogInitProgress initProgress = new DialogInitProgress(
			    sensorStatus.getOwner(), GlobalHandler.getLanguageHandler().getValue(
				"configuration.synchronisation"), true);
			initProgress.setVisible(true);
		    }

		    // OK... jetzt die Neuen Werte einlesen und anzeigen...
		    GlobalHandler.getUSBHandler().refreshSensorStatus(false);
		    try
		    {
			// The listener develops the reply on its own thread after the send has returned,
			// so the monitor is released for a while before the values are compared.
			GlobalHandler.getUSBHandler().wait(3500);
		    }
		    catch (Exception ex)
		    {
			GlobalHandler.getLogger().log(Level.WARNING, ex.getLocalizedMessage(), ex);
		    }
		    // The sent values must match the device handler after the refresh. In English mode the
		    // height is compared in metres, so 328 ft sent as 100 m matches a stored 100.
		    if (success)
		    {
			// Neue Werte verwalten...
			success = minuten == GlobalHandler.getDeviceHandler().getIntervalZeit()
			    && hoehe == GlobalHandler.getDeviceHandler().getWsHoehe()
			    && wippenschlaege == GlobalHandler.getDeviceHandler().getWsWippenschlag();

			// The status panel is refreshed whether or not the values matched.
			sensorStatus.refresh();

			if (success)
			{
			    // This and the error dialog are shown while the USB handler monitor is still held,
			    // so threads needing that monitor wait until they are closed.
			    JOptionPane.showMessageDialog(sensorStatus,
				GlobalHandler.getLanguageHandler().getValue(
				    "messages.initinterfacesuccess"), GlobalHandler.getLanguageHandler()
				    .getValue("sensors.initinterface"), JOptionPane.INFORMATION_MESSAGE);
			}
		    }
		}
		// Reached when the device reported failure or when any read-back value differs from what
		// was sent.
		if (success == false)
		    JOptionPane.showMessageDialog(sensorStatus, GlobalHandler.getLanguageHandler()
			.getValue("messages.initinterfaceerror"), GlobalHandler.getLanguageHandler()
			.getValue("sensors.initinterface"), JOptionPane.INFORMATION_MESSAGE);

		// Wakes threads waiting on the USB handler before the monitor is released.
		GlobalHandler.getUSBHandler().notifyAll();
	    }
	    // Restarted outside the synchronized block, and only on the yes path, because only that
	    // path stopped it.
	    sensorStatus.getOwner().getOwner().startUSBTask();
	}
	// Restores the normal cursor on both answers.
	sensorStatus.getOwner().setCursor(Cursor.getDefaultCursor());
    }
}
