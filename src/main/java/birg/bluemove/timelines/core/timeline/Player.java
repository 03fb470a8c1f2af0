package birg.bluemove.timelines.core.timeline;

import birg.bluemove.communication.bluetooth.Bluetooth;
import birg.bluemove.communication.core.ActuatorData;
import birg.bluemove.communication.core.DataInterface;
import birg.bluemove.communication.core.ModuleData;
import birg.bluemove.communication.core.ModuleDataManager;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.core.curve.Curve;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Plays the timeline on its own thread. Each pass evaluates every active actuator curve at the
 * current time, sends the values, advances time and sleeps.
 */
public class Player extends Thread {

private volatile Double m_cTime =0.0;
	
	private TimelinesManager m_tlManager= null;
	
	private ModulesManager m_mManager = null;
	
	private ModuleDataManager m_dataManager=null;
	
	/**
	 * Cleared from another thread by TimelinesManager.pause or stop; the loop ends after finishing
	 * its current pass.
	 */
	private volatile Boolean m_isPlaying = true;
	
	private DataInterface m_bluetooth = null;
	
	public Player(TimelinesManager tlManager) throws Exception {
		
		m_tlManager = tlManager;
		
		// get the modules manager instance
		m_mManager = ModulesManager.getInstance();
		
		// get the module data storage instance
		m_dataManager = ModuleDataManager.getInstance();
		
		// get the instance for bluetooth connections
		m_bluetooth= Bluetooth.getInstance();
	}
	
	public boolean getPlayingState() {
		return m_isPlaying;
	}
	
	public void setPlayingState(boolean value) {
		m_isPlaying = value;
	}
	
	public double getCurrentTime() {
		return m_cTime;
	}
	
	public void setCurrentTime(double value) {
		m_cTime = value;
	}
	
	/**
	 * Built once per run, so activation changes made during playback take effect only at the next
	 * play. Every active module is also registered in the data manager, which run clears on exit.
	 */
	private HashMap<ActuatorCurve,ActuatorData> filterModules() {
		
		HashMap<ActuatorCurve,ActuatorData> temp = null;
		
		temp = new HashMap<ActuatorCurve,ActuatorData>();

		// loop all the module from the modules manager
		for (Module element : m_mManager.getModuleList()) {

			// get the timeline representation of the module
			TimelineModule tlM = element.getTimelineModule();

			// if the module is active, retrieve its components
			if (tlM.isActive()) {
				
				// create a new module for the module data manager
				ModuleData m = new ModuleData(element.getAddress());
				m_dataManager.addModule(m);

				// loop all components
				for (ModuleComponent comp : element.getComponentList()) {

					// retrieve the curve contained by the component
					Curve curve = comp.getCurve();

					// if the curve is a motor, add it to the list
					if (curve instanceof ActuatorCurve) {

						// cast the curve to an ActuatorCurve
						ActuatorCurve acurve = (ActuatorCurve) curve;

						// if the curve is active, map the curve to its
						// actuator data
						if (acurve.isActive()) {

							// create the actuator and add it to the list
							ActuatorData s = new ActuatorData(comp.getName());
							m.addComponent(s);
							temp.put(acurve,s);

						}
					}
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * Deamon reading the graph animations (mixer, hermit curve, linear) curves
	 * result and sends them over bluetooth
	 */
	@Override
	public void run() {

		// create a temporary hash table storing the actuator data objects to
		// update them
		HashMap<ActuatorCurve,ActuatorData> aList = filterModules();

		// start thread to connect to arduinos
		m_bluetooth.startConnections(m_dataManager);

		// get the end time of the timeline
		double endTime = m_tlManager.getEndTime();

		// get the increment to perform
		double increment = m_tlManager.getIncrement();

		// get the sleep time value
		long sleepTime = m_tlManager.getSleepTime();

		// Runs until the playing state is cleared. The time reached is then written back to the
		// manager, so a later play resumes from it.
		while (getPlayingState()) {

			// evaluate each curve and update the actuator data list.
			// update the result to all arduinos
			Iterator iter = aList.keySet().iterator();
			while (iter.hasNext()) {
				ActuatorCurve curve = (ActuatorCurve) iter.next();
				// Curves with fewer than two keys are skipped and keep whatever value their data
				// already holds.
				if(curve.getNbKeys()>1){
					ActuatorData data = aList.get(curve);
					double value = curve.evaluateRealValue(m_cTime);
					data.setValue(value);
				}
			}

			m_bluetooth.sendData(m_dataManager);

			// increment the progress of the play
			m_cTime = m_cTime + increment;

			// verify if we have reached the end of the timeline
			if (m_cTime > endTime)
				if (m_tlManager.getRepeat())
					setCurrentTime(0.0);
				else {
					// Example: end 10, increment 0.2, time 9.9 steps to 10.1. Without repeat it is
					// set back to 9.9, and the loop stops after this pass's sleep.
					setPlayingState(false);
					m_cTime = m_cTime - increment;
				}

			// Interruption is only logged, so interrupt() does not end playback; only the playing
			// state does.
			try {
				// make the player sleep for sleepTime ms
				sleep(sleepTime);

			} catch (InterruptedException e) {
				System.err.println(e.getMessage());
			}


		}

		
		// when the player stops, save the result
		m_tlManager.setCurrentTime(m_cTime);

		// close the connections with the arduinos
		m_dataManager.clear();
		m_bluetooth.stopConnections();


	}

	

}
