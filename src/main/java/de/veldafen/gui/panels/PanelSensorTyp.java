/*
 * Offers a set of exclusive radio buttons that bulk-select sensor categories, such as temperature
 * or rain, in a shared global sensor list. When a category is chosen, each sensor's manual-choice
 * and selected flags are first saved (only if no save exists yet), then cleared, and then set for
 * that category's sensors. Choosing the manual button copies the saved flags back and drops the
 * save, returning to the user's own selection. A change listener on the manual button tells the
 * main frame's weather tree whether manual mode is active, together with its current selection
 * path. A device id of 0 disables the sunshine button and leaves wind-direction and sunshine
 * sensors out of the bulk selections.
 */
package de.veldafen.gui.panels;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.GlobalHandler;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelSensorTyp extends JPanel implements ChangeListener, ActionListener {
	/**
	 * The group makes the ten buttons mutually exclusive, so only one category or manual mode is
	 * active at a time.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton radioTemperature = new JRadioButton();
	private JRadioButton radioHumidity = new JRadioButton();
	private JRadioButton radioAirpressure = new JRadioButton();
	private JRadioButton radioWind = new JRadioButton();
	private JRadioButton radioRain = new JRadioButton();
	private JRadioButton radioAdditional = new JRadioButton();
	private JRadioButton radioManually = new JRadioButton();
	private JRadioButton radioInside = new JRadioButton();
	private JRadioButton radioKombi = new JRadioButton();
	private JRadioButton radioSunshine = new JRadioButton();

	private GridBagLayout layout = new GridBagLayout();

	/**
	 * Snapshots of each sensor's two flags, indexed like the global sensor array;
	 * manualChoicedBackup being null means no snapshot is held.
	 */
	private boolean[] manualChoicedBackup = null;
	private boolean[] selectedBackup = null;

	/**
	 * The main frame is used only to reach the weather tree and its current selection path.
	 */
	private JFrameVeldaFen mainFrame;

	public PanelSensorTyp(JFrameVeldaFen mainFrame) {
		this.mainFrame = mainFrame;
		try {
			initComponents();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void initComponents() throws Exception {
		setLayout(layout);

		// Manual mode is preselected, matching the empty backup state at construction.
		radioManually.setSelected(true);
		radioManually.setActionCommand("manually");
		radioManually.addActionListener(this);
		// Only the manual button has a change listener; a ChangeEvent fires on any change to the
		// button model, such as pressing or selection, not just on toggling.
		radioManually.addChangeListener(this);

		radioTemperature.setActionCommand("temperature");
		radioTemperature.addActionListener(this);

		radioHumidity.setActionCommand("humidity");
		radioHumidity.addActionListener(this);

		radioAirpressure.setActionCommand("airpressure");
		radioAirpressure.addActionListener(this);

		radioAdditional.setActionCommand("additional");
		radioAdditional.addActionListener(this);

		radioWind.addActionListener(this);
		radioWind.setActionCommand("wind");

		radioRain.setActionCommand("rain");
		radioRain.addActionListener(this);

		radioSunshine.setActionCommand("sunshine");
		radioSunshine.addActionListener(this);

		radioInside.setActionCommand("inside");
		radioInside.addActionListener(this);

		radioKombi.setActionCommand("kombi");
		radioKombi.addActionListener(this);

		setLabelsText();

		buttonGroup.add(radioHumidity);
		buttonGroup.add(radioAirpressure);
		buttonGroup.add(radioWind);
		buttonGroup.add(radioAdditional);
		buttonGroup.add(radioRain);
		buttonGroup.add(radioManually);
		buttonGroup.add(radioTemperature);
		buttonGroup.add(radioKombi);
		buttonGroup.add(radioInside);
		buttonGroup.add(radioSunshine);

		// With device id 0 the sunshine category cannot be chosen; the kombi and wind branches
		// below apply the same device distinction.
		if (GlobalHandler.getDeviceHandler().getDevice_id() == 0) {
			radioSunshine.setEnabled(false);
		}

		add(radioManually, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioKombi, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioInside, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioAdditional, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioTemperature, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioHumidity, new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioAirpressure, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioWind, new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		add(radioRain, new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		// The last button alone has weighty 1, so it takes the spare height and the list stays
		// packed at the top.
		add(radioSunshine, new GridBagConstraints(0, 9, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
	}

	/**
	 * Passes the manual state and the tree's current selection path, so the tree can switch
	 * between manual choice and category mode.
	 */
	public void stateChanged(ChangeEvent e) {
		mainFrame.getWeatherTree().setManualSelction(radioManually.isSelected(), mainFrame.getWeatherTree().getToolTree().getSelectionPath());
	}

	/**
	 * ActionListener wird benutzt fuer Click auf die RadioButtons dieses
	 * Panels.
	 */
	public void actionPerformed(ActionEvent e) {
		// The wait cursor is set on the window root and reset to the default at the end of this
		// method, after all sensor flags have been updated.
		SwingUtilities.getRoot(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String command = e.getActionCommand();

		// For example, with a starting state S, clicking temperature saves S, clicking rain keeps
		// that save, and clicking manual restores S and drops it.
		if (command.equals("manually")) {
			restoreSelection();
			manualChoicedBackup = null;
		} else {
			// A snapshot is taken only when none exists, so moving from one category to another
			// keeps the state from before the first category click.
			if (manualChoicedBackup == null) {
				backupSelection();
			}
			// Clearing every sensor first makes the chosen category the only selection instead of
			// adding to the previous one.
			clearSelection();
			if (command.equals("kombi")) {
				for (int i = 0; i < Data.getKombiSensors().length; i++) {
					// With device id 0, kombi sensors are marked except the wind-direction and
					// sunshine sensors, compared by object identity with the entries in the global
					// array; any other device id marks every kombi sensor.
					if (GlobalHandler.getDeviceHandler().getDevice_id() == 0 && (Data.getKombiSensors()[i] != Data.getAllSensors()[IWS300Fields.WIND_DIRECTION] && Data.getKombiSensors()[i] != Data.getAllSensors()[IWS300Fields.SUNSHINE])) {
						Data.getKombiSensors()[i].setManualChoiced(true);
						Data.getKombiSensors()[i].setSelected(true);
					} else if (GlobalHandler.getDeviceHandler().getDevice_id() != 0) {
						Data.getKombiSensors()[i].setManualChoiced(true);
						Data.getKombiSensors()[i].setSelected(true);
					}
				}
			} else if (command.equals("inside")) {
				for (int i = 0; i < Data.getInsideSensors().length; i++) {
					Data.getInsideSensors()[i].setManualChoiced(true);
					Data.getInsideSensors()[i].setSelected(true);
				}
			} else if (command.equals("additional")) {
				for (int i = 0; i < Data.getAdditionalSensors().length; i++) {
					Data.getAdditionalSensors()[i].setManualChoiced(true);
					Data.getAdditionalSensors()[i].setSelected(true);
				}
			} else if (command.equals("temperature")) {
				for (int i = 0; i < IWS300Fields.TEMP_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.TEMP_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.TEMP_SENSORS[i]].setSelected(true);
				}
			} else if (command.equals("humidity")) {
				for (int i = 0; i < IWS300Fields.HUM_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.HUM_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.HUM_SENSORS[i]].setSelected(true);
				}
			} else if (command.equals("airpressure")) {
				for (int i = 0; i < IWS300Fields.AIRPRESSURE_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.AIRPRESSURE_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.AIRPRESSURE_SENSORS[i]].setSelected(true);
				}
			} else if (command.equals("wind")) {
				// Wind-direction sensors are added only for a nonzero device id, while wind-force
				// sensors are always marked.
				if (GlobalHandler.getDeviceHandler().getDevice_id() != 0) {
					for (int i = 0; i < IWS300Fields.WIND_DIRECTION_SENSORS.length; i++) {
						Data.getAllSensors()[IWS300Fields.WIND_DIRECTION_SENSORS[i]].setManualChoiced(true);
						Data.getAllSensors()[IWS300Fields.WIND_DIRECTION_SENSORS[i]].setSelected(true);
					}
				}
				for (int i = 0; i < IWS300Fields.WIND_FORCE_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.WIND_FORCE_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.WIND_FORCE_SENSORS[i]].setSelected(true);
				}
			} else if (command.equals("rain")) {
				for (int i = 0; i < IWS300Fields.RAIN_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.RAIN_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.RAIN_SENSORS[i]].setSelected(true);
				}
			} else if (command.equals("sunshine")) {
				for (int i = 0; i < IWS300Fields.SUN_SENSORS.length; i++) {
					Data.getAllSensors()[IWS300Fields.SUN_SENSORS[i]].setManualChoiced(true);
					Data.getAllSensors()[IWS300Fields.SUN_SENSORS[i]].setSelected(true);
				}
			}
		}
		SwingUtilities.getRoot(this).setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Setzt bei jedem Sensor <code>manualChoiced</code> und
	 * <code>selected</code> auf <code>false</code> zurueck.
	 */
	private void clearSelection() {
		// Only flags that are currently true are set to false; sensors already cleared are not
		// touched.
		for (int i = 0; i < Data.getAllSensors().length; i++) {
			if (Data.getAllSensors()[i].isManualChoiced()) {
				Data.getAllSensors()[i].setManualChoiced(false);
			}
			if (Data.getAllSensors()[i].isSelected()) {
				Data.getAllSensors()[i].setSelected(false);
			}
		}
	}

	/**
	 * Both arrays are sized from the current global sensor array and filled index by index, so
	 * restoring relies on that array keeping the same length and order.
	 */
	private void backupSelection() {
		manualChoicedBackup = new boolean[Data.getAllSensors().length];
		selectedBackup = new boolean[Data.getAllSensors().length];
		for (int i = 0; i < manualChoicedBackup.length; i++) {
			manualChoicedBackup[i] = Data.getAllSensors()[i].isManualChoiced();
			selectedBackup[i] = Data.getAllSensors()[i].isSelected();
		}
	}

	/**
	 * With no snapshot, as when manual is clicked without a prior category choice, nothing
	 * changes; otherwise both flags of each sensor are written back by index.
	 */
	private synchronized void restoreSelection() {
		if (manualChoicedBackup != null) {
			for (int i = 0; i < manualChoicedBackup.length; i++) {
				Data.getAllSensors()[i].setManualChoiced(manualChoicedBackup[i]);
				Data.getAllSensors()[i].setSelected(selectedBackup[i]);
			}
		}
	}

	/*
	 * Labels Texte in den GUI-Elementen setzen.
	 */
	public void setLabelsText() {
		// All captions, including the border title, are read again from the language handler, and
		// this public method can be called repeatedly to relabel the panel.
		setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("common.sensortyp")));
		radioManually.setText(GlobalHandler.getLanguageHandler().getValue("common.manualselection"));
		radioTemperature.setText(GlobalHandler.getLanguageHandler().getValue("common.temperature"));
		radioHumidity.setText(GlobalHandler.getLanguageHandler().getValue("common.humidity"));
		radioAirpressure.setText(GlobalHandler.getLanguageHandler().getValue("common.airpressure"));
		radioWind.setText(GlobalHandler.getLanguageHandler().getValue("common.windforce"));
		radioSunshine.setText(GlobalHandler.getLanguageHandler().getValue("common.sunshine"));
		radioRain.setText(GlobalHandler.getLanguageHandler().getValue("common.rain"));
		radioAdditional.setText(GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"));
		radioInside.setText(GlobalHandler.getLanguageHandler().getValue("common.insidesensor"));
		radioKombi.setText(GlobalHandler.getLanguageHandler().getValue("common.kombisensor"));
	}
}
