/*
 * Builds the application's menu bar and routes every item's action, identified by its command
 * string, to one MenuControl bound to the main frame. Item labels come from the language handler,
 * and the help menu's home entry is chosen by the device branding. The toolbar and statusbar check
 * items are also watched by this bar: their state is saved as a preference and applied to the
 * frame's bars and its general config panel. It can also switch the Swing look and feel, refresh
 * the frame and several of its sub-components, sync the check items from outside and enable
 * printing.
 */
package de.veldafen.gui.navigation;

import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.DeviceHandler;
import de.veldafen.handler.GlobalHandler;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WeatherMenu extends JMenuBar implements ChangeListener {

	/**
	 * Single action listener shared by every item; it is created before init runs so that
	 * registerItem can attach it.
	 */
	private MenuControl control;
	// The menu items
	JMenu file = new JMenu();
	JMenuItem database = new JMenuItem();
	JMenuItem exportData = new JMenuItem();
	JMenuItem print = new JMenuItem();
	JMenuItem save = new JMenuItem();
	JMenuItem exit = new JMenuItem();
	JMenu view = new JMenu();
	JMenuItem prefWD = new JMenuItem();
	JMenuItem dataTable = new JMenuItem();
	JMenuItem minMax = new JMenuItem();
	JMenuItem preferencesGD = new JMenuItem();
	JMenuItem refresh = new JMenuItem();
	/**
	 * Unlike the plain items, these two check items also report to stateChanged, and their first
	 * selection is restored from saved preferences, defaulting to shown.
	 */
	JCheckBoxMenuItem toolbar = new JCheckBoxMenuItem();
	JCheckBoxMenuItem statusbar = new JCheckBoxMenuItem();
	JMenu weatherstation = new JMenu();
	JMenuItem statusIF = new JMenuItem();
	JMenuItem preferencesSensor = new JMenuItem();
	JMenu display = new JMenu();
	JMenuItem today = new JMenuItem();
	JMenuItem hour = new JMenuItem();
	JMenuItem hour6 = new JMenuItem();
	JMenuItem hour12 = new JMenuItem();
	JMenuItem day = new JMenuItem();
	JMenuItem week = new JMenuItem();
	JMenuItem month = new JMenuItem();
	JMenuItem forward = new JMenuItem();
	JMenuItem back = new JMenuItem();
	JMenu tools = new JMenu();
	JMenuItem prefs = new JMenuItem();
	JMenuItem exportPrefs = new JMenuItem();
	JMenuItem importPrefs = new JMenuItem();
	JMenuItem deletePrefs = new JMenuItem();
	JMenuItem updateWS = new JMenuItem();
	JMenuItem updateFW = new JMenuItem();
	JMenu help = new JMenu();
	JMenuItem guide = new JMenuItem();
	JMenuItem home = new JMenuItem();
	JMenuItem about = new JMenuItem();
	private JFrameVeldaFen mainFrame;

	/**
	 * The frame is stored before init because restoring the check items inside init can already
	 * run stateChanged, which reads it.
	 */
	public WeatherMenu(JFrameVeldaFen mainFrame) {
		control = new MenuControl(mainFrame);
		this.mainFrame = mainFrame;
		try {
			// Any failure in init is only logged. The menus are attached to the bar only at the
			// end of init, so an early failure leaves the bar with no menus at all.
			init();
		} catch (Exception ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	private void init() throws Exception {

		// 1 - Datei
		// 1.1 - Datenbank
		file.add(registerItem(database, "database"));
		// Shortcuts are CTRL plus a letter; for example, CTRL+D opens the database item.
		// Separators split each menu into groups.
		database.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.CTRL_MASK));
		file.addSeparator();
		// 1.2 - Daten exportieren
		file.add(registerItem(exportData, "exportData"));
		exportData.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.CTRL_MASK));
		file.addSeparator();
		// 1.3 - Drucken
		file.add(registerItem(print, "print"));
		print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.CTRL_MASK));
		// 1.4 - Speichern unter
		file.add(registerItem(save, "save"));
		save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.CTRL_MASK));
		file.addSeparator();
		// 1.5 - Beenden
		file.add(registerItem(exit, "exit"));
		exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.CTRL_MASK));

		// 2 - Ansicht
		// 2.1 Sensoreinstellungen
		view.add(registerItem(prefWD, "prefWD"));
		prefWD.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,ActionEvent.CTRL_MASK));
		view.addSeparator();
		// 2.2 - Daten tabellarisch anzeigen
		view.add(registerItem(dataTable, "dataTable"));
		// 2.3 - Min - Max Tabelle
		view.add(registerItem(minMax, "minMax"));
		view.addSeparator();		
		// 2.4 - GD Einstellungen
		view.add(registerItem(preferencesGD, "preferencesGD"));
		preferencesGD.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,ActionEvent.CTRL_MASK));
		view.addSeparator();
		// 2.5 - Aktualisieren
		view.add(registerItem(refresh, "refresh"));
		// Mask 0 means F5 alone, with no modifier, triggers refresh; F1 for the guide works the
		// same way.
		refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0));
		view.addSeparator();
		// 2.6 - Symbolleiste
		view.add(registerItem(toolbar, "toolbar"));
		// The listener is added before setSelected. Restoring a saved true value therefore fires
		// stateChanged, which stores the preference again and uses the frame's toolbar and config
		// panel, so those must already be reachable when this menu is built.
		toolbar.addChangeListener(this);
		toolbar.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("toolbar",true));
		// 2.7 - Statusleiste
		view.add(registerItem(statusbar, "statusbar"));
		statusbar.addChangeListener(this);
		statusbar.setSelected(GlobalHandler.getPreferencesHandler().getBooleanPreference("statusbar",true));
		
		
		
		
		
		// Wetterstation
		// Funkschnittstelle - Status
		weatherstation.add(registerItem(statusIF, "statusIF"));
		statusIF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,ActionEvent.CTRL_MASK));
	    // Sensoreinstellungen
		weatherstation.add(registerItem(preferencesSensor, "preferencesSensor"));
		preferencesSensor.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,ActionEvent.CTRL_MASK));
		
		
		
		// display
		// Heutigen Tag anzeigen
		display.add(registerItem(today, "today"));
		// CTRL+0 selects today, and CTRL+1 to CTRL+6 select the six period lengths in menu order
		// from hour to month. CTRL with plus or minus steps forward or back.
		today.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0,ActionEvent.CTRL_MASK));
		display.addSeparator();
		// Zeitraum
		display.add(registerItem(hour, "hour"));
		hour.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1,ActionEvent.CTRL_MASK));
		display.add(registerItem(hour6, "hour6"));
		hour6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2,ActionEvent.CTRL_MASK));
		display.add(registerItem(hour12, "hour12"));
		hour12.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3,ActionEvent.CTRL_MASK));
		display.add(registerItem(day, "day"));
		day.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4,ActionEvent.CTRL_MASK));
		display.add(registerItem(week, "week"));
		week.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5,ActionEvent.CTRL_MASK));
		display.add(registerItem(month, "month"));
		month.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6,ActionEvent.CTRL_MASK));
		display.addSeparator();
		// Forward
		display.add(registerItem(forward, "forward"));
		forward.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,ActionEvent.CTRL_MASK));
		// Back
		display.add(registerItem(back, "back"));
		back.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,ActionEvent.CTRL_MASK));
		
		
		// Extras
		// Optionen
		tools.add(registerItem(prefs, "prefs"));
		prefs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.CTRL_MASK));
		tools.addSeparator();
		// Einstellungen exportieren
		tools.add(registerItem(exportPrefs, "exportPrefs"));
		// Einstellungen importieren
		tools.add(registerItem(importPrefs, "importPrefs"));
		// Einstellungen löschen
		tools.add(registerItem(deletePrefs, "deletePrefs"));
		// Wetterstation aktualisieren
		tools.addSeparator();
		tools.add(registerItem(updateWS, "updateWS"));
		// Only updateWS and home get a hand cursor, which marks them among the other items.
		updateWS.setCursor(new Cursor(Cursor.HAND_CURSOR));
		updateWS.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,ActionEvent.CTRL_MASK));
		// Firmware
		tools.add(registerItem(updateFW, "updateFW"));
		
		// Hilfe
		help.add(registerItem(guide, "guide"));
		guide.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
		help.addSeparator();
		help.add(registerItem(home, "home"));
		home.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,ActionEvent.CTRL_MASK));
		home.setCursor(new Cursor(Cursor.HAND_CURSOR));
		help.addSeparator();
		help.add(registerItem(about, "about"));

		// Set the menu texts
		updateTexts();

		// Hinzufügen der Menüs
		add(file);
		// Menus appear on the bar in the order they are added, from file on the left to help on
		// the right.
		add(view);
		add(weatherstation);
		add(display);
		add(tools);
		add(help);

	}

	/**
	 * Sets the command string that MenuControl receives in each ActionEvent and attaches the
	 * shared control. It returns the same item so it can be added to a menu inline. In this class
	 * each command string matches the field name of its item.
	 */
	private JMenuItem registerItem(JMenuItem item, String command) {
		item.setActionCommand(command);
		item.addActionListener(control);
		return item;
	}

	/**
	 * Setzt alle Texte des Menüs entsprechend der gewählten Sprache
	 */
	private void updateTexts() {

		// Datei
		file.setText(translate("menu.file"));
		// Keys follow menu.<menu>.<item>, so exportData is looked up as menu.file.exportData.
		database.setText(translate("menu.file.database"));
		exportData.setText(translate("menu.file.exportData"));
		print.setText(translate("menu.file.print"));
		save.setText(translate("menu.file.save"));
		exit.setText(translate("menu.file.exit"));

		// Ansicht
		view.setText(translate("menu.view"));
		prefWD.setText(translate("menu.view.prefWD"));
		dataTable.setText(translate("menu.view.dataTable"));
		minMax.setText(translate("menu.view.minMax"));
		preferencesGD.setText(translate("menu.view.preferencesGD"));
		refresh.setText(translate("menu.view.refresh"));
		toolbar.setText(translate("menu.view.toolbar"));
		statusbar.setText(translate("menu.view.statusbar"));

		// Wetterstation
		weatherstation.setText(translate("menu.weatherstation"));	
		statusIF.setText(translate("menu.weatherstation.statusIF"));		
		preferencesSensor.setText(translate("menu.weatherstation.preferencesSensor"));

		// display
		display.setText(translate("menu.display"));
		today.setText(translate("menu.display.today"));
		hour.setText(translate("menu.display.hour"));
		hour6.setText(translate("menu.display.hour6"));
		hour12.setText(translate("menu.display.hour12"));
		day.setText(translate("menu.display.day"));
		week.setText(translate("menu.display.week"));
		month.setText(translate("menu.display.month"));
		forward.setText(translate("menu.display.forward"));
		back.setText(translate("menu.display.back"));

		// Extras
		tools.setText(translate("menu.tools"));
		prefs.setText(translate("menu.tools.prefs"));
		exportPrefs.setText(translate("menu.tools.exportPrefs"));
		importPrefs.setText(translate("menu.tools.importPrefs"));
		deletePrefs.setText(translate("menu.tools.deletePrefs"));
		updateWS.setText(translate("menu.tools.updateWS"));
		updateFW.setText(translate("menu.tools.updateFW"));

		// Hilfe
		help.setText(translate("menu.help"));
		guide.setText(translate("menu.help.guide"));
		// Each branch queries the branding anew. CONRAD, EQ3, LACROSSE and TECHNOLINE each get
		// their own key, and any other branding value falls back to menu.help.elv.
		if(GlobalHandler.getDeviceHandler().getBranding()==DeviceHandler.CONRAD){
			home.setText(translate("menu.help.conrad"));
		} else if(GlobalHandler.getDeviceHandler().getBranding()==DeviceHandler.EQ3){
			home.setText(translate("menu.help.eq3"));
		} else if(GlobalHandler.getDeviceHandler().getBranding()==DeviceHandler.LACROSSE){
			home.setText(translate("menu.help.lacrosse"));
		} else if(GlobalHandler.getDeviceHandler().getBranding()==DeviceHandler.TECHNOLINE){
			home.setText(translate("menu.help.technoline"));
		} else {
			home.setText(translate("menu.help.elv"));
		}		
		about.setText(translate("menu.help.about"));

	}

	/**
	 * Übersetzt einen Schlüssel in die aktuell eingestellte Sprache
	 * 
	 * @param key
	 *            Der zu übersetzende Schlüssel
	 */
	private static String translate(String key) {
		// The lookup happens at call time, so the texts reflect the language that is active when
		// updateTexts runs.
		return GlobalHandler.getLanguageHandler().getValue(key);
	}

	/**
	 * plaf is a look-and-feel class name passed to UIManager. After the switch,
	 * updateComponentTreeUI re-applies UI delegates to the frame, then to components fetched from
	 * it one by one, so each of them is refreshed explicitly.
	 */
	public void setLookAndFeel(String plaf) {
		try {
			// Zunächst das neue L&F setzen
			UIManager.setLookAndFeel(plaf);
			// nun das "Innenleben" der einzelnen Komponenten
			// im L&F anpassen!
			SwingUtilities.updateComponentTreeUI(mainFrame);
			// Damit auch der Assistent aussieht wie der Rest
			// nehmen seine Komponentem auch gleich mit!
			SwingUtilities.updateComponentTreeUI(mainFrame.getPanelManual());

			// alle Unterelemente zurücksetzen
			// bei Wetterstationen auswahl
			SwingUtilities.updateComponentTreeUI(mainFrame.getWeatherSensorTyp());
			// The same chart-and-table panel is refreshed here and again further down; repeating
			// the call only re-applies the delegates.
			SwingUtilities.updateComponentTreeUI(mainFrame.getPanelChartAndTable());
			// bei tree
			SwingUtilities.updateComponentTreeUI(mainFrame.getWeatherTree());
			// bei PanelChart
			SwingUtilities.updateComponentTreeUI(mainFrame.getPanelChartAndTable());
			SwingUtilities.updateComponentTreeUI(mainFrame.getSinglePanelChartAndTable());
			SwingUtilities.updateComponentTreeUI(mainFrame.getSingleSensor());
			SwingUtilities.updateComponentTreeUI(mainFrame.getSplitHor());
			// The preference is written only after every refresh has returned, so it is stored
			// only when the switch succeeded.
			SwingUtilities.updateComponentTreeUI(mainFrame.getSplitVert());
			
			// L&F speichern
			GlobalHandler.getPreferencesHandler().setStringPreference("lookAndFeel", plaf);

		} catch (UnsupportedLookAndFeelException ex) {
			// Each caught failure is logged at WARNING and skips saving, so the previously stored
			// look and feel stays in the preferences.
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		} catch (IllegalAccessException ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		} catch (InstantiationException ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		} catch (ClassNotFoundException ex) {
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	/**
	 * Check items fire ChangeEvents for any model change, such as arming or rollover, not only for
	 * selection. The handler therefore re-reads the selection and re-applies it each time. Sources
	 * that are not check items are ignored.
	 */
	public void stateChanged(ChangeEvent e) {
		JCheckBoxMenuItem item = null;
		boolean visible = true;
		// welches element wurde verändert?
		if(e.getSource() instanceof JCheckBoxMenuItem){
			item = (JCheckBoxMenuItem) e.getSource();
			// This value is correct for the toolbar branch; the statusbar branch replaces it with
			// the statusbar's own selection.
			visible = toolbar.isSelected();
		}
		
		if(item!=null){
			// wenn die toolbar gedrückt wurde
			if(item==toolbar){
				// Einstellung speichern
				GlobalHandler.getPreferencesHandler().setBooleanPreference("toolbar", visible);
				// The preference, the frame's bar and the general config panel are updated
				// together so that all three agree.
				mainFrame.getWeatherToolBar().setVisible(visible);
				mainFrame.getConfigPanel().getConfigGeneral().setToolbar(visible);
			}	else if(item==statusbar){
				visible = statusbar.isSelected();
				// Einstellung speichern
				GlobalHandler.getPreferencesHandler().setBooleanPreference("statusbar", visible);
				mainFrame.getStatusbar().setVisible(visible);
				mainFrame.getConfigPanel().getConfigGeneral().setStatusbar(visible);
			}
		}
		
	}
	
	/**
	 * A real change of selection fires stateChanged, which also saves the preference and updates
	 * the frame and config panel. Setting the current value fires nothing, because the button
	 * model ignores unchanged selections.
	 */
	public void setStatusbarSelected(boolean selected){
		statusbar.setSelected(selected);
	}

	public void setToolbarSelected(boolean selected){
		toolbar.setSelected(selected);
	}

	/**
	 * Affects only this menu item; the toolbar's print button has its own method with the same
	 * name.
	 */
	public void enanblePrintButton(boolean enable) {
		print.setEnabled(enable);		
	}

}
