/*
 * Shows a panel of six period checkboxes and a minimum/maximum readout for one chart. Each
 * checkbox is backed by a boolean preference that defaults to true. Ticking or unticking one
 * writes the new state to its preference key and then asks the chart to refresh, so the chart can
 * read the updated preference. Through the refresh interface, the chart's currently selected
 * sensor supplies the smallest and largest value of its dataset. These are printed with one
 * decimal and the chart's unit, or with a dashed placeholder when a value is NaN.
 */
package de.veldafen.gui.panels;

import de.veldafen.chart.SingleChart;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelSelectVarianzen extends JPanel implements IRefreshMinMaxValues {

	private GridBagLayout layout = new GridBagLayout();
	/**
	 * The pattern keeps at least one integer digit and exactly one fractional digit, so 0.25
	 * prints as "0.2" under the default half-even rounding and -3.27 prints as "-3.3".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

	private JLabel labelVarianz = new JLabel();
	private JCheckBox checkYesterday = new JCheckBox();
	private JCheckBox checkWeek = new JCheckBox();
	private JCheckBox checkThisMonth = new JCheckBox();
	private JCheckBox checkLastMonth = new JCheckBox();
	private JCheckBox checkThisYear = new JCheckBox();
	private JCheckBox checkLastYear = new JCheckBox();

	private JLabel labelMinimum = new JLabel();
	private JLabel valueMin = new JLabel();

	private JLabel labelMaximum = new JLabel();
	private JLabel valueMax = new JLabel();

	/**
	 * The chart is the single collaborator: it supplies the selected sensor and the unit for the
	 * readout, and it is refreshed after every checkbox change.
	 */
	private SingleChart singleChart;

	/**
	 * If component setup throws, the stack trace is printed and the panel stays half-built instead
	 * of failing construction.
	 */
	public PanelSelectVarianzen(SingleChart singleChart) {
		this.singleChart = singleChart;
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initComponents() throws Exception {
		setLayout(layout);
		setBorder(MyElements.createMyTitleBorder(""));

		labelVarianz.setText(GlobalHandler.getLanguageHandler().getValue("single.varianz"));

		checkYesterday.setText(GlobalHandler.getLanguageHandler().getValue("single.yesterday"));
		// Each anonymous listener only forwards to a public handler method, so the same action can
		// also be triggered by calling that method directly.
		checkYesterday.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkYesterday_actionPerformed(e);
			}

		});

		checkWeek.setText(GlobalHandler.getLanguageHandler().getValue("single.lastweek"));
		checkWeek.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkWeek_actionPerformed(e);
			}

		});
		checkThisMonth.setText(GlobalHandler.getLanguageHandler().getValue("single.thismonth"));
		checkThisMonth.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkThisMonth_actionPerformed(e);
			}

		});
		checkLastMonth.setText(GlobalHandler.getLanguageHandler().getValue("single.lastmonth"));
		checkLastMonth.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkLastMonth_actionPerformed(e);
			}

		});
		checkThisYear.setText(GlobalHandler.getLanguageHandler().getValue("single.thisyear"));
		checkThisYear.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkThisYear_actionPerformed(e);
			}

		});

		checkLastYear.setText(GlobalHandler.getLanguageHandler().getValue("single.lastyear"));
		checkLastYear.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkLastYear_actionPerformed(e);
			}

		});

		labelMinimum.setText(GlobalHandler.getLanguageHandler().getValue("single.minimum"));

		labelMaximum.setText(GlobalHandler.getLanguageHandler().getValue("single.maximum"));

		// Grid rows order the panel top to bottom: heading in row 1, checkboxes in rows 2 to 7,
		// then the minimum label and value in rows 11 and 12 and the maximum label and value in
		// rows 13 and 14; rows with no component take no height.
		add(checkYesterday, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(checkWeek, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(checkThisMonth, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(checkLastMonth, new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(checkThisYear, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(checkLastYear, new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		add(labelVarianz, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
		add(labelMinimum, new GridBagConstraints(0, 11, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(valueMin, new GridBagConstraints(0, 12, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));
		// Only this last component has weighty 1, so it absorbs any extra height and keeps
		// everything above pinned to the top; NORTHWEST anchors its text at the top of that
		// stretched cell.
		add(valueMax, new GridBagConstraints(0, 14, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));
		add(labelMaximum, new GridBagConstraints(0, 13, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		// HÃ¤kchen setzen
		checkYesterday.setSelected(isAvgYesterday());
		checkWeek.setSelected(isAvgWeek());
		checkThisMonth.setSelected(isAvgThisMonth());
		checkLastMonth.setSelected(isAvgLastMonth());
		checkThisYear.setSelected(isAvgThisYear());
		checkLastYear.setSelected(isAvgLastYear());
	}

	// interface stuff
	public void refreshMinMaxValues() {
		// Minimum and maximum come from the selected sensor's dataset, fetched once per value with
		// both arguments null.
		double min = singleChart.getSelectedSensor().getXyDataset(null, null).getMinValue();
		double max = singleChart.getSelectedSensor().getXyDataset(null, null).getMaxValue();
		// A NaN result is shown as "---" plus the unit instead of a number, so the label is never
		// left with stale text.
		if (Double.isNaN(min)) {
			getValueMin().setText("--- " + singleChart.getUnit());
		} else {
			getValueMin().setText(decimalFormat.format(min) + " " + singleChart.getUnit());
		}
		if (Double.isNaN(max)) {
			getValueMax().setText("--- " + singleChart.getUnit());
		} else {
			getValueMax().setText(decimalFormat.format(max) + " " + singleChart.getUnit());
		}
	}

	/**
	 * Both value labels are reached through these getters, which refreshMinMaxValues itself also
	 * uses.
	 */
	public JLabel getValueMin() {
		return valueMin;
	}

	public JLabel getValueMax() {
		return valueMax;
	}

	/**
	 * Each handler follows the same order: store the checkbox state first, then refresh the chart,
	 * so the refresh sees the new setting.
	 */
	public void checkYesterday_actionPerformed(ActionEvent e) {
		setAvgYesterday(checkYesterday.isSelected());
		singleChart.refresh();
	}

	public void checkWeek_actionPerformed(ActionEvent e) {
		setAvgWeek(checkWeek.isSelected());
		singleChart.refresh();
	}

	public void checkThisMonth_actionPerformed(ActionEvent e) {
		setAvgThisMonth(checkThisMonth.isSelected());
		singleChart.refresh();
	}

	public void checkLastMonth_actionPerformed(ActionEvent e) {
		setAvgLastMonth(checkLastMonth.isSelected());
		singleChart.refresh();
	}

	public void checkThisYear_actionPerformed(ActionEvent e) {
		setAvgThisYear(checkThisYear.isSelected());
		singleChart.refresh();
	}

	public void checkLastYear_actionPerformed(ActionEvent e) {
		setAvgLastYear(checkLastYear.isSelected());
		singleChart.refresh();
	}

	/**
	 * The preference keys written by these setters must match the keys read by the getters below,
	 * or a toggle would not survive the next load.
	 */
	public void setAvgLastMonth(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgLastMonth", b);
	}

	public void setAvgYesterday(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgYesterday", b);
	}

	public void setAvgWeek(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgWeek", b);
	}

	public void setAvgThisYear(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgThisYear", b);
	}

	public void setAvgThisMonth(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgThisMonth", b);
	}

	public void setAvgLastYear(boolean b) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference("avgLastYear", b);
	}

	/**
	 * Each getter defaults to true, so on a first start with no stored preference all six
	 * checkboxes start ticked.
	 */
	public boolean isAvgYesterday() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgYesterday", true);
	}

	public boolean isAvgWeek() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgWeek", true);
	}

	public boolean isAvgThisYear() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgThisYear", true);
	}

	public boolean isAvgThisMonth() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgThisMonth", true);
	}

	public boolean isAvgLastMonth() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgLastMonth", true);
	}

	public boolean isAvgLastYear() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference("avgLastYear", true);
	}
}
