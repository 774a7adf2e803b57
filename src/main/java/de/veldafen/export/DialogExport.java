/*
 * Lets the user export stored sensor data to a file by collecting a date range, a target file and
 * a set of sensors, then running the export on a separate thread. The date pickers start at the
 * global data period, and a header line shows the span of data actually saved. The user exports
 * either all sensors or the ones ticked in a PanelChooseSensors. Both that mode and the ticks are
 * kept in the preferences handler, under exportallsensors and export_ plus a table name, so they
 * carry over to the next dialog. Start validates the input, hands the file, the sensors and
 * whole-day calendars to a DataExporteur, and reports its boolean result in a message box.
 */
package de.veldafen.export;

import com.toedter.calendar.JDateChooser;

import de.veldafen.fields.Data;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The dialog is its own Runnable: buttonStart_actionPerformed starts a thread on this object, so
 * run() reads the fields that the event handlers set.
 */
public class DialogExport extends JDialog implements Runnable {
    private JPanel panelMain = new JPanel();
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JLabel labelFrom = new JLabel();
    private JLabel labelTo = new JLabel();
    private JDateChooser dateChooserFrom = new JDateChooser();
    private JDateChooser dateChooserTo = new JDateChooser();
    private JLabel labelSaveAs = new JLabel();
    private JTextField fieldFilePath = new JTextField();
    private JButton buttonChooseFile = new JButton();
    private JRadioButton radioAllSensors = new JRadioButton();
    private JRadioButton radioChooseSensors = new JRadioButton();
    private ButtonGroup buttonGroup= new ButtonGroup();
    private PanelChooseSensors panelChooseSensors = new PanelChooseSensors();
    private JButton buttonStart = new JButton();
    private JButton buttonCancel = new JButton();
    /**
     * Null until a file is approved in the chooser, and Start refuses to begin while it is null.
     * It holds the path after any missing extension has been appended.
     */
    private File selectedFile = null;
    /**
     * Rebuilt by collectSelectedSensors on every Start press and then passed to the exporter.
     */
    private Vector<ASensor> selectedSensors = new Vector<ASensor>();
    private JButton buttonExit = new JButton();
    private JLabel labelDataPeriod = new JLabel();
    private JLabel labelChoosePeriod = new JLabel();
    private JLabel labelDataSaved = new JLabel();
    /**
     * Static, so every dialog instance shares one chooser along with its last directory and
     * filter. initComponents resets the filters each time.
     */
    private static JFileChooser fileChooser = new JFileChooser();
    
    /**
     * Replaced by each run(), so it holds the exporter from the latest export.
     */
    DataExporteur exporteur = null;

