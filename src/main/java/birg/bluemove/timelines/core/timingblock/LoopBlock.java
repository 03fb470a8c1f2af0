/*
 * Loops time over the block's range, counting down the repetitions that reset sets.
 */
package birg.bluemove.timelines.core.timingblock;

public class LoopBlock extends TimingBlock {

	/** remaining number of repetitions. */
	protected int m_remainingRepetitions = 0;  

	@Override
	public void reset() {
		m_remainingRepetitions = m_nbRepetitions;
	}

	@Override
	public double getNextTime(double time, double delta) {
		if (m_remainingRepetitions <= 0) {
			return time + delta;
		} else {
			double t = time + delta;
			// The overshoot is dropped: with range 0 to 10, time 9 and delta 2, the result is 0,
			// not 1.
			if (t > getEndTime()) {
				m_remainingRepetitions --;
				t = getStartTime();
			}
			return t;
		}
	}
}
