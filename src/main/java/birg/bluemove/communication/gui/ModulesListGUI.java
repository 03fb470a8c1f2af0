package birg.bluemove.communication.gui;

import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.utils.gui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

/**
 * Modal dialog that lists module addresses and lets the user choose one. Refresh runs a new
 * inquiry.
 */
public class ModulesListGUI extends JDialog
{
	static Logger logger = Logger.getLogger(ModulesListGUI.class);
	private String m_address = null;
	private ModulesList m_modulesList = null;
	// Information about the inquiry of devices
	private Boolean m_isInquiring = false;
	// Swing worker
	private SwingWorker m_worker = null;

	// Constructor
	public ModulesListGUI(ModulesList modulesList)
	{
		m_modulesList = modulesList;
		try {
			// Initiation of the elements
			jbInit();
		} catch(Exception ex) {
			logger.error(ex.getMessage());
		}
		// Show all the modules connected
		updateList();
	}

	// Synchronized value to get the inquiry information
	private boolean isInquiring() {
		synchronized (this) {
			return m_isInquiring;
		}
	}

	// Synchronized value to set the inquiry information
	private void setInquiring(boolean value) {
		synchronized (this) {
			m_isInquiring = value;
		}
	}

	// GUI components
	private void jbInit() throws Exception
	{	
		this.getContentPane().setLayout( borderLayout1 );
		jButton1.setText("Add");
		jButton1.setEnabled(false);
		jButton1.addActionListener(new ModulesListGUI_jButton1_actionAdapter(this));
		jScrollPane1.setDoubleBuffered(true);
		// Modal, so setVisible(true) in ModulesList blocks until Add or Cancel.
		this.setModal(true);
		this.setAlwaysOnTop(true);
		this.setTitle("Module Selection");
		jButton3.setText("Cancel");
		jButton3.addActionListener(new ModulesListGUI_jButton3_actionAdapter(this));
		jButton2.addActionListener(new ModulesListGUI_jButton2_actionAdapter(this));
		
		jList1.addListSelectionListener(new ModulesListGUI_jList1_listSelectionAdapter(this));
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jButton2.setText("Refresh");
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jList1.setModel(listModel);
	    jPanel1.add(jButton2);
		jPanel1.add(jButton1);
		jPanel1.add(jButton3);
		this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
		
		jScrollPane1.getViewport().add(jList1);
		this.pack();
	}

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JList jList1 = new JList();
	DefaultListModel listModel = new DefaultListModel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JButton jButton3 = new JButton();

	// Obtains the value selected in the list
	public String getValue()
	{
		return m_address;
	}

	// Updates the list of modules
	private void updateList()
	{
		// Also removes the spinner text left by an inquiry.
		listModel.clear();
		if (m_modulesList.getModulesList() != null) {
			for (ModuleData element : m_modulesList.getModulesList()) {
				listModel.addElement(element.getAddress());
			}
		}
	}

	// Cancel button
	public void jButton3_actionPerformed(ActionEvent e)
	{
		// Interrupt the process if is inquiring
		if (m_isInquiring) {
			// While an inquiry is running, Cancel stops it instead of closing the dialog.
			// finished() clears the flag and restores the list and the Refresh button.
			m_modulesList.stopInquiry();
			m_worker.interrupt();
			m_worker.finished();
		}
		// Close the window
		else dispose();
	}

	// Add button
	public void jButton1_actionPerformed(ActionEvent e)
	{
		// Add is enabled only while an entry is selected, so getSelectedValue is not null here.
		m_address = jList1.getSelectedValue().toString();
		// Disposing returns control from the modal setVisible with m_address set.
		dispose();
	}

	// Refresh button
	public void jButton2_actionPerformed(ActionEvent e)
	{
		// Creates the worker to do the inquiry process
		m_worker = new SwingWorker() {
					public Object construct()
					{
						// Add stays disabled after the inquiry until the user selects an entry
						// again.
						jButton1.setEnabled(false);
						jButton2.setEnabled(false);
						// Creates a new animated worker that indicates that is inquiring
						SwingWorker spinner = new SwingWorker() {
									public Object construct()
									{
										String first = "Inquiring ";
										String[] anim = {"\\", "|", "/", "-"};
										int i = 0;
										// Animation
										while (isInquiring()) {
											final String frame = first + anim[i];
											// The list is changed on the event thread, and only while
											// finished() has not yet cleared the flag and refilled it.
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													if (isInquiring()) {
														listModel.clear();
														listModel.addElement(frame);
													}
												}
											});
											// Cycles through the four frames, index 0..3, one
											// frame every 100 ms.
											i = (i + 1) % anim.length;
											try {
												Thread.sleep(100);
											} catch (Exception e) {}
										}
										return null;
									}
								};
								// The flag must be set before the spinner starts, or its loop
								// would exit on the first check.
								setInquiring(true);
								spinner.start();
						// Blocks until the inquiry ends.
						m_modulesList.inquiry();
						return null;
					}
	
					// When the inquiring process finishes
					public void finished()
					{
						// Clearing the flag stops the spinner loop. updateList then replaces the
						// spinner text with the addresses.
						setInquiring(false);
						updateList();
						jButton2.setEnabled(true);
					}
				};
		m_worker.start();
	}

	// Listen for changes
	public void jList1_valueChanged(ListSelectionEvent e)
	{
		// If nothing is being searched, then it is able to add the selected device
		if (!isInquiring()) jButton1.setEnabled(!jList1.isSelectionEmpty());
	}

} // End class ModulesListGUI
