package birg.bluemove.timelines.core.timingblock;

public class PauseBlock extends TimingBlock {

	/**
	 * Internal counter of the expended time since the beginning of the commands.
	 */
	protected double m_internalCounter = 0;
	protected double m_pauseLength = 0;
	
	public void setPauseLength(double l) {
		m_pauseLength = l; 
	}
	
	public double getPauseLength() { return m_pauseLength; }
	
	@Override
	public void reset() {
		// Must run before each pass, or the counter keeps the time spent in the previous one.
		m_internalCounter = 0;
	}
	
	@Override
	public double getNextTime(double time, double length) {
		m_internalCounter += length;
		if (m_internalCounter <= m_pauseLength) {
			return time;
		} else {
			return time + length;
		}
	}
}
