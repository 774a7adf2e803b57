/*
 * Paints a diagonal colour gradient from color1 at the top-left corner to color2 at the
 * bottom-right corner over the whole panel. Setting either colour stores it and repaints at once.
 */
package de.veldafen.gui.config;

import de.veldafen.handler.GlobalHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Level;

import javax.swing.JPanel;

public class PanelGradiant
    extends JPanel
{
    private Color color1 = Color.white;
    private Color color2 = Color.BLUE;

    BorderLayout borderLayout1 = new BorderLayout();

    public PanelGradiant()
    {
	try
	{
	    initComponents();
	}
	catch (Exception ex)
	{
	    GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
	}
    }

    private void initComponents()
	throws Exception
    {
	this.setLayout(borderLayout1);
    }

    @Override
    public void paintComponent(Graphics g)
    {
	// The superclass paints first, and the filled rectangle then covers the whole area.
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D) g;
	int width = getWidth();
	int height = getHeight();

	// The gradient axis runs corner to corner. On a 200×100 panel the point (100,50) lies halfway
	// along it and gets an even mix of both colours.
	GradientPaint paint = new GradientPaint(0, 0, getColor1(), width, height, getColor2());
	g2.setPaint(paint);

	g2.fillRect(0, 0, width, height);
    }

    public Color getColor2()
    {
	return color2;
    }

    public void setColor1(Color color1)
    {
	this.color1 = color1;
	this.repaint();
    }

    public void setColor2(Color color2)
    {
	this.color2 = color2;
	this.repaint();
    }

    public Color getColor1()
    {
	return color1;
    }

}
