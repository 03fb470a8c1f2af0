/*
 * Panel that edits the name of one Sensor passed to loadSettings, which stores the sensor and
 * copies its name into the text field. Typing in the field enables Apply. Apply calls saveSettings
 * to rename the sensor, then refreshes the module tree of the owning ModuleTab so the new name
 * shows there. A rename that throws is logged and reported in an error dialog.
 */
package birg.bluemove.module.gui;

import birg.bluemove.module.core.Sensor;
import birg.bluemove.resources.resources;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

/**
 * Sensor setting panel.
 * 
 */
public class SensorSetting extends JPanel implements Setting,ActionListener {
	static Logger logger = Logger.getLogger(SensorSetting.class);
	
	/**
	 * Supplies the module tree that is refreshed after each Apply.
	 */
	ModuleTab m_mTab = null;
	/**
	 * Set by loadSettings; saveSettings compares against and renames this sensor, so loadSettings
	 * must run before Apply.
	 */
	private Sensor m_sensor = null;

	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel3 = new JPanel();
	JTextField jTextField1 = new JTextField();
	JLabel jLabel1 = new JLabel();
	SpinnerNumberModel spinModel1 = new SpinnerNumberModel();
	SpinnerNumberModel spinModel2 = new SpinnerNumberModel();
	JButton applyButton = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel6 = new JPanel();


	public SensorSetting(ModuleTab mTab) {
		m_mTab = mTab;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);

		applyButton.setText("Apply");
		applyButton.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
		applyButton.setActionCommand(BUTTON_APPLY);

		applyButton.addActionListener(this);
		applyButton.setEnabled(false);	

		this.add(jPanel6, BorderLayout.SOUTH);
		jPanel6.add(applyButton);

		jPanel1.setLayout(borderLayout1);
		jPanel2.setLayout(gridBagLayout1);
		jTextField1.setText("Sensor name");
		jTextField1.setColumns(12);
		jTextField1.addKeyListener(new SensorSetting_jTextField1_keyAdapter(this));
		jLabel1.setPreferredSize(new Dimension(95, 15));
		jLabel1.setToolTipText("");
		jLabel1.setText("Sensor name");	
		
		this.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jPanel1);

		jPanel1.add(jPanel2, BorderLayout.NORTH);
		jPanel3.add(jLabel1);
		jPanel3.add(jTextField1);
		
		// The cell at 0,0 is anchored WEST with no fill, which keeps the label and field at their
		// natural size on the left.
		jPanel2.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


		// Definition des spinner number model
		spinModel1.setStepSize(0.01);
		spinModel1.setValue(0.00);
		spinModel2.setStepSize(0.01);
		spinModel2.setValue(0.00);
	}
	
	/**
	 * Set the sensor values to display.
	 */
	private void setSensorValues() {
		jTextField1.setText(m_sensor.getName());
	}

	@Override
	public void loadSettings(Object obj){
		// The cast requires a Sensor; any other type throws ClassCastException here.
		m_sensor = (Sensor)obj;
		setSensorValues();
	}
	
	@Override
	public void saveSettings() {	
		String name = null;
		
		name = jTextField1.getText();
		
		try {
			// setName is skipped when the text matches the current name, for example after typing
			// a letter and deleting it again before pressing Apply.
			if (!name.equals(m_sensor.getName())) {
				m_sensor.setName(name);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			String msg = "Unable to create a component with this name. Name already exits.";
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR, msg);
			mBox.showDialog();
		}		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(BUTTON_APPLY.equals(e.getActionCommand())){
			// Saving before refreshTree lets the tree display the new name.
			saveSettings();
			m_mTab.moduleTree.refreshTree();
			applyButton.setEnabled(false);
		}
	}


	public void jTextField1_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}
}
