package birg.bluemove.communication.bluetooth;

import birg.bluemove.communication.core.ActuatorData;
import birg.bluemove.communication.core.DataInterface;
import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.communication.core.ModuleDataManager;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.apache.log4j.Logger;

/**
 * Singleton Bluetooth link to the modules. Modules found by inquiry go into the inherited module
 * list, but sending and connecting use the list held by ModuleDataManager.
 */
public class Bluetooth extends DataInterface
{
	static Logger logger = Logger.getLogger(Bluetooth.class);
	// Instance
	private static Bluetooth m_instance = null;
	// The local device
	private LocalDevice             m_localDev = null;
	// Maps the Bluetooth address with its output stream
	private HashMap<String, OutputStream> m_osMap = null;
	// Bluetooth device adapter
	private DiscoveryAdapter m_adapter = null;

	// Constructor
	private Bluetooth() throws BluetoothStateException
	{
		logger.debug("Creating a new Bluetooth instance...");
		m_osMap = new HashMap<String, OutputStream>();
		m_adapter = new DiscoveryAdapter();
	}

	// Singleton
	public static Bluetooth getInstance() throws BluetoothStateException
	{
		// This check is not synchronized. If the constructor throws, m_instance stays null and the
		// next call tries again.
		if (m_instance == null) {
			m_instance = new Bluetooth();
		}
		return m_instance;
	}

	// Sends the information to the external devices through a serial connection
	public boolean sendData(ModuleDataManager manager)
	{
		logger.debug("Sending data...");
		boolean sent = true;
		// Only modules that have a component named "Servo1" get a frame. The cast throws
		// ClassCastException if that component is not an ActuatorData.
		for (ModuleData element : manager.getModuleList()) {
			String address = element.getAddress();
			ActuatorData servo = (ActuatorData)(element.getComponent("Servo1"));
			if (servo == null)
				continue;
			int position = (int)servo.getValue();
			logger.debug("BTAddress -> " + address);
			logger.debug("Position  -> " + position);
			if (!transmitData(address, position))
				sent = false;
		}
		// False when any transmission failed.
		return sent;
	}

	public void inquiry()
	{
		logger.debug("Start inquiring...");
		// The old results are dropped first, so if the inquiry cannot start, the list stays empty.
		m_moduleList.clear();
		try {
			m_adapter.startInquiry(DiscoveryAgent.GIAC);
			// Blocks until the adapter reports that the inquiry has completed.
			LinkedList<RemoteDevice> devs = m_adapter.waitDevices();
			for (RemoteDevice element : devs) {
				logger.debug("Adding " + element.getBluetoothAddress());
				m_moduleList.add(new ModuleData(element.getBluetoothAddress()));
			}
		} catch (BluetoothStateException e) {
			logger.error(e.getMessage());
		}
	}

	public void stopInquiry()
	{
		logger.debug("Stop inquiring...");
		m_adapter.stopInquiry();
	}
	
	// For this module, filtered the connected devices (the ones that matches
	// the header that specifies that the transceiver type)
	public LinkedList<String> filterModulesList(LinkedList<String> addresses, String pattern)
	{
		// Create the filtered list
		LinkedList<String> addressList = new LinkedList<String>();
		// Compares the first eight characters of each address with the pattern. An address shorter
		// than eight characters throws StringIndexOutOfBoundsException.
		for (String element : addresses) {
			// Screen for the pattern specified
			if (element.substring(0, 8).equals(pattern))
				addressList.add(element);
		}
		return addressList;
	}

	// Construction of the URL
	private String constructURL(String address)
	{
		return "btspp://" + address + ":1";
	}

	// Obtains the output stream for a given address
	public OutputStream getOutputStream(String address)
	{
		OutputStream outStream = null;
		String url = constructURL(address);
		try {
			logger.info("Creating connection for " + address);
			StreamConnection conn = (StreamConnection)Connector.open(url);
			outStream = conn.openOutputStream();
			// Under the Generic Connection Framework, closing the connection leaves the stream it
			// opened usable until that stream is closed.
			conn.close();
		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.error("Please check that your Bluetooth device is ready.");
			// On failure the caller gets null, and startConnections stores that null for the
			// address.
			return null;
		}
		return outStream;
	}

	public boolean startConnections(ModuleDataManager manager)
	{
		logger.debug("Start connections...");
		for (ModuleData element : manager.getModuleList()) {
			String address = element.getAddress();
			// A module that is listed twice keeps only the stream opened last. The stream it
			// replaces is closed.
			OutputStream old = m_osMap.put(address, getOutputStream(address));
			try {
				if (old != null)
					old.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	// Close all the connections that are open
	public boolean stopConnections()
	{
		logger.debug("Stop connections...");
		// Closing a stream does not remove it from m_osMap. A null entry throws here, and the
		// exception is printed.
		for (OutputStream os : m_osMap.values()) {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	// Transmits the data to the external device
	private boolean transmitData(String address, int position)
	{
		logger.debug("Transmiting data...");
		// Two-byte frame: 0xff, then the position clamped to -100..100. For example, 150 sends
		// 100, -250 sends -100 and 42 sends 42.
		byte[] data = new byte[2];
		OutputStream os = m_osMap.get(address);
		data[0] = (byte)0xff;
		if (position > 100)
			data[1] = (byte)(100);
		else if (position < -100)
			data[1] = (byte)(-100);
		else
			data[1] = (byte)(position);
		logger.debug("Data: " + data[0] + "," + data[1]);
		try {
			// If no stream exists for the address, os is null. The resulting exception is caught,
			// logged at debug level only, and reported by the false result.
			os.write(data);
			os.flush();
		} catch (Exception e) {
			logger.debug(e.getMessage());
			return false;
		}

		return true;
	}

}