    /**
     * Any exception from building the components is printed and swallowed, so the dialog is still
     * created, possibly incomplete.
     */
    public DialogExport(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            initComponents();
            pack();
            setLocationRelativeTo(frame);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a non-modal dialog owned by a new frame that is not showing, so it is centred on the
     * screen.
     */
    public DialogExport() {
        this(new Frame(), "DialogExport", false);
    }
    
    /**
     * Fills texts from the language handler, wires the listeners, restores the radio choice and
     * the sensor ticks from preferences, seeds the date pickers and lays everything out on a grid.
     */
    private void initComponents() throws Exception {
        panelMain.setLayout(gridBagLayout);
        fieldFilePath.setEditable(false);
        labelFrom.setText(GlobalHandler.getLanguageHandler().getValue("time.from"));
        labelTo.setText(GlobalHandler.getLanguageHandler().getValue("time.to"));
        labelSaveAs.setText(GlobalHandler.getLanguageHandler().getValue("export.saveas"));
        buttonChooseFile.setText(GlobalHandler.getLanguageHandler().getValue("export.choose"));
        buttonChooseFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonChooseFile_actionPerformed(e);
            }
        });
        radioAllSensors.setText(GlobalHandler.getLanguageHandler().getValue("export.allsensors"));
        radioAllSensors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioButtonAll_actionPerformed(e);
            }
        });
        radioChooseSensors.setText(GlobalHandler.getLanguageHandler().getValue("export.choosesensors"));
        // Both radios share one handler, which reads the current state of the radios rather than
        // the event.
        radioChooseSensors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioButtonAll_actionPerformed(e);
            }
        });
        // The preference defaults to true, so on first use all sensors are exported.
        if (GlobalHandler.getPreferencesHandler().getBooleanPreference("exportallsensors", true)){
            radioAllSensors.setSelected(true);
        } else {
            radioChooseSensors.setSelected(true);
        }
        // Check boxes are usable only in choose mode, and they are then loaded from the stored
        // export_ preferences.
        panelChooseSensors.enableCheckBoxes(radioChooseSensors.isSelected());
        panelChooseSensors.setSelectionStatus();
        buttonStart.setText(GlobalHandler.getLanguageHandler().getValue("export.start"));
        buttonStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonStart_actionPerformed(e);
            }
        });
        buttonCancel.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.cancel"));
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonCancel_actionPerformed(e);
            }
        });
        buttonExit.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.close"));
        buttonExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonExit_actionPerformed(e);
            }
        });
        labelDataPeriod.setText("dd");
        labelChoosePeriod.setText("jLabel1");
        labelDataSaved.setText("jLabel2");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.getContentPane().add(panelMain);
        // Grouping makes the two radios mutually exclusive for all later clicks.
        buttonGroup.add(radioChooseSensors);
        buttonGroup.add(radioAllSensors);
        buttonGroup.getSelection();
        labelDataPeriod.setText(GlobalHandler.getLanguageHandler().getValue("messages.dataperiod"));
        labelChoosePeriod.setText(GlobalHandler.getLanguageHandler().getValue("time.chooseperiod") + ":");
        setSavedDataPeriod();
        dateChooserFrom.setDateFormatString(GlobalHandler.getLanguageHandler().getValue("time.dateformat"));
        dateChooserTo.setDateFormatString(GlobalHandler.getLanguageHandler().getValue("time.dateformat"));
        // The pickers start at the global data period. Only the day part matters, because run()
        // widens the range to whole days.
        dateChooserFrom.setDate(GlobalHandler.getDataPeriod().getStartTime().getTime());
        dateChooserTo.setDate(GlobalHandler.getDataPeriod().getEndTime().getTime());
        dateChooserFrom.setLocale(Locale.getDefault());
        dateChooserTo.setLocale(Locale.getDefault());
        
        dateChooserFrom.revalidate();
        dateChooserTo.revalidate();
        // Grid rows from top to bottom: 0 data period caption, 1 saved range, 2 period prompt, 3
        // from, 4 to, 5 file, 6 radios, 7 sensor tabs, 8 buttons.
        panelMain.add(panelChooseSensors, new GridBagConstraints(0, 7, 6, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(dateChooserTo, new GridBagConstraints(1, 4, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(dateChooserFrom, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(labelFrom, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(labelTo, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(labelSaveAs, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(radioAllSensors, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(radioChooseSensors, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(buttonChooseFile, new GridBagConstraints(4, 5, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelMain.add(buttonExit, new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 3, 0));
        panelMain.add(buttonCancel, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // An ipadx of 250 gives the read-only path field a usable width even while it is empty.
        panelMain.add(fieldFilePath, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 250, 0));
        // Start carries the only nonzero weightx, so its column absorbs any extra width.
        panelMain.add(buttonStart, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
        panelMain.add(labelChoosePeriod, new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        panelMain.add(labelDataPeriod, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 0), 0, 0));
        panelMain.add(labelDataSaved, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        
        // Clears the filters left on the shared chooser by an earlier dialog. setFileFilter also
        // adds each filter to the list, and CSV, set last, is the one preselected.
        fileChooser.resetChoosableFileFilters();
        fileChooser.setFileFilter(new ExportFilterSLK());
        fileChooser.setFileFilter(new ExportFilterCSV());
    }
  
    /**
     * Refreshes the saved-data range on the global data period and shows it as a medium date with
     * a short time for each end. If either end is null it shows --- instead.
     */
    public void setSavedDataPeriod(){
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        GlobalHandler.getDataPeriod().refreshDateSavedDates();
        Date from = GlobalHandler.getDataPeriod().getDataSavedFrom();
        Date to = GlobalHandler.getDataPeriod().getDataSavedTo();
        if (from != null && to != null) {
            labelDataSaved.setText(dateFormat.format(from) + " - " + dateFormat.format(to));
        } else {
            labelDataSaved.setText("---");
        }
    }
    
    /**
     * Stores the mode for the next dialog and enables the per-sensor check boxes only while choose
     * mode is active.
     */
    public void radioButtonAll_actionPerformed(ActionEvent e) {
        GlobalHandler.getPreferencesHandler().setBooleanPreference("exportallsensors", radioAllSensors.isSelected());
        panelChooseSensors.enableCheckBoxes(radioChooseSensors.isSelected());
    }

    
    /**
     * Opens the shared chooser as a save dialog in the last used directory. It stores the chosen
     * file's directory, with a trailing separator, as the new default.
     */
    public void buttonChooseFile_actionPerformed(ActionEvent e){
        String fileSepartor = System.getProperty("file.separator");
        String exportFilePath = GlobalHandler.getPreferencesHandler().getStringPreference("exportFilePath", null);
        if (exportFilePath != null){
            fileChooser.setCurrentDirectory(new File(exportFilePath));
        }
        
        // Only the SLK and CSV filters can be active, which is what the extension step below
        // relies on.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);
        int result = fileChooser.showSaveDialog(DialogExport.this);
        if (result == JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
            GlobalHandler.getPreferencesHandler().setStringPreference("exportFilePath", selectedFile.getParent() + fileSepartor);
            //Fehlende Extension des gewaehlten Filters anhaengen
            if (fileChooser.getFileFilter() instanceof ExportFilterSLK){
                // The check ignores case: weather becomes weather.slk, while DATA.SLK is kept as
                // it is. The stored directory is unaffected either way.
                if (!selectedFile.getName().toLowerCase().endsWith(".slk")){
                    selectedFile = new File(selectedFile.getAbsolutePath() + ".slk");
                }
            } else if (fileChooser.getFileFilter() instanceof ExportFilterCSV){
                if (!selectedFile.getName().toLowerCase().endsWith(".csv")){
                    selectedFile = new File(selectedFile.getAbsolutePath() + ".csv");
                }
            }
            fieldFilePath.setText(selectedFile.getPath());
        }
    }
    
    public void buttonCancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Checks in order that a file is chosen, that at least one sensor is selected, that both dates
     * are set and that from is not after to. The first failure shows its message and nothing
     * starts. Equal dates pass and export that single day.
     */
    public void buttonStart_actionPerformed(ActionEvent e) {
        collectSelectedSensors();
        if (selectedFile == null){
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("export.messageChooseFile"), 
                    GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
        } else if (selectedSensors.size() == 0){
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("export.messageNoSensors"), 
                    GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
        } else if (dateChooserFrom.getDate() == null || dateChooserTo.getDate() == null
                || dateChooserFrom.getDate().after(dateChooserTo.getDate())){
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("export.messageDate"), 
                    GlobalHandler.getLanguageHandler().getValue("export.error"), JOptionPane.ERROR_MESSAGE);
        } else {
            // Start stays disabled until run() finishes, so it cannot launch a second export in
            // the meantime.
            buttonStart.setEnabled(false);
            Thread t=new Thread(this,"export data");  
            t.start();  
        }
    }
    
    /**
     * Rebuilds selectedSensors from scratch. In all-sensors mode it takes every sensor from Data
     * and drops wind direction and sunshine when the device id is 0. In choose mode it takes the
     * sensors whose export_ plus table name preference is true, which are the same keys
     * PanelChooseSensors writes when a box is clicked.
     */
    private void collectSelectedSensors(){
        selectedSensors.removeAllElements();
        if (radioAllSensors.isSelected()){
            ASensor[] tempData = Data.getAllSensors();
            for (int i = 0; i < tempData.length; i++){
                selectedSensors.add(tempData[i]);
            }
            if (GlobalHandler.getDeviceHandler().getDevice_id() == 0){
                // Removal is by object, using the entries at the IWS300Fields indexes of the same
                // array.
                selectedSensors.remove(tempData[IWS300Fields.WIND_DIRECTION]);
                selectedSensors.remove(tempData[IWS300Fields.SUNSHINE]);
            }
        } else {
            for (int i = 0; i < Data.getAllSensors().length; i++){
                if (GlobalHandler.getPreferencesHandler().getBooleanPreference("export_" + 
                        Data.getAllSensors()[i].getTableName(), false)){
                    selectedSensors.add(Data.getAllSensors()[i]);
                }
            }
        }
    }
    
    /**
     * Runs on the export data thread. It builds calendars from the picker dates, widened to whole
     * days, and passes them with the file and the sensors to a new DataExporteur. The boolean
     * result of export(), which receives this dialog, picks the success or failure message, and
     * Start is enabled again in either case.
     */
    public void run() {
        buttonStart.setEnabled(false);
        GregorianCalendar from = new GregorianCalendar();
        from.setTime(dateChooserFrom.getDate());
        GregorianCalendar to = new GregorianCalendar();
        to.setTime(dateChooserTo.getDate());
        // The pickers choose days, so the period runs from the start of the first day to the end
        // of the last.
        from.set(from.get(GregorianCalendar.YEAR), from.get(GregorianCalendar.MONTH), from.get(GregorianCalendar.DATE), 0, 0, 0);
        // Example: a from date at 14:30 becomes 00:00:00 of that day, and a to date on the same
        // day becomes 23:59:59, giving one full day.
        to.set(to.get(GregorianCalendar.YEAR), to.get(GregorianCalendar.MONTH), to.get(GregorianCalendar.DATE), 23, 59, 59);
        exporteur = new DataExporteur(selectedFile, selectedSensors, from, to);
        if (exporteur.export(DialogExport.this)){
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("export.success"), 
                    GlobalHandler.getLanguageHandler().getValue("export.dataexport"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, GlobalHandler.getLanguageHandler().getValue("export.nosuccess"), 
                    GlobalHandler.getLanguageHandler().getValue("export.dataexport"), JOptionPane.ERROR_MESSAGE);
        }
        buttonStart.setEnabled(true);
    }

    /**
     * Close behaves exactly like Cancel and only disposes the dialog.
     */
    public void buttonExit_actionPerformed(ActionEvent e) {
        this.dispose();
    }
}
