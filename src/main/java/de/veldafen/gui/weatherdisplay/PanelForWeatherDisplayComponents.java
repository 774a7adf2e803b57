/*
 * Provides a shared frame for weather display widgets: a centered title label above a display
 * component, in one GridBagLayout column. The title takes 10% of the extra height and the
 * component 90%. Subclasses build their display and hand it to setDisplayComponent. A single mouse
 * listener on both the title and the display, plus a properties menu item on chart displays,
 * reports user actions as property change events to the listeners registered on this panel.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.handler.GlobalHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jfree.chart.ChartPanel;

public abstract class PanelForWeatherDisplayComponents extends JPanel implements IWeatherDisplayComponent
{

  // Visual Components
  private JLabel titleLabel = new JLabel();
  private GridBagLayout layout = new GridBagLayout();
  private Border border = BorderFactory.createLineBorder(Color.lightGray, 1);

  /**
   * A private event channel that the overridden add and remove listener methods use, so those
   * listeners hear the "properties" and "mousepressed" events fired here rather than the panel's
   * Swing property changes.
   */
  private PropertyChangeSupport changeSupport;
  private MouseListener mouseListener;

  /**
   * An explicit tooltip; while it is null, setTitle also uses the title as the tooltip.
   */
  private String toolTip = null;

  public PanelForWeatherDisplayComponents() {

  		try {
  			initialize();
  		}
  		catch (Exception ex) {
  			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
  		}
  	}

  	/**
  	 * Initialize the display panel.
  	 *
  	 * @throws java.lang.Exception on initialization errors
  	 */
  	private void initialize () throws Exception {
      // Set change support
      changeSupport = new PropertyChangeSupport(this);

      // Create layout
      this.setLayout(layout);
      this.setBackground(Color.white);
			this.setBorder (border);

      mouseListener = new MouseClickAdapter();

      // Because the panel is non-opaque, its white background is not painted and the parent shows
      // through.
      this.setOpaque(false);

      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.addMouseListener(mouseListener);
      this.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      // These are the size bounds offered to the parent layout; setOptSize later changes only the
      // preferred size.
      setMinimumSize(new Dimension(100, 125));
      setPreferredSize(new Dimension(200, 250));
      setMaximumSize(new Dimension(300, 350));
  	}

  	/**
  	 * Sets the display component.
  	 *
  	 * @param   jp the display component
  	 */
  	public void setDisplayComponent (JPanel jp) {
  		jp.setOpaque(false);
  	    jp.addMouseListener(mouseListener);

  	    // Chart panels get transparent chart and plot backgrounds, fixed axes, and a one-item
  	    // popup that replaces the default chart menu. Below 190 by 190 pixels a ChartPanel draws
  	    // at that size and scales the result down, which the 100 by 125 minimum size can bring
  	    // about.
  	    if (jp instanceof ChartPanel) {
  	      	((ChartPanel)jp).getChart().setBackgroundPaint(TRANSPARENT);
  	      	((ChartPanel)jp).getChart().getPlot().setBackgroundPaint(TRANSPARENT);
  	      	((ChartPanel)jp).setMinimumDrawWidth(190);
  	      	((ChartPanel)jp).setMinimumDrawHeight(190);
  	      	((ChartPanel)jp).setDomainZoomable(false);
  	      	((ChartPanel)jp).setRangeZoomable(false);
  	      	((ChartPanel)jp).setPopupMenu(createPopupMenu());
  	    }

  		add(jp, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  	}

  	private JPopupMenu createPopupMenu () {
  		JPopupMenu popup = new JPopupMenu();
  		JMenuItem item = new JMenuItem(GlobalHandler.getLanguageHandler().getValue("tooltree.wdproperties"));
  		item.addActionListener(new ActionListener () {
  			public void actionPerformed (ActionEvent e) {
  				// The old and new values differ, so the event is always delivered; listeners react
  				// to the name, not to the values.
  				changeSupport.firePropertyChange("properties", false, true);
  			}
  		});
  		popup.add(item);
  		return popup;
  	}

  	/**
  	 * Sets the display components title caption.
  	 *
  	 * @param   title  title caption
  	 */
    public void setTitle(String title)
    {
    	titleLabel.setText(title);
    	// An explicit tooltip set with setToolTip takes precedence; passing null to setToolTip
    	// lets later titles become the tooltip again.
    	if (toolTip == null)
    		titleLabel.setToolTipText(title);
    }

    /**
     * Sets the tooltip for the display component.
     *
     * @param toolTip tooltip text
     */
    public void setToolTip (String toolTip) {
   		this.toolTip = toolTip;
    	titleLabel.setToolTipText(toolTip);
    }

    /**
     * Sets font of title label.
     *
     * @param font font instance
     */
    public void setTitleFont (Font font) {
    	titleLabel.setFont(font);
    }

    /**
     * Add property change listener.
     *
     * @param listener instance of a <CODE>PropertyChangeListener</CODE>
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    	changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove property change listener.
     *
     * @param listener instance of a <CODE>PropertyChangeListener</CODE>
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    	changeSupport.removePropertyChangeListener(listener);
    }

    public void setOptSize (Dimension d) {
		setPreferredSize (d);
	}

	//  method for mouse events
	class MouseClickAdapter extends MouseAdapter {

	  /* Handle a Mouse Click */
	  public void mouseClicked(MouseEvent e) {

	    // Only left-button clicks on the title or on the display report "mousepressed".
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 1) {
	    	changeSupport.firePropertyChange("mousepressed", false, true);
	    }
	  }
	}
}
