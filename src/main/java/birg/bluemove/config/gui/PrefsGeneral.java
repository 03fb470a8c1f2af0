package birg.bluemove.config.gui;

import birg.bluemove.main.core.Bluemove;
import birg.bluemove.resources.resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class provides a preferences panel for the general settings.
 */
public class PrefsGeneral extends JPanel implements Setting{
	/**
	 * Preferences of Bluemove
	 */
	Preferences m_prefs = null;
	
	/**
	 * Parent prefs GUI
	 */
	PrefsGUI m_prefsGui = null;
	
	/**
	 * Constructor for the prefs panel and initialise components.
	 */
    public PrefsGeneral(PrefsGUI prefsGui){
    	// Get preferences at level of birg.bluemove.main.core package
    	m_prefs = Preferences.userNodeForPackage(Bluemove.class);
    	// Set the parent gui for closing
    	m_prefsGui = prefsGui;
    	// Initialise GUI
    	try {
    		// By this point m_prefs and m_prefsGui are set. The widgets stay empty until
    		// loadSettings fills them. The keys aatext and browser share this per-user node with
    		// the PrefsPlayer keys, so names must not clash.
    		jbInit();
    	}
    	catch(Exception ex) {
    		// A failure while building the GUI is only printed. The panel is still constructed
    		// with whatever was added before the exception.
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * From Setting interface
	 */
	public void loadSettings(Object obj) {
		// Antialiasing settings
		if(m_prefs.getBoolean("aatext", false)) {
			// Antialiasing activated
			jCheckBox1.setSelected(true);
		} else {
			// Antialiasing desactivated
			jCheckBox1.setSelected(false);
		}
		// Internet browser
		jTextField1.setText(m_prefs.get("browser", "firefox"));
		// Disable apply
		jButton1.setEnabled(false);
	}
	
	/**
	 * From Setting interface
	 */
	public void saveSettings() {
		// Antialiasing settings
		if(jCheckBox1.isSelected()) {
			// Antialiasing activated
			m_prefs.putBoolean("aatext", true);
		} else {
			// Antialiasing desactivated
			m_prefs.putBoolean("aatext", false);
		}
		// Internet browser
		m_prefs.put("browser", jTextField1.getText());
		// Disable apply button
		jButton1.setEnabled(false);
	}
	
	/**
	 * Apply starts enabled. Only loadSettings and saveSettings disable it, and PrefsGUI calls
	 * loadSettings each time this panel is selected.
	 */
	private void jbInit() throws Exception {
		// GUI Builder
		this.setLayout(borderLayout1);
        jButton1.setText("Apply");
        jButton1.setMaximumSize(new Dimension(95, 25));
        jButton1.setMinimumSize(new Dimension(95, 25));
        jButton1.setPreferredSize(new Dimension(95, 25));
        jButton1.addActionListener(new PrefsGeneral_jButton1_actionAdapter(this));
        jButton1.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
        jPanel2.setLayout(borderLayout2);
        jLabel1.setText("General settings");
        jPanel3.setLayout(gridLayout1);
        jCheckBox1.setText("Activate text antialiasing");
        // Any toggle of the checkbox enables Apply, even one that returns to the stored value.
        jCheckBox1.addActionListener(new PrefsGeneral_jCheckBox1_actionAdapter(this));
        jLabel2.setText("Internet browser");
        // Only keyTyped events enable Apply. Keys that type no character leave it unchanged.
        jTextField1.addKeyListener(new PrefsGeneral_jTextField1_keyAdapter(this));
        jButton2.setMaximumSize(new Dimension(95, 25));
        jButton2.setMinimumSize(new Dimension(95, 25));
        jButton2.setPreferredSize(new Dimension(95, 25));
        jButton2.setMnemonic('0');
        jButton2.setText("Cancel");
        jButton2.addActionListener(new PrefsGeneral_jButton2_actionAdapter(this));
        jButton2.setIcon(new ImageIcon(resources.class.getResource("icon_cancel.png")));
        jPanel5.setLayout(gridLayout2);
        // Apply and Cancel sit in jPanel1 at the bottom, in that order.
        this.add(jPanel1,  BorderLayout.SOUTH);
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        this.add(jPanel2,  BorderLayout.NORTH);
        jPanel2.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jCheckBox1);
        jPanel4.add(jLabel1);
        jPanel2.add(jPanel4,  BorderLayout.NORTH);
        jPanel2.add(jPanel5,  BorderLayout.SOUTH);
        // jPanel5 uses a default GridLayout, which puts the label and text field in one row.
        jPanel5.add(jLabel2, null);
        jPanel5.add(jTextField1, null);
	}
	
	/**
	 * On Apply button
	 */
	public void jButton1_actionPerformed(ActionEvent e) {
		// Save
		saveSettings();
		// Close (text change in button - GUI)
		jButton2.setText("Close");
		// After a save Cancel reads Close, but it still only disposes the dialog. loadSettings
		// does not reset this label.
		jButton2.setIcon(new ImageIcon(resources.class.getResource("icon_exit.png")));
	}
	
	/**
	 * When checkbox changed
	 */
	public void jCheckBox1_actionPerformed(ActionEvent e) {
		// Enable apply button
		jButton1.setEnabled(true);
	}
	
	/**
	 * On browser text field changed
	 */
	public void jTextField1_keyTyped(KeyEvent e) {
		// Enable apply button
		jButton1.setEnabled(true);
	}
	
	/**
	 * On Cancel button (close without save)
	 */
	public void jButton2_actionPerformed(ActionEvent e) {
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
	 * Settings panel
	 */
	JPanel jPanel2 = new JPanel();
	/**
	 * Apply button
	 */
	JButton jButton1 = new JButton();
	/**
	 * Antialiasing panel
	 */
	JPanel jPanel3 = new JPanel();
	/**
	 * Layout of jPanel2: title to the north, checkbox grid in the centre, browser row to the
	 * south.
	 */
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Title panel
	 */
	JPanel jPanel4 = new JPanel();
	/**
	 * Title
	 */
	JLabel jLabel1 = new JLabel();
	/**
	 * Layout
	 */
	GridLayout gridLayout1 = new GridLayout();
	/**
	 * Antialiasing control
	 */
	JCheckBox jCheckBox1 = new JCheckBox();
	/**
	 * Cancel button
	 */
	JButton jButton2 = new JButton();
	/**
	 * Browser panel
	 */
	JPanel jPanel5 = new JPanel();
	/**
	 * Browser label
	 */
	JLabel jLabel2 = new JLabel();
	/**
	 * Browser text field
	 */
	JTextField jTextField1 = new JTextField();
	/**
	 * Layout
	 */
	GridLayout gridLayout2 = new GridLayout();
}
