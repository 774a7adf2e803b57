/*
 * Edits the display settings of a chart and the settings of one chosen axis at a time, using Swing
 * controls filled from the chart given to the constructor. The constructor builds the layout, and
 * refreshScaleFields loads the chosen axis into the axis fields. Each control's listener adapter
 * forwards to a matching *_actionPerformed, *_focusGained or *_mouseClicked method here. Those
 * methods update swatches, the gradient preview or the bound fields and raise the change flags
 * shared with the owner dialog. saveChanges writes the current field values to the two charts
 * reached through owner.getOwner(), not to the constructor's chart, and touches only the axis at
 * selectedScaleIndex in each.
 */
package de.veldafen.gui.config;

import de.veldafen.chart.AChart;
import de.veldafen.chart.ScaleUnitValueConverter;
import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.gui.weatherdisplay.ControlWeatherDisplayConfig.ImageFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Description: <br/>Konfigurationsdialog Render Options Panel<p/> 
 */

public class PanelConfigChart extends JPanel implements IConfigurationPanel{
	
	JPanel panelchart = new JPanel();
	JPanel panelScales = new JPanel();
	JTextField fieldTitle = new JTextField();
	JLabel labelAxisTitle = new JLabel();
	/**
	 * Created in the constructor from the chart's axis array; every item is later cast to
	 * IntefaceWSAxis, so the array must hold only such axes.
	 */
	JComboBox chooserScale;
	JLabel labelChooseScale = new JLabel();
	JLabel titleColor = new JLabel();
	JLabel labelTitleColor = new JLabel();
	JButton buttonLabelColor = new JButton();
	JButton buttonScaleColor = new JButton();
	JLabel labelScaleColor = new JLabel();
	JLabel colorScale = new JLabel(); 
	JCheckBox checkAutoRange = new JCheckBox();
	/**
	 * Seeded with an Integer so the field's value stays an Integer; applyAxisSettings casts
	 * getValue() to Integer, and fieldUpper relies on the same.
	 */
	JFormattedTextField fieldLower = new JFormattedTextField(new Integer(0));
	JLabel labelLower = new JLabel();
	JFormattedTextField fieldUpper = new JFormattedTextField(new Integer(0));
	JLabel labelUpper = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTextField fieldImageChart = new JTextField();
	JLabel labelImageChart = new JLabel();
	JLabel labelBG1 = new JLabel();
	JLabel colorBG1 = new JLabel();
	JButton buttonColor1 = new JButton();
	JLabel labelBG2 = new JLabel();
	JLabel colorBG2 = new JLabel();
	JButton buttonColor2 = new JButton();
	JPanel panelPreview = new JPanel();
	JButton buttonImageChart = new JButton();
	JLabel labelColorChart = new JLabel();
	JLabel colorChart = new JLabel();
	JButton buttonColorChart = new JButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	private DialogConfiguration owner;
	private String title;
	private AChart chart;
	/**
	 * Holds the two gradient colours that saveChanges writes back, so background colours 1 and 2
	 * are read from here and not from the colorBG1/colorBG2 swatches.
	 */
	PanelGradiant panelGradiant1 = new PanelGradiant();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox linienZeichnen = new JCheckBox();
	JButton deleteImage = new JButton();
	JCheckBox checkShowNull = new JCheckBox();
	JColorChooser chooser = new JColorChooser();
	JComboBox chooserUnit = new JComboBox();
	JLabel labelUnit = new JLabel();
	/**
	 * The axis whose values the scale fields currently show, set only by refreshScaleFields.
	 */
	private IntefaceWSAxis selectedAxis = null;
	/**
	 * Set together with the owner's flag by setDataChanged; when true, saveChanges asks the global
	 * data period to refresh its data.
	 */
	private boolean chartDataChanged = false;
	/**
	 * Taken from the combo box built from the constructor's chart, then used to index the axis
	 * arrays of both target charts in saveChanges, so all of these arrays must list their axes in
	 * the same order.
	 */
	private int selectedScaleIndex;
	/**
	 * The unit the bound fields are currently expressed in; chooserUnit_actionPerformed converts
	 * from this unit to the newly chosen one.
	 */
	private int selectedUnitIndex = 0;
	
