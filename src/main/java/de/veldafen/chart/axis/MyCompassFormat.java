package de.veldafen.chart.axis;

import de.veldafen.handler.GlobalHandler;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;

import org.jfree.chart.axis.CompassFormat;

/**
 * eigenes CompassFormat um Degrees zu können
 */
public class MyCompassFormat extends CompassFormat{

    /**
     * Read once when the class loads, so the labels keep the language active at that time.
     */
    private static final String NORTH = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.north");
    private static final String EAST = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.east");
    private static final String SOUTH = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.south");
    private static final String WEST = GlobalHandler.getLanguageHandler().getValue("weatherdisplay.west");

    // corresponding to a direction between 0 (including) to 360(not including) the 16 basic directions
    private static final String[] DIRECTION_CODES={
	    NORTH,
	    NORTH+NORTH+EAST,
	    NORTH+EAST,
	    EAST+NORTH+EAST,
	    EAST,
	    EAST+SOUTH+EAST, 
	    SOUTH+EAST, 
	    SOUTH+SOUTH+EAST,
	    SOUTH, 
	    SOUTH+SOUTH+WEST, 
	    SOUTH+WEST, 
	    WEST+SOUTH+WEST, 
	    WEST, 
	    WEST+NORTH+WEST, 
	    NORTH+WEST, 
	    NORTH+NORTH+WEST, 
	    NORTH};
    
    
    private NumberFormat decimalFormat = new DecimalFormat("0.###");
	
	/**
	 * Returns a directional code based on the specified angle. This method is
	 * used to generate the tick labels.
	 * 
	 * @param direction  the angle (in degrees 0 <= angle < 360).
	 * 
	 * @return The direction code.
	 */
	
	public String getDirectionCode(double direction) {
	    double temp=direction%360.0;
	    if (temp<0)
		temp=temp+360.0;

	    // Each of the 16 directions covers 22.5°, centred on its angle. floor(temp/11.25) counts
	    // half-sectors, and +1 then /2 rounds to the nearest direction. 12° gives 1 and NNE, 350°
	    // gives 31, so index 16 and north, and -30° wraps to 330° and gives 15, NNW.
	    int index=((int)Math.floor(temp/11.25)+1)/2;
	    
	    // The label shows the angle as passed in, not wrapped. Only values within 0.001 of 360 are
	    // printed as 0.
	    if (Math.abs(direction-360.0)<0.001)
		direction=0.0;
	    return(DIRECTION_CODES[index]+"("+decimalFormat.format(direction)+")");
	}

	/**
	 * Returns a formatted direction code for the specified angle.
	 * 
	 * @param number the angle (in degrees0 <= angle < 360).
	 * @param toAppendTo a string buffer for the output.
	 * @param pos ignored.
	 * 
	 * @return The string buffer.
	 */
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(getDirectionCode(number));

	}

	/**
	 * Returns a formatted direction code for the specified angle.
	 * 
	 * @param number the angle (in degrees0 <= angle < 360).
	 * @param toAppendTo a string buffer for the output.
	 * @param pos ignored.
	 * 
	 * @return The string buffer.
	 */
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
	    // The long is widened to double and goes through the same lookup.
	    return toAppendTo.append(getDirectionCode(number));
	}

}
