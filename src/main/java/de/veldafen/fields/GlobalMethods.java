/*
 * Static Swing helpers: one centres a window on the default screen, and one switches the look and
 * feel, logging failures instead of throwing them.
 */
package de.veldafen.fields;

import de.veldafen.handler.GlobalHandler;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Globale Hilfsmethoden
 */
public class GlobalMethods
{	
	/**
	 * Zentriert den uebergebenen Frame zur Displaymitte.
	 */
    public static void centerFrame(Window frame)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the window's current size, so call it after sizing. Integer division; a window
		// wider than the screen gets a negative x, e.g. screen 1024 and window 1200 give -88.
		frame.setLocation((screenSize.width - frame.getWidth()) / 2,
				(screenSize.height - frame.getHeight()) / 2);
	}
    
    /**
     * Setzt das gewuenschte Look and Feel.
     * @param plaf Klassenname des Look and Feel
     */
    public static void setLookAndFeel(String plaf)
    {
		// The four checked exceptions are logged at WARNING through the shared logger. Any other
		// exception is only printed to stderr, so the caller never learns of the failure.
		try
		{
			UIManager.setLookAndFeel(plaf);
		}
		catch(UnsupportedLookAndFeelException ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
		catch(IllegalAccessException ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
		catch(InstantiationException ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
		catch(ClassNotFoundException ex)
		{
			GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    }
}
