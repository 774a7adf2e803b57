/*
 * Modal configuration dialog that holds six configuration panels as tabs and saves them together.
 * Each panel is given this dialog and reports edits through setDataChanged, as do the dialog's own
 * document-listener methods, and that call also enables or disables the accept button. OK saves
 * and hides, accept saves and stays open, and cancel hides without saving. Closing only hides the
 * dialog, so the instance and its panels stay usable. checkSaving asks the user whether pending
 * edits should be saved.
 */
package de.veldafen.gui.config;

import de.veldafen.fields.GlobalMethods;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog provides the configuration of the program for the user.
 */
public class DialogConfiguration extends JDialog implements ActionListener,
		DocumentListener {

	/**
	 * Tab indexes passed to the constructor and setSelectedTab; all six must match the insertion
	 * order in initComponents.
	 */
	public static final int CONFIG_WD = 0;

	public static final int CONFIG_SENSORS = 1;

	public static final int SENSOR_STATUS = 2;

	public static final int GRAPHICDISPLAY = 3;

	public static final int DATABASE = 4;

	public static final int GENERAL = 5;

	private JPanel contentPanel = new JPanel();

	private BorderLayout borderLayout = new BorderLayout();

	private JTabbedPane tabbedPane = new JTabbedPane();

	private IConfigurationPanel configWDPanel;

	private IConfigurationPanel configSensorsPanel;

	private IConfigurationPanel sensorStatusPanel;

	private IConfigurationPanel configChartPanel;

	private IConfigurationPanel configDatabasePanel;

	private IConfigurationPanel configGeneralPanel;

	private JPanel buttonPanel = new JPanel();

	private JButton cancelButton = new JButton();

	private JButton okButton = new JButton();

	private JButton acceptButton = new JButton();

	/**
	 * One changed flag for the whole dialog, not one per panel; save() clears it.
	 */
	private boolean dataChanged;

	private JFrameVeldaFen ownerFrame;

	private JScrollPane scrollPane = new JScrollPane();

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            -The parent frame
	 * @param selectedTab
	 *            -The Tab to open.
	 */
	public DialogConfiguration(JFrameVeldaFen owner, int selectedTab) {
		// The true argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is hidden.
		super(owner, GlobalHandler.getLanguageHandler().getValue(
				"configuration.controlcenter"), true);
		// Must be set before initComponents, because the chart panel is built from getOwner(),
		// which returns this field.
		ownerFrame = owner;
		try {
			// Hiding instead of disposing keeps the dialog and its panels for reuse, and the
			// window's close button then behaves like cancel.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			initComponents();
			// An index outside 0..5 other than -1 throws, which skips pack and centering; the
			// exception is only logged.
			tabbedPane.setSelectedIndex(selectedTab);
			pack();
			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			// Resizing is switched off only on screens larger than 800x600; on smaller screens the
			// user can still resize, and the scroll pane shows what does not fit.
			if (dimension.getWidth() > 800 && dimension.getHeight() > 600) {
				setResizable(false);
			}
			GlobalMethods.centerFrame(this);
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	/**
	 * Initiate the components.
	 * 
	 * @throws Exception
	 *             Thrown if the components can't initialized.
	 */
	private void initComponents() throws Exception {
		configWDPanel = new PanelConfigWeatherDisplay(this);
		configSensorsPanel = new PanelConfigSensors(this);
		sensorStatusPanel = new PanelSensorStatus(this);
		// Requires the owner frame's chart-and-table panel to be built already, since its chart is
		// passed in.
		configChartPanel = new PanelConfigChart(this, getOwner().getPanelChartAndTable().getChart());
		configDatabasePanel = new PanelConfigDatabase(this);
		configGeneralPanel = new PanelConfigGeneral(this);
		contentPanel.setLayout(borderLayout);
		okButton.setText(GlobalHandler.getLanguageHandler().getValue(
				"uimanager.ok"));
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);
		cancelButton.setText(GlobalHandler.getLanguageHandler().getValue(
				"uimanager.cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		acceptButton.setText(GlobalHandler.getLanguageHandler().getValue(
				"uimanager.accept"));
		acceptButton.setActionCommand("accept");
		acceptButton.addActionListener(this);
		// Set Size dependent to dpi
		contentPanel.setMinimumSize(new Dimension(500, 700));
		// Scales the 500x700 size by only half of the resolution above 96 dpi. For example, at 144
		// dpi the factor is 144 - 48/2 = 120, giving 500*120/96 = 625 by 700*120/96 = 875.
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		if (dpi > 96) {
			contentPanel.setMaximumSize(new Dimension(500
					* (dpi - (dpi - 96) / 2) / 96, 700 * (dpi - (dpi - 96) / 2)
					/ 96));
			contentPanel.setPreferredSize(new Dimension(500
					* (dpi - (dpi - 96) / 2) / 96, 700 * (dpi - (dpi - 96) / 2)
					/ 96));
		} else {
			// At 96 dpi or below the size stays 500x700.
			contentPanel.setMaximumSize(new Dimension(500, 700));
			contentPanel.setPreferredSize(new Dimension(500, 700));
		}
		
		// Wrapping the content in the scroll pane lets it scroll when the dialog is smaller than
		// the content.
		scrollPane.getViewport().add(contentPanel);
		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		// Tabs are inserted in index order 0 to 5 so each position equals its constant; no tooltip
		// is set.
		tabbedPane.insertTab(getConfigWD().getTitle(), null, getConfigWD(),
				null, CONFIG_WD);
		tabbedPane.insertTab(getConfigSensors().getTitle(), null,
				getConfigSensors(), null, CONFIG_SENSORS);
		tabbedPane.insertTab(getSensorStatus().getTitle(), null,
				getSensorStatus(), null, SENSOR_STATUS);
		tabbedPane.insertTab(getConfigChart().getTitle(), null,
				getConfigChart(), null, GRAPHICDISPLAY);
		tabbedPane.insertTab(getConfigDatabase().getTitle(), null,
				getConfigDatabase(), null, DATABASE);
		tabbedPane.insertTab(getConfigGeneral().getTitle(), null,
				getConfigGeneral(), null, GENERAL);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(acceptButton);
		this.add(scrollPane);
		// Accept starts disabled and is enabled by setDataChanged(true).
		acceptButton.setEnabled(false);
	}

	/**
	 * Gets the JTabbedPane.
	 * 
	 * @return The JTabbedPane.
	 */
	public JTabbedPane getJTabbedPane1() {
		return tabbedPane;
	}

	/**
	 * Indicates whether any of the fields in the dialog changed.
	 * 
	 * @return - dataChanged.
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Gets the OK button.
	 * 
	 * @return - The OK button.
	 */
	public JButton getOk() {
		return okButton;
	}

	/**
	 * Gets the owner frame.
	 * 
	 * @return - The Owner frame of this dialog.
	 */
	@Override
	public JFrameVeldaFen getOwner() {
		return ownerFrame;
	}

	/**
	 * Gets the GeneralConfigPanel.
	 * 
	 * @return -The GeneralConfigPanel.
	 */
	public PanelConfigGeneral getConfigGeneral() {
		return (PanelConfigGeneral) configGeneralPanel;
	}

	/**
	 * Gets the ChartConfigPanel.
	 * 
	 * @return -The ChartConfigPanel.
	 */
	public PanelConfigChart getConfigChart() {
		return (PanelConfigChart) configChartPanel;
	}

	/**
	 * Gets the DatabaseConfigPanel.
	 * 
	 * @return -The DatabaseConfigPanel.
	 */
	public PanelConfigDatabase getConfigDatabase() {
		return (PanelConfigDatabase) configDatabasePanel;
	}

	/**
	 * Gets the SensorStatusPanel.
	 * 
	 * @return -The SensorStatusPanel.
	 */
	public PanelSensorStatus getSensorStatus() {
		return (PanelSensorStatus) sensorStatusPanel;
	}

	/**
	 * Gets the ConfigWeatherDisplayPanel.
	 * 
	 * @return -The ConfigWeatherDisplayPanel.
	 */
	public PanelConfigWeatherDisplay getConfigWD() {
		return (PanelConfigWeatherDisplay) configWDPanel;
	}

	/**
	 * Gets the SensorPanel.
	 * 
	 * @return -The SensorPanel.
	 */
	public PanelConfigSensors getConfigSensors() {
		return (PanelConfigSensors) configSensorsPanel;
	}

	/**
	 * Save the input of all panels.
	 */
	public void save() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Calls saveChanges on every child of the tabbed pane, so each component added to it must
		// implement IConfigurationPanel or the cast throws ClassCastException.
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			((IConfigurationPanel) tabbedPane.getComponent(i)).saveChanges();
		}
		acceptButton.setEnabled(false);
		// setDataChanged(false) also disables accept, so the flag and the button match the saved
		// state.
		setDataChanged(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Sets the dataChanged.
	 * 
	 * @param changed
	 *            The new value for dataChanged.
	 */
	public void setDataChanged(boolean changed) {
		this.dataChanged = changed;
		// The accept button is enabled exactly when unsaved changes are flagged.
		acceptButton.setEnabled(changed);
	}

	/**
	 * Asks the user whether unsaved changes should be saved.
	 */
	public void checkSaving() {
		// Does nothing when no change is flagged; answering No leaves the flag set, so the
		// question can come up again.
		if (isDataChanged()) {
			int selection = JOptionPane.showConfirmDialog(this, GlobalHandler
					.getLanguageHandler().getValue("messages.savechangesquestion"),
					GlobalHandler.getLanguageHandler().getValue(
							"messages.savechanges"), JOptionPane.YES_NO_OPTION);
			if (selection == JOptionPane.YES_OPTION) {
				save();
			}
		}
	}

	public void setSelectedTab(int selectedTab) {
		tabbedPane.setSelectedIndex(selectedTab);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Cancel hides the dialog without saving or clearing the changed flag.
		if (command.equals("cancel")) {
			setVisible(false);
		} else if (command.equals("accept")) {
			save();
		} else if (command.equals("ok")) {
			// OK saves before hiding, so a caller blocked in setVisible resumes only after the
			// save.
			save();
			setVisible(false);
		}
	}

	/**
	 * Insert in a field.
	 */
	public void insertUpdate(DocumentEvent e) {
		// Any edit in a document this dialog listens to marks the whole dialog changed.
		setDataChanged(true);
	}

	/**
	 * Remove from a field.
	 */
	public void removeUpdate(DocumentEvent e) {
		setDataChanged(true);
	}

	/**
	 * Changed a field.
	 */
	public void changedUpdate(DocumentEvent e) {
		setDataChanged(true);
	}
}
