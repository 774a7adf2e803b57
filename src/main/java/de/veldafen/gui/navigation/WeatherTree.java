package de.veldafen.gui.navigation;

import de.veldafen.fields.IWS300Fields;
import de.veldafen.gui.JFrameVeldaFen;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.WeatherDisplayHandler;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * JTree welcher für die Auswahl der Wetterdaten in der
 * Navigationsleiste benutzt wird.
 */
public class WeatherTree extends JScrollPane implements IWS300Fields, PropertyChangeListener {
	private JTree toolTree;

	private ControlWeatherTree controlWeatherTree;

	private DefaultTreeModel treeModel;

	private TreeSelectionModel selectionModel;

	private int hashCodeWD = 0;

	private int hashCodeGraphicD = 0;

	private int hashCodeManuell = 0;

	BorderLayout borderLayout1 = new BorderLayout();

	private boolean manualSelectionActive = true;

	private JFrameVeldaFen mainFrame;

	/**
	 * 
	 * @return JTree
	 */
	public JTree getToolTree() {
		return toolTree;
	}

	/**
	 * Gibt den HashCode des Abschnitts Wetteranzeige im WeatherTree zurück.
	 * 
	 * @return Integer HashCode
	 */
	public int getHashCodeWD() {
		return hashCodeWD;
	}

	/**
	 * Erzeugt JTree
	 * 
	 * @param mainFrame
	 */
	public WeatherTree(JFrameVeldaFen mainFrame) {
		controlWeatherTree = new ControlWeatherTree(mainFrame);
		this.mainFrame = mainFrame;
		// propertyChange uses toolTree, which only init creates; the listener is registered before
		// init runs.
		GlobalHandler.getUSBHandler().addPropertyChangeListener(this);
		try {
			init();
		} catch (Exception ex) {
			// A failure in init is only logged; the pane may then stay without a tree.
			GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
		}
	}

	/**
	 * Initialisiert den Baum
	 * 
	 * @throws Exception
	 */
	private void init() throws Exception {

		selectionModel = new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		toolTree = new JTree();
		toolTree.addMouseListener(controlWeatherTree);
		toolTree.setSelectionModel(selectionModel);
		toolTree.addTreeSelectionListener(controlWeatherTree);
		toolTree.setRootVisible(true);
		// controlWeatherTree is attached before the model is built, so selections set in
		// setTreeModel already reach it.
		setTreeModel();
		if (GlobalHandler.getPreferencesHandler().getBooleanPreference("expandhistory", true)) {
			// Row 2 is the history node only while row 1 is collapsed, so history is expanded
			// before the weather display; the reverse order would move it down by
			// WEATHER_DISPLAY_IDS.length rows.
			toolTree.expandRow(2);
		}
		if (GlobalHandler.getPreferencesHandler().getBooleanPreference("expandweatherdisplay", true)) {
			toolTree.expandRow(1);
		}
		// Added after the start-up expansion, so the preference-driven expandRow calls are not
		// reported to controlWeatherTree.
		toolTree.addTreeExpansionListener(controlWeatherTree);
		getViewport().add(toolTree);
	}

	/**
	 * Rebuilds the model so labels from the language, device and display handlers are read again;
	 * expansion of both branches and the selected rows carry over.
	 */
	public void setTreeModel() {

		// Selection is kept by row index, not by node: the same rows are selected in the new
		// model.
		int[] selection = toolTree.getSelectionRows();
		boolean expandDisplay = toolTree.isExpanded(1);
		// History sits at row length + 2 only while the weather display branch is expanded; e.g.
		// with 5 display IDs: root 0, display 1, its children 2 to 6, history 7.
		int historyRow = expandDisplay ? WEATHER_DISPLAY_IDS.length + 2 : 2;
		boolean expandHistory = toolTree.isExpanded(historyRow);

		treeModel = new DefaultTreeModel(createTreeRoot());
		toolTree.setModel(treeModel);
		// Row 1 is expanded first so that row length + 2 is the history node when it is expanded
		// next.
		if (expandDisplay) {
			toolTree.expandRow(1);
		}

		if (expandHistory) {
			toolTree.expandRow(historyRow);
		}

		toolTree.setSelectionRows(selection);

	}

