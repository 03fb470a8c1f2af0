package birg.bluemove.timelines.core.timeline;

/**
 * A timeline module defines a module from the timelines point of view.
 * <p>
 * <b>Tasks</b>
 * <ul>
 * <li>Specify if a module can be animated or not.
 * <li>Represent the animation state of a module.
 * </ul>
 * 
 * 
 */
public class TimelineModule {

	/**
	 * True if the module is considered in the timelines animation engine.
	 */
	protected boolean m_isActive = true;

	/**
	 * When false, Player.filterModules skips the whole module and all its components.
	 */
	public boolean isActive() {
		return m_isActive;
	}

	public void setActive(boolean value) {
		m_isActive = value;
	}

}
