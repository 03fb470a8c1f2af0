package birg.bluemove.communication.bluetooth;

import java.util.LinkedList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import org.apache.log4j.Logger;

/**
 * Receives inquiry callbacks and collects the devices found so that waitDevices can return them.
 */
public class DiscoveryAdapter implements DiscoveryListener
{
	static Logger logger = Logger.getLogger(DiscoveryAdapter.class);

	private LocalDevice localDev = null;
	private DiscoveryAgent agent = null;
	private LinkedList<RemoteDevice> devs = null;
	private Boolean isInquiring = false;

	public DiscoveryAdapter() throws BluetoothStateException
	{
		localDev = LocalDevice.getLocalDevice();
		agent = localDev.getDiscoveryAgent();
		devs = new LinkedList<RemoteDevice>();
	}

	public void startInquiry(int accessCode) throws BluetoothStateException
	{
		synchronized (this) {
			// Cleared before the new inquiry so results from an earlier run do not mix in.
			devs.clear();
			// Set before the agent starts so that waitDevices sees an inquiry in progress.
			isInquiring = true;
			agent.startInquiry(accessCode, this);
		}
	}

	public boolean isInquiring()
	{
		synchronized (this) {
			return isInquiring;
		}
	}

	public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
		logger.debug("Found a device: " + btDevice.getBluetoothAddress());
		devs.add(btDevice);
	}

	public void inquiryCompleted(int discType) {
		synchronized (this) {
			// Clearing the flag ends the polling loop in waitDevices, whatever the completion
			// type.
			isInquiring = false;
			if (discType == DiscoveryListener.INQUIRY_TERMINATED) {
				logger.debug("Application terminated search");
			} else if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
				logger.debug("Device inquiry terminated normally");
			} else if (discType == DiscoveryListener.INQUIRY_ERROR) {
				logger.debug("Error performing device inquiry");
			}
		}
	}

	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {}

	public void serviceSearchCompleted(int transID, int respCode) {}

	public void stopInquiry()
	{
		logger.debug("Stopping inquiring...");
		agent.cancelInquiry(this);
	}

	public LinkedList<RemoteDevice> waitDevices()
	{
		// Polls every 500 ms. An interrupt is logged and polling continues.
		while (isInquiring()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
		}
		// Returns the live list, which the next startInquiry clears.
		return devs;
	}
}
