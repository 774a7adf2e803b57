/*
 * Builds a fixed, non-floating toolbar of 32-pixel buttons whose actions go to a ToolbarControl,
 * and keeps each button in a map under its action command. The six period toggles mirror the
 * shared DataPeriod: on its changePeriod event they are all cleared and the one matching the
 * current period is selected. Buttons show an image when the image handler has one and a
 * translated label otherwise. The navigation toggle starts pressed, and the print button can be
 * enabled or disabled from outside.
 */
package de.veldafen.gui.navigation;

import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class WeatherToolBar extends JToolBar implements PropertyChangeListener {

  private static final int BUTTON_TYPE_PUSH = 1;
  private static final int BUTTON_TYPE_TOGGLE = 2;
  private static final String BLANK = "blank";
  private ToolbarControl control;
  // hashmap mit allen buttons
  private HashMap<String, AbstractButton> buttons = new HashMap<String, AbstractButton>(20);
  
  /**
   * Builds the same buttons but creates no ToolbarControl and registers no DataPeriod listener, so
   * no period button is preselected and period changes are not mirrored.
   */
  public WeatherToolBar(){
  	try {
      init();
    } catch (Exception ex) {
    	GlobalHandler.getLogger().log(Level.WARNING,ex.toString(),ex);
    }
  }

  public WeatherToolBar(JFrameVeldaFen mainFrame) {
    control = new ToolbarControl(mainFrame);
    // auf Änderungen des Zeitraums reagieren
    GlobalHandler.getDataPeriod().addPropertyChangeListener(this);
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // den richtigen button auswählen
    selectPeriodButton(GlobalHandler.getDataPeriod().getSelectedPeriod());
  }

  private void init() throws Exception {

    // Add Buttons to the map
    buttons.put("exit", createButton(BUTTON_TYPE_PUSH, "exit24", "exit"));
    buttons.put("refresh", createButton(BUTTON_TYPE_PUSH, "refresh24", "refresh"));
    addSeparator(new Dimension(32, 32));
    buttons.put("save", createButton(BUTTON_TYPE_PUSH, "save24", "save"));
    buttons.put("print", createButton(BUTTON_TYPE_PUSH, "print24", "print"));
    addSeparator(new Dimension(32, 32));
    buttons.put("showNavi", createButton(BUTTON_TYPE_TOGGLE, "shownavi", "showNavi"));
    addSeparator(new Dimension(32, 32));
    buttons.put("today", createButton(BUTTON_TYPE_PUSH, "today", "today"));
    addSeparator(new Dimension(32, 32));
    buttons.put("hour", createButton(BUTTON_TYPE_TOGGLE, "hour", "hour"));
    buttons.put("hour6", createButton(BUTTON_TYPE_TOGGLE, "6hour", "hour6"));
    buttons.put("hour12", createButton(BUTTON_TYPE_TOGGLE, "12hour", "hour12"));
    buttons.put("day", createButton(BUTTON_TYPE_TOGGLE, "day", "day"));
    buttons.put("week", createButton(BUTTON_TYPE_TOGGLE, "week", "week"));
    buttons.put("month", createButton(BUTTON_TYPE_TOGGLE, "month", "month"));
    addSeparator(new Dimension(32, 32));
    buttons.put("back", createButton(BUTTON_TYPE_PUSH, "back24", "back"));
    buttons.put("forward", createButton(BUTTON_TYPE_PUSH, "forward24", "forward"));
    buttons.put("zoomIn", createButton(BUTTON_TYPE_PUSH,"zoomin24", "zoomIn"));
    buttons.put("zoomOut", createButton(BUTTON_TYPE_PUSH,"zoomout24", "zoomOut"));
    buttons.put("relocate", createButton(BUTTON_TYPE_PUSH,"undo24", "relocate"));

    setRollover(true);
    setFloatable(false);
    
    // Auf Anfang den Button zum anzeigen der
    // Sensornavigation gedrückt
    
    selectNavi();

  }

  private void selectNavi() {
		buttons.get("showNavi").setSelected(true);
	}

	/**
	 * The type constant picks between a push button and a toggle button. Only toggles keep a
	 * pressed state, which is why the period and navigation buttons use BUTTON_TYPE_TOGGLE.
	 */
	private AbstractButton createButton(int buttonType, String imageName, String buttonName) {

    AbstractButton button = null;

    // choose button
    if (buttonType == BUTTON_TYPE_PUSH) {
      button = new JButton();
    } else if (buttonType == BUTTON_TYPE_TOGGLE) {
      button = new JToggleButton();
    }

    // Name, Command, Listener
    button.setName(buttonName);
    button.setActionCommand(buttonName);
    button.addActionListener(control);

    // Tooltip
    button.setToolTipText(tooltipText(buttonName));

    // Icon
    if (GlobalHandler.getImageHandler().imageAvailable(imageName)) {
      button.setIcon(GlobalHandler.getImageHandler().getIcon(imageName));
    } else {
      button.setText(labelText(buttonName));
    }

    // Change Button Layout
    button.setMargin(new Insets(0, 0, 0, 0));

    // Change button font
    button.setFont(new Font("serif", Font.BOLD, 9));

    // change button size
    Dimension size = new Dimension(32, 32);
    // Preferred and maximum size are both 32x32 pixels, so the buttons do not stretch; they may
    // shrink to 16x16.
    button.setMaximumSize(new Dimension(32, 32));
    button.setMinimumSize(new Dimension(16, 16));
    button.setPreferredSize(size);

    add(button);

    // return button
    return button;
  }


  /**
   * Only changePeriod events are handled. The new period is read back from DataPeriod rather than
   * taken from the event.
   */
  public void propertyChange(final PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("changePeriod")) {
    	deselectPeriodButtons();
    	selectPeriodButton(GlobalHandler.getDataPeriod().getSelectedPeriod());
    }
  }

  /**
   * The toggles are not in a ButtonGroup, so selecting one does not release the others; all six
   * are cleared before the matching one is set.
   */
  private void deselectPeriodButtons() {
    buttons.get("hour").setSelected(false);
    buttons.get("hour6").setSelected(false);
    buttons.get("hour12").setSelected(false);
    buttons.get("day").setSelected(false);
    buttons.get("week").setSelected(false);
    buttons.get("month").setSelected(false);
  }
  
  /**
   * Any other value selects no button.
   */
  private void selectPeriodButton(long newPeriod) {
    // Compared with ==, so the value must equal one of the six DataPeriod constants exactly.
    if (newPeriod == DataPeriod.HOUR) {
      buttons.get("hour").setSelected(true);
    } else if (newPeriod == DataPeriod.SIX_HOUR) {
      buttons.get("hour6").setSelected(true);
    } else if (newPeriod == DataPeriod.TWELVE_HOUR) {
      buttons.get("hour12").setSelected(true);
    } else if (newPeriod == DataPeriod.DAY) {
      buttons.get("day").setSelected(true);
    } else if (newPeriod == DataPeriod.WEEK) {
      buttons.get("week").setSelected(true);
    } else if (newPeriod == DataPeriod.MONTH) {
      buttons.get("month").setSelected(true);
    }
  }

  private static String labelText(final String key) {
    // Builds keys as toolbar.label.<name>, so the zoomIn button is looked up under
    // toolbar.label.zoomIn.
    return GlobalHandler.getLanguageHandler().getValue("toolbar.label." + key);
  }
  
  private static String tooltipText(final String key) {
    return GlobalHandler.getLanguageHandler().getValue("toolbar.label." + key);
  }

  /**
   * Returns the live map, not a copy, so changes made by callers affect the lookups done here.
   */
  public HashMap getButtonMap() {
  	return buttons; 
  }

  /**
   * Aktiviert/Deaktiviert den Knopf zum Drucken in der Toolbar
   * @param enable true - Button aktiv
   */
	public void enanblePrintButton(boolean enable) {
		// Affects only the toolbar button, found through its map key; the menu item is toggled
		// separately.
		buttons.get("print").setEnabled(enable);		
	}
  
}
