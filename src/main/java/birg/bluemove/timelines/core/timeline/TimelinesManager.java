package birg.bluemove.timelines.core.timeline;

import birg.bluemove.main.core.Bluemove;
import birg.bluemove.module.core.Module;
import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.timelines.core.interpolator.Key;

import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * This class is a manager containing various informations concerning the time
 * information for the timeline: such a the current time, the increments etc. It
 * is designed with a singleton pattern in order to be instantiated only once
 * during the use of this software.
 * <p>
 * <b>Tasks</b>
 * <ul>
 * <li>Granularity to increment when the player is reading.</li>
 * <li>Provide a method to read all animated curves in a player thread which
 * updates the current time and sends the results over bluetooth.</li>
 * <li> Store the end time for the player.</li>
 * <ul>
 * 
 */
public class TimelinesManager {

	// logger according to modules
	static Logger logger = Logger.getLogger(TimelinesManager.class);

	/**
	 * Instance of the manager (singleton Design Pattern).
	 */
	private static TimelinesManager m_instance = null;

	/**
	 * Reference of the player.
	 */
	private Player m_player = null;

	/**
	 * End of the playing interval.
	 */
	private double m_endtime = 500;

	/**
	 * increment the player performs at every loop.
	 */
	private double m_increment = 0.2;

	/**
	 * sleep time in ms.
	 */
	private long m_sleepTime = 500; // ms

	/**
	 * Relative time : value used to show at the time slider the current reading
	 * frame.
	 */
	private double m_cTime = 0.0;

	/**
	 * determine if the player restarts from the beginning once the end is
	 * reached
	 */
	private boolean m_repeat = false;

	/**
	 * Private constructor for the singleton pattern.
	 * 
	 */
	private TimelinesManager() {

		// Increment and sleep time are read from this node on every play, defaulting to 0.2 and
		// 500 ms.
		m_prefs = Preferences.userNodeForPackage(Bluemove.class);
	}

	/**
	 * User-defined method providing the single instance of this class.
	 * 
	 * @return instance of this class.
	 */
	public static TimelinesManager getInstance() {
		if (m_instance == null)
			m_instance = new TimelinesManager();

		return m_instance;
	}

	public boolean getRepeat() {
		return m_repeat;
	}

	public void setRepeat(boolean value) {
		m_repeat = value;
	}

	public double getCurrentTime() {
		return m_cTime;
	}

	public void setCurrentTime(double value) {
		m_cTime = value;
	}

	public Player getPlayer() {
		return m_player;
	}

	/**
	 * Control method used by other methods of different classes. We pass the
	 * information to this class about the player events using one universal
	 * interface: play/pause/stop.
	 * 
	 */
	public void play() throws Exception {

		// a player still running is paused first, so its time is written back and its
		// connections closed before the new one starts
		if (m_player != null && m_player.isAlive())
			pause();

		// load the increment from the preferences
		setIncrement(m_prefs.getDouble("playerIncrement", 0.2));

		// load the sleep time
		setSleepTime(m_prefs.getLong("playerSleep", 500));

		// compute the last frame of the timelines
		setEndTime(getLastFrame());

		// start the player with the previous time
		m_player = new Player(this);
		// Starts from the time stored here. A stopping player writes its time back, so play after
		// pause resumes.
		m_player.setCurrentTime(getCurrentTime());

		// launch the thread
		m_player.setPlayingState(true);
		// Each play creates a new thread and replaces m_player, so pause and stop act only on the
		// latest one.
		m_player.start();

		logger.info("Start playing...");

	}

	public void pause() {

		// Requires an earlier play, since m_player is null before that. As in stop, the player is
		// joined, so its time is written back and its connections closed before the next play.
		m_player.setPlayingState(false);
		try {
			m_player.join();
		} catch (InterruptedException e) {
			logger.error("Unable to join Player.");
		}
		logger.info("Pause playing...");
	}

	public void stop() {

		m_player.setPlayingState(false);

		// join the thread
		try {
			// Joining ensures the player's final write of the current time happens before the
			// reset below, so the reset is not overwritten.
			m_player.join();
		} catch (InterruptedException e) {
			logger.error("Unable to join Player.");
		}

		setCurrentTime(0.0);
		logger.info("Stop playing...");

	}

	/**
	 * Preferences node to fillup.
	 */
	private Preferences m_prefs;

	/*
	 * Accessors
	 */

	public double getEndTime() {
		return m_endtime;
	}

	public void setEndTime(double value) {
		m_endtime = value;
	}

	public double getIncrement() {
		return m_increment;
	}

	public void setIncrement(double value) {
		m_increment = value;
	}

	public long getSleepTime() {
		return m_sleepTime;
	}

	public void setSleepTime(long value) {
		m_sleepTime = value;
	}

	/**
	 * Compute and returns the last frame the Timelines used in this scene.
	 * 
	 * @return the greatest frame of the last keys of all components
	 */

	public double getLastFrame() {

		// get the modules manager
		ModulesManager mm = ModulesManager.getInstance();

		// max frame the timelines engine has to evaluate
		double maxFrame = 0.0;

		// loop each module to get last key
		for (Module element : mm.getModuleList()) {

			// each module can have one or multiple components
			for (ModuleComponent comp : element.getComponentList()) {

				// a sensor has no curve and a new actuator no key yet
				if (comp.getCurve() == null || comp.getCurve().getNbKeys() == 0) continue;
				// get the key from the curve
				Key key = comp.getCurve().getKeys().lastElement();
				// Takes each curve's last key as its greatest frame. maxFrame starts at 0, so
				// negative frames or no modules give an end time of 0.
				if (key.getFrame() > maxFrame)
					maxFrame = key.getFrame();
			}

		}

		return maxFrame;

	}

}
