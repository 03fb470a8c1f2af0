package birg.bluemove.module.gui;

/**
 * Setting interface.
 * 
 */
public interface Setting {

	/**
	 * Action command shared by the Apply buttons of all setting panels. Each actionPerformed
	 * matches on it.
	 */
	public static final String BUTTON_APPLY = "apply";

	/**
	 * Load the settings to display.
	 * @param obj the object to display the settings
	 */
	public void loadSettings(Object obj);

	/**
	 * Save the settings modified on the different tabs.
	 */
	public void saveSettings();
}
