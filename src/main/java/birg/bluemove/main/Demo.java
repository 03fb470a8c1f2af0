/*
 * Drives two servos over Bluetooth along fixed wave trajectories. It registers two modules, each
 * with one actuator, in the shared ModuleDataManager and starts the connections. In a loop it sets
 * both positions and sends all the module data, sleeping 5 ms between steps. At the end it sets
 * both positions to zero, sends them and stops the connections.
 */
package birg.bluemove.main;

import birg.bluemove.communication.bluetooth.Bluetooth;
import birg.bluemove.communication.core.ActuatorData;
import birg.bluemove.communication.core.DataInterface;
import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.communication.core.ModuleDataManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Demo {
	static Logger logger = Logger.getLogger(Demo.class);

	public Demo() {
		DataInterface bluetooth = null;
		try {
			bluetooth = Bluetooth.getInstance();
		} catch (Exception e) {
			// Without a Bluetooth device (the licence refused) nothing can be sent.
			throw new RuntimeException(e);
		}
		ModuleDataManager dataManager = ModuleDataManager.getInstance();
		ModuleData m1 = new ModuleData("424952470001");
		ModuleData m2 = new ModuleData("424952470002");
		ActuatorData s1 = new ActuatorData("Servo1");
		ActuatorData s2 = new ActuatorData("Servo1");
		m1.addComponent(s1);
		m2.addComponent(s2);
		dataManager.addModule(m1);
		dataManager.addModule(m2);
		bluetooth.startConnections(dataManager);
		// The bound 6*2*π*5 is 60π, about 188.5, so with steps of 0.01 the loop runs about 18850
		// times.
		for (double t = 0; t < 6 * 2 * Math.PI * 5; t += 0.01) {
			// A product of sine and cosine scaled by 90 stays within ±90.
			double position1 = 90 * Math.sin(t * 1.2) * Math.cos(2.7 * t);
			// The sum of three unit waves scaled by 30 also stays within ±90.
			double position2 = 30 * (Math.sin(t) + Math.cos(2.0 * t) + Math
					.sin(10 + t * 3));
			s1.setValue(position1);
			s2.setValue(position2);
			bluetooth.sendData(dataManager);
			try {
				Thread.sleep(5);
			} catch (Exception e) {
			}
		}
		// Zero positions are sent before stopping, so both servos are left at 0.
		s1.setValue(0.0);
		s2.setValue(0.0);
		bluetooth.sendData(dataManager);
		bluetooth.stopConnections();
	}

	public static void main(String[] args) {
		BasicConfigurator.configure();
		// Only this class's logger is turned off; other loggers still print through
		// BasicConfigurator's console appender.
		logger.setLevel(Level.OFF);
		new Demo();
	}
}
