/*
 * Handles user input on the weather display configuration panel and persists it through the
 * preferences handler. Choosing a display in the combo box first offers to save pending edits. It
 * then loads that display's checkboxes, name, background color and image path, all keyed by its
 * id. Checkbox, file, color and text edits mark the panel dirty, and saveData writes everything
 * back. The updating flag is shared between the loading branch and the document listeners.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.config.PanelConfigWeatherDisplay;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.WeatherDisplayHandler;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class ControlWeatherDisplayConfig implements ActionListener,
		DocumentListener, IWS300Fields {

	private PanelConfigWeatherDisplay panel;
	/**
	 * True only while fields are filled programmatically, so the document listeners do not take
	 * the load for a user edit.
	 */
	private boolean updating = false;

	public ControlWeatherDisplayConfig(PanelConfigWeatherDisplay wd) {
		this.panel = wd;
	}

	public void actionPerformed(ActionEvent event) {

		String command = event.getActionCommand();

		int selectedWD = panel.getWDChooser().getSelectedIndex();
		// The combo box index maps directly into WEATHER_DISPLAY_IDS, and that entry becomes the
		// prefix of every preference key used below.
		String wdID = IWS300Fields.WEATHER_DISPLAY_IDS[selectedWD];

		// Swing's JComboBox sends the action command comboBoxChanged when its selection changes.
		if (command.equals("comboBoxChanged")) {

			// Pending edits are saved through the owner before the fields are overwritten with the
			// newly selected display's values.
			if (panel.isDataChanged()) {

				int selection = JOptionPane.showConfirmDialog(panel,
						GlobalHandler.getLanguageHandler().getValue(
								"messages.savechangesquestion"),
						GlobalHandler.getLanguageHandler().getValue(
								"messages.savechanges"),
						JOptionPane.YES_NO_OPTION);
				if (selection == JOptionPane.YES_OPTION) {
					panel.getOwner().save();
				}

			}

			// Set before the fields are filled and cleared after setDataChanged(false), so text
			// inserted by setText does not leave the panel flagged dirty.
			updating = true;
			// Load checkboxes
			panel.initCheckBoxes();
			// Name
			panel.getWDName().setText(
					GlobalHandler.getPreferencesHandler().getStringPreference(
							wdID,
							GlobalHandler.getLanguageHandler().getValue(
									"weatherdisplay.wd")
									+ " " + (selectedWD + 1)));
			// The color defaults to white's RGB value and the image path to an empty string when
			// nothing is stored. The name above defaults to the localized display word plus the
			// one-based index, so index 2 yields that word followed by 3.
			panel.setCurrentColor(GlobalHandler.getPreferencesHandler()
					.getIntPreference(wdID + "BGColor",
							Color.white.getRGB()));

			// Load image
			panel.setImagePath(GlobalHandler.getPreferencesHandler()
					.getStringPreference(wdID + "BGImage", ""));

			panel.setCurrent_wd_id(wdID);
			panel.setCurrent_index(selectedWD);
			panel.setDataChanged(false);
			updating = false;

		} else if (event.getSource() instanceof JCheckBox) {
			panel.setDataChanged(true);
		} else if (command.equals("chooseFile")) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new ImageFilter());
			int result = chooser.showOpenDialog(panel);
			if (result == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getPath();
				panel.setImagePath(path);
				panel.setDataChanged(true);
			}
		} else if (command.equals("chooseColor")) {
			// Show Color Panel
			String title = GlobalHandler.getLanguageHandler().getValue(
					"weatherdisplay.choosecolor");

			// The dialog starts from the saved color, not the panel's unsaved choice, and falls
			// back to white.
			Color initColor = new Color(GlobalHandler.getPreferencesHandler()
					.getIntPreference(wdID + "BGColor", Color.white.getRGB()));

			// Open the color panel
			JColorChooser bgchooser = new JColorChooser();
			Color bgcolor = bgchooser.showDialog(panel, title, initColor);

			// showDialog returns null when the user cancels, leaving both the color and the dirty
			// flag unchanged.
			if (bgcolor != null) {
				panel.setCurrentColor(bgcolor.getRGB());
				panel.setDataChanged(true);
			}
		}
	}

	/**
	 * Save the data
	 * 
	 */
	public void saveData() {
		// Save Name
		saveName();
		// Save Color and Image
		saveColorAndImage();
		// Save CheckBox values
		panel.saveCheckBoxValues();
		// Load Weather Display
		WeatherDisplayHandler.getInstance().getWeatherDisplay(
				panel.getCurrent_wd_id(), VIEWER_DISPLAY);
	}

	/**
	 * Saves and renames the weatherDisplay
	 */
	private void saveName() {
		String name;
		name = panel.getWDName().getText();
		// An empty name is not saved, so the stored name and the chooser entry keep their previous
		// value.
		if (name.length() > 0) {
			// Save the string
			GlobalHandler.getPreferencesHandler().setStringPreference(
					panel.getCurrent_wd_id(), name);
			// Load Weather Display
			WeatherDisplayHandler.getInstance().getWeatherDisplay(
					panel.getCurrent_wd_id(), VIEWER_DISPLAY)
					.setName(name);
			// Rename chooser entry
			final int index = panel.getCurrent_index();
			// Both indexes and the text are captured now because the Runnable runs later on the
			// event thread.
			final int selectedIndex = panel.getWDChooser().getSelectedIndex();
			final String name1 = panel.getWDName().getText();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					// The entry is replaced by removing and reinserting it at the same index; the
					// previous selection is then restored and the owner's weather tree rebuilt.
					panel.getWDChooser().removeItemAt(index);
					panel.getWDChooser().insertItemAt(name1, index);
					panel.getWDChooser().setSelectedIndex(selectedIndex);
					
					// Update Tree
					panel.getOwner().getOwner().getWeatherTree().setTreeModel();
					
				}
			});

		}

	}

	/**
	 * Saves the color and the image path
	 */
	public void saveColorAndImage() {
		// Save the color
		GlobalHandler.getPreferencesHandler().setIntPreference(
				panel.getCurrent_wd_id() + "BGColor", panel.getCurrentColor());
		// Save the image
		// Remove old image
		GlobalHandler.getImageHandler().removeImage(
				panel.getCurrent_wd_id() + "BGImage");
		// Save path
		GlobalHandler.getPreferencesHandler().setStringPreference(
				panel.getCurrent_wd_id() + "BGImage",
				panel.getFieldImagepath().getText());
	}

	/**
	 * All three document events mark the panel dirty unless a load is in progress.
	 */
	public void changedUpdate(DocumentEvent e) {
		if (!updating)
			panel.setDataChanged(true);
	}

	public void insertUpdate(DocumentEvent e) {
		if (!updating)
			panel.setDataChanged(true);
	}

	public void removeUpdate(DocumentEvent e) {
		if (!updating)
			panel.setDataChanged(true);
	}

	/**
	 * Local image filter class
	 */
	public static class ImageFilter extends FileFilter {

		// Accept all directories and GIF, JPG and PNG files.
		public boolean accept(File f) {
			// Lowercasing makes the extension check case-insensitive, so Photo.JPEG is accepted;
			// directories are accepted so the chooser can navigate into them.
			String filename = f.getName().toLowerCase();
			return (f.isDirectory() || filename.endsWith(".gif")
					|| filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename
					.endsWith(".png"));
		}

		// The description of this filter
		public String getDescription() {
			return GlobalHandler.getLanguageHandler().getValue(
					"weatherdisplay.imagefilter");
		}
	}

}
