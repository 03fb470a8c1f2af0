package birg.bluemove.module.core;

import birg.bluemove.timelines.core.curve.ActuatorCurve;

/**
 * Component that also owns an ActuatorCurve and a [min, max] range, which starts as [0, 0].
 */
public class Actuator extends ModuleComponent {

	/** An automated counter for the actuator names */
	private static Integer m_counter = 1;

	/** Actuator range */
	private double m_rangeMin = 0;
	private double m_rangeMax = 0;

	public Actuator(Module module) throws Exception {
		// The counter advances before the name is checked, so a taken default name is skipped by
		// the next Add. Named actuators leave it alone.
		this(module, "Actuator" + m_counter++);
	}

	public Actuator(Module module, String name) throws Exception {
		super(module, name);
		// Created after super() so the curve receives a component whose module and name are
		// already set.
		m_curve = new ActuatorCurve(this);
	}

	public double getRangeMin() {
		return m_rangeMin;
	}

	public double getRangeMax() {
		return m_rangeMax;
	}

	public void setRange(double[] range) throws Exception {
		// Only the first two elements are used. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		setRange(range[0], range[1]);
	}

	public void setRange(double min, double max) throws Exception {
		// Equal bounds are accepted. On failure the old range is kept.
		if (min <= max) {
			m_rangeMin = min;
			m_rangeMax = max;
		}
		else {
			throw new Exception("min must be smaller than max.");
		}
	}

}
