/*
 * Settings panel that shows one module's name, address and comment in editable fields and writes
 * edits back to that module. ModuleTab calls loadSettings with the selected Module, which copies
 * the module's values into the fields. Typing in any field, or picking an address from the modules
 * list dialog, enables Apply. Apply calls saveSettings, which pushes only the values that differ
 * from the module, then asks the owning tab's tree to redraw the selected node and disables Apply
 * again. loadSettings must run before saveSettings, since saving reads the held module.
 */
package birg.bluemove.module.gui;

import birg.bluemove.communication.gui.ModulesList;
import birg.bluemove.module.core.Module;
import birg.bluemove.resources.resources;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ModuleSetting extends JPanel implements Setting, ActionListener {

	static Logger logger = Logger.getLogger(ModuleSetting.class);

	/**
	 * Action command of the "..." button next to the address field; actionPerformed matches it to
	 * open the modules list.
	 */
	protected static final String BUTTON_MLIST = "mList";
	
	/**
	 * Owning tab, reached after Apply so its module tree can redraw the label of the edited
	 * module.
	 */
	ModuleTab m_mTab = null;
	/**
	 * Module being edited, set by loadSettings; saveSettings and setModuleValues need it to be
	 * set.
	 */
	private Module m_module = null;
	
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JTextField jTextField1 = new JTextField();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JLabel jLabel2 = new JLabel();
    JTextField jTextField2 = new JTextField();
    JButton jButton1 = new JButton();
    FlowLayout flowLayout3 = new FlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TitledBorder titledBorder1 = new TitledBorder("");
    JPanel jPanel5 = new JPanel();
    JLabel jLabel3 = new JLabel();
    FlowLayout flowLayout4 = new FlowLayout();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea jTextArea1 = new JTextArea();
    JButton applyButton = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    

	
	/**
	 * Builds the form at once; any exception while building is logged by its message only and is
	 * not rethrown.
	 */
	public ModuleSetting(ModuleTab mTab){
		m_mTab = mTab;
		try {
			jbInit();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}
	
	/**
	 * Lays out the form with Apply alone at the bottom and a scrolling centre that holds a grid of
	 * three left-aligned rows: name in row 0, address with its "..." picker in row 1, and comment
	 * in row 2. The grid is placed at the NORTH of a border-layout panel, so it keeps its
	 * preferred height and the rows stay packed at the top instead of stretching over the
	 * viewport.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
        applyButton.setText("Apply");
        applyButton.setIcon(new ImageIcon(resources.class.getResource("icon_accept.png")));
        applyButton.setActionCommand(BUTTON_APPLY);
        applyButton.addActionListener(this);
        // Apply starts disabled; only typed keys in the three fields or a picked address enable
        // it.
        applyButton.setEnabled(false);
        this.add(jPanel6, BorderLayout.SOUTH);
        jPanel6.add(applyButton);
		jPanel2.setLayout(borderLayout2);
        jPanel3.setLayout(gridBagLayout1);
        jPanel4.setLayout(flowLayout1);
        jLabel1.setMaximumSize(new Dimension(90, 15));
        jLabel1.setMinimumSize(new Dimension(90, 15));
        jLabel1.setPreferredSize(new Dimension(90, 15));
        jLabel1.setText("Module name");
        jTextField1.setText("Module name");
        jTextField1.setColumns(12);
        // Each editable field gets a small adapter that forwards key-typed events back here to
        // enable Apply.
        jTextField1.addKeyListener(new ModuleSetting_jTextField1_keyAdapter(this));
        jPanel1.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        jLabel2.setMaximumSize(new Dimension(90, 15));
        jLabel2.setMinimumSize(new Dimension(90, 15));
        jLabel2.setPreferredSize(new Dimension(90, 15));
        jLabel2.setText("Address");
        jTextField2.setText("Address");
        jTextField2.setColumns(12);
        jTextField2.addKeyListener(new ModuleSetting_jTextField2_keyAdapter(this));
        jButton1.setMaximumSize(new Dimension(20, 19));
        jButton1.setMinimumSize(new Dimension(20, 19));
        jButton1.setPreferredSize(new Dimension(20, 19));
        jButton1.setText("...");
        jButton1.setActionCommand(BUTTON_MLIST);
        jButton1.addActionListener(this);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jScrollPane1.setDoubleBuffered(true);
        jLabel3.setMaximumSize(new Dimension(90, 15));
        jLabel3.setMinimumSize(new Dimension(90, 15));
        jLabel3.setPreferredSize(new Dimension(90, 15));
        jLabel3.setText("Comment");
        jPanel5.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        jTextArea1.setBorder(BorderFactory.createEtchedBorder());
        jTextArea1.setMaximumSize(new Dimension(268, 94));
        jTextArea1.setMinimumSize(new Dimension(268, 94));
        jTextArea1.setText("Comment");
        jTextArea1.setColumns(24);
        jTextArea1.setRows(6);
        jTextArea1.setTabSize(4);
        jTextArea1.addKeyListener(new ModuleSetting_jTextArea1_keyAdapter(this));
        jScrollPane2.setMaximumSize(new Dimension(268, 94));
        jScrollPane2.setMinimumSize(new Dimension(3, 3));
        jScrollPane2.setPreferredSize(new Dimension(268, 94));
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel2, null);
        jPanel2.add(jPanel3, BorderLayout.NORTH);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jTextField2, null);
        jPanel1.add(jButton1, null);
        jPanel4.add(jLabel1, null);
        jPanel4.add(jTextField1, null);
        jPanel5.add(jLabel3, null);
        jPanel5.add(jScrollPane2, null);
        jScrollPane2.getViewport().add(jTextArea1, null);
        jPanel3.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jPanel5, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Casts the argument to Module, so callers must pass a Module; the fields then show its
	 * current values, replacing the placeholder text set during layout.
	 */
	public void loadSettings(Object obj) {
		m_module = (Module)obj;
		setModuleValues();
	}

	public void saveSettings() {
		String str = null;
		
		str = jTextField1.getText();
		// Only a changed name is written, so applying an unchanged name never reaches the setter.
		// If setName throws, the error is logged and a dialog reports the name as already taken,
		// and the address and comment below are still saved.
		try{
			if (!str.equals(m_module.getName()))
				m_module.setName(str);
		}catch(Exception e){
			logger.error(e.getMessage());
			String msg = "Unable to create a module with this name. Name already exits.";
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR , msg);
			mBox.showDialog();
		}

		// Address and comment are likewise written only when they differ from the module's current
		// value.
		str = jTextField2.getText();
		if (!str.equals(m_module.getAddress()))
			m_module.setAddress(str);
		
		str = jTextArea1.getText();
		if (!str.equals(m_module.getComment()))
			m_module.setComment(str);
	}

	
	private void setModuleValues()
	{
		jTextField1.setText(m_module.getName());
		jTextField2.setText(m_module.getAddress());
		jTextArea1.setText(m_module.getComment());
	}

	public void actionPerformed(ActionEvent e) {
		// Apply saves first, then has the tree redraw its selected node so a renamed module shows
		// its new label, then disables itself until the next edit.
		if(BUTTON_APPLY.equals(e.getActionCommand())) {
			saveSettings();
			m_mTab.moduleTree.refreshTree();
			applyButton.setEnabled(false);			
		}
		else if (BUTTON_MLIST.equals(e.getActionCommand())) {
			// Show module list
			ModulesList mList = new ModulesList(this);
			String value = mList.getValue();
			if(value != null){
				jTextField2.setText(value);
				applyButton.setEnabled(true);
			}
		}
	}

	/**
	 * Any typed key enables Apply, even one that leaves the text unchanged; saveSettings then
	 * skips values that equal the module's.
	 */
	public void jTextField1_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}

	public void jTextField2_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}

	public void jTextArea1_keyTyped(KeyEvent e) {
		applyButton.setEnabled(true);
	}
}
