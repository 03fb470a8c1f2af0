package birg.bluemove.module.core;

import birg.bluemove.timelines.core.curve.Curve;

/**
 * Base for named parts of a module. Names are unique only among components already added to the
 * module.
 */
public class ModuleComponent {

	protected String m_name = null;
	protected Curve m_curve = null;
	protected Module m_module = null;

	public ModuleComponent(Module module, String name) throws Exception {
		// The module must be set first, because setName() looks up duplicates in it.
		setModule(module);
		setName(name);
	}

	public ModuleComponent(Module module) throws Exception {
		this(module, null);
	}

	public Module getModule() {
		return m_module;
	}

	public void setModule(Module module) {
		m_module = module;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Set the component name only if it is not the same as another name in the
	 * module. Otherwise throws an exception.
	 * 
	 * @param name Name to be set.
	 * @throws Exception Duplicate name.
	 */
	public void setName(String name) throws Exception {
		// The component's own name also counts, so callers must skip setting an unchanged name.
		if (m_module.getComponent(name) != null) {
			throw new Exception("Duplicate component name " + name);
		}
		m_name = name;
	}

	public Curve getCurve() {
		return m_curve;
	}

	/** Set the timeline curve for this component. */
	public void setCurve(Curve curve) {
		m_curve = curve;
	}

	public String toString() {
		return m_name;
	}
}
