package birg.bluemove.config.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JSplitPane;

/**
 * This class is globaly for the Bluemove preferences dialogs
 */

public class PrefsGUI extends JDialog {
	
	/**
	 * Preferences tree sub component
	 */
	PrefsTree m_prefsTree = new PrefsTree(this);
	
	/**
	 * Preferences panel for Bluemove (app) sub components
	 */
	PrefsBluemove m_prefsBluemove = new PrefsBluemove(this);
	/**
	 * Preferences panel for general settings sub component
	 */
	PrefsGeneral m_prefsGeneral = new PrefsGeneral(this);
	/**
	 * Preferences panel for player settings sub component
	 */
	PrefsPlayer m_prefsPlayer = new PrefsPlayer(this);
	
	/**
	 * Constructor for the dialog and initialise components.
	 */
	public PrefsGUI() {
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * This runs after all field initializers, so the sub-panels and jSplitPane1 already exist. The
	 * Bluemove panel is the first right-hand panel shown.
	 */
	private void jbInit() throws Exception {
		// Set title
		this.setTitle("Preferences");
		// Set a one touch expandable on the control
		jSplitPane1.setOneTouchExpandable(true);
		// Initialise (fill) split pane
		jSplitPane1.add(m_prefsBluemove, JSplitPane.RIGHT);
		// LEFT and RIGHT are constraints, so the order of the add calls does not change the sides.
		jSplitPane1.add(m_prefsTree, JSplitPane.LEFT);
		// Add split pane to main pane
		this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
	}
	
	/**
	 * Set the preferences panel content (right) panel according
	 * to the selected tree node sent in input.
	 * @param value Selected tree node (Object of the user object)
	 */
	public void setPrefsPanel(Object value) {
		// Check if the node value is a string name
		if(!(value instanceof String)) return;
		// Only these three names switch panels, and any other string leaves the current one.
		// General and Player reload from preferences each time they are shown, which drops unsaved
		// edits.
		if(value.equals("General")) {
			// Put the general panel
			jSplitPane1.setRightComponent(m_prefsGeneral);
			// Update general settings
			m_prefsGeneral.loadSettings(null);
		} else if(value.equals("Bluemove")) {
			// Put the Bluemove panel
			jSplitPane1.setRightComponent(m_prefsBluemove);
		} else if(value.equals("Player")) {
			// Put the player panel
			jSplitPane1.setRightComponent(m_prefsPlayer);
			// Update player settings
			m_prefsPlayer.loadSettings(null);
		}
	}
	
	/**
	 * Split pane that will contain the tree node panels and the tree panel
	 */
	JSplitPane jSplitPane1 = new JSplitPane();
	
}
