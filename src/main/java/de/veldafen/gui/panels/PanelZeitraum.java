/*
 * Shows under each view the displayed period in two read-only date choosers and, below them, the
 * time range of the saved data as a text line. As a PropertyChangeListener it reacts to two event
 * names: "changePeriod" copies start and end from GlobalHandler.getDataPeriod() into the choosers,
 * and "savedperiod" rewrites the saved-range line; any other name is ignored.
 */
package de.veldafen.gui.panels;

import com.toedter.calendar.JDateChooser;

import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JPanel unter jeder Ansicht: zeigt den dargestellten Zeitraum und den Zeitraum der
 * gespeicherten Daten. Er wird im statischen Initialisierer von DataPeriod erzeugt und ruft
 * deshalb im Konstruktor weder DataPeriod noch Data auf.
 */
public class PanelZeitraum extends JPanel implements PropertyChangeListener
{
    private JLabel labelFrom = new JLabel();
    private JLabel labelTo = new JLabel();
    private JLabel labelDataPeriod = new JLabel();
    /**
     * "---" is shown until a saved range is known and again whenever one of its ends is missing.
     */
    private JLabel labelDataSaved = new JLabel("---");
    private JDateChooser dateChooserFrom = new JDateChooser();
    private JDateChooser dateChooserTo = new JDateChooser();

    public PanelZeitraum()
    {
        try {
            // A failure while building is only printed to standard error, and the panel is still
            // returned.
            init();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void init() throws Exception
    {
        setLayout(new GridBagLayout());
        labelFrom.setText(GlobalHandler.getLanguageHandler().getValue("time.from"));
        labelTo.setText(GlobalHandler.getLanguageHandler().getValue("time.to"));
        labelDataPeriod.setText(GlobalHandler.getLanguageHandler().getValue("messages.dataperiod"));
        // The date pattern comes from the language file and gets " HH:mm" appended, so both
        // choosers show hours and minutes.
        dateChooserFrom.setDateFormatString(GlobalHandler.getLanguageHandler().getValue("time.dateformat") + " HH:mm");
        dateChooserTo.setDateFormatString(GlobalHandler.getLanguageHandler().getValue("time.dateformat") + " HH:mm");
        // The choosers only show the period; it is changed through menu and toolbar.
        dateChooserFrom.setEnabled(false);
        dateChooserTo.setEnabled(false);

        // One Insets object can serve every cell because GridBagLayout keeps a copy of each
        // constraints object it is given.
        Insets insets = new Insets(2, 5, 2, 5);
        add(labelFrom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        // Both choosers get weightx 0.5, so extra width is split evenly between them while the
        // labels keep their size.
        add(dateChooserFrom, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(labelTo, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(dateChooserTo, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        // The two text rows span all four columns below the choosers.
        add(labelDataPeriod, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(labelDataSaved, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    }

    public void setFromTime(Date from) {
        dateChooserFrom.setDate(from);
    }

    public void setToTime(Date to) {
        dateChooserTo.setDate(to);
    }

    /**
     * Shows the range of the saved data as DataPeriod holds it. It does not refresh that range,
     * which would fire "savedperiod" back at this panel.
     */
    public void setSavedDataPeriod() {
        // Uses the default locale with a medium date and a short time, giving a line of the form
        // "from - to".
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        Date from = GlobalHandler.getDataPeriod().getDataSavedFrom();
        Date to = GlobalHandler.getDataPeriod().getDataSavedTo();
        if (from != null && to != null) {
            labelDataSaved.setText(dateFormat.format(from) + " - " + dateFormat.format(to));
        } else {
            labelDataSaved.setText("---");
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("changePeriod")) {
            // Start and end are read from DataPeriod and converted to Date for the choosers.
            setFromTime(GlobalHandler.getDataPeriod().getStartTime().getTime());
            setToTime(GlobalHandler.getDataPeriod().getEndTime().getTime());
        } else if (evt.getPropertyName().equals("savedperiod")) {
            setSavedDataPeriod();
        }
    }
}