	/**
	 * Erzeugt Root-Knoten für den Baum
	 * 
	 * @return DefaultMutableTreeNode
	 */
	private DefaultMutableTreeNode createTreeRoot() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("tooltree.navigation") + " "
						+ GlobalHandler.getDeviceHandler().getDevice());

		DefaultMutableTreeNode child_wd = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("tooltree.wd"));

		// DefaultMutableTreeNode does not override hashCode, so this identifies this node object;
		// every rebuild yields a new value, which callers must read again.
		hashCodeWD = child_wd.hashCode();
		root.add(child_wd);
		DefaultMutableTreeNode subchild;
		for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
			subchild = new DefaultMutableTreeNode(
					WeatherDisplayHandler.getInstance().getWeatherDisplay(i, VIEWER_DISPLAY)
							.getName());
			child_wd.add(subchild);
		}

		DefaultMutableTreeNode child_wh = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("common.history"));

		hashCodeGraphicD = child_wh.hashCode();
		root.add(child_wh);
		for (int i = 0; i < WEATHER_DISPLAY_IDS.length; i++) {
			subchild = new DefaultMutableTreeNode(
					WeatherDisplayHandler.getInstance().getWeatherDisplay(i, NAVIGATION_DISPLAY)
							.getName() + " ");
			child_wh.add(subchild);
		}
		// Fixed order under history: one entry per display, then manual selection, single sensors
		// and min/max; manual selection is child index WEATHER_DISPLAY_IDS.length.
		subchild = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("common.manualselection"));
		child_wh.add(subchild);
		subchild = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("tooltree.singlesensors"));
		child_wh.add(subchild);
		subchild = new DefaultMutableTreeNode(
				GlobalHandler.getLanguageHandler().getValue("minmax.title"));
		child_wh.add(subchild);
		return root;
	}

	public int getHashCodeGraphicD() {
		return hashCodeGraphicD;
	}

	public int getHashCodeManuell() {
		return hashCodeManuell;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("connectedWithUSB")) {
			int row = GlobalHandler.getPreferencesHandler().getIntPreference("lastexpandedrow", 0);
			// Selecting row 0 first makes the next call a real change, so selection listeners fire
			// even if the stored row was already selected.
			toolTree.setSelectionRow(0);
			toolTree.setSelectionRow(row);
			// Reapplies the look and feel to the whole frame; the split divider is then set back
			// to its last location.
			SwingUtilities.updateComponentTreeUI(mainFrame);
			mainFrame.getSplitHor().setDividerLocation(mainFrame.getSplitHor().getLastDividerLocation());

		}

	}

	/**
	 * Steuert den Auswahlmodus für den Teilbereich der Sensoren. Wenn der dazu
	 * gehörie Eintrag selektiert ist, wird der Baum entsprechend aufgeklappt, bzw.
	 * zugeklappt.
	 * 
	 * @param selectManual
	 *            Wenn true wird der Baum dazugehörig aufgeklappt. Hinweis: Bei
	 *            false wird das collapse nur ausgeführt, wenn der Zweig expanded
	 *            war.
	 * 
	 * @param path
	 *            TreePath vom Knoten des Baums
	 */
	public void setManualSelction(boolean selectManual, TreePath path) {
		// The flag is read by setManualSelction(TreePath), which collapses only while it is false.
		manualSelectionActive = selectManual;
		if (selectManual) {
			toolTree.expandPath(path);
		} else {
			toolTree.collapsePath(path);
		}
	}

	/**
	 * Klappt den Knoten zu, wenn die manuelle Auswahl nicht aktiv ist.
	 * 
	 * @param path
	 * @return true, wenn der Knoten zugeklappt wurde
	 */
	public boolean setManualSelction(TreePath path) {
		if(!manualSelectionActive) {
			toolTree.collapsePath(path);
			return true;
		}
		return false;
	}

	/**
	 * Restores the manually choice status of the sensors.
	 */
	public synchronized void restoreManuallyChoiceStatus() {
		controlWeatherTree.restoreManuallyChoiceStatus();
	}

}
