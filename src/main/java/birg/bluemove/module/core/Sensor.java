package birg.bluemove.module.core;

/**
 * Default names follow the same counting rule as Actuator.
 */
public class Sensor extends ModuleComponent {

	/** An automated counter for the sensor names */
	private static Integer m_counter = 1;

	public Sensor(Module module) throws Exception {
		this(module, "Sensor" + m_counter++);
	}

	public Sensor(Module module, String name) throws Exception {
		super(module, name);
	}

}
