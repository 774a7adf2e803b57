package de.veldafen.gui.minmax;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;

/**
 * Panel zur Auswahl des gewünschten Zeitraums, Tag, Monat, Jahr
 */
public class PanelChooseZeitraum extends JPanel implements IGetDoTaskProgress {
     // seite, die die Berechnung ausführt
    private IDoCalculateTask doTask;
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JRadioButton radioMonth = new JRadioButton();
    private JComboBox monthComboBox = new JComboBox();
    private JRadioButton radioYear = new JRadioButton();
    private JComboBox yearComboBox = new JComboBox();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel labelMonth = new JLabel();
    private JLabel labelYear = new JLabel();
    private JButton buttonCalculate = new JButton();
    private JProgressBar progressBar = new JProgressBar();
    private JRadioButton radioAllYears = new JRadioButton();
    private GregorianCalendar calStart = new GregorianCalendar();
    private GregorianCalendar calEnd = new GregorianCalendar();
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMM"); // MMMMM -> gebe den vollen Monatsnamen zurück z.B. März, November
    private JRadioButton radioDay = new JRadioButton();
    private JComboBox dayComboBox = new JComboBox();
    private JLabel labelDay = new JLabel();
    private GregorianCalendar calendar = new GregorianCalendar();

    public PanelChooseZeitraum(IDoCalculateTask doTask) {
        this.doTask = doTask;
        try {
            this.initComponents();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initComponents() throws Exception {
        this.setBorder(MyElements.createMyTitleBorder(""));
        this.setLayout(this.gridBagLayout);
        this.radioDay.setText(GlobalHandler.getLanguageHandler().getValue("minmax.foraday"));
        this.radioDay.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	PanelChooseZeitraum.this.radioDay_actionPerformed(e);
            }
        });
        this.radioMonth.setText(GlobalHandler.getLanguageHandler().getValue("minmax.formonth"));
        this.radioMonth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	PanelChooseZeitraum.this.radioMonth_actionPerformed(e);
            }
        });
        this.radioYear.setText(GlobalHandler.getLanguageHandler().getValue("minmax.foryear"));
        this.radioYear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	PanelChooseZeitraum.this.radioYear_actionPerformed(e);
            }
        });
        this.radioAllYears.setText(GlobalHandler.getLanguageHandler().getValue("minmax.forallyears"));
        this.radioAllYears.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	PanelChooseZeitraum.this.radioAllYears_actionPerformed(e);
            }
        });
        this.progressBar.setString(GlobalHandler.getLanguageHandler().getValue("minmax.calculatedata"));
        this.progressBar.setStringPainted(true);
        this.progressBar.setVisible(false);
        this.labelMonth.setText(GlobalHandler.getLanguageHandler().getValue("menu.display.month") + ":");
        this.labelYear.setText(GlobalHandler.getLanguageHandler().getValue("menu.display.year") + ":");
        this.labelDay.setText(GlobalHandler.getLanguageHandler().getValue("menu.display.day") + ":");
        this.buttonCalculate.setText(GlobalHandler.getLanguageHandler().getValue("uimanager.accept"));
        this.buttonCalculate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	PanelChooseZeitraum.this.buttonCalculate_actionPerformed(e);
            }
        });
        
        // Den vorgebenen RadioButton auswählen
        this.radioDay.setSelected(true);
        
        // RadioButtons zur Gruppe hinzufügen
        buttonGroup.add(this.radioDay);
        buttonGroup.add(this.radioYear);
        buttonGroup.add(this.radioMonth);
        buttonGroup.add(this.radioAllYears);
        
        // Must run before commitData, which unboxes the selected year and day.
        this.updateComboBoxes();
        
        this.add(this.radioMonth, 
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.labelMonth, 
                new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));      
        this.add(this.radioYear, 
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.radioAllYears, 
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.labelYear, 
                new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.yearComboBox, 
                new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, -20, 5, 5), 80, 0));
        this.add(this.monthComboBox, 
                new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, -20, 5, 5), 80, 0));
        this.add(this.buttonCalculate, 
                new GridBagConstraints(0, 7, 1, 1, 0, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.progressBar, 
                new GridBagConstraints(1, 7, 1, 1, 0, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.radioDay, 
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(this.dayComboBox, 
                new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, -20, 5, 5), 80, 0));
        this.add(this.labelDay, 
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Aktualisiere die Anzahl der vorhandenen Datumswerte zu Auswahl. 
     */
    private void updateComboBoxes() {
        // Aktualsisiere die ComboBox für die Jahre
        this.yearComboBox.removeAllItems();
        // The year list covers every year of the saved data range inclusive, e.g. a first year Y
        // and a last year Y+2 give three entries.
        this.calStart.setTime(GlobalHandler.getDataPeriod().getDataSavedFrom());
        int startYear = this.calStart.get(Calendar.YEAR);
        this.calEnd.setTime(GlobalHandler.getDataPeriod().getDataSavedTo());
        int endYear = this.calEnd.get(Calendar.YEAR);
        while (startYear <= endYear) {
            this.yearComboBox.addItem(startYear);
            ++startYear;
        }
        // Aktualisiere die ComboBox für die Monate
        this.monthComboBox.removeAllItems();
        // Day 1 is set first so that stepping the
        // month from a 31st cannot roll into the next month and repeat a month name.
        this.calStart.set(Calendar.DAY_OF_MONTH, 1);
        for (int month = 0; month < 12; ++month) {
            this.calStart.set(Calendar.MONTH, month);
            this.monthComboBox.addItem(this.monthFormat.format(this.calStart.getTime()));
        }
        // Aktualisiere die ComboBox für die Tage
        this.dayComboBox.removeAllItems();
        // Always days 1 to 31, whatever month is chosen, so the index is day minus one.
        for (int i = 0; i < 31; ++i) {
            this.dayComboBox.addItem(i + 1);
        }
        // richtet die ComboBoxes auf das akutelle Datum ein
        this.calStart.setTimeInMillis(System.currentTimeMillis());
        this.dayComboBox.setSelectedIndex(this.calStart.get(Calendar.DAY_OF_MONTH)-1);
        this.monthComboBox.setSelectedIndex(this.calStart.get(Calendar.MONTH));
        this.yearComboBox.setSelectedItem(this.calStart.get(Calendar.YEAR));
    }

    /**
     * The radio handlers also call commitData, so switching the mode recalculates without this
     * button.
     */
    public void buttonCalculate_actionPerformed(ActionEvent e) {
    	this.commitData();
    }

    /**
     * Berechnen der benötigten Werte der Tabelle.
     */
    public void commitData() {
        // Hole das ausgewählte Jahr
        int year = (Integer)this.yearComboBox.getSelectedItem();
        // Hole den ausgewählten Monat
        int month = this.monthComboBox.getSelectedIndex();
        // Hole den ausgewählten Tag
        int day = (Integer)this.dayComboBox.getSelectedItem();
        // nimm die eingegebenen Werte auf und erstelle neuen Zeitraum
        ArrayList<Period> zeitraeume = new ArrayList<>();
        // DAY is one day in 24 hourly periods, MONTH one month in daily periods, ONE_YEAR one year
        // in 12 monthly periods, and ALL_YEARS all saved years.
        int type = IDoCalculateTask.DAY;
        if(this.radioDay.isSelected()) {
        	type = IDoCalculateTask.DAY;
        	this.initHourPeriods(year, month, day, zeitraeume);
        } else if (this.radioMonth.isSelected()) {
            type = IDoCalculateTask.MONTH;
            this.initDayPeriods(year, month, zeitraeume);
        } else if (this.radioYear.isSelected()) {
            type = IDoCalculateTask.ONE_YEAR;
            this.initMonthPeriods(year, zeitraeume);
        } else {
            type = IDoCalculateTask.ALL_YEARS;
            this.initYearPeriods(zeitraeume);
        }
        this.doTask.executeCalculateTask(year, month, type, zeitraeume, this);
    }

    public void radioMonth_actionPerformed(ActionEvent e) {
        // aktiviere ComboBox für Monat
        this.monthComboBox.setEnabled(true);
        // ... und aktiviere ComboBox für Jahr
        this.yearComboBox.setEnabled(true);
        this.dayComboBox.setEnabled(false);
        this.commitData();
    }

    public void radioYear_actionPerformed(ActionEvent e) {
        // deaktiviere ComboBox für Monat
        this.monthComboBox.setEnabled(false);
        // ... und deaktiviere ComboBox für Tag
        this.dayComboBox.setEnabled(false);
        // ... und aktiviere ComboBox für Jahr
        this.yearComboBox.setEnabled(true);
        this.commitData();
    }

    public void radioAllYears_actionPerformed(ActionEvent e) {
        // deaktiviere ComboBox für Monat
        this.monthComboBox.setEnabled(false);
        // ... und deaktiviere ComboBox für Jahr
        this.yearComboBox.setEnabled(false);
    	// deaktiviere ComboBox für Tag
    	this.dayComboBox.setEnabled(false);
        this.commitData();
    }
    /**
     * Liefert die Fortschrittsanzeige der Berechnung.
     */
    public JProgressBar getDoTaskProgress() {
        return this.progressBar;
    }

    public void radioDay_actionPerformed(ActionEvent e) {
        // aktiviere ComboBox für Monat
        this.monthComboBox.setEnabled(true);
        // ... und aktiviere ComboBox für Jahr
        this.yearComboBox.setEnabled(true);
        this.dayComboBox.setEnabled(true);
        this.commitData();
    }
    
    /**
     * Erstelle einen Zeitraum für die Dauer eines Monats.
     * 
     * @param year, Jahr zur Bestimmung des Check
     * @param zeitraeume, die zu befüllende Liste
     */
    public void initMonthPeriods(int year, ArrayList<Period> zeitraeume) {
        // Starts on January 1 at midnight of the chosen year.
        this.calendar = new GregorianCalendar(year, Calendar.JANUARY, 1);
        for (int month = 0; month < 12; ++month) {
            this.calendar.set(Calendar.MONTH, month);
            // Resetting to day 1 is needed because the previous step leaves the calendar on the
            // first of the following month.
            this.calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date from = this.calendar.getTime();
            // One past the last day rolls the lenient calendar to the next month's first day, e.g.
            // day 32 of January becomes February 1 at 00:00. Each end equals the next period's
            // start.
            this.calendar.set(Calendar.DAY_OF_MONTH, this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)+1);
            Date to = this.calendar.getTime();
            zeitraeume.add(new Period(from, to));
        }
    }

    /**
     * Erstelle Zeiträume für die einzelnen Stunden eines Tages.
     * 
     * @param year, Jahr zur Bestimmung des Check
     * @param month, Monat zur Bestimmung des Checks
     * @param zeitraeume, die zu befüllende Liste
     */
    private void initHourPeriods(int year, int month, int day, ArrayList<Period> zeitraeume) {    
        // A day beyond the month's length is limited to the month's last day, e.g. day 31 of a
        // 30-day month becomes the 30th.
        day = Math.min(day, new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        this.calendar = new GregorianCalendar(year, month, day);
            for (int currentHour = 0; currentHour < 24; ++currentHour) {
                // Each hour runs from hh:00:00 to hh:59:59, with milliseconds zero in both bounds.
                Date from = new GregorianCalendar(year,month,day,currentHour,0,0).getTime();
                Date to = new GregorianCalendar(year,month,day,currentHour,59,59).getTime();
                zeitraeume.add(new Period(from, to));
            }
        Date from = null;
        Date to = null;
    }
    /**
     * Erzeuge ein Datenarray mit Zeiträumen für einen Monat
     * 
     * @param year, Jahr zur Bestimmung des Check
     * @param month, Monat zur Bestimmung des Checks
     * @param zeitraeume, die zu befüllende Liste
     */
    public void initDayPeriods(int year, int month, ArrayList<Period> zeitraeume) {
        Date from;
        this.calendar = new GregorianCalendar(year, month, 1);
        // This is the month's real length, e.g. 29 for a leap-year
        // February.
        int lastDay = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (lastDay > 28) {
            GlobalHandler.getLogger().info("lastDay: "+lastDay);
        }
        for (int i = 1; i <= lastDay; ++i) {
             from = new GregorianCalendar(year,month,i,0,0,0).getTime();
             // A day ends at 23:59:59 and does not overlap the next day's start.
             Date to = new GregorianCalendar(year,month,i,23,59,59).getTime();
             zeitraeume.add(new Period(from, to));
        }
         from = null;
         Date to = null;
    }

    /**
     * Erzeuge Zeiträume für alle Jahre, für die Daten gespeichert sind.
     * 
     * @param zeitraeume, die zu befüllende Liste
     */
    public void initYearPeriods(ArrayList<Period> zeitraeume) {
        // Uses the same saved-data range as the year list.
        this.calendar.setTime(GlobalHandler.getDataPeriod().getDataSavedFrom());
        int startYear = this.calendar.get(Calendar.YEAR);
        this.calendar.setTime(GlobalHandler.getDataPeriod().getDataSavedTo());
        int endYear = this.calendar.get(Calendar.YEAR);
        this.calendar = new GregorianCalendar(startYear, Calendar.JANUARY, 1);
        for (int i = startYear; i <= endYear; ++i) {
            Date from = this.calendar.getTime();
            // Adding the year's length (365 or 366) moves from January 1
            // to the next January 1, so each end equals the next year's start.
            this.calendar.add(Calendar.DAY_OF_YEAR, this.calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            Date to = this.calendar.getTime();
            zeitraeume.add(new Period(from, to));
        }
    }
}
