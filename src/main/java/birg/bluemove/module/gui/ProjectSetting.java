/*
 * Panel that edits the project description held by the ModulesManager and shows its build image in
 * a fixed 260 by 195 label. loadSettings copies the manager's values into the widgets. Typing in
 * the text area enables Apply, and Apply writes the text back through saveSettings and disables
 * the button again. Adapter classes route the text area's key, focus and mouse events to the
 * public handlers at the end.
 */
package birg.bluemove.module.gui;

import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.resources.resources;
import birg.bluemove.utils.gui.GUITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Project settings panel.
 * 
 */
public class ProjectSetting extends JPanel implements Setting,ActionListener  {

	/**
	 * Read on load and written on save; apart from the text area itself, the panel keeps no copy
	 * of the description.
	 */
	ModulesManager m_mManager = ModulesManager.getInstance();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JTextArea jTextArea1 = new JTextArea();
	JScrollPane jScrollPane1 = new JScrollPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton applyButton = new JButton();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel6 = new JPanel();

	public ProjectSetting() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Save the settings modified on the different tabs.
	 */
	public void saveSettings() {
		m_mManager.setDescription(jTextArea1.getText());
	}

	/**
	 * obj is ignored and all values come from the manager. When the manager has no build image,
	 * the label keeps its current icon, so only clear() removes an earlier one.
	 */
	public void loadSettings(Object obj) {
		if (m_mManager.getBuildImage() != null)
		{
			// Scaling to the same 260 by 195 used for the label's sizes makes the image fill the
			// label exactly.
			ImageIcon icon = new ImageIcon(GUITools.resizeImage(m_mManager.getBuildImage(), 260, 195));
			jLabel1.setIcon(icon);
		}

		jTextArea1.setText(m_mManager.getDescription());	
	}

	private void jbInit() throws Exception {

		this.setLayout(borderLayout1);

		applyButton.setText("Apply");
		applyButton.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
		applyButton.setActionCommand(BUTTON_APPLY);

		applyButton.addActionListener(this);
		// Starts disabled; only a typed key in the text area turns it on, and Apply turns it off
		// again.
		applyButton.setEnabled(false);	
		jTextArea1.addKeyListener(new ProjectSetting_jTextArea1_keyAdapter(this));
		jTextArea1.addFocusListener(new ProjectSetting_jTextArea1_focusAdapter(this));
		jTextArea1.addMouseListener(new ProjectSetting_jTextArea1_mouseAdapter(this));
		
		this.add(jPanel6, BorderLayout.SOUTH);
		jPanel6.add(applyButton);

		jLabel1.setMaximumSize(new Dimension(260, 195));
		jLabel1.setMinimumSize(new Dimension(260, 195));
		jLabel1.setPreferredSize(new Dimension(260, 195));
		jLabel1.setText(null);
		this.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jTextArea1.setDoubleBuffered(true);
		jTextArea1.setText("Project description");
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		// The text area takes the panel's background so it blends in until focused; the focus
		// handlers switch it to white and back.
		jTextArea1.setBackground(this.getBackground());
		// An empty border with 20 pixels on the right leaves a gap between the text and the image
		// placed at EAST.
		jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0,0,0,20));
		jScrollPane1.setDoubleBuffered(true);

		this.add(jPanel1, BorderLayout.NORTH);
		jScrollPane1.getViewport().add(jTextArea1);
		jPanel1.add(jLabel1,BorderLayout.EAST);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
	}

	/**
	 * Clear the fields of this panel.
	 */
	public void clear() {
		jTextArea1.setText("");
		jLabel1.setIcon(null);
	}	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the Apply command is handled; saving and then disabling leaves the button off until
		// the next keystroke.
		if(BUTTON_APPLY.equals(e.getActionCommand())){
			saveSettings();
			applyButton.setEnabled(false);
		}

	}

	public void jTextArea1_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}

	public void jTextArea1_focusGained(FocusEvent e) {
		jTextArea1.setBackground(Color.WHITE);
	}

	public void jTextArea1_focusLost(FocusEvent e) {
		jTextArea1.setBackground(this.getBackground());
	}

	public void jTextArea1_mouseEntered(MouseEvent e) {
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
	}

	public void jTextArea1_mouseExited(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
