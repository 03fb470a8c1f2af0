package birg.bluemove.config.gui;

/**
 * This interface provides a template for the settings panels.
 */
public interface Setting {
	// Load settings into the panel
	public void loadSettings(Object obj);
	// Save settings
	public void saveSettings();
	// Button actions
	public final String BUTTON_APPLY = "apply";
}
