/*
 * Holds a two-tab pane with the history chart and a weather data table built from that chart. The
 * selected tab is restored from the charttabletab preference, which JFrameVeldaFen writes on exit.
 * print() prints whichever tab is selected: the chart on a separate thread, the table on the
 * caller's thread.
 */
package de.veldafen.gui;

import de.veldafen.chart.AChart;
import de.veldafen.chart.Chart;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.table.PanelWeatherDataTable;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PanelChartAndTable extends JPanel {

    /**
     * These indices are used both to insert the tabs and to test the selected tab, so they must
     * match the insertion order.
     */
    public static final int CHARTPANEL = 0;
    public static final int TABLEPANNEL = 1;
    private BorderLayout borderLayout = new BorderLayout();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private Chart chart;
    private PanelWeatherDataTable table;

    public PanelChartAndTable() {
        try {
            initialize();
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
        }

    }

    private void initialize() throws Exception {
        this.setLayout(borderLayout);
        chart = new Chart();
        // The table is given the chart it works with, so the chart has to be created first.
        table = new PanelWeatherDataTable(chart);
        this.add(tabbedPane, BorderLayout.CENTER);
        tabbedPane.insertTab(GlobalHandler.getLanguageHandler().getValue("common.history"), null, chart, GlobalHandler.getLanguageHandler().getValue("common.history"), CHARTPANEL);
        tabbedPane.insertTab(GlobalHandler.getLanguageHandler().getValue("common.weathertable"), null, table, GlobalHandler.getLanguageHandler().getValue("common.weathertable"), TABLEPANNEL);
        // A stored value below -1 or above 1 makes setSelectedIndex throw
        // IndexOutOfBoundsException, which the constructor logs.
        tabbedPane.setSelectedIndex(GlobalHandler.getPreferencesHandler().getIntPreference("charttabletab", CHARTPANEL));
    }

    public PanelWeatherDataTable getTable() {
        return table;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public AChart getChart() {
        return chart;
    }

    /**
     * Changes only the field; the tab and the table keep the chart made in initialize. print() and
     * getChart() then use the new one.
     */
    public void setChart(Chart chart) {
        this.chart = chart;
    }

    public void print() {
        //Chart-Tab: Chart drucken, sonst Tabelle drucken
        if (tabbedPane.getSelectedIndex() == CHARTPANEL) {
            //Druckauftrag in neuem Thread starten
            Runnable runner = new Runnable() {

                public void run() {
                    getChart().getChartPanel().createChartPrintJob();
                }
            };
            // print() returns before the chart job finishes. The thread reads getChart() when it
            // runs, so it uses whatever chart the field holds by then.
            Thread t = new Thread(runner, "print screenshot");
            t.start();
        } else {
            try {
                // Table printing runs on the calling thread. A printer failure is logged and shown
                // to the user.
                table.getJTable1().print();
            } catch (PrinterException ex) {
                GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
                JOptionPane.showMessageDialog(this, ex.toString());
            }
        }
    }
}
