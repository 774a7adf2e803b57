package de.veldafen.fields;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Methoden fuer GUI-Elemente wie z.B. den Standard-Rahmen (TitledBorder)
 *
 */
public class MyElements
{
	/**
	 * Etched border with a white highlight and an RGB 165,163,151 shadow, carrying the given
	 * title.
	 */
	public static Border createMyTitleBorder(String title)
	{
		return BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),title);
	}
}
