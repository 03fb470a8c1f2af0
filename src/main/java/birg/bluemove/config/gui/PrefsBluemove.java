package birg.bluemove.config.gui;

import birg.bluemove.resources.resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class provides a preferences panel for Bluemove.
 */
public class PrefsBluemove extends JPanel {
	
	/**
	 * Parent prefs GUI
	 */
	PrefsGUI m_prefsGui = null;
	
	/**
	 * Constructor for the prefs panel and initialise components.
	 */
    public PrefsBluemove(PrefsGUI prefsGui){
		// Set the parent gui for closing
		m_prefsGui = prefsGui;
    	try {
    		jbInit();
    	}
    	catch(Exception ex) {
    		// A failure while building is only printed, and the partly built panel is still used
    		// by PrefsGUI.
    		ex.printStackTrace();
    	}
	}
    
	/**
	 * This panel has no settings to load or save. Its only control is Cancel, which closes the
	 * whole preferences dialog.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
        jButton1.setText("Cancel");
        jButton1.setMaximumSize(new Dimension(95, 25));
        jButton1.setMinimumSize(new Dimension(95, 25));
        jButton1.setPreferredSize(new Dimension(95, 25));
        jButton1.addActionListener(new PrefsBluemove_jButton1_actionAdapter(this));
        // If this line throws, jButton1 is never added to jPanel1.
        jButton1.setIcon(new ImageIcon(resources.class.getResource("icon_cancel.png")));
        this.add(jPanel1,  BorderLayout.SOUTH);
        jPanel1.add(jButton1);
	}
	
	/**
	 * On Cancel button (close without save)
	 */
	public void jButton1_actionPerformed(ActionEvent e) {
		// Close
		m_prefsGui.dispose();
	}
	
	/**
	 * Layout
	 */
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Button panel
	 */
	JPanel jPanel1 = new JPanel();
	/**
	 * Cancel button
	 */
	JButton jButton1 = new JButton();
}
