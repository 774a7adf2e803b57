/*
 * Builds the sensor settings tab of the configuration dialog: a combo box over
 * Data.getAllSensors(), text fields for location, name and short name, a colour preview with a
 * chooser button, a line width box, and a slot in grid row 7 for the sensor-specific panel. Every
 * input event goes to the one ControlConfigSensors created here, which fills the fields, swaps the
 * lower panel through setSensorPanel and writes the values back when saveChanges calls saveData.
 * The changed flag is not kept here but passed through to the owning dialog, so all its panels
 * share it.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.Data;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.panels.ISensorConfig;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class contains the panel for the configuration of the sensors. Its events are handled by
 * ControlConfigSensors.
 */
public class PanelConfigSensors extends JPanel implements IConfigurationPanel {

	/**
	 * The dialog that holds the shared changed flag; the controller reaches it through getOwner.
	 */
	private DialogConfiguration owner;

	/**
	 * Read once in the constructor from the language handler and returned unchanged by getTitle.
	 */
	private String title;

	/**
	 * Must exist before initLayout runs, because initLayout registers it as listener on the
	 * fields, the button and both combo boxes.
	 */
	private ControlConfigSensors controller;

	private GridBagLayout mainLayout = new GridBagLayout();

	private JLabel sensorLabel = new JLabel();

	/**
	 * Filled from the array Data.getAllSensors() returns at construction, so a selected index is
	 * also a position in that array.
	 */
	private JComboBox sensorChooser = new JComboBox(Data.getAllSensors());

	private JLabel label_hardware_name = new JLabel();

	private JLabel locationLabel = new JLabel();

	private JTextField field_location = new JTextField();

	private JTextField fieldSensorName = new JTextField();

	private JTextField fieldShortName = new JTextField();

	private JLabel colorLabel = new JLabel();

	private JLabel labelCurrentColor = new JLabel();

	private JButton colorChooseButton = new JButton();

	/**
	 * Item i stands for line width i + 1.
	 */
	private JComboBox linewidth = new JComboBox(new Integer[] { 1, 2, 3, 4, 5 });

	/**
	 * Null until the controller first calls setCurrentColor.
	 */
	private Color currentColor;

	/**
	 * Index of the sensor the fields were loaded from.
	 */
	private int currentIndex;

	/**
	 * After setSensorPanel this is the same object as minMaxPanel, held as ISensorConfig so its
	 * settings can be saved.
	 */
	private ISensorConfig sensorPanel;

	/**
	 * The shown sensor panel. It starts as an empty panel that was never added, so the first
	 * removal by the controller does nothing.
	 */
	private JPanel minMaxPanel = new JPanel();

	public PanelConfigSensors(DialogConfiguration owner) {
		this.owner = owner;
		this.title = GlobalHandler.getLanguageHandler().getValue("menu.weatherstation.preferencesSensor");
		// Created with this panel before initLayout, so the listeners registered there all point
		// to it.
		controller = new ControlConfigSensors(this);
		try {
			// If building fails part way, the error is logged as a warning and the panel is still
			// returned with whatever was added so far.
			initLayout();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void initLayout() throws Exception {
		this.setLayout(mainLayout);
		sensorLabel.setText(GlobalHandler.getLanguageHandler().getValue("sensors.sensor") + ":");
		locationLabel.setText(GlobalHandler.getLanguageHandler().getValue("configuration.location"));
		colorLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor"));

		// A Swing document fires on every insert or removal, also on text the controller sets
		// itself, and each of these events reaches the controller.
		field_location.getDocument().addDocumentListener(controller);
		fieldSensorName.getDocument().addDocumentListener(controller);
		fieldShortName.getDocument().addDocumentListener(controller);

		colorChooseButton.setText("...");
		// These action commands are what the shared controller receives in the ActionEvent from
		// the button and from the line width box.
		colorChooseButton.setActionCommand("chooseColor");
		colorChooseButton.addActionListener(controller);
		linewidth.setActionCommand("linewidth");
		linewidth.addActionListener(controller);
		// The label only paints its background color when opaque.
		labelCurrentColor.setOpaque(true);

		// Column 0 holds the labels with a left inset of 25; columns 1 and 2 hold the inputs, and
		// their weightx of 1.0 gives them all extra width.
		this.add(sensorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 25, 0, 0), 0, 0));
		this.add(sensorChooser, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 10), 0, 0));
		this.add(label_hardware_name, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		this.add(locationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(field_location, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		this.add(new JLabel(GlobalHandler.getLanguageHandler().getValue("sensors.name")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(fieldSensorName, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		this.add(new JLabel(GlobalHandler.getLanguageHandler().getValue("sensors.shortname")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(fieldShortName, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		this.add(colorLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		// Internal padding of 15 by 15 makes the colour preview a visible square even though it
		// has no text.
		this.add(labelCurrentColor, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 15, 15));
		// Negative padding shrinks the "..." button below its preferred size so it fits beside the
		// preview.
		this.add(colorChooseButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), -10, -5));
		this.add(new JLabel(GlobalHandler.getLanguageHandler().getValue("sensors.linewidth")), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(linewidth, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));

		// Added after everything else: the selection event makes the controller load the first
		// sensor and its panel, so OK has a sensor to save even if the tab was never shown.
		sensorChooser.addActionListener(controller);
		// With an empty sensor array this throws IllegalArgumentException, which the constructor
		// catches and logs.
		sensorChooser.setSelectedIndex(0);
	}

	public JComboBox getSensorChooser() {
		return sensorChooser;
	}

	public DialogConfiguration getOwner() {
		return owner;
	}

	/**
	 * Returns the panel now in row 7, which the controller removes before handing over the next
	 * one.
	 */
	public JPanel getMinMaxPanel() {
		return minMaxPanel;
	}

	public JLabel getLabel_hardware_name() {
		return label_hardware_name;
	}

	public JTextField getField_location() {
		return field_location;
	}

	public JTextField getFieldSensorName() {
		return fieldSensorName;
	}

	public JTextField getFieldShortName() {
		return fieldShortName;
	}

	/**
	 * Also shows the color in the preview label.
	 */
	public void setCurrentColor(Color currentColor) {
		this.currentColor = currentColor;
		labelCurrentColor.setBackground(currentColor);
	}

	public Color getCurrentColor() {
		return currentColor;
	}

	public JLabel getLabelCurrentColor() {
		return labelCurrentColor;
	}

	public JComboBox getLinewidth() {
		return linewidth;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Shows the given sensor panel below the common fields. The controller has removed the
	 * previous one before.
	 */
	public void setSensorPanel(ISensorConfig sensorPanel) {
		this.sensorPanel = sensorPanel;
		// Each ISensorConfig passed in must also be a JPanel, otherwise this cast throws
		// ClassCastException.
		minMaxPanel = (JPanel) sensorPanel;
		// Spans all three columns with weight 1.0 in both directions, so the sensor panel takes
		// the remaining width and height.
		this.add(minMaxPanel, new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		// Without revalidate the new child would not be laid out and would stay invisible until
		// some later layout pass.
		revalidate();
	}

	public ISensorConfig getSensorPanel() {
		return sensorPanel;
	}

	public String getTitle() {
		return title;
	}

	public void saveChanges() {
		// Saving is left wholly to the controller, which reads the fields and the sensor panel.
		controller.saveData();
	}

	/**
	 * The changed flag lives in the owner dialog and is shared with its other panels.
	 */
	public boolean isDataChanged() {
		return owner.isDataChanged();
	}

	public void setDataChanged(boolean changed) {
		owner.setDataChanged(changed);
	}
}
