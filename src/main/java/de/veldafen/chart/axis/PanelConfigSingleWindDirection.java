/*
 * A Swing panel with two vertical sliders and two checkboxes that configure a single wind
 * direction chart. Each slider change is sent to the SingleWindDirectionAxis, one as the direction
 * and one as the degrees value. The checkboxes switch lines and shapes on the
 * XYLineAndShapeRenderer and store both choices as preferences. The two setters make sure that at
 * least one of lines and shapes stays on.
 */
package de.veldafen.chart.axis;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * 
 * PanelConfig für SingleWindDirectionAnzeige
 */

public class PanelConfigSingleWindDirection extends JPanel implements ChangeListener, ActionListener{

    private JSlider directionSlider;
    private JSlider degreesSlider;
    private XYLineAndShapeRenderer renderer;
    private SingleWindDirectionAxis axis;
    
    private GridBagLayout layout = new GridBagLayout();
    private JCheckBox linesCheckBox = new JCheckBox();
    private JCheckBox shapesCheckBox = new JCheckBox();
    /**
     * Field initializers run before the constructor body, so init() can use these stored values to
     * set the checkboxes; by default only shapes are drawn.
     */
    private boolean drawLines=GlobalHandler.getPreferencesHandler().getBooleanPreference("winddirection_lines", false);
    private boolean drawShapes=GlobalHandler.getPreferencesHandler().getBooleanPreference("winddirection_shapes", true);

    public PanelConfigSingleWindDirection(SingleWindDirectionAxis axis, XYLineAndShapeRenderer renderer){
	super();
	this.axis=axis;
	this.renderer=renderer;
	
	// If init() fails, the trace is printed and the panel stays partly built.
	try {
	    init();
	} catch(Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    private void init() throws Exception
    {
	
        this.setLayout(layout);
        
        // Vertical slider from 10 to 180, starting at 180.
        degreesSlider = new JSlider(JSlider.VERTICAL,10,180,180);
        degreesSlider.setPaintLabels(true);
        degreesSlider.setPaintTicks(true);
        degreesSlider.setMajorTickSpacing(10);
        degreesSlider.setMinorTickSpacing(5);
        degreesSlider.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        degreesSlider.addChangeListener(this);
        
        // Vertical slider from 0 to 360, starting at 0.
        directionSlider = new JSlider(JSlider.VERTICAL,0,360,0);
        directionSlider.setMajorTickSpacing(30);
        directionSlider.setMinorTickSpacing(5);
        directionSlider.setPaintLabels(true);
        directionSlider.setPaintTicks(true);
        directionSlider.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        directionSlider.setPaintTrack(true);
        directionSlider.addChangeListener(this);
        this.setBorder(MyElements.createMyTitleBorder(""));
        
        linesCheckBox.setText("Linien");
	linesCheckBox.setSelected(drawLines);
	linesCheckBox.addActionListener(this);
        shapesCheckBox.setText("Formen");
	shapesCheckBox.setSelected(drawShapes);
	shapesCheckBox.addActionListener(this);

        // Grid: sliders in row 0 and checkboxes in row 1 beneath them, with the degrees items in
        // column 0 and the direction items in column 1.
        this.add(degreesSlider,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(directionSlider,     new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(linesCheckBox,      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(shapesCheckBox,     new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
       
        // Pushes the starting slider values (direction 0, degrees 180) so the axis matches the
        // sliders; the sliders do not read their start values from the axis.
        axis.setDirection(directionSlider.getValue());
        axis.setDegrees(degreesSlider.getValue());
    }	

    /**
     * Finds the slider by reference and forwards its value on every change, including changes made
     * while dragging.
     */
    public void stateChanged(ChangeEvent e) {
       if (e.getSource()==directionSlider){
           axis.setDirection(directionSlider.getValue());
        } else if (e.getSource()==degreesSlider){
           axis.setDegrees(degreesSlider.getValue());
        }
    }

    // Checkboxen
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource()==linesCheckBox)
    		setDrawLines(linesCheckBox.isSelected());
    	if (e.getSource()==shapesCheckBox)
    		setDrawShapes(shapesCheckBox.isSelected());
		
    }

    // Achtung Synchronisation mit Button nicht gegeben
	public void setDrawLines(boolean drawLines) {
		this.drawLines = drawLines;
	    GlobalHandler.getPreferencesHandler().setBooleanPreference("winddirection_lines", drawLines);
	    renderer.setDefaultLinesVisible(drawLines);
	    // Re-applies the paint of series 0 with the notify flag set.
	    renderer.setPaint(renderer.getSeriesPaint(0),true);
	    // Example: shapes are off and the user unticks lines, so both flags are false; shapes are
	    // switched back on and its box is ticked. Because drawShapes is then true, that call does
	    // not recurse again. JCheckBox.setSelected fires no ActionEvent, so actionPerformed is not
	    // re-entered.
	    if(!drawShapes&&!drawLines){
	    	// Verhindert, dass weder Linien noch Shapes gewählt werden
	    	setDrawShapes(true);
	    	shapesCheckBox.setSelected(true);
	    }
	}

	public void setDrawShapes(boolean drawShapes) {
		this.drawShapes = drawShapes;
    	GlobalHandler.getPreferencesHandler().setBooleanPreference("winddirection_shapes", drawShapes);
        renderer.setDefaultShapesVisible(drawShapes);
		renderer.setPaint(renderer.getSeriesPaint(0),true);
	    // The mirror of the guard in setDrawLines: if lines are already off, unticking shapes
	    // turns lines back on.
	    if(!drawShapes&&!drawLines){
	    	// Verhindert, dass weder Linien noch Shapes gewählt werden
	    	setDrawLines(true);
	    	linesCheckBox.setSelected(true);
	    }
	}

    
}
