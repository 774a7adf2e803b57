package de.veldafen.fields;

/**
 * Interface fuer Windrichtungssensor
 *
 */
public interface IWindDirection
{
	/**<p><b>Einheit: DEGREE</b></p>  */
	public static final int DEGREE=0;
	
	/**
	 * The only unit, indexed by DEGREE. The degree sign is fixed and not looked up through the
	 * language handler.
	 */
	public static final String[] WINDDIRECTION_UNITS = new String[]{"\u00B0"};
}
