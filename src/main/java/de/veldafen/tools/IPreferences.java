package de.veldafen.tools;

import java.awt.Component;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface fuer Preferences, welcher die Einstellungen der User rufen bzw erzeugt.
 * 
 */
public interface IPreferences {

	/**
	 * Stringeinstellung speichern
	 * 
	 * @param name
	 *            Einstellungname
	 * @param value
	 *            Stringeinstellung
	 */
	public void setStringPreference(String name, String value);

	/**
	 * Holt aus den Preferences die gesuchte Stringeinstellung
	 * 
	 * @param name
	 *            Einstellungname
	 * @param defaultValue
	 *            DefaultValue im Falle des Nichtvorhandenseins
	 */
	public String getStringPreference(String name, String defaultValue);

	/**
	 * Einstellung vom Typ Boolean speichern
	 * 
	 * @param name
	 *            Boolean Einstellung
	 * @param value
	 */
	public void setBooleanPreference(String name, boolean value);

	/**
	 * Holt aus den Preferences die gesuchte boolean Einstellung
	 * 
	 * @param name
	 * @param defaultValue
	 */
	public boolean getBooleanPreference(String name, boolean defaultValue);

	/**
	 * Einstellung vom Typ float speichern
	 * 
	 * @param name
	 *            float Einstellung
	 * @param value
	 */
	public void setFloatPreference(String name, float value);

	/**
	 * Holt aus den Preferences die gesuchte float Einstellung
	 * 
	 * @param name
	 * @param defaultValue
	 */
	public float getFloatPreference(String name, float defaultValue);

	/**
	 * Einstellung vom Typ double speichern
	 * 
	 * @param name
	 *            double Einstellung
	 * @param value
	 */
	public void setDoublePreference(String name, double value);

	/**
	 * Holt aus den Preferences die gesuchte double Einstellung
	 * 
	 * @param name
	 * @param defaultValue
	 */
	public double getDoublePreference(String name, double defaultValue);

	/**
	 * Einstellung vom Typ int speichern
	 * 
	 * @param name
	 *            int Einstellung
	 * @param value
	 */
	public void setIntPreference(String name, int value);

	/**
	 * Holt aus den Preferences die gesuchte int Einstellung
	 * 
	 * @param name
	 * @param defaultValue
	 */
	public int getIntPreference(String name, int defaultValue);

	/**
	 * Einstellung vom Typ Long speichern
	 * 
	 * @param name
	 *            Long Einstellung
	 * @param value
	 */
	public void setLongPreference(String name, long value);

	/**
	 * Holt aus den Preferences die gesuchte Long Einstellung
	 * 
	 * @param name
	 * @param defaultValue
	 */
	public long getLongPreference(String name, long defaultValue);

	/**
	 * Liefert einen InputStream, welcher aus einem ueber den JFileChooser
	 * ausgewaehlten File erzeugt wird.
	 * 
	 * @param parent
	 *            das Elternobjekt.
	 * @param defaultFileName
	 *            der Defaultname des Files.
	 * @return den InputStream.
	 */
	public InputStream importDialog(Component parent, String defaultFileName);

	/**
	 * Liefert einen OutputStream, welcher aus einem ueber den JFileChooser
	 * ausgewaehlten File erzeugt wird.
	 * 
	 * @param parent
	 *            das Elternobjekt.
	 * @param defaultFileName
	 *            der Defaultname des Files.
	 * @return den OutputStream.
	 */
	public OutputStream exportDialog(Component parent, String defaultFileName);

	/**
	 * Liest die Einstellungen anhand eines InputStream ein.
	 * 
	 * @param parent
	 * @return <code>true</code>.
	 */
	public boolean importPrefences(Component parent);

	/**
	 * Schreibt die Einstellungen aus dem Programm in die bereits importierte
	 * Datei.
	 * 
	 * @param parent
	 * @return <code>true</code>.
	 */
	public boolean exportPrefences(Component parent);

	/**
	 * Schreibt alle Einstellungen in den OutputStream.
	 */
	public void writeAll();

	/**
	 * Einstellungen nach Rueckfrage loeschen
	 * 
	 * @param parent
	 */
	public void removePreferences(Component parent);
}
