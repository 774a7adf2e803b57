/*
 * Tabulates minimum and maximum values of the sensors selected in the preferences, over periods
 * built by the embedded PanelChooseZeitraum. That panel's commitData calls executeCalculateTask,
 * which sets up MinMaxTableModell and runs calculateValues on a new background thread. Back on the
 * event thread, the model announces a structure change, and the columns named in
 * removeUnselectedColumns are then dropped again. The selectedSensors list is shared:
 * getSelectedSensors clears and refills it, the model receives it, and removeUnselectedColumns
 * reads it.
 */
package de.veldafen.gui.minmax;

import de.veldafen.fields.Data;
import de.veldafen.fields.MyElements;
import de.veldafen.gui.panels.PanelCurrentDay;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.WeatherValue;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;
import de.veldafen.table.DoubleCellRenderer;
import de.veldafen.table.StringCellRenderer;
import de.veldafen.table.WeatherValueCellRenderer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PanelMinMax extends JPanel implements IDoCalculateTask {

    // Layout
    private GridBagLayout gridBagLayout = new GridBagLayout();
    // Tabelle
    private JTable table;
    private MinMaxTableModell tableModel;
    private JScrollPane scrollPane = new JScrollPane();
    // ausgewählte Sensoren. Gesucht werden nur die Minimal- und Maximalwerte der ausgewählten Sensoren
    private ArrayList<ASensor> selectedSensors = new ArrayList<>();
    /**
     * Taken once at construction. Sensors added to Data later are not seen here.
     */
    private ASensor[] allSensors = Data.getAllSensors();
    // WeatherValue für die Tooltips
    private WeatherValue currentWeatherValue = null;
    // Auswahlpanel, in welchem der Zeitraum gewählt werden kann
    private PanelChooseZeitraum choiceZeitraum = new PanelChooseZeitraum(this);
    private PanelCurrentDay panelCurrentDay = new PanelCurrentDay();
    /**
     * Used for tooltips only: a full date followed by a short time.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);

    public PanelMinMax() {
        try {
            this.initComponents();
            // This has to come after initComponents, because commitData ends in startCalculation,
            // which needs tableModel and table to exist.
            this.choiceZeitraum.commitData();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        this.setLayout(this.gridBagLayout);
        this.setBorder(MyElements.createMyTitleBorder(GlobalHandler.getLanguageHandler().getValue("minmax.title")));
        this.tableModel = new MinMaxTableModell(this.choiceZeitraum);
        this.table = new JTable(this.tableModel) {
        	
            // For WeatherValue columns the tooltip is the value's save time, or an empty string
            // when the cell is null. Other columns use the default tooltip. The view index is
            // converted to a model index because removed columns make the two differ.
            @Override
            public String getToolTipText(MouseEvent e) {
                String tip = null;
                Point p = e.getPoint();
                int rowIndex = this.rowAtPoint(p);
                int colIndex = this.columnAtPoint(p);
                int realColumnIndex = this.convertColumnIndexToModel(colIndex);
            	
                if (PanelMinMax.this.tableModel.getColumnClass(realColumnIndex) == WeatherValue.class) {
            		PanelMinMax.this.currentWeatherValue = (WeatherValue)PanelMinMax.this.tableModel.getValueAt(rowIndex, realColumnIndex);
            		if(PanelMinMax.this.currentWeatherValue != null ) {
            			tip = PanelMinMax.this.dateFormat.format(PanelMinMax.this.currentWeatherValue.getSavetime());
            		} else {
            			tip = "";
            		}
                } else {
                	tip = super.getToolTipText(e);
                }
                return tip;
            }
        };
        this.table.setEnabled(false);
        // At this point selectedSensors is still empty, since getSelectedSensors first runs in
        // startCalculation, so no column is removed here.
        this.removeUnselectedColumns(this.selectedSensors);
        this.table.setCellSelectionEnabled(false);
        this.table.getTableHeader().setPreferredSize(new Dimension(20, 60));
        // With this set, the HEADER_ROW event fired after each calculation makes JTable rebuild
        // all columns from the model. That is why removeUnselectedColumns must run again after
        // every calculation.
        this.table.setAutoCreateColumnsFromModel(true);
        // Renderer setzen
        this.table.setDefaultRenderer(Double.class, new DoubleCellRenderer());
        this.table.setDefaultRenderer(WeatherValue.class, new WeatherValueCellRenderer());
        this.table.setDefaultRenderer(String.class, new StringCellRenderer());
        this.scrollPane.getViewport().add(this.table);

        this.add(this.choiceZeitraum, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(this.panelCurrentDay, 
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(this.scrollPane, 
                new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Minimum und Maximumwert werden ermittelt
     * 
     * @param year
     * @param month
     * @param type
     * @param zeitraeume
     * @param progress
     */
    private void startCalculation(int year, int month, int type, ArrayList<Period> zeitraeume, IGetDoTaskProgress progress) {
        // The cursor is reset on the event thread when the calculation is done.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // All model inputs are set on the event thread before the worker starts. The sensors
        // passed in are the shared selectedSensors list, refreshed from the preferences on every
        // call.
        this.tableModel.setYear(year);
        this.tableModel.setModelTyp(type);
        this.tableModel.setZeitraeume(zeitraeume);
        this.tableModel.setProgress(progress);
        this.tableModel.setMonth(month);
        this.tableModel.setSensors(this.getSelectedSensors());
        Runnable runner = new Runnable() {

            public void run() {
                // Runs off the event thread so the UI stays responsive, and the wait cursor stays
                // visible while it runs.
                PanelMinMax.this.tableModel.calculateValues();
                // Swing components may only be changed on the event thread, so the table refresh,
                // progress bar and cursor reset are queued there.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        PanelMinMax.this.tableModel.fireTableChanged(new TableModelEvent(PanelMinMax.this.tableModel, TableModelEvent.HEADER_ROW));
                        PanelMinMax.this.removeUnselectedColumns(PanelMinMax.this.selectedSensors);
                        PanelMinMax.this.choiceZeitraum.getDoTaskProgress().setVisible(false);
                        PanelMinMax.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
            }
        };
        Thread t = new Thread(runner, "refresh minmaxtable");
        t.start();
    }

    /**
     * Entferne die Spalten, die nicht benötigt werden
     * @param selectedSensors
     */
    private void removeUnselectedColumns(ArrayList selectedSensors) {
        // Assumes each sensor takes three view columns, starting at column 1. Rain and wind force
        // sensors lose their first column, and sun sensors lose their first two. Each removal
        // shifts later columns left, so index is decremented. Trace for [sun, other]: remove view
        // 1, index 0; remove view 1 (originally 2), index -1; add 3 to get 2, which is where
        // original column 4 now sits.
        int index = 1;
        TableColumnModel columnModel = this.table.getColumnModel();
        for (int i = 0; i < selectedSensors.size(); ++i) {
            if (selectedSensors.get(i) instanceof RainSensor) {
                TableColumn column = columnModel.getColumn(index);
                this.table.removeColumn(column);
				--index;
            } else if (selectedSensors.get(i) instanceof SunSensor) {
                TableColumn column = columnModel.getColumn(index);
                this.table.removeColumn(column);
                --index;
                column = columnModel.getColumn(index + 1);
                this.table.removeColumn(column);
                --index;
            }
            else if (selectedSensors.get(i) instanceof WindForceSensor) {
                TableColumn column = columnModel.getColumn(index);
                this.table.removeColumn(column);
                --index;
            }
            index += 3;
        }
    }

    /**
     * gibt eine ArrayList gewählter Sensoren zurück.
     * 
     * @return sensors
     */
    public ArrayList<ASensor> getSelectedSensors() {
    	// The same list instance is cleared and refilled, so any holder of an earlier result sees
    	// the new contents. Sensors without the preference count as unselected.
    	this.selectedSensors.clear();
        for (int i = 0; i < this.allSensors.length; ++i) {
            if (GlobalHandler.getPreferencesHandler().getBooleanPreference("selectedforminmax_"+this.allSensors[i].getSensorName(), false)) {
                // With device id 0, a selected sun or wind direction sensor is skipped, while
                // later sensors in allSensors are still added.
                if ((this.allSensors[i] instanceof SunSensor || this.allSensors[i] instanceof WindDirectionSensor) && GlobalHandler.getDeviceHandler().getDevice_id() == 0) continue;
                this.selectedSensors.add(this.allSensors[i]);
            }
        }
        return this.selectedSensors;
    }

    public PanelCurrentDay getPanelCurrentDay() {
        return this.panelCurrentDay;
    }

    /**
     * Called by PanelChooseZeitraum.commitData, which passes itself as the progress source.
     */
    public void executeCalculateTask(int year, int month, int type, ArrayList<Period> zeitraeume, IGetDoTaskProgress progress) {
        this.startCalculation(year, month, type, zeitraeume, progress);
    }


    /**
     * Tabelle drucken
     */
    public void printTable() {
        try {
            // Scaled to the page width; printer errors are logged and shown to the user.
            this.table.print(JTable.PrintMode.FIT_WIDTH);
        }
        catch (PrinterException ex) {
            // Printer errors are logged with their stack trace as well as shown in a dialog.
            GlobalHandler.getLogger().log(Level.WARNING,ex.getLocalizedMessage(),ex);
            JOptionPane.showMessageDialog(this, ex.toString());
        }
    }
}
