package birg.bluemove.communication.core;

/**
 * Class that contains information about a sensor.
 */
public class SensorData extends ModuleDataComponent
{
	// Constructor
	public SensorData(String name)
	{
		// Adds nothing beyond the name kept by ModuleDataComponent.
		super(name);
	}
}
