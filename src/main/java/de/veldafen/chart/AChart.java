package de.veldafen.chart;

import de.veldafen.chart.axis.AirpressureAxis;
import de.veldafen.chart.axis.HumidityAxis;
import de.veldafen.chart.axis.IntefaceWSAxis;
import de.veldafen.chart.axis.RainAxis;
import de.veldafen.chart.axis.SingleWindDirectionAxis;
import de.veldafen.chart.axis.SunAxis;
import de.veldafen.chart.axis.TemperatureAxis;
import de.veldafen.chart.axis.WindDirectionAxis;
import de.veldafen.chart.axis.WindForceAxis;
import de.veldafen.chart.jfree.MyChartPanel;
import de.veldafen.fields.IWS300Fields;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.OldLegend;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeEventType;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;

/**
 * This is the mother class of all charts which are to be drawn. It is
 * derived from JPanel and thus is used by the main UI and other functionality.
 *
 */
@SuppressWarnings("serial")
public abstract class AChart extends JPanel implements IChart, PropertyChangeListener, ChartChangeListener, ChartProgressListener, IWS300Fields {

	/**
	 * Index constants for the sensor axes. They are not positions in the array from getAllAxis,
	 * which puts rain before wind direction.
	 */
	public static final int TEMP_AXIS = 0;
	public static final int HUM_AXIS = 1;
	public static final int AIR_AXIS = 2;
	public static final int WIND_FORCE_AXIS = 3;
	public static final int WIND_DIRECTION_AXIS = 4;
	public static final int RAIN_AXIS = 5;
	public static final int SUN_AXIS = 6;
	/**
	 * The BorderLayout-Manager is used to draw the elements
	 */
	private BorderLayout layout = new BorderLayout();
	/**
	 * This is the {@link MyChartPanel}, which fills the center of this panel.
	 */
	private MyChartPanel chartPanel;
	/**
	 * The jFreechart shown in the chart panel.
	 */
	private JFreeChart freeChart;
	/**
	 * This is the sub-title, which displays the displayed time-period
	 * 
	 */
	private TextTitle subTitle = new TextTitle();
	/**
	 * Contains all axis, which are used by the sensors
	 */
	private IntefaceWSAxis tempAxis = new TemperatureAxis();
	private IntefaceWSAxis humAxis = new HumidityAxis();
	private IntefaceWSAxis airAxis = new AirpressureAxis();
	private IntefaceWSAxis windForceAxis = new WindForceAxis();
	/**
	 * Left null here and created in getWindDirectionAxis, because its type depends on the
	 * subclass. getAllAxis reads the field directly, so that slot holds null until the getter has
	 * run once.
	 */
	private IntefaceWSAxis windDirectionAxis;
	private IntefaceWSAxis rainAxis = new RainAxis();
	private IntefaceWSAxis sunAxis = new SunAxis();
	/**
	 * This is the mouse cursor, which is shown while the chart is drawn.
	 */
	private Cursor waitCursor = new Cursor(java.awt.Cursor.WAIT_CURSOR);
	/**
	 * This is the mouse standard cursor.
	 */
	private Cursor defaultCursor = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
	/**
	 * Used to determine the user's language, which date-format is to be shown.
	 */
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
			Locale.getDefault());
	/**
	 * Used to determine the user's language, which time-format is to be shown.
	 */
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
			Locale.getDefault());
	/**
	 * Used to determine the date, from which the displayed values start
	 */
	private Date startDate;
	/**
	 * Used to determine the date, when the displayed values end
	 */
	private Date endDate;
	/**
	 * Is used, when the sub-title is changed, again and again
	 */
	private StringBuffer subTitleBuffer = new StringBuffer(50);

	/**
	 * Builds an empty time-series chart with no title, axis labels, dataset or legend, but with
	 * tooltips. Any exception is only printed, so chartPanel can stay null after a failed start.
	 */
	public AChart() {
		try {
			// listen for changes of the data period
			GlobalHandler.getDataPeriod().addPropertyChangeListener(this);
			// the jFreechart is created.
			freeChart = ChartFactory.createTimeSeriesChart(null, null, null,
					null, false, true, false);
			chartPanel = new MyChartPanel(freeChart, this);

			chartPanel.setMouseZoomable(true, true);
			chartPanel.setDomainZoomable(true);
			chartPanel.setRangeZoomable(true);
			chartPanel.setFillZoomRectangle(false);
			chartPanel.setDoubleBuffered(true);
			chartPanel.setDisplayToolTips(true);

			// Needed so that chartChanged can reset the zoom counter whenever the dataset is
			// replaced.
			freeChart.addChangeListener(this);

			setLayout(layout);
			add(chartPanel, BorderLayout.CENTER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the displayed freeChart and re-applies the legend, colors,
	 * background image and grid settings.
	 * 
	 * @param newFreeChart
	 */
	public void setFreeChart(JFreeChart newFreeChart) {
		// All settings are applied to the new chart before it is handed to the panel. This way the
		// panel never shows it unconfigured.
		freeChart = newFreeChart;
		freeChart.addChangeListener(this);
		// Only the Chart subclass gets a colour legend; every other subclass has its legend
		// removed.
		if (this instanceof Chart) {
			setColorLegend(true);
		} else {
			setColorLegend(false);
		}
		setColor();
		setImage();
		// Re-applies the stored grid preference to the new plot. It also writes the same value
		// back.
		setDrawGrid(getDrawGrid());
		chartPanel.setChart(freeChart);
	}

	/**
	 * The sub-title is returned, which shows the displayed time-period.
	 * 
	 * @return
	 */
	public TextTitle getSubTitle() {
		return subTitle;
	}

	/**
	 * The jFreechart is returned.
	 * 
	 * @return
	 */
	public JFreeChart getFreeChart() {
		return freeChart;
	}

	/**
	 * The JChartPanel is returned.
	 * 
	 * @return
	 */
	public MyChartPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * Returns a JFreechart-XY-plot.
	 * 
	 * @return
	 */
	public XYPlot getPlot() {
		return getFreeChart().getXYPlot();
	}

	/**
	 * This method is used to set the color, which is used for the background of
	 * the display-area and the background of the plot.
	 */
	public void setColor() {
		// Vertical gradient from y=0 to y=1000 pixels. The gradient does not repeat, so below 1000
		// pixels the second colour fills the rest.
		getFreeChart().setBackgroundPaint(
				new GradientPaint(0, 0, getBGColor1(), 0, 1000, getBGColor2()));
		getPlot().setBackgroundPaint(getBGColorChart());
	}

	/**
	 * Registers the stored path under "chartBGImage" on every call. An empty path always clears
	 * the plot image, even if the handler still reports an image as available.
	 */
	public void setImage() {
		GlobalHandler.getImageHandler().addImage(getBGImage(), "chartBGImage");
		if (GlobalHandler.getImageHandler().imageAvailable("chartBGImage")) {
			getPlot().setBackgroundImage(
					GlobalHandler.getImageHandler().getIcon("chartBGImage")
							.getImage());
		} else {
			getPlot().setBackgroundImage(null);
		}
		if (getBGImage().length() == 0) {
			getPlot().setBackgroundImage(null);
		}
	}

	/**
	 * This method is used to re-create the string for the
	 * the sub-title, which shows the displayed time-period.
	 * 
	 * @param dateAxis
	 */
	public void initSubTitle(ValueAxis dateAxis) {
		// The axis bounds are milliseconds since the epoch; the cast drops any fraction.
		startDate = new Date((long) dateAxis.getRange().getLowerBound());
		endDate = new Date((long) dateAxis.getRange().getUpperBound());

		// If the enddate or startdate is before start or after end we set it to
		// the bounds of the data period
		if (startDate.before(GlobalHandler.getDataPeriod().getStartTime()
				.getTime())
				|| startDate.after(GlobalHandler.getDataPeriod().getEndTime()
						.getTime())) {
			// Each bound is clamped on its own. A start outside the data period becomes the period
			// start, and an end outside it becomes the period end.
			startDate = GlobalHandler.getDataPeriod().getStartTime().getTime();
		}
		if (endDate.before(GlobalHandler.getDataPeriod().getStartTime()
				.getTime())
				|| endDate.after(GlobalHandler.getDataPeriod().getEndTime()
						.getTime())) {
			endDate = GlobalHandler.getDataPeriod().getEndTime().getTime();
		}

		// the buffer is reused to build the sub-title string.
		subTitleBuffer.setLength(0);
		subTitleBuffer.append(dateFormat.format(startDate));
		subTitleBuffer.append(" ");
		subTitleBuffer.append(timeFormat.format(startDate));
		subTitleBuffer.append(" - ");
		subTitleBuffer.append(dateFormat.format(endDate));
		subTitleBuffer.append(" ");
		subTitleBuffer.append(timeFormat.format(endDate));

		// A copy is needed because the buffer is cleared on the next call.
		subTitle.setText(new String(subTitleBuffer));
	}

	/**
	 * This method is used to show and hide the color-legend within the
	 * jFreeChart.
	 * 
	 * @param visible
	 */
	public void setColorLegend(boolean visible) {
		if (visible) {
			freeChart.setOldLegend(OldLegend.createInstance(getFreeChart()));
		} else {
			freeChart.removeLegend();
		}
	}

	public void chartChanged(ChartChangeEvent event) {
		// Only a replaced dataset resets the zoom counter; other change types leave it as it is.
		if (event.getType() == ChartChangeEventType.DATASET_UPDATED) {
			// a new dataset resets the zoom counter
			chartPanel.setZoomCounter(0);
		}
	}

	public void chartProgress(ChartProgressEvent event) {
		// show the wait cursor while drawing and stop listening once drawing
		// is finished.
		if (event.getType() == ChartProgressEvent.DRAWING_STARTED) {
			// The cursor is set on the root window, so it covers the whole frame and not just the
			// panel.
			SwingUtilities.getRoot(chartPanel).setCursor(waitCursor);
		} else if (event.getType() == ChartProgressEvent.DRAWING_FINISHED) {
			SwingUtilities.getRoot(chartPanel).setCursor(defaultCursor);
			// The listener removes itself after the first finished drawing. Later redraws only
			// show the wait cursor if it is added again.
			getFreeChart().removeProgressListener(this);
		}
	}

	/**
	 * This method will re-arrange the axis after changes in their values.
	 */
	public void relocate() {
		// Drops any zoom and returns the axes to their automatic ranges.
		chartPanel.restoreAutoBounds();
	}

	/**
	 * @return the axis
	 */
	public IntefaceWSAxis[] getAllAxis() {
		// Device id 0 gets five axes, without wind direction and sun.
		if (DeviceHandler.getInstance().getDevice_id() == 0) {
			return new IntefaceWSAxis[] { tempAxis, humAxis, airAxis,
					windForceAxis, rainAxis };
		} else {
			return new IntefaceWSAxis[] { tempAxis, humAxis, airAxis,
					windForceAxis, rainAxis, windDirectionAxis, sunAxis };
		}
	}

	/**
	 * @return the windForceAxis
	 */
	public IntefaceWSAxis getWindForceAxis() {
		return windForceAxis;
	}

	/**
	 * @return the tempAxis
	 */
	public IntefaceWSAxis getTempAxis() {
		return tempAxis;
	}

	/**
	 * @return the rainAxis
	 */
	public IntefaceWSAxis getRainAxis() {
		return rainAxis;
	}

	/**
	 * @return the humAxis
	 */
	public IntefaceWSAxis getHumAxis() {
		return humAxis;
	}

	/**
	 * @return the airAxis
	 */
	public IntefaceWSAxis getAirAxis() {
		return airAxis;
	}

	/**
	 * @return the sunAxis
	 */
	public IntefaceWSAxis getSunAxis() {
		return sunAxis;
	}

	/**
	 * @return the windDirectionAxis, created on first use
	 */
	public IntefaceWSAxis getWindDirectionAxis() {
		// Created once and never replaced. Chart gets a WindDirectionAxis and every other subclass
		// a SingleWindDirectionAxis.
		if (windDirectionAxis == null) {
			if (this instanceof Chart){
				windDirectionAxis = new WindDirectionAxis();
			} else {
				windDirectionAxis = new SingleWindDirectionAxis();
			} 
		}
		return windDirectionAxis;
	}

	/**
	 * Stored as a packed int from getRGB. The getters rebuild it with new Color(int), which
	 * ignores the alpha bits, so transparency is lost. All three colours default to white.
	 */
	public void setBGColor1(Color color) {
		GlobalHandler.getPreferencesHandler().setIntPreference(
				"chartBackgroundColor1", color.getRGB());
		setColor();
	}

	public Color getBGColor1() {
		return new Color(GlobalHandler.getPreferencesHandler()
				.getIntPreference("chartBackgroundColor1", Color.WHITE.getRGB()));
	}

	public void setBGColor2(Color color) {
		GlobalHandler.getPreferencesHandler().setIntPreference(
				"chartBackgroundColor2", color.getRGB());
		setColor();
	}

	public Color getBGColor2() {
		return new Color(GlobalHandler.getPreferencesHandler()
				.getIntPreference("chartBackgroundColor2", Color.WHITE.getRGB()));
	}

	public void setBGColorChart(Color color) {
		GlobalHandler.getPreferencesHandler()
				.setIntPreference("chartBackgroundColor", color.getRGB());
		setColor();
	}

	public Color getBGColorChart() {
		return new Color(GlobalHandler.getPreferencesHandler()
				.getIntPreference("chartBackgroundColor", Color.WHITE.getRGB()));
	}

	public void setBGImage(String imagePath) {
		GlobalHandler.getPreferencesHandler().setStringPreference(
				"BGImageChart", imagePath);
		setImage();
	}

	/**
	 * An empty string means no background image.
	 */
	public String getBGImage() {
		return GlobalHandler.getPreferencesHandler().getStringPreference(
				"BGImageChart", "");
	}

	public boolean getDrawGrid() {
		return GlobalHandler.getPreferencesHandler().getBooleanPreference(
				"chartDrawGrid", true);
	}

	/**
	 * Persists the flag and applies it to the current plot only.
	 */
	public void setDrawGrid(boolean draw) {
		GlobalHandler.getPreferencesHandler().setBooleanPreference(
				"chartDrawGrid", draw);
		getPlot().setDomainGridlinesVisible(draw);
		getPlot().setRangeGridlinesVisible(draw);
	}
}
