package birg.bluemove.config.gui;

import birg.bluemove.main.core.Bluemove;
import birg.bluemove.resources.resources;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class provides a preferences panel for the player settings.
 */
public class PrefsPlayer extends JPanel implements Setting{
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
    public PrefsPlayer(PrefsGUI prefsGui){
    	// Get preferences at level of birg.bluemove.main.core package
    	m_prefs = Preferences.userNodeForPackage(Bluemove.class);
    	// Set the parent gui for closing
    	m_prefsGui = prefsGui;
    	// Initialise GUI
    	try {
    		// By this point m_prefs is set. The fields stay empty until loadSettings runs, which
    		// PrefsGUI does whenever this panel is selected.
    		jbInit();
    	}
    	catch(Exception ex) {
    		// A failure while building the GUI is only printed, and the partly built panel is
    		// still used.
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * From Setting interface
	 */
	public void loadSettings(Object obj) {
		// Player settings
		jTextField1.setText(Double.toString(m_prefs.getDouble("playerIncrement", 0.2)));
		// When the key is absent, the default 500 is shown. The increment above defaults to 0.2
		// and shows as "0.2".
		jTextField2.setText(Long.toString(m_prefs.getLong("playerSleep", 500)));
		// Disable apply
		jButton1.setEnabled(false);
	}
	
	/**
	 * From Setting interface
	 */
	public void saveSettings() {
		// Player settings. Both texts are parsed before either is stored, so an empty or
		// non-numeric field (or an overflowing sleep time) stores nothing: the user is told and
		// Apply stays enabled. Surrounding spaces are ignored. No range check is made.
		try {
			long sleep = Long.parseLong(jTextField2.getText().trim());
			m_prefs.putDouble("playerIncrement", Double.parseDouble(jTextField1.getText()));
			m_prefs.putLong("playerSleep", sleep);
		} catch (NumberFormatException e) {
			MessageBox mBox = new MessageBox(this, MessageBox.MessageBoxType.ERROR, "Increment and sleep time must be numbers.");
			mBox.showDialog();
			return;
		}
		// Disable apply button
		jButton1.setEnabled(false);
	}
		
	/**
	 * Apply starts enabled. Only loadSettings and saveSettings disable it.
	 */
	private void jbInit() throws Exception {
		// GUI Builder
		this.setLayout(borderLayout1);
        jButton1.setText("Apply");
        jButton1.setMaximumSize(new Dimension(95, 25));
        jButton1.setMinimumSize(new Dimension(95, 25));
        jButton1.setPreferredSize(new Dimension(95, 25));
        jButton1.addActionListener(new PrefsPlayer_jButton1_actionAdapter(this));
        jButton1.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
        jPanel2.setLayout(borderLayout2);
        jLabel1.setText("Player settings");
        jLabel2.setText("Increment");
        jButton2.setMaximumSize(new Dimension(95, 25));
        jButton2.setMinimumSize(new Dimension(95, 25));
        jButton2.setPreferredSize(new Dimension(95, 25));
        jButton2.setMnemonic('0');
        jButton2.setText("Cancel");
        jButton2.addActionListener(new PrefsPlayer_jButton2_actionAdapter(this));
        jButton2.setIcon(new ImageIcon(resources.class.getResource("icon_cancel.png")));
        jPanel5.setLayout(gridLayout2);
        jLabel3.setText("Sleep time");
        jPanel6.setLayout(gridLayout3);
        // Typing in either field enables Apply, but only keyTyped events count.
        jTextField1.addKeyListener(new PrefsPlayer_jTextField1_keyAdapter(this));
        jTextField2.addKeyListener(new PrefsPlayer_jTextField2_keyAdapter(this));
        // Apply and Cancel sit in jPanel1 at the bottom, in that order.
        this.add(jPanel1,  BorderLayout.SOUTH);
        jPanel1.add(jButton1);
        jPanel1.add(jButton2);
        this.add(jPanel2,  BorderLayout.NORTH);
        jPanel4.add(jLabel1);
        jPanel5.add(jLabel2, null);
        jPanel5.add(jTextField1, null);
        jPanel6.add(jLabel3);
        jPanel6.add(jTextField2);
        // Inside jPanel2 the title goes north, the increment row in the centre and the sleep time
        // row to the south.
        jPanel2.add(jPanel4,  BorderLayout.NORTH);
        jPanel2.add(jPanel5,  BorderLayout.CENTER);
        jPanel2.add(jPanel6,  BorderLayout.SOUTH);
	}
	
	/**
	 * On Apply button
	 */
	public void jButton1_actionPerformed(ActionEvent e) {
		// Save
		saveSettings();
		// Close (text change in button - GUI)
		jButton2.setText("Close");
		// After a save Cancel reads Close, but it still only disposes the dialog, and reloading
		// does not reset it.
		jButton2.setIcon(new ImageIcon(resources.class.getResource("icon_exit.png")));
	}
	
	/**
	 * On increment text field changed
	 */
	public void jTextField1_keyTyped(KeyEvent e) {
		// Enable apply button
		jButton1.setEnabled(true);
	}
	
	/**
	 * On sleep text field changed
	 */
	public void jTextField2_keyTyped(KeyEvent e) {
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
	 * Settings panel layout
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
	 * Cancel button
	 */
	JButton jButton2 = new JButton();
	/**
	 * Increment panel
	 */
	JPanel jPanel5 = new JPanel();
	/**
	 * Increment label
	 */
	JLabel jLabel2 = new JLabel();
	/**
	 * Increment text field
	 */
	JTextField jTextField1 = new JTextField();
	/**
	 * Layout
	 */
	GridLayout gridLayout2 = new GridLayout();
	/**
	 * Sleep time panel
	 */
	JPanel jPanel6 = new JPanel();
	/**
	 * Sleep time label
	 */
	JLabel jLabel3 = new JLabel();
	/**
	 * Sleep time text field
	 */
	JTextField jTextField2 = new JTextField();
	/**
	 * Layout
	 */
	GridLayout gridLayout3 = new GridLayout();
}
