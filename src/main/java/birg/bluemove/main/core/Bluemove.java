/*
 * Starts the application and handles project commands. The constructor sets up log4j, reads user
 * preferences, and shows the splash screen and then the main window. The window calls the new,
 * open, save, save-as and help methods, which work on the ModulesManager singleton and on
 * m_projectPath, the current project's file. User preferences hold the last directory, a single
 * project-history entry, an anti-aliasing flag and a browser command.
 */
package birg.bluemove.main.core;

import birg.bluemove.config.core.OpenProject;
import birg.bluemove.config.core.SaveProject;
import birg.bluemove.main.gui.BluemoveApp;
import birg.bluemove.module.core.ModulesManager;
import birg.bluemove.utils.InternetTools;
import birg.bluemove.utils.gui.SplashScreen;

import java.io.File;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Bluemove {
	static Logger logger = Logger.getLogger(Bluemove.class);
	protected static String helpURL = "http://research-lab.example/page56602.html";
	protected BluemoveApp m_app = null;
	/**
	 * Null for a project that has never been saved; newProject sets it back to null, and
	 * saveProject checks it to choose between saving in place and showing a dialog.
	 */
	protected File m_projectPath = null;
	protected ModulesManager m_mManager = ModulesManager.getInstance();
	Preferences m_prefs = null;

	public Bluemove() {
		initialize();
		logger.info("Starting Bluemove...");
		logger.debug("java.library.path="
				+ System.getProperty("java.library.path"));
		logger.debug("os.name=" + System.getProperty("os.name"));
		// Initializing preferences
		m_prefs = Preferences
				.userNodeForPackage(this.getClass());
		// The property is set before any window exists, so Swing sees it when it draws text.
		if (m_prefs.getBoolean("aatext", false))
			System.setProperty("swing.aatext", "true");
		// Displaying splash screen
		SplashScreen splash = new SplashScreen();
		splash.setLocationRelativeTo(null);
		splash.setVisible(true);
		// Creating the application window
		m_app = new BluemoveApp(this);
		m_app.setSize(1024, 700);
		m_app.setLocationRelativeTo(m_app.getParent());
		m_app.setAppTitle("New project");
		m_app.setVisible(true);
		logger.info("Exiting Bluemove...");
	}

	public String getProjectName() {
		return m_projectPath.getName();
	}

	public void newProject() {
		logger.info("You start a new project");
		m_mManager.clear();
		m_projectPath = null;
		m_app.setAppTitle("New project");
	}

	public void openProject() {
		logger.info("You open a project");
		OpenProject oP = new OpenProject();
		oP.setCurrentDir(m_prefs.get("lastDir", ""));
		File f = oP.showDialog();
		if (f != null) {
			if (oP.openProjectFile(f)) {
				m_projectPath = f;
				addToProjectHistory(f);
				m_app.setAppTitle(f.getName());
			}
			// The last directory is stored even when opening fails, so the next dialog opens in
			// the same place.
			m_prefs.put("lastDir", f.getParent());
		}
	}

	public void openProject(String fileName) {
		logger.info("You open a project");
		File f = new File(fileName);
		OpenProject oP = new OpenProject();
		if (f != null)
			if (oP.openProjectFile(f)) {
				m_projectPath = f;
				m_app.setAppTitle(f.getName());
			}
	}

	public void saveProject() {
		logger.info("You save a project");
		SaveProject sP = new SaveProject();
		// A project with a known file is saved in place; otherwise the save-as dialog asks for a
		// file.
		if (m_projectPath != null)
			sP.saveProjectFile(m_projectPath, false);
		else
			saveProjectAs();
	}

	public void saveProjectAs() {
		logger.info("You save a project as...");
		SaveProject sP = new SaveProject();
		sP.setCurrentDir(m_prefs.get("lastDir", ""));
		File f = sP.showDialog();
		if (f != null) {
			if (sP.saveProjectFile(f, true)) {
				m_projectPath = f;
				addToProjectHistory(f);
				m_app.setAppTitle(f.getName());
			}
			m_prefs.put("lastDir", f.getParent());
		}
	}

	public void addToProjectHistory(File f) {
		// There is only one history slot, so each call replaces the previous entry.
		m_prefs.put("projHist0", f.getAbsolutePath());
	}

	public String[][] getProjectHistory() {
		String[][] temp = new String[1][2];
		String s = m_prefs.get("projHist0", "");
		// The separator is quoted because on Windows "\" would otherwise be read as a regex
		// escape; "/home/u/p.xml" gives a last part of "p.xml", and with no stored history the
		// path is "" and so is the name.
		String[] tempPath = s.split(Pattern.quote(File.separator));
		temp[0][0] = tempPath[tempPath.length-1];
		temp[0][1] = s;
		return temp;
	}

	public void displayHelp() {
		// If no browser preference is stored, "firefox" is used.
		String browser = m_prefs.get("browser", "firefox");
		InternetTools.openURL(browser, helpURL);
	}

	private void initialize() {
		// This runs before the first log call in the constructor; the root level INFO hides the
		// debug lines that follow.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
	}

	public static void main(String[] args) {
		new Bluemove();
	}

}
