package birg.bluemove.communication.gui;

import birg.bluemove.communication.bluetooth.Bluetooth;
import birg.bluemove.communication.core.DataInterface;
import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.Component;
import java.util.LinkedList;

import javax.bluetooth.BluetoothStateException;

import org.apache.log4j.Logger;

/**
 * Class that displays the different modules connected to the Bluetooth stack of
 * the Bluetooth dongle connected to the computer and facilitates the user to
 * choose the address of a particular module to be loaded.
 */
public class ModulesList
{
	static Logger logger = Logger.getLogger(ModulesList.class);
	// The GUI
	ModulesListGUI m_gui = null;
	// Bluetooth instance
	DataInterface m_bT = null;

	// Constructor
	public ModulesList(Component component)
	{
		try {
			// If no local Bluetooth device is available, neither the GUI nor m_bT is created, so
			// getValue returns null.
			m_bT = Bluetooth.getInstance();
			// Create the GUI and display it
			m_gui = new ModulesListGUI(this);
			m_gui.setLocationRelativeTo(component);
			// The dialog is modal, so this call blocks until the dialog is hidden or disposed. The
			// selection can be read afterwards.
			m_gui.setVisible(true);

		} catch (BluetoothStateException e) {
			logger.error(e.getMessage());
			String msg =
					"Unable to find a Bluetooth device." +
					" Please check that your Bluetooth device is correctly initialized.";
			MessageBox mBox = new MessageBox(null, MessageBox.MessageBoxType.ERROR, msg);
			mBox.showDialog();
		}
	}

	// Obtains the modules list
	public LinkedList<ModuleData> getModulesList()
	{
		return m_bT.getModuleList();
	}

	// Call for inquiry
	public void inquiry()
	{
		m_bT.inquiry();
	}

	// Stop the inquiry process
	public void stopInquiry()
	{
		m_bT.stopInquiry();
	}
	
	// Returns the value of the child element
	public String getValue()
	{
		// Null when the dialog could not be created, or when nothing was added before it closed.
		if (m_gui != null)
			return m_gui.getValue();
		return null;
	}
}
