package birg.bluemove.timelines.core.timingblock;

public class PingpongBlock extends TimingBlock {

	/**
	 * work direction of the ping-pong. (-1 will go towards the starting point, +1 towards the ending point).
	 */
	protected double m_direction = 1;
	protected int m_remainingRepetitions = 0;
	
	@Override
	public void reset() {
		// Each repetition is a forward and a backward pass, and every bounce spends one count,
		// hence the doubling.
		m_remainingRepetitions = m_nbRepetitions * 2;
		m_direction = 1;
	}

	@Override
	public double getNextTime(double time, double delta) {
		if (m_remainingRepetitions <= 0) {
			return time + delta;
		} else {
			double t = time + delta*m_direction;
			if (t > getEndTime()) {
				m_direction = -1;
				m_remainingRepetitions --;
				// reflect the overshoot back below the end time, but not below the start
				t = Math.max(2*getEndTime() - t, getStartTime());
			} else if (t <= getStartTime()) {
				// Reaching or passing the start turns the time forward again and clamps it to the
				// start.
				m_direction = 1;
				m_remainingRepetitions --;
				t = getStartTime();
			}
			return t;
		}
	}
}
