/*
 * Swing panel that edits one Actuator's name and its min and max range. loadSettings binds an
 * actuator and fills the widgets while the spinner listeners are detached. Typing or spinning then
 * enables Apply. Apply writes the name and range back through saveSettings, refreshes the owning
 * tab's module tree and disables the button. Failures from the actuator's checks are logged and
 * shown in a message box.
 */
package birg.bluemove.module.gui;

import birg.bluemove.module.core.Actuator;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

public class ActuatorSetting extends JPanel implements Setting,
    ActionListener {

	static Logger logger = Logger.getLogger(ActuatorSetting.class);

	ModuleTab m_mTab = null;
	private Actuator m_actuator = null;
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel3 = new JPanel();
	JTextField jTextField1 = new JTextField();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JSpinner jSpinner1 = new JSpinner();
	JPanel jPanel5 = new JPanel();
	JLabel jLabel4 = new JLabel();
	JSpinner jSpinner2 = new JSpinner();
	SpinnerNumberModel spinModel1 = new SpinnerNumberModel();
	SpinnerNumberModel spinModel2 = new SpinnerNumberModel();
	JButton applyButton = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel6 = new JPanel();
	/**
	 * Kept as fields so that setActuatorValues can remove and re-add the same listener instances.
	 */
	ActuatorSetting_jSpinner1_changeAdapter jSpinner1Adapter = null;
	ActuatorSetting_jSpinner2_changeAdapter jSpinner2Adapter = null;

	public ActuatorSetting(ModuleTab mTab) {
			
		m_mTab = mTab; 	

		try {
			// A build failure is only logged, which leaves a partly built panel.
			jbInit();
		}
		catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		applyButton.setText("Apply");
		applyButton.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
		// BUTTON_APPLY comes from Setting. actionPerformed matches on it to pick out this button's
		// events.
		applyButton.setActionCommand(BUTTON_APPLY);
		applyButton.addActionListener(this);
		// Stays disabled until the user makes an edit.
		applyButton.setEnabled(false);
		this.add(jPanel6, BorderLayout.SOUTH);
		jPanel6.add(applyButton);
		this.jPanel1.setLayout(borderLayout1);
		this.jPanel2.setLayout(gridBagLayout1);
		this.jTextField1.setText("Actuator name");
		this.jTextField1.setColumns(12);
		// Any typed key enables Apply, even if the text ends up unchanged.
		this.jTextField1
		    .addKeyListener(new ActuatorSetting_jTextField1_keyAdapter(this));
		this.jLabel1.setPreferredSize(new Dimension(95, 15));
		this.jLabel1.setToolTipText("");
		this.jLabel1.setText("Actuator name");
		this.jLabel2.setPreferredSize(new Dimension(95, 15));
		this.jLabel2.setText("Min value");
		this.jSpinner1.setPreferredSize(new Dimension(136, 20));
		// The spinner adapters are created here but only attached in setActuatorValues, so the
		// spinners cannot enable Apply before an actuator is loaded.
		this.jSpinner1Adapter = new ActuatorSetting_jSpinner1_changeAdapter(this);
		this.jLabel4.setPreferredSize(new Dimension(95, 15));
		this.jLabel4.setText("Max value");
		this.jSpinner2.setPreferredSize(new Dimension(136, 20));
		this.jSpinner2Adapter = new ActuatorSetting_jSpinner2_changeAdapter(this);
		this.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jPanel1);
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		jPanel3.add(jLabel1);
		jPanel3.add(jTextField1);
		jPanel4.add(jLabel2);
		jPanel4.add(jSpinner1);
		// Grid rows hold the name at 0, min at 1 and max at 2, each anchored west, whatever order
		// the panels are added in.
		jPanel2.add(jPanel5, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
		        0, 0), 0, 0));
		jPanel5.add(jLabel4);
		jPanel5.add(jSpinner2);
		jPanel2.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
		        0, 0), 0, 0));
		jPanel2.add(jPanel4, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
		        0, 0), 0, 0));
		spinModel1.setStepSize(0.01);
		// A Double value makes the model step in doubles of 0.01, and the casts in saveSettings
		// rely on getNumber returning a Double. No lower or upper bound is set.
		spinModel1.setValue(0.0);
		spinModel2.setStepSize(0.01);
		spinModel2.setValue(0.0);
		jSpinner1.setModel(spinModel1);
		jSpinner2.setModel(spinModel2);
	}

	/** Load the actuator attributes to the panel widgets */
	private void setActuatorValues() {
		// m_actuator must already be set; loadSettings sets it before calling here.
		this.jTextField1.setText(m_actuator.getName());
		// Remove the change event listeners
		this.jSpinner1.removeChangeListener(this.jSpinner1Adapter);
		this.jSpinner2.removeChangeListener(this.jSpinner2Adapter);
		// Setting the values triggers stateChanged() if the listeners are not removed
		this.jSpinner1.setValue(m_actuator.getRangeMin());
		this.jSpinner2.setValue(m_actuator.getRangeMax());
		this.jSpinner1.addChangeListener(this.jSpinner1Adapter);
		this.jSpinner2.addChangeListener(this.jSpinner2Adapter);
	}

	public void loadSettings(Object obj) {
		// obj must be an Actuator, or the cast throws ClassCastException.
		m_actuator = (Actuator) obj;
		setActuatorValues();
	}

	public void saveSettings() {

		String str = null;

		str = this.jTextField1.getText();
		try {
			// Set the name
			if (!str.equals(m_actuator.getName())) {
				// setName throws if another component in the actuator's module has this name, and
				// the old name is then kept.
				m_actuator.setName(str);
			}
		}
		catch (Exception e) {
			logger.error(e.getMessage());
			String msg = "Unable to create a component with this name."
			    + " Name already exits.";
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR, msg);
			mBox.showDialog();
		}

		// Set the range
		Double min = (Double) spinModel1.getNumber();
		// The range step still runs when the rename above failed.
		Double max = (Double) spinModel2.getNumber();
		// Avoid setting the same range
		if (min != m_actuator.getRangeMin() || max != m_actuator.getRangeMax()) {
			try {
				// The comparison above unboxes to double, so it compares values, not references.
				// setRange accepts min equal to max. With min 0.5 and max 0.2 it throws, the old
				// range stays, and the dialog reads Min (0.5) must be smaller than max (0.2).
				m_actuator.setRange(min, max);
			}
			catch (Exception e) {
				logger.error(e.getMessage());
				String msg = "Min (" + min + ") must be smaller than max (" + max
				    + ").";
				MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR, msg);
				mBox.showDialog();
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (BUTTON_APPLY.equals(e.getActionCommand())) {
			saveSettings();
			// Refreshed so the tree shows a new name, since components display their name through
			// toString.
			m_mTab.moduleTree.refreshTree();
			// Disabled after each save, whether or not it succeeded, until the next edit.
			applyButton.setEnabled(false);
		}
	}

	public void jTextField1_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}

	public void jSpinner1_stateChanged(ChangeEvent e) {
		// Runs only while the adapter is attached, so values loaded in setActuatorValues do not
		// enable Apply.
		applyButton.setEnabled(true);
	}

	public void jSpinner2_stateChanged(ChangeEvent e) {
		applyButton.setEnabled(true);
	}
}
