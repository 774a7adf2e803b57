package de.veldafen.chart;

import de.veldafen.fields.Data;
import de.veldafen.gui.PanelSingleChartAndTable;
import de.veldafen.gui.minmax.IDoCalculateTask;
import de.veldafen.gui.minmax.IGetDoTaskProgress;
import de.veldafen.gui.minmax.Period;
import de.veldafen.gui.panels.IRefreshMinMaxValues;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.ASensor;
import de.veldafen.sensors.AirSensor;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.SunSensor;
import de.veldafen.sensors.TempSensor;
import de.veldafen.sensors.WindDirectionSensor;
import de.veldafen.sensors.WindForceSensor;
import de.veldafen.table.SingleSensorsTableModell;
import de.veldafen.table.WindDirectionTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;

/**
 * Class to show the single sensor charts and table.
 */
public class SingleChart extends AChart implements IDoCalculateTask {

    /**
     * the selected sensor
     */
    private ASensor selectedSensor = Data.getAllSensors()[GlobalHandler.getPreferencesHandler().getIntPreference("singleSensorSelection", 0)];
    /**
     * the unit of the values
     */
    private String unit = "";
    /**
     * the free chart for the varianz charts
     */
    private AbstractFreeChartXY freeChartVarianzen = new FreeChartVarianzen(this);
    /**
     * the free chart for the rain sensor
     */
    private AbstractFreeChartCounter freeChartRain = new FreeChartRain(this);
    /**
     * the free chart for the sun sensor
     */
    private AbstractFreeChartCounter freeChartSun = new FreeChartSun(this);
    /**
     * the free chart for the wind direction sensor
     */
    private AbstractFreeChartXY freeChartWindDirection = new FreeChartWindDirection(this);
    /**
     * propertyChangeSupport to fire changes
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * interface to show the progress of long operations
     */
    private IGetDoTaskProgress doTaskProgress;
    /**
     * interface to refresh the min max values table
     */
    private IRefreshMinMaxValues refreshMinMaxValues;
    /**
     * the panel where the table and chart are
     */
    private PanelSingleChartAndTable panelSingleChartAndTable;
    /**
     * the table model for single sensors
     */
    private SingleSensorsTableModell singleSensorsTableModel;
    /**
     * the table model for the wind direction table
     */
    private SingleSensorsTableModell windDirectionTableModel;
    /**
     * the table model for the rain sensor table
     */
    private AbstractCounterTableModel rainTableModel;
    /**
     * the table model for the sun sensor table
     */
    private AbstractCounterTableModel sunTableModel;
    /**
     * lock so that only one calculate task updates the charts and tables at a time
     */
    private final Object calculateLock = new Object();

