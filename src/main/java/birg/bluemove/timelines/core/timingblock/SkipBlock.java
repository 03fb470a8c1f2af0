package birg.bluemove.timelines.core.timingblock;

public class SkipBlock extends TimingBlock {

	// there is nothing "resettable" in a skip block
	@Override
	public void reset() {
	}

	@Override
	public double getNextTime(double time, double delta) {
		// Always jumps straight to the end, ignoring both the given time and the delta.
		return getEndTime();
	}

}
