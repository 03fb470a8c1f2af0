package birg.bluemove.communication.core;

/**
 * Class that contains the last position computed for an actuator.
 */
public class ActuatorData extends ModuleDataComponent
{
	// Position in the actuator range
	private double m_value = 0;

	// Constructor
	public ActuatorData(String name)
	{
		super(name);
	}

	public void setValue(double value)
	{
		m_value = value;
	}

	public double getValue()
	{
		return m_value;
	}
}
