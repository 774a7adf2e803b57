/*
 * Wraps a WindspeedPlot in a JFreeChart to form a weather meter component, and exposes the plot's
 * display settings. The constructor builds the plot on the dataset inherited from
 * AbstractJWeatherMeter, passes it to the superclass, then creates an untitled, legend-free chart
 * around it. Each getter and setter forwards straight to that plot, which holds all the state.
 */
package de.veldafen.gui.weatherdisplay.components;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;

import org.jfree.chart.JFreeChart;

public class JWindspeed extends AbstractJWeatherMeter implements Serializable{

	private JFreeChart chart;
	/**
	 * Instance initializers run after the superclass constructor, so getDataset() returns the
	 * dataset that constructor already set up.
	 */
	private WindspeedPlot plot = new WindspeedPlot(getDataset());
	
	public JWindspeed() {
		super();
		setPlot(plot);
		// The null title and false legend flag leave only the plot drawn inside the chart.
		chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
		setChart(chart);	
	}
	
    /**
     * Only default field handling is done; nothing beyond the declared fields is read or written.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos)
            throws IOException {
        oos.defaultWriteObject();
    }
    
    public Color getSecondValueColor() {
    	return plot.getSecondValueColor();
    }
    
    public Font getSecondValueFont() {
    	return plot.getSecondValueFont();
    }
    
    public double getSecondValue() {
    	return plot.getSecondValue();
    }
    
    public String getSecondUnit() {
    	return plot.getSecondUnit();
    }
    
    public NumberFormat getSecondNumberFormat() {
    	return plot.getSecondNumberFormat();
    }
    
    public NumberFormat getNumberFormat() {
    	return plot.getNumberFormat();
    }
    
    public boolean isDrawSecondValue() {
    	return plot.isDrawSecondValue();
    }
    
    public void setDrawFirstValue(boolean drawFirstValue) {
    	plot.setDrawFirstValue(drawFirstValue);
    }
    
    public void setSecondValueColor(Color secondValueColor) {
    	plot.setSecondValueColor(secondValueColor);
    }
    
    public void setSecondValueFont(Font secondValueFont) {
    	plot.setSecondValueFont(secondValueFont);
    }
    
    public void setSecondValue(double secondValue) {
    	plot.setSecondValue(secondValue);
    }
    
    public void setSecondUnit(String secondUnit) {
    	plot.setSecondUnit(secondUnit);
    }
    
    public void setSecondNumberFormat(NumberFormat valueFormat) {
    	plot.setSecondNumberFormat(valueFormat);
    }
    
    public void setNumberFormat(NumberFormat valueFormat) {
    	plot.setNumberFormat(valueFormat);
    }
    
    public void setDrawSecondValue(boolean drawSecondValue) {
    	plot.setDrawSecondValue(drawSecondValue);
    }
    
    public boolean isDrawFirstValue() {
    	return plot.isDrawFirstValue();
    }

}
