package de.veldafen.gui.config;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.weatherdisplay.ControlWeatherDisplayConfig;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This class contains the panel for configuration of the weather display.
 */
public class PanelConfigWeatherDisplay extends JPanel implements IWS300Fields, IConfigurationPanel {

	
	/**
	 * Key of the willi check box in the check box map
	 */
	static private final int WILLI_INDEX = 99;
	
	/**
	 * Id of current weather display
	 */
	private String currentWdId;
	
	/**
	 * Index of current weather display
	 */
	private int currentIndex;
	
	/**
	 * List of all available check boxes
	 */
	private HashMap<Integer, JCheckBox> checkBoxes = new HashMap<Integer, JCheckBox>();
			
	/**
	 * Choose for the weather display
	 */
	private JComboBox wdChooser = new JComboBox();
	
	/**
	 * Field for the weather display name
	 */
	private JTextField wdName = new JTextField();
	
	/**
	 * Controller for this panel
	 */
	private ControlWeatherDisplayConfig controller;
	
	/* Labels */
	private JLabel chooseWdLabel = new JLabel();
	private JLabel wdNameLabel = new JLabel();
	
	/* Sensor definitions */
	private JPanel kombiPanel = new JPanel();
	private JPanel insidePanel = new JPanel();
	private Border kombiBorder = MyElements.createMyTitleBorder(
			GlobalHandler.getLanguageHandler().getValue("common.kombisensor"));
	private Border williBorder = MyElements.createMyTitleBorder(
			GlobalHandler.getDeviceHandler().getWilli());
	private Border insideBorder = MyElements.createMyTitleBorder(
			GlobalHandler.getLanguageHandler().getValue("common.insidesensor"));
	
	private Border additionalBorder = MyElements.createMyTitleBorder(
			GlobalHandler.getLanguageHandler().getValue("common.additionalsensors"));
	
	private JPanel additionalPanel = new JPanel();
	private JPanel williPanel = new JPanel();
	private GridLayout kombiLayout = new GridLayout();
	private GridLayout insideLayout = new GridLayout();
	private GridLayout additionalLayout = new GridLayout();
	private GridLayout williLayout = new GridLayout();
	private JCheckBox williCheckBox = new JCheckBox();
	
	private GridBagLayout mainLayout = new GridBagLayout();
	
	/* background */
	private JLabel bgColorLabel = new JLabel();
	private JLabel bgImageLabel = new JLabel();
	private JTextField imagePathField = new JTextField();
	private JButton imageChooseButton = new JButton();
	private JButton colorChooseButton = new JButton();
	private JLabel colorPreview = new JLabel();
	private int currentColor;
	private String imagePath;
	
	/**
	 * Panel at the bottom of the layout
	 */
	private JPanel buttonPanel = new JPanel();
	private GridLayout buttonLayout = new GridLayout();
	
	/**
	 * Title of this panel
	 */
	private String title;
	
	/**
	 * Instance of dialogue configuration
	 */
	private DialogConfiguration owner;

	/**
	 * Custom focus traversal policy
	 */
	
	private MyOwnFocusTraversalPolicy focusPolicy = new MyOwnFocusTraversalPolicy();
	
