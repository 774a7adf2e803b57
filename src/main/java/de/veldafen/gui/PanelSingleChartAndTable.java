/*
 * Shows one sensor's history chart and its weather-data table as two tabs, with the table panel
 * built around the same chart object. Construction creates the chart, then the table, inserts them
 * at the fixed indexes CHARTPANEL and TABLEPANNEL, and reopens the tab stored under the
 * "singlecharttabletab" preference. Construction failures are logged, not thrown. print() picks
 * its output from the selected tab: the chart is printed on a new thread and the table through
 * JTable printing.
 */
package de.veldafen.gui;

import de.veldafen.chart.AChart;
import de.veldafen.chart.SingleChart;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.table.PanelSingleSensorWetherDataTable;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;

/**
 * Panel that has a single chart and table.
 */
public class PanelSingleChartAndTable extends JPanel {

	/**
	 * Tab index of the chart. It is also the default when no tab preference is stored and the
	 * value print() tests against.
	 */
	public static final int CHARTPANEL = 0;

	/**
	 * Tab index of the table; both constants must match the insertion order in initComponents.
	 */
	public static final int TABLEPANNEL = 1;

	private BorderLayout borderLayout = new BorderLayout();

	private JTabbedPane tabbedPane = new JTabbedPane();

	private SingleChart singleChart;

	private PanelSingleSensorWetherDataTable tablePanel;

	public PanelSingleChartAndTable() {
		try {
			initComponents();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	/**
	 * Initialize the components.
	 * 
	 * @throws Exception
	 *             Thrown if the components can't initialized.
	 */
	private void initComponents() throws Exception {
		setLayout(borderLayout);
		// The chart must exist first because the table panel is constructed with it.
		singleChart = new SingleChart(this);
		tablePanel = new PanelSingleSensorWetherDataTable(singleChart);
		add(tabbedPane, BorderLayout.CENTER);
		// Inserting at index 0 and then 1 keeps each tab's position equal to its constant.
		tabbedPane.insertTab(GlobalHandler.getLanguageHandler().getValue(
				"common.history"), null, singleChart, GlobalHandler
				.getLanguageHandler().getValue("common.history"), CHARTPANEL);
		tabbedPane.insertTab(GlobalHandler.getLanguageHandler().getValue(
				"common.weathertable"), null, tablePanel, GlobalHandler
				.getLanguageHandler().getValue("common.weathertable"), TABLEPANNEL);
		// A stored value other than 0, 1 or -1 makes setSelectedIndex throw
		// IndexOutOfBoundsException, which the constructor catches and logs.
		tabbedPane.setSelectedIndex(GlobalHandler.getPreferencesHandler()
				.getIntPreference("singlecharttabletab", CHARTPANEL));
	}

	/**
	 * Gets the single chart.
	 * 
	 * @return The SingleChart.
	 */
	public SingleChart getSingleChart() {
		return singleChart;
	}

	/**
	 * Gets the single chart.
	 * 
	 * @return - The Chart.
	 */
	public AChart getChart() {
		// Returns the same object as getSingleChart, typed as its AChart supertype.
		return singleChart;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public void setTableModel(AbstractTableModel model) {
		tablePanel.setTableModel(model);
	}

	public void print() {
		// Any selection other than the chart tab prints the table, including -1 when no tab is
		// selected.
		if (tabbedPane.getSelectedIndex() == CHARTPANEL) {
			Runnable runner = new Runnable() {
				public void run() {
					getSingleChart().getChartPanel().createChartPrintJob();
				}
			};
			// The chart print job runs on its own thread, so the caller returns at once.
			Thread t = new Thread(runner, "print screenshot");
			t.start();
		} else {
			try {
				// A PrinterException is logged and shown to the user; other exceptions are only
				// printed to standard error.
				tablePanel.getJTable1().print();
			} catch (PrinterException ex) {
				ex.printStackTrace();
				GlobalHandler.getLogger().log(Level.WARNING,
						ex.getLocalizedMessage(), ex);
				JOptionPane.showMessageDialog(this, ex.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
