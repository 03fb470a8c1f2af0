package birg.bluemove.config.gui;

import birg.bluemove.config.core.SaveProject;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * This class provides a dialog to save a Bluemove project.
 * It uses the superclass for the decoration of the dialog.
 */
public class SaveProjectDialog extends JFileChooser {
	
	/**
	 * Logger
	 */
	static Logger logger = Logger.getLogger(OpenProjectDialog.class);
	
	/**
	 * Save project object attached to this dialog needed if the user
	 * re-use this dialog.
	 */
	protected SaveProject m_saveProject = null;
	
	/**
	 * Constructor for the dialog that also initialises the
	 * save project object attached (for re-use).
	 * @param saveProject The save project object attached to the dialog.
	 */
	public SaveProjectDialog(SaveProject saveProject) {
		// Set attached save project object
		m_saveProject = saveProject;
		// Set dialog options
		setApproveButtonText("Save");
		// The title stays set for every later showing of this chooser when it is re-used. The
		// approve text is reset by showSaveDialog to the save chooser's own, which also reads Save.
		setDialogTitle("Save project as...");
	}
	
	/**
	 * Main method to show the dialog and return the selected file (or null if cancel).
	 * @param parent The parent component (e.g. JFrame)
	 * @return The selected file (or null if cancel selected).
	 */
	public File showAndGet(Component parent) {
		// Stays null unless the user approves, so any other result, including an error, reads as a
		// cancel.
		File file = null;
		// Show dialog
		int returnVal = showSaveDialog(parent);
		// On OK
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The chosen file is returned as selected. No existence check is made and no extension
			// is added.
			file = getSelectedFile();
			logger.info("Saving: " + file.getName() + ".");
		// On cancel
		} else {
			// Both CANCEL_OPTION and ERROR_OPTION take this branch.
			logger.debug("Save command cancelled by user.");
		}
		// Callers must treat null as no save target chosen.
		return file;
	}
	
}
