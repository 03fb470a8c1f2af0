package birg.bluemove.config.gui;

import birg.bluemove.config.core.OpenProject;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * This class provides a dialog to open a Bluemove project.
 * It uses the superclass for the decoration of the dialog.
 */
public class OpenProjectDialog extends JFileChooser {
	
	/**
	 * Logger
	 */
	static Logger logger = Logger.getLogger(OpenProjectDialog.class);
	
	/**
	 * Open project object attached to this dialog needed if the user
	 * re-use this dialog.
	 */
	protected OpenProject m_openProject = null;
	
	/**
	 * Constructor for the dialog that also initialises the
	 * open project object attached (for re-use).
	 * @param openProject The open project object attached to the dialog.
	 */
	public OpenProjectDialog(OpenProject openProject) {
		// Set attached open project object
		m_openProject = openProject;
		// Set dialog options
		setDialogTitle("Open project...");
	}
	
	/**
	 * Main method to show the dialog and return the selected file (or null if cancel).
	 * @param parent The parent component (e.g. JFrame)
	 * @return The selected file (or null if cancel selected).
	 */
	public File showAndGet(Component parent) {
		// Stays null unless the user approves a file, so callers must treat null as no file
		// chosen.
		File file = null;
		// Show dialog
		int returnVal = showOpenDialog(parent);
		// On OK
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// APPROVE_OPTION means a file was picked, so the selection is taken as the result.
			file = getSelectedFile();
			// Only the file name is logged, not the full path.
			logger.info("Opening: " + file.getName() + ".");
		// On cancel
		} else {
			// Both CANCEL_OPTION and ERROR_OPTION take this branch and return null.
			logger.debug("Open command cancelled by user.");
		}
		return file;
	}
}
