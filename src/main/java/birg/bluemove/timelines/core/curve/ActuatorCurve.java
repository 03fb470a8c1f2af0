package birg.bluemove.timelines.core.curve;

import birg.bluemove.module.core.Actuator;
import birg.bluemove.module.core.ModuleComponent;

/**
 * Actuator curve.
 * 
 */
public class ActuatorCurve extends Curve {

	//
	// Members
	//
	
	protected boolean m_isActive = true;

	
	//
	// Methods
	//
	
	/**
	 * Build an ActuatorCurve with specific parameters.
	 * 
	 * @param component the component linked with this curve
	 */
	public ActuatorCurve(ModuleComponent component) {
		super(component);
	}

	/**
	 * Get the activity of the curve.
	 * @return true if active, otherwise false
	 */
	public boolean isActive() {
		return m_isActive;
	}

	/**
	 * Set the activity of the curve.
	 * @param value true if active, otherwise false
	 */
	public void setActive(boolean value) {
		m_isActive = value;
	}
	
	/**
	 * The curve value is clamped to [0,1] and mapped linearly onto the actuator range. With range
	 * 10..50, a curve value of 0.25 gives 20, and 1.3 clamps to 1, giving 50.
	 */
	public double evaluateRealValue(double frame){
		double y = this.evaluate(frame);
		// The linked component must be an Actuator, otherwise the cast throws.
		Actuator comp = (Actuator) this.getModuleComponent();
		y = Math.min(y, 1.0);
		y = Math.max(y, 0.0);
		double min = comp.getRangeMin();
		double max = comp.getRangeMax();
		return min + (max-min)*y;		
	}
}
