package birg.bluemove.timelines.core.timingblock;

import birg.bluemove.timelines.core.interpolator.Key;

import java.util.Collections;
import java.util.Vector;

/**
 * Keeps the timing blocks sorted by start time. Overlap is rejected only through assertions.
 */
public class TimingBlocksManager {

	Vector <TimingBlock> m_timingBlocks = new Vector<TimingBlock>();
	/** Current keys (temporary variable) */
	Vector <Key> m_timeKeys = new Vector<Key>();
	
	/** total length of the timeline the module's timing is depending on. */
	double m_totalLength = 0;
	
	/** start of the played sequence */
	double m_playedSequenceStart = 0;
	/** end of the played sequence */
	double m_playedSequenceEnd = 0;
	
	
	/**
	 * set the current length of timeline
	 */
	public void setLength(double totalLength) {
		assert (totalLength > 0);
		m_totalLength = totalLength;
	}
	
	/**
	 * Define the part that will be played, and when
	 * the time will loop
	 * @param start start time.
	 * @param end end time.
	 */
	public void setPlayedSequence(double start, double end) {
		m_playedSequenceStart = start;
		m_playedSequenceEnd = end;
	}
	
	/**
	 * Check is the timing block overlaps another block.
	 * @param newBlock the block to be tested
	 * @return true if newBlock overlaps an existing block
	 */
	public boolean checkIfOverlap(TimingBlock newBlock) {
		boolean res = false;
		for (TimingBlock b:m_timingBlocks) {
			// A block overlaps when either of its endpoints falls inside an existing block's
			// half-open range, or when the existing block's start falls inside its own.
			if (newBlock.getStartTime() >= b.getStartTime() &&
					newBlock.getStartTime() < b.getEndTime()) {
				res = true;
				break;
			}
			if (newBlock.getEndTime() >= b.getStartTime() && 
					newBlock.getEndTime() < b.getEndTime()) {
				res = true;
				break;
			}
			if (newBlock.isInside(b.getStartTime())) {
				res = true;
				break;
			}
		}
		return res;
		
	}
	
	public void addBlock(TimingBlock newBlock) {
		// This check runs only with assertions enabled (-ea); otherwise an overlapping block is
		// added without any error.
		assert !checkIfOverlap(newBlock):"Block is overlapping";
		m_timingBlocks.add(newBlock);
		// Re-sorting after every add keeps the blocks ordered by start time.
		Collections.sort(m_timingBlocks);
	}
	
	public void removeBlock(TimingBlock b) {
		m_timingBlocks.remove(b);
	}
	
}
