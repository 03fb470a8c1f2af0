/*
 * Holds a named, addressed module with its ordered list of components and a timeline module. It
 * notifies observers when a component is added or removed. Its name is checked for duplicates
 * against the modules already held by the shared ModulesManager.
 */
package birg.bluemove.module.core;

import birg.bluemove.timelines.core.timeline.TimelineModule;

import java.util.LinkedList;
import java.util.Observable;

public class Module extends Observable {

	/** An automated counter for the modules names */
	protected static Integer m_counter = 1;

	protected String m_name = null;
	protected String m_address = null;
	protected String m_comment = null;
	protected LinkedList<ModuleComponent> m_components = null;
	protected ModuleComponent m_lastRemoved = null;
	protected TimelineModule m_tlModule = null;
	protected ModulesManager m_mManager = ModulesManager.getInstance();

	public Module() throws Exception {
		// Name and address share one counter value: the name reads it and the address reads it
		// again and then increments it. With the counter at 3 this gives Module3 and an address
		// ending in 0003, zero-padded to four digits.
		this("Module" + m_counter, String.format("42495247%04d", m_counter++));
	}

	public Module(String name) throws Exception {
		// Named modules still consume a counter value, so the next default module skips that
		// number.
		this(name, String.format("42495247%04d", m_counter++));
	}
	
	public Module(String name, String address) throws Exception {
		// setName relies on m_mManager, which its field initializer sets before this body runs. A
		// duplicate name throws here, before the component list and timeline are created.
		setName(name);
		setAddress(address);
		m_components = new LinkedList<ModuleComponent>();
		m_tlModule = new TimelineModule();
	}

	public TimelineModule getTimelineModule() {
		return m_tlModule;
	}

	public void setTimelineModule(TimelineModule tlModule) {
		m_tlModule = tlModule;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) throws Exception {
		// Only modules already in the manager's list count, and this class never adds itself to
		// that list.
		if (m_mManager.getModule(name) != null) { throw new Exception("Duplicate module name " + name); }
		m_name = name;
	}

	public String getAddress() {
		return m_address;
	}

	public void setAddress(String address) {
		m_address = address;
	}

	public String getComment() {
		return m_comment;
	}

	public void setComment(String comment) {
		m_comment = comment;
	}

	public void addComponent(ModuleComponent component) {
		m_components.add(component);
		// notifyObservers sends nothing unless setChanged is called first. Observers that receive
		// add can read the new component through getLastComponent.
		setChanged();
		notifyObservers("add");
	}

	public void removeComponent(ModuleComponent component) {
		// Recorded before removal so that observers handling remove can fetch it through
		// getLastRemovedComponent.
		m_lastRemoved = component;
		m_components.remove(component);
		setChanged();
		notifyObservers("remove");
	}

	public ModuleComponent getLastComponent() {
		// Throws NoSuchElementException when the module has no components.
		return m_components.getLast();
	}

	public ModuleComponent getLastRemovedComponent() {
		return m_lastRemoved;
	}

	public LinkedList<ModuleComponent> getComponentList() {
		// Returns the live list, so changes made through it send no observer notices.
		return m_components;
	}

	public ModuleComponent getComponent(String name) {
		for (ModuleComponent element : m_components) {
			// name must not be null, since equals is called on it. The first match in insertion
			// order is returned.
			if (name.equals(element.getName())) { return element; }
		}
		return null;
	}

	public String toString() {
		return m_name;
	}
}
