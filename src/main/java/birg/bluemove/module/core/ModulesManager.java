/*
 * Keeps one shared list of modules, plus a build image and description, and tells observers add,
 * remove or clear. Module names are checked against this list, so it serves as the registry for
 * duplicate names.
 */
package birg.bluemove.module.core;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.Observable;

import org.apache.log4j.Logger;

public class ModulesManager extends Observable {

	static Logger logger = Logger.getLogger(ModulesManager.class);
	/**
	 * Created lazily on the first getInstance call and then shared by every caller.
	 */
	private static ModulesManager m_instance = null;
	private LinkedList<Module> m_modules = null;
	private BufferedImage m_buildImage = null;
	private String m_description = null;
	private Module m_lastRemoved = null;

	private ModulesManager() {
		m_modules = new LinkedList<Module>();
	}

	public static ModulesManager getInstance() {
		if (m_instance == null) {
			m_instance = new ModulesManager();
		}
		return m_instance;
	}

	public void addModule(Module module) {
		m_modules.add(module);
		setChanged();
		// Observers that receive add read the new module through getLastModule.
		notifyObservers("add");
	}

	public void addModulesList(LinkedList<String> mList) throws Exception {
		// Adds modules without notifying observers. Each new Module checks its name against this
		// list, including names added earlier in this loop, so a repeated name throws midway and
		// leaves the earlier modules added.
		for (String element : mList) {
			m_modules.add(new Module(element));
		}
	}

	public void removeModule(Module module) {
		// Kept before removal so that observers handling remove can fetch it.
		m_lastRemoved = module;
		m_modules.remove(module);
		setChanged();
		notifyObservers("remove");
	}

	public Module getModule(String name) {
		for (Module element : m_modules) {
			// name must not be null. The first match in list order wins.
			if (name.equals(element.getName())) { return element; }
		}
		return null;
	}

	public LinkedList<Module> getModuleList() {
		return m_modules;
	}

	public Module getLastModule() {
		// Throws NoSuchElementException when no modules are held.
		return m_modules.getLast();
	}

	public Module getLastRemovedModule() {
		return m_lastRemoved;
	}

	public void setBuildImage(BufferedImage buildImage) {
		m_buildImage = buildImage;
	}

	public BufferedImage getBuildImage() {
		return m_buildImage;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public String getDescription() {
		return m_description;
	}

	public void clear() {
		logger.debug("Clear");
		// Only the modules, image and description are reset; the last removed module is kept.
		m_modules.clear();
		m_buildImage = null;
		m_description = null;
		setChanged();
		notifyObservers("clear");
	}
}