	/**
	 * Konstruktor des Panels. Füllt das Layout mit Inhalt und setzt
	 * die Daten des Diagrammes ein.
	 * 
	 * @param owner {@link DialogConfiguration}
	 * @param chartToConfig {@link AChart}
	 */
	public PanelConfigChart(DialogConfiguration owner, AChart chartToConfig) {
		this.owner=owner;
		this.chart=chartToConfig;
		// Must exist before buildLayout runs, because buildLayout calls refreshScaleFields, which
		// reads the selected item of this box.
		chooserScale = new JComboBox(chartToConfig.getAllAxis());
		// The text returned by getTitle.
		this.title=GlobalHandler.getLanguageHandler()
			.getValue("common.history");
		// Any exception while building the layout is logged at WARNING and not rethrown, so the
		// panel may stay partly built.
		try {
			buildLayout();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
		// Clears the owner dialog's change flag so that filling the fields during construction
		// does not count as a user edit; chartDataChanged is left as it is.
		owner.setDataChanged(false);	
	}
	
	/**
	 * Erstellt das Layout und fügt dem Feldern die Inhalte
	 * je nach Konfigurationseinstellungen hinzu.
	 * @throws Exception
	 */
	private void buildLayout() throws Exception{
		this.setLayout(gridBagLayout1);
		panelchart.setLayout(gridBagLayout3);
		panelScales.setLayout(gridBagLayout2);
		panelchart.setBorder(MyElements.createMyTitleBorder(
				GlobalHandler.getLanguageHandler().getValue("chart.display")));
		panelScales.setBorder(MyElements.createMyTitleBorder(
				GlobalHandler.getLanguageHandler().getValue("chart.scales")));
		// JLabels are not opaque by default, and an opaque label is needed for its background
		// colour to be painted, which makes the empty label act as a colour swatch.
		colorBG1.setOpaque(true);
		labelBG1.setText(GlobalHandler.getLanguageHandler().getValue("chart.bg1"));
		colorBG1.setBackground(chart.getBGColor1());
		colorBG2.setOpaque(true);
		colorBG2.setBackground(chart.getBGColor2());
		labelBG2.setText(GlobalHandler.getLanguageHandler().getValue("chart.bg2"));
		labelColorChart.setText(GlobalHandler.getLanguageHandler().getValue("chart.bgcolorpanel"));
		colorChart.setOpaque(true);
		colorChart.setBackground(chart.getBGColorChart());
		labelImageChart.setText(GlobalHandler.getLanguageHandler().getValue("chart.bgimage"));
		buttonColor1.setText("...");
		buttonColor1.addActionListener(new PanelConfigChart_buttonColor1_actionAdapter(this));
		buttonColor2.setText("...");
		buttonColor2.addActionListener(new PanelConfigChart_buttonColor2_actionAdapter(this));
		panelPreview.setBorder(MyElements.createMyTitleBorder(
				GlobalHandler.getLanguageHandler().getValue("chart.preview")));
		panelPreview.setLayout(borderLayout1);
		// The preview starts with the chart's own gradient colours, and what it holds at save time
		// is what gets written back.
		panelGradiant1.setColor1(chart.getBGColor1());
		panelGradiant1.setColor2(chart.getBGColor2());
		buttonImageChart.setText("...");
		buttonImageChart.addActionListener(new PanelConfigChart_buttonImageChart_actionAdapter(this));
		buttonColorChart.setText("...");
		buttonColorChart.addActionListener(new PanelConfigChart_buttonColorChart_actionAdapter(this));
		// The text is set before the owner is registered as document listener, so loading the
		// stored path raises no change notification.
		fieldImageChart.setText(chart.getBGImage());
		fieldImageChart.getDocument().addDocumentListener(owner);
		linienZeichnen.setSelected(chart.getDrawGrid());
		labelChooseScale.setText(GlobalHandler.getLanguageHandler().getValue("chart.choosescale"));
		labelAxisTitle.setText(GlobalHandler.getLanguageHandler().getValue("chart.scaletitle"));
		labelTitleColor.setText(GlobalHandler.getLanguageHandler().getValue("chart.fontcolor"));
		labelScaleColor.setText(GlobalHandler.getLanguageHandler().getValue("chart.tickcolor"));
		buttonLabelColor.setText("...");
		buttonLabelColor.addActionListener(new PanelConfigChart_buttonLabelColor_actionAdapter(this));
		buttonScaleColor.setText("...");
		buttonScaleColor.addActionListener(new PanelConfigChart_buttonScaleColor_actionAdapter(this));
		checkAutoRange.setText(GlobalHandler.getLanguageHandler().getValue("chart.autorangeaxis"));
		checkAutoRange.addActionListener(new PanelConfigChart_checkAutoRange_actionAdapter(this));
		checkShowNull.setText(GlobalHandler.getLanguageHandler().getValue("chart.shownull"));
		checkShowNull.addActionListener(new PanelConfigChart_checkShowNull_actionAdapter(this));
		labelLower.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.windforce.lower"));
		labelUpper.setText(GlobalHandler.getLanguageHandler().getValue("weatherdisplay.windforce.upper"));
		// Runs before the document listeners on fieldTitle, fieldLower and fieldUpper and before
		// the unit box's action listener are added, so the first fill of the axis fields triggers
		// neither unit conversion nor change notifications.
		this.refreshScaleFields();
		linienZeichnen.setText(GlobalHandler.getLanguageHandler().getValue("chart.drawgrid"));
		linienZeichnen.addActionListener(new PanelConfigChart_linienZeichnen_actionAdapter(this));
		deleteImage.setText(GlobalHandler.getLanguageHandler().getValue("chart.delimage"));
		deleteImage.addActionListener(new PanelConfigChart_deleteImage_actionAdapter(this));
		titleColor.setOpaque(true);
		colorScale.setOpaque(true);
		fieldTitle.getDocument().addDocumentListener(owner);
		fieldLower.getDocument().addDocumentListener(owner);
		fieldUpper.getDocument().addDocumentListener(owner);
		// Registered only after the axis fields are filled, so the initial selection does not call
		// chooserScale_actionPerformed.
		chooserScale.addActionListener(new PanelConfigChart_chooserScale_actionAdapter(this));
		labelUnit.setText(GlobalHandler.getLanguageHandler().getValue("common.unit"));
		chooserUnit.addActionListener(new PanelConfigChart_chooserUnit_actionAdapter(this));
		// Focus and mouse listeners both select the whole bound text, so a typed number replaces
		// the old one.
		fieldLower.addFocusListener(new PanelConfigChart_fieldLower_focusAdapter(this));
		fieldUpper.addFocusListener(new PanelConfigChart_fieldUpper_focusAdapter(this));
		fieldUpper.addMouseListener(new PanelConfigChart_fieldUpper_mouseAdapter(this));
		fieldLower.addMouseListener(new PanelConfigChart_fieldLower_mouseAdapter(this));
		// The outer grid puts the chart panel in row 0 and the scales panel below it in row 1.
		this.add(panelScales, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(panelchart, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 0), 0, 0));
        panelPreview.add(panelGradiant1, BorderLayout.CENTER);
        // Scales grid: labels in column 0, inputs spanning columns 1 and 2. Rows are 0 axis
        // choice, 1 title, 2 unit, 3 label colour, 4 scale colour, 5 auto range with show-null, 6
        // lower bound and 7 upper bound.
        panelScales.add(labelChooseScale, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelScaleColor, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(checkAutoRange, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelTitleColor, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelLower, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelUpper, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(chooserScale, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(fieldLower, new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
               new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(fieldUpper, new GridBagConstraints(1, 7, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(checkShowNull, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(chooserUnit, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelUnit, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(fieldTitle, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(labelAxisTitle, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(buttonLabelColor, new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelScales.add(buttonScaleColor, new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        // The ipadx and ipady of 20 give the textless swatch labels a visible size of at least 20
        // by 20 pixels more than their empty preferred size.
        panelScales.add(colorScale, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 20, 20));
        panelScales.add(titleColor, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 20, 20));
        // Chart grid: labels in column 0, swatches in column 1 and "..." buttons in column 2. Rows
        // are 0 and 1 for the gradient colours, 2 for the panel colour and 3 for the image path.
        // Column 3 holds the preview over rows 0 and 1, the image button in row 3 and the delete
        // button in row 4.
        panelchart.add(buttonColor1, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(buttonColor2, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(buttonColorChart, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(fieldImageChart, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(colorChart, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 20, 20));
        panelchart.add(colorBG2, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 20, 20));
        panelchart.add(colorBG1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 20, 20));
        panelchart.add(labelImageChart, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(buttonImageChart, new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(labelColorChart, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(labelBG2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(labelBG1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 20, 5, 20), 0, 0));
        // The preview spans rows 0 and 1, with 60 pixels of internal padding so the gradient has
        // room to show.
        panelchart.add(panelPreview, new GridBagConstraints(3, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 20, 5, 20), 60, 60));
        panelchart.add(deleteImage, new GridBagConstraints(3, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
        panelchart.add(linienZeichnen, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 20, 5, 20), 0, 0));
	}
	/**
	 * Baut alle Felder der Achsen Darstellungen neu auf. Wird aufgerufen nachdem der Anwender
	 * das auszusuchende Achsenelement auswählt.
	 *
	 */
	private void refreshScaleFields(){
		// Stored so saveChanges knows which axis of each target chart to write.
		selectedScaleIndex = chooserScale.getSelectedIndex();
		// With an empty axis array this is null, and the next line throws a NullPointerException;
		// during construction that is caught and logged by the constructor.
		selectedAxis = (IntefaceWSAxis)chooserScale.getSelectedItem();
		titleColor.setBackground(selectedAxis.getLabelColor());
		colorScale.setBackground(selectedAxis.getScaleColor());
		fieldTitle.setText(selectedAxis.getValueAxisTitle());
		checkAutoRange.setSelected(selectedAxis.isAutoRange());
		checkShowNull.setSelected(selectedAxis.isShowAllwaysNull());
		// Bounds are editable only without auto range, and show-null is enabled only with auto
		// range; checkAutoRange_actionPerformed applies the same rule when the box is toggled.
		fieldLower.setEditable(!selectedAxis.isAutoRange());
		fieldUpper.setEditable(!selectedAxis.isAutoRange());
		checkShowNull.setEnabled(selectedAxis.isAutoRange());
		chooserUnit.removeAllItems();
		for(int i=0;i<selectedAxis.getPossibleUnits().length;i++){
			chooserUnit.addItem(selectedAxis.getPossibleUnits()[i]);
		}
		// The axis stores its unit as an index into getPossibleUnits(); JComboBox throws
		// IllegalArgumentException if that index is below -1 or not less than the item count.
		chooserUnit.setSelectedIndex(selectedAxis.getUnit());
		// Records the axis's stored unit as the starting point for the next unit conversion.
		selectedUnitIndex = chooserUnit.getSelectedIndex();
		// The bounds are set after the unit box, whose listener converts the fields while it is
		// refilled. They are truncated to int, so for example 12.7 is shown as 12.
		fieldLower.setValue(new Integer((int)selectedAxis.getLowerBound()));
		fieldUpper.setValue(new Integer((int)selectedAxis.getUpperBound()));
		// Refilling the fields can mark the dialog as changed through the unit listener and the
		// document listeners, so the flag is cleared after a plain load.
		owner.setDataChanged(false);
	}
	
	public String getTitle(){
		return title;
	}
	
	/**
	 * Speicherung alle Konfigurationseinstellungen.
	 *
	 */
	public void saveChanges() {
		// The same values go to both charts held by the owner's owner: chart settings first, then
		// the axis at selectedScaleIndex. Other axes are not written here.
		this.applyChartSettings(this.owner.getOwner().getSinglePanelChartAndTable().getChart());
		this.applyAxisSettings(this.owner.getOwner().
				getSinglePanelChartAndTable().getChart().getAllAxis()[selectedScaleIndex]);
		this.applyChartSettings(this.owner.getOwner().getPanelChartAndTable().getChart());
		this.applyAxisSettings(this.owner.getOwner().
				getPanelChartAndTable().getChart().getAllAxis()[selectedScaleIndex]);
		if(this.chartDataChanged){
			GlobalHandler.getDataPeriod().refreshData();
		}
	}
	/**
	 * Übernahme der Achsen-Einstellungen.
	 * @param aWSAxis {@link IntefaceWSAxis}
	 */
	private void applyAxisSettings(IntefaceWSAxis aWSAxis){
		aWSAxis.setLabelColor(titleColor.getBackground());
		aWSAxis.setScaleColor(colorScale.getBackground());
		aWSAxis.setValueAxisTitle(fieldTitle.getText());
		// Both casts rely on the formatted fields holding Integer values, as set in the field
		// declarations, refreshScaleFields and chooserUnit_actionPerformed.
		int lower = ((Integer)fieldLower.getValue()).intValue();
		int upper = ((Integer)fieldUpper.getValue()).intValue();
		// Equal bounds are accepted. For example, with lower 10 and upper 5 the axis keeps its old
		// bounds, and the fields are set back to the axis's current bounds instead.
		if(lower<=upper){
			aWSAxis.setLowerBound(lower);
			aWSAxis.setUpperBound(upper);
		}
		else{
			fieldLower.setText(String.valueOf(aWSAxis.getLowerBound()));
			fieldUpper.setText(String.valueOf(aWSAxis.getUpperBound()));
		}
		// Auto range, show-null and unit are applied whether or not the bounds passed the check
		// above.
		aWSAxis.setAutoRange(checkAutoRange.isSelected());
		aWSAxis.setShowAllwaysNull(checkShowNull.isSelected());
		// The unit is stored as the combo box index, matching how refreshScaleFields selects it
		// from getUnit().
		aWSAxis.setUnit(chooserUnit.getSelectedIndex());
	}
	/**
	 * Übernahme der Diagramm-Einstellungen
	 * @param chart {@link AChart}
	 */
	private void applyChartSettings(AChart chart){
		// Every value comes from the panel's controls: the panel colour from its swatch, the
		// gradient from the preview, and the image path as typed, which is an empty string after
		// deleteImage.
		chart.setBGColorChart(colorChart.getBackground());
		chart.setDrawGrid(linienZeichnen.isSelected());
		chart.setBGColor1(this.panelGradiant1.getColor1());
		chart.setBGColor2(this.panelGradiant1.getColor2());
		chart.setBGImage(this.fieldImageChart.getText());
	}
	
	public boolean isDataChanged(){
		// The answer is the owner's flag, not chartDataChanged.
		return owner.isDataChanged();
	}
	
	/**
	 * Setzt den Anwender Änderungs Indikator neu
	 * @param dataChanged
	 */
	public void setDataChanged(boolean dataChanged){
		// Both flags change together, so a later saveChanges refreshes the data period after any
		// edit that went through this method.
		owner.setDataChanged(dataChanged);
		this.chartDataChanged=dataChanged;
	}
	/**
	 * Öffnet Farbauswahl-Dialog
	 * @param e
	 */
	public void buttonColor1_actionPerformed(ActionEvent e) {
		String title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor");
		Color initColor = this.colorBG1.getBackground();
		Color bgcolor = this.chooser.showDialog(owner,title,initColor);
		// A null result means the dialog was cancelled, and nothing changes.
		if(bgcolor!=null){
			// The preview and the swatch are both updated: saveChanges reads the preview, while
			// the next dialog opens with the swatch's colour.
			this.panelGradiant1.setColor1(bgcolor);
			this.colorBG1.setBackground(bgcolor);
			this.setDataChanged(true);
		}
		
	}
	/**
	 * Öffnet Farbauswahl-Dialog
	 * @param e
	 */
	public void buttonColor2_actionPerformed(ActionEvent e) {
		String title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor");
		Color initColor = this.colorBG2.getBackground();
		Color bgcolor = this.chooser.showDialog(owner,title,initColor);
		if(bgcolor!=null){
			// Same as for colour 1, but the second gradient colour is changed.
			this.panelGradiant1.setColor2(bgcolor);
			this.colorBG2.setBackground(bgcolor);
			this.setDataChanged(true);
		}
	}
	/**
	 * Öffnet Farbauswahl-Dialog
	 * @param e
	 */
	public void buttonColorChart_actionPerformed(ActionEvent e) {
		String title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor");
		Color initColor = this.colorChart.getBackground();
		Color bgcolor = this.chooser.showDialog(owner,title,initColor);
		if(bgcolor!=null){
			// Only the swatch changes, because applyChartSettings reads the panel colour from this
			// label.
			this.colorChart.setBackground(bgcolor);
			this.setDataChanged(true);
		}
	}
	/**
	 * Öffnet Bild-Auswahl-Dialog
	 * @param e
	 */
	public void buttonImageChart_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();		
		chooser.setFileFilter(new ImageFilter());
		int result = chooser.showOpenDialog(owner);
		// Only an approved selection is used; after a cancel the old path stays.
		if(result==JFileChooser.APPROVE_OPTION){
			String path = chooser.getSelectedFile().getPath();
			this.fieldImageChart.setText(path);
			this.setDataChanged(true);
		}
	}
	/**
	 * Entfernt den Pfad darstellung
	 * @param e
	 */
	public void deleteImage_actionPerformed(ActionEvent e) {
		// This does not call setDataChanged; only the field's document listener, the owner dialog,
		// is told about the change.
		this.fieldImageChart.setText("");
	}
	/**
	 * Zeichnet die änderungs-relevanten Felder nach Anwenderänderung neu
	 * @param e
	 */
	public void chooserScale_actionPerformed(ActionEvent e) {
		// This runs before refreshScaleFields, so selectedScaleIndex still holds the previous
		// axis. Any save offered here therefore writes the old axis's values, before the fields
		// are overwritten with the new axis.
		if(this.owner.isDataChanged()){
			this.owner.checkSaving();
		}
		this.refreshScaleFields();
	}
	/**
	 * Öffnet Farbauswahl-Dialog
	 * @param e
	 */
	public void buttonLabelColor_actionPerformed(ActionEvent e) {
		String title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor");
		// This swatch holds the axis label colour that applyAxisSettings writes back.
		Color initColor = this.titleColor.getBackground();
		Color bgcolor = this.chooser.showDialog(owner,title,initColor);
		if(bgcolor!=null){
			this.titleColor.setBackground(bgcolor);
			this.setDataChanged(true);
		}
	}
	/**
	 * Öffnet Farbauswahl-Dialog
	 * @param e
	 */
	public void buttonScaleColor_actionPerformed(ActionEvent e) {
		String title = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.choosecolor");
		Color initColor = this.colorScale.getBackground();
		JColorChooser chooser = new JColorChooser();
		// The colour picked here goes to the scale swatch, which applyAxisSettings reads as the
		// scale colour.
		Color bgcolor = this.chooser.showDialog(owner,title,initColor);
		if(bgcolor!=null){
			this.colorScale.setBackground(bgcolor);
			this.setDataChanged(true);
		}
	}
	/**
	 * Setzt den Anwender-Änderungsindikator
	 * @param e
	 */
	public void linienZeichnen_actionPerformed(ActionEvent e) {
		// The grid checkbox is read only when saving, so this only marks the change.
		this.setDataChanged(true);
	}
	/**
	 * Setzt den Anwender-Änderungsindikator. Sperrt die Min und Max Darstellungs-Felder,
	 * wenn die automatische Größenbestimmung gewählt ist. Ändert die !null darstellung einer Auswahlbox
	 * @param e
	 */
	public void checkAutoRange_actionPerformed(ActionEvent e) {
		this.setDataChanged(true);
		// Same rule as in refreshScaleFields, applied to the checkbox's new state rather than to
		// the axis's stored value.
		this.fieldLower.setEditable(!this.checkAutoRange.isSelected());
		this.fieldUpper.setEditable(!this.checkAutoRange.isSelected());
		this.checkShowNull.setEnabled(this.checkAutoRange.isSelected());
	}
	/**
	 * Setzt den Anwender-Änderungsindikator für einen Achsen-Konfigurationswert
	 * @param e
	 */
	public void checkShowNull_actionPerformed(ActionEvent e) {
		// The checkbox value is read only in applyAxisSettings, so this only marks the change.
		this.setDataChanged(true);
	}
	/**
	 * Konvertiert die Auszeichnungseinheiten nach Anwenderwahl und setzt den Änderungsindikator.
	 * @param e
	 */
	public void chooserUnit_actionPerformed(ActionEvent e) {
		int newvalue;
		// Each bound is converted from the previous unit, selectedUnitIndex, to the new selection
		// for the chosen axis index, and the int result replaces the field's value.
		newvalue=ScaleUnitValueConverter.convert(chooserScale.getSelectedIndex(), selectedUnitIndex, chooserUnit.getSelectedIndex(), (Number)this.fieldLower.getValue());
		this.fieldLower.setValue(newvalue);
		newvalue=ScaleUnitValueConverter.convert(chooserScale.getSelectedIndex(), selectedUnitIndex, chooserUnit.getSelectedIndex(), (Number)this.fieldUpper.getValue());
		this.fieldUpper.setValue(newvalue);
		// Updated only after both conversions, so the next unit change converts from this unit;
		// without it a second change would start from a stale unit.
		selectedUnitIndex = chooserUnit.getSelectedIndex();
		// Conversion counts as an edit, which is also why refreshScaleFields clears the flag again
		// after refilling the unit box.
		this.setDataChanged(true);
	}
	
	/**
	 * Markiert die Zellen-Inhalte im Unter-Grenzmarkierungs-Feld
	 * @param e
	 */
	public void fieldLower_focusGained(FocusEvent e) {
		// Selecting everything on focus lets a typed value replace the whole bound.
		this.fieldLower.selectAll();
	}
	/**
	 * Markiert die Zellen-Inhalte im Ober-Grenzmarkierungs-Feld
	 * @param e
	 */
	public void fieldUpper_focusGained(FocusEvent e) {
		this.fieldUpper.selectAll();
	}

	public void fieldUpper_mouseClicked(MouseEvent e) {
		// Also selects on click, because a mouse click into the field moves the caret and would
		// otherwise drop the selection made on focus.
		this.fieldUpper.selectAll();
	}

	public void fieldLower_mouseClicked(MouseEvent e) {
		// Same as for the upper field: a click leaves the whole lower bound selected.
		this.fieldLower.selectAll();
	}
}