	public PanelConfigWeatherDisplay(DialogConfiguration owner) {
		this.owner = owner;
		this.title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.wdconfigtitle");
		controller = new ControlWeatherDisplayConfig(this);
		try {
			initLayout();
		} catch (Exception ex) {
			// A failed layout is only logged, so the panel may be partly built while construction
			// carries on.
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
		// Runs even when initLayout failed.
		getOwner().getOwner().getWeatherTree().setTreeModel();
	}
	
	private void initLayout() throws Exception {
		this.setLayout(mainLayout);

		chooseWdLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosewd"));
		wdNameLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.wdname"));
		bgImageLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.bgimage"));
		bgColorLabel.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.bgcolor"));
		
		// The controller is notified on every edit of the name and the image path.
		wdName.getDocument().addDocumentListener(controller);
		imagePathField.getDocument().addDocumentListener(controller);
		
		kombiPanel.setBorder(kombiBorder);
		kombiPanel.setLayout(kombiLayout);
		insidePanel.setBorder(insideBorder);
		insidePanel.setLayout(insideLayout);
		additionalPanel.setBorder(additionalBorder);
		additionalPanel.setLayout(additionalLayout);
		williPanel.setBorder(williBorder);
		williPanel.setLayout(williLayout);
		
		// Each sensor gets one row. An empty sensor array sets zero rows with zero columns, which
		// GridLayout rejects with an exception, and that stops initLayout.
		kombiLayout.setRows(Data.getKombiSensors().length);
		insideLayout.setRows(Data.getInsideSensors().length);
		additionalLayout.setRows(Data.getAdditionalSensors().length);
		williLayout.setRows(1);
		
		// Must run before initCheckBoxes, which depends on the combo box having a selection.
		initComboBox();
		initSensorPanel(Data.getKombiSensors(), kombiPanel);
		initSensorPanel(Data.getInsideSensors(), insidePanel);
		initSensorPanel(Data.getAdditionalSensors(), additionalPanel);
		
		williCheckBox.setName("wetterwilli");
		williCheckBox.setActionCommand("wetterwilli");
		williCheckBox.setText(GlobalHandler.getDeviceHandler().getWilli());
		williCheckBox.addActionListener(controller);
		
		imageChooseButton.setText("...");
		imageChooseButton.setActionCommand("chooseFile");
		imageChooseButton.addActionListener(controller);
		
		colorChooseButton.setText("...");
		colorChooseButton.setActionCommand("chooseColor");
		colorChooseButton.addActionListener(controller);
		
		buttonPanel.setLayout(buttonLayout);
		buttonLayout.setHgap(30);
		
		// The willi box sits under a key outside the sensor indices and must be in the map before
		// initCheckBoxes runs, or its stored state is never loaded.
		checkBoxes.put(WILLI_INDEX, williCheckBox);
		williPanel.add(williCheckBox);

		initCheckBoxes();
		
		// The label only paints its background color when opaque.
		colorPreview.setOpaque(true);
		
		// Placement comes from the grid coordinates, not from the order of these calls.
		this.add(insidePanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));
		this.add(wdNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(chooseWdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 25, 0, 0), 0, 0));
		this.add(williPanel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));
		this.add(bgImageLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		this.add(kombiPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));
		this.add(bgColorLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
		// The additional sensor panel spans rows 4 to 6 next to the kombi, inside and willi
		// panels.
		this.add(additionalPanel, new GridBagConstraints(1, 4, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		this.add(wdChooser, new GridBagConstraints(1, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
		this.add(wdName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 1));
		// Negative internal padding makes the button smaller than its preferred size.
		this.add(imageChooseButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), -10, -5));
		this.add(colorChooseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), -10, -5));
		this.add(imagePathField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		this.add(colorPreview, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 15, 15));
		this.add(buttonPanel, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				
		// The policy is set on the owner dialog, so it governs focus for the whole dialog.
		owner.setFocusTraversalPolicy(focusPolicy);
	}
	
	/**
	 * Initializes the combo box for the weather displays
	 */
	public void initComboBox() {
		// Matches the setSelectedIndex(0) below, so the stored id and the visible selection start
		// on the same display.
		setCurrent_wd_id(WEATHER_DISPLAY_IDS[0]);
		setCurrent_index(0);
		for(int i = 0; i < WEATHER_DISPLAY_IDS.length; i++ ) {
			String id = WEATHER_DISPLAY_IDS[i];
			// The stored name for each display id is shown; without one the localized label and a
			// one-based number are used, e.g. the third display gets "... 3".
			wdChooser.insertItemAt(GlobalHandler.getPreferencesHandler().getStringPreference(id, 
					GlobalHandler.getLanguageHandler().getValue("weatherdisplay.wd") + " " + (i+1)), i);
		}
		// Added only after all items are inserted, so the insertions do not reach the controller.
		wdChooser.addActionListener(controller);
		wdChooser.setSelectedIndex(0);
		wdChooser.setEditable(false);
	}
	
	/**
	 * Inits one of the sensor panels
	 * @param sensors Array Sensorarray of this sensors
	 * @param panel Panel on which the checkboxes of the sensors are created
	 */
	public void initSensorPanel(ASensor[] sensors, JPanel panel) {
		for(int i = 0; i < sensors.length; i++) {
			JCheckBox b = new JCheckBox();
			b.setName(sensors[i].getSensorName());
			b.setText(sensors[i].getSensorName());
			b.setSelected(false);
			b.setEnabled(sensors[i].isAvailable());
			// Unavailable sensors can neither be clicked nor tabbed to.
			b.setFocusable(sensors[i].isAvailable());
			b.setActionCommand(sensors[i].getTableName());
			b.addActionListener(controller);
			// Boxes are keyed by sensor index. A repeated index replaces the earlier box in the
			// map, but that box stays on the panel and is then never loaded or saved.
			checkBoxes.put(sensors[i].getIndex(), b);
			panel.add(b);
		}
	}
	
	/**
	 * Returns instance of field for weather display name
	 * @return JTextField wd name field
	 */
	public JTextField getWDName() {
		return wdName;
	}
	
	/**
	 * Returns instance of weather display selection
	 * @return JComboBox wd selection
	 */
	public JComboBox getWDChooser() {
		return wdChooser;
	}
	
	/**
	 * Returns id of current weather display
	 * @return String id of current weather display
	 */
	public String getCurrent_wd_id() {
		return currentWdId;
	}
	
	/**
	 * Returns index of current weather display
	 * @return int index of current weather display
	 */
	public int getCurrent_index() {
		return currentIndex;
	}
	
	/**
	 * Returns image path of current selected weather display
	 * @return String image path of current weather dispay
	 */
	public String getImagePath() {
		return imagePath;
	}
	
	/**
	 * Return color of current selected weather display
	 * @return RGB value of current color
	 */
	public int getCurrentColor() {
		return currentColor;
	}
	
	/**
	 * Returns instance of JTextField showing image path
	 * @return JTextField image path field
	 */
	public JTextField getFieldImagepath() {
		return imagePathField;
	}
	
	/**
	 * Returns the titel of this panel
	 * @return String panel title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Inits the state of all check boxes
	 */
	public void initCheckBoxes() {
		// Reads the display from the combo box selection, not from currentWdId, so initComboBox
		// must have selected an entry first; with no selection the index is -1 and the array
		// lookup throws.
		String wdID = WEATHER_DISPLAY_IDS[wdChooser.getSelectedIndex()];
		Set<Integer> keys = checkBoxes.keySet();
		Iterator<Integer> iter = keys.iterator();
		while(iter.hasNext()) {
			int index = iter.next().intValue();
			JCheckBox b = checkBoxes.get(index);
			b.setSelected(
					GlobalHandler.getPreferencesHandler().getBooleanPreference(wdID + b.getActionCommand(), true));
			// Only keys below 24 are looked up in the full sensor list; the willi box under key 99
			// is never touched here and keeps the enabled state it already has.
			if(index < 24)
				b.setEnabled(Data.getAllSensors()[index].isAvailable());
		}
	}
	
	/**
	 * Stores the current state of all check boxes in the preferences
	 */
	public void saveCheckBoxValues() {
		// Values are written under the stored current id, not the combo selection, so when the
		// display changes they must be saved before setCurrent_wd_id moves to the new id.
		String wdID = getCurrent_wd_id();
		Set<Integer> keys = checkBoxes.keySet();
		Iterator<Integer> iter = keys.iterator();
		while(iter.hasNext()) {
			JCheckBox b = checkBoxes.get(iter.next());
			GlobalHandler.getPreferencesHandler().setBooleanPreference(wdID + b.getActionCommand(), b.isSelected());
		}
	}
	
	/**
	 * Sets id of current weather display
	 * @param String id of current weather display
	 */
	public void setCurrent_wd_id(String current_wd_id) {
		this.currentWdId = current_wd_id;
	}
	
	/**
	 * Sets index of current weather display
	 * @param int index of current weather display
	 */
	public void setCurrent_index(int current_index) {
		this.currentIndex = current_index;
	}
	
	/**
	 * Show color in preview
	 * @param RGB value of current weather display
	 */
	public void setCurrentColor(int RGB) {
		this.currentColor = RGB;
		// Only the low 24 bits are used as red, green and blue, with full alpha; e.g. 0x00FF00
		// shows green.
		colorPreview.setBackground(new Color(RGB));
	}
	
	/** Sets image path
	 * @param String path of image for current weather display
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		// setText notifies the document listener, so the controller also sees paths set from code.
		imagePathField.setText(imagePath);
	}
	
	/**
	 * Saves changes done in this panel
	 */
	public void saveChanges() {
		// The flag is cleared before the controller writes the data.
		setDataChanged(false);
		controller.saveData();
	}
	
	/**
	 * Returns state of change value of this panel
	 * @return boolean state of change value
	 */
	public boolean isDataChanged() {
		// The changed flag lives in the owner dialog and is shared with its other panels.
		return owner.isDataChanged();
	}

	/**
	 * Returns instance of owner of this panel
	 * @return DialogConfigutation owner of this window
	 */
	public DialogConfiguration getOwner() {
		return owner;
	}

	/**
	 * Sets state of change value of this panel
	 * @param dataChanged boolean state of change value
	 */
	public void setDataChanged(boolean dataChanged) {
		owner.setDataChanged(dataChanged);
	}
	
	/**
	 * Custom focus traversal policy for dialog
	 */
	public class MyOwnFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {

		@Override
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            Component componentAfter = null;
            if (aComponent.equals(wdChooser)) {
                // Returned directly, without the enabled check used for the other steps.
                return wdName;
            } else if (aComponent.equals(wdName)) {
            	componentAfter = imagePathField;
            } else if (aComponent.equals(imagePathField)) {
            	componentAfter = imageChooseButton;
            } else if (aComponent.equals(imageChooseButton)) {
            	componentAfter = colorChooseButton;
            } else if (aComponent.equals(colorChooseButton)) {
            	// Tab order after the color button is keys 3 to 8, then 0 to 2, then the willi
            	// box, then 9 to 24, independent of the order the components were added.
            	componentAfter = checkBoxes.get(OUTSIDE_TEMP);
            } else if (aComponent.equals(checkBoxes.get(OUTSIDE_TEMP))) {
            	componentAfter = checkBoxes.get(OUTSIDE_HUM);
            } else if (aComponent.equals(checkBoxes.get(OUTSIDE_HUM))) {
            	componentAfter = checkBoxes.get(RAIN);
            } else if (aComponent.equals(checkBoxes.get(RAIN))) {
            	componentAfter = checkBoxes.get(WIND_FORCE);
            } else if (aComponent.equals(checkBoxes.get(WIND_FORCE))) {
            	componentAfter = checkBoxes.get(WIND_DIRECTION);
            } else if (aComponent.equals(checkBoxes.get(WIND_DIRECTION))) {
            	componentAfter = checkBoxes.get(SUNSHINE);
            } else if (aComponent.equals(checkBoxes.get(SUNSHINE))) {
            	componentAfter = checkBoxes.get(INSIDE_TEMP);
            } else if (aComponent.equals(checkBoxes.get(INSIDE_TEMP))) {
            	componentAfter = checkBoxes.get(INSIDE_HUM);
            } else if (aComponent.equals(checkBoxes.get(INSIDE_HUM))) {
            	componentAfter = checkBoxes.get(AIRPRESSURE);
            } else if (aComponent.equals(checkBoxes.get(AIRPRESSURE))) {
            	componentAfter = checkBoxes.get(WILLI_INDEX);
            } else if (aComponent.equals(checkBoxes.get(WILLI_INDEX))) {
            	componentAfter = checkBoxes.get(TEMP_1);
            } else if (aComponent.equals(checkBoxes.get(TEMP_1))) {
            	componentAfter = checkBoxes.get(HUM_1);
            } else if (aComponent.equals(checkBoxes.get(HUM_1))) {
            	componentAfter = checkBoxes.get(TEMP_2);
            } else if (aComponent.equals(checkBoxes.get(TEMP_2))) {
            	componentAfter = checkBoxes.get(HUM_2);
            } else if (aComponent.equals(checkBoxes.get(HUM_2))) {
            	componentAfter = checkBoxes.get(TEMP_3);
            } else if (aComponent.equals(checkBoxes.get(TEMP_3))) {
            	componentAfter = checkBoxes.get(HUM_3);
            } else if (aComponent.equals(checkBoxes.get(HUM_3))) {
            	componentAfter = checkBoxes.get(TEMP_4);
            } else if (aComponent.equals(checkBoxes.get(TEMP_4))) {
            	componentAfter = checkBoxes.get(HUM_4);
            } else if (aComponent.equals(checkBoxes.get(HUM_4))) {
            	componentAfter = checkBoxes.get(TEMP_5);
            } else if (aComponent.equals(checkBoxes.get(TEMP_5))) {
            	componentAfter = checkBoxes.get(HUM_5);
            } else if (aComponent.equals(checkBoxes.get(HUM_5))) {
            	componentAfter = checkBoxes.get(TEMP_6);
            } else if (aComponent.equals(checkBoxes.get(TEMP_6))) {
            	componentAfter = checkBoxes.get(HUM_6);
            } else if (aComponent.equals(checkBoxes.get(HUM_6))) {
            	componentAfter = checkBoxes.get(TEMP_7);
            } else if (aComponent.equals(checkBoxes.get(TEMP_7))) {
            	componentAfter = checkBoxes.get(HUM_7);
            } else if (aComponent.equals(checkBoxes.get(HUM_7))) {
            	componentAfter = checkBoxes.get(TEMP_8);
            } else if (aComponent.equals(checkBoxes.get(TEMP_8))) {
            	// If no box has key 24, get returns null and focus goes back to the default
            	// component.
            	componentAfter = checkBoxes.get(HUM_8);
            }

            // Also reached for any component outside the chain above, such as the dialog's own
            // buttons.
            if (componentAfter == null) {
                return getDefaultComponent(focusCycleRoot);
            }
            
            // skip disabled check boxes
            if (!componentAfter.isEnabled()) {
                // Disabled boxes are skipped by recursing along the fixed chain. The chain ends at
                // key 24, so if every later box is disabled or missing the call falls back to the
                // default component.
                return getComponentAfter(focusCycleRoot, componentAfter);
            }

            return componentAfter;
        }

        @Override
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {

            return aComponent;
        }

        @Override
        public Component getDefaultComponent(Container focusCycleRoot) {
            return wdChooser;
        }

        @Override
        public Component getLastComponent(Container focusCycleRoot) {
            return owner.getOk();
        }

        @Override
        public Component getFirstComponent(Container focusCycleRoot) {
            return wdChooser;
        }
    }
}
