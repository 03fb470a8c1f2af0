package javax.bluetooth;

/** The class of device record: service classes, major and minor device class. */
public class DeviceClass {

	private int record;

	public DeviceClass(int record) {
		if ((record & 0xFF000000) != 0) {
			throw new IllegalArgumentException("record " + record);
		}
		this.record = record;
	}

	public int getServiceClasses() {
		return record & 0xFFE000;
	}

}