    /**
     * Creates the SingleChart and initializes the table models.
     *
     * @param chartAndTable the panel where the chart should added
     */
    public SingleChart(PanelSingleChartAndTable chartAndTable) {
        // The selectedSensor field initializer runs before this try. A stored
        // "singleSensorSelection" index outside Data.getAllSensors() throws from the constructor
        // and is not caught here.
        try {
            this.panelSingleChartAndTable = chartAndTable;

            singleSensorsTableModel = new SingleSensorsTableModell(this, selectedSensor);
            // The cast assumes slot 7 holds a WindDirectionSensor. Any exception here lands in the
            // catch below, and the models after it stay null.
            windDirectionTableModel = new WindDirectionTableModel(this, (WindDirectionSensor) Data.getAllSensors()[WIND_DIRECTION]);
            rainTableModel = new RainTableModel(Data.getAllSensors()[RAIN]);
            sunTableModel = new SunTableModel(Data.getAllSensors()[SUNSHINE]);


            // Reached only if all four table models were built without an exception.
            setColorLegend(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * return the selected sensor
     *
     * @return the slected sensor
     */
    public ASensor getSelectedSensor() {
        return selectedSensor;
    }

    /**
     * Only "changePeriod" is handled; every other property name is ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("changePeriod")) {
            Timestamp from = new Timestamp(GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis());
            Timestamp to = new Timestamp(GlobalHandler.getDataPeriod().getEndTime().getTimeInMillis());

            getFreeChartVarianzen().refreshData();

            if (refreshMinMaxValues != null) {
                refreshMinMaxValues.refreshMinMaxValues();
            }
            // The varianz and wind direction charts are refreshed on every period change,
            // whichever sensor is selected.
            freeChartWindDirection.refreshData();

            // The axis rejects a range of zero or negative length, so equal or reversed period
            // bounds leave the old range in place.
            if (from.before(to)) {
                getPlot().getDomainAxis().setRange(from.getTime(), to.getTime());
            }
            // The subtitle is rebuilt even when the range was left unchanged.
            initSubTitle(getPlot().getDomainAxis());
        }
    }

    /**
     * sets the new selected sensor and set the selected and manual selected mark by the sensors.
     *
     * @param newSensor the new selected sensor
     */
    public void setSelectedSensor(ASensor newSensor) {
        // The flags are cleared on the old sensor before being set on the new one. When both are
        // the same sensor, as from refresh(), they end up true.
        getSelectedSensor().setSelected(false);
        getSelectedSensor().setManualChoiced(false);

        // Fired before the assignment so listeners get the previous sensor as the old value.
        // PropertyChangeSupport sends nothing when both values are equal and non-null, so
        // refresh() rebuilds the chart without notifying anyone.
        propertyChangeSupport.firePropertyChange("newsensor", selectedSensor, newSensor);
        selectedSensor = newSensor;

        getSelectedSensor().setSelected(true);
        getSelectedSensor().setManualChoiced(true);



        // The same four sensor types are tested in getPlot(); both lists must stay in step.
        if (selectedSensor instanceof TempSensor || selectedSensor instanceof HumSensor || selectedSensor instanceof AirSensor || selectedSensor instanceof WindForceSensor) {
            // The varianz chart is created again on every selection. The other charts reuse their
            // existing instance.
            getFreeChartVarianzen().createFreeChart();
            setFreeChart(getFreeChartVarianzen().getFreeChart());

            panelSingleChartAndTable.setTableModel(singleSensorsTableModel);
        } else if (selectedSensor instanceof WindDirectionSensor) {
            // The wind direction chart was built for the start-up sensor: load the period's wind
            // directions and draw them in the sensor's colour.
            selectedSensor.getXyDataset(GlobalHandler.getDataPeriod().getStartTime(), GlobalHandler.getDataPeriod().getEndTime());
            ((FreeChartWindDirection) freeChartWindDirection).getRenderer().setPaint(selectedSensor.getChartColor());
            freeChartWindDirection.refreshData();
            setFreeChart(freeChartWindDirection.getFreeChart());
            panelSingleChartAndTable.setTableModel(windDirectionTableModel);
        } else if (selectedSensor instanceof RainSensor) {
            setFreeChart(freeChartRain.getFreeChart());

            panelSingleChartAndTable.setTableModel(rainTableModel);
        } else if (selectedSensor instanceof SunSensor) {
            setFreeChart(freeChartSun.getFreeChart());

            panelSingleChartAndTable.setTableModel(sunTableModel);
        }
    }

    /**
     * return the unit of the values
     *
     * @return unit of values
     */
    public String getUnit() {
        return unit;
    }

    /**
     * return the interface to show the progress of long operations
     *
     * @return the interface
     */
    public IGetDoTaskProgress getDoTaskProgress() {
        return doTaskProgress;
    }

    /**
     * return the interface to refresh the min max value table
     *
     * @return the interface
     */
    public IRefreshMinMaxValues getRefreshMinMaxValues() {
        return refreshMinMaxValues;
    }

    /**
     * Return the FreeChartVarianzen.
     *
     * @return the FreeChartVarianzen
     */
    public AbstractFreeChartXY getFreeChartVarianzen() {
        return freeChartVarianzen;
    }

    /**
     * Return the FreeChartRain.
     *
     * @return the FreeChartRain
     */
    public AbstractFreeChartCounter getFreeChartRain() {
        return freeChartRain;
    }

    /**
     * return the FreeChartSun.
     *
     * @return the FreeChartSun
     */
    public AbstractFreeChartCounter getFreeChartSun() {
        return freeChartSun;
    }

    /**
     * return the FreeChartWindDirection.
     *
     * @return the FreeChartWindDirection
     */
    public AbstractFreeChartXY getFreeChartWindDirection() {
        return freeChartWindDirection;
    }

    /**
     * sets the unit of the values of this sensor
     *
     * @param unit the new unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * refresh the chart if new values are inserted or the unit are changed.
     */
    public void refresh() {
        // Re-selecting the current sensor re-runs the chart and table switch without firing
        // "newsensor".
        setSelectedSensor(getSelectedSensor());
    }

    /**
     * sets the interface to the progress bar.
     *
     * @param panelChooseZeitraum the interface to the progress bar
     */
    public void setDoTaskProgress(IGetDoTaskProgress panelChooseZeitraum) {
        this.doTaskProgress = panelChooseZeitraum;
    }

    /**
     * sets the RefreshMinMaxValues interface of this class.
     *
     * @param refreshMinMaxValues the RefreshMinMaxValues
     */
    public void setRefreshMinMaxValues(IRefreshMinMaxValues refreshMinMaxValues) {
        this.refreshMinMaxValues = refreshMinMaxValues;
    }

    @Override
    public void executeCalculateTask(final int year, final int month, final int type, final ArrayList<Period> zeitraeume, final IGetDoTaskProgress progress) {
        // Only rain and sun sensors have a calculate task; for any other sensor this call does
        // nothing.
        if (selectedSensor instanceof RainSensor) {

            // The calculation runs on its own thread, so this method returns at once. The chart
            // and table switch only after the calculation has finished.
            Runnable runner = new Runnable() {

                @Override
                public void run() {
                    synchronized (calculateLock) {
                        getFreeChartRain().executeCalculateTask(year, month, type, zeitraeume, progress);

                        runOnEventThread(new Runnable() {

                            @Override
                            public void run() {
                                // The table reads row i from both the data series and zeitraeume, so both must
                                // come from the same calculation.
                                rainTableModel.setDataseries(getFreeChartRain().getDataTimeSeries());
                                rainTableModel.setZeitraeume(zeitraeume);
                                rainTableModel.setType(type);

                                // A sensor chosen while the calculation ran keeps its chart.
                                if (selectedSensor instanceof RainSensor) {
                                    setFreeChart(getFreeChartRain().getFreeChart());
                                    panelSingleChartAndTable.setTableModel(rainTableModel);
                                }
                            }
                        });
                    }
                }
            };

            Thread t = new Thread(runner, "calculate rain values");
            t.start();
        } else if (selectedSensor instanceof SunSensor) {

            Runnable runner = new Runnable() {

                @Override
                public void run() {
                    synchronized (calculateLock) {
                        getFreeChartSun().executeCalculateTask(year, month, type, zeitraeume, progress);

                        runOnEventThread(new Runnable() {

                            @Override
                            public void run() {
                                sunTableModel.setDataseries(getFreeChartSun().getDataTimeSeries());
                                sunTableModel.setZeitraeume(zeitraeume);
                                sunTableModel.setType(type);

                                // A sensor chosen while the calculation ran keeps its chart.
                                if (selectedSensor instanceof SunSensor) {
                                    setFreeChart(getFreeChartSun().getFreeChart());
                                    panelSingleChartAndTable.setTableModel(sunTableModel);
                                }
                            }
                        });
                    }
                }
            };

            Thread t = new Thread(runner, "calculate sun values");
            t.start();
        }
    }

    /**
     * runs the given task on the event thread and waits for it to finish.
     *
     * @param task the task to run
     */
    private static void runOnEventThread(Runnable task) {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The chart must already have been set for the selected sensor, because non-varianz sensors
     * take the plot of whatever free chart is current.
     */
    @Override
    public XYPlot getPlot() {
        if (selectedSensor instanceof TempSensor || selectedSensor instanceof HumSensor || selectedSensor instanceof AirSensor || selectedSensor instanceof WindForceSensor) {
            return getFreeChartVarianzen().getPlot();
        } else {
            return getFreeChart().getXYPlot();
        }
    }
}
