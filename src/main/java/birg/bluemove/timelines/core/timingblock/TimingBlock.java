package birg.bluemove.timelines.core.timingblock;

/**
 * Base for time ranges that remap the playback clock. It implements the raw Comparable, so
 * compareTo takes any Object and must check its type.
 */
public abstract class TimingBlock implements Comparable {

    /** the start time of the block. */
    protected double m_startTime = -1;
    /** the end time of the block. */
    protected double m_endTime = -1;
    /** the number of repetitions to be done in this block. */
    protected int m_nbRepetitions = -1;

    /**
     * Called before the commands in this block are about to be sent.
     */
    public abstract void reset();

    /**
     * return the next time that should be sent, given the previous time and the
     * time increment.
     * 
     * @param time
     *            current time.
     * @param deltaTime
     *            the delta time that should be added.
     * @return the next time got from the timing block.
     */
    public abstract double getNextTime(double time, double deltaTime);

    /**
     * set the start and end time for the timing blocks.
     * 
     * @param st
     *            start time
     * @param et
     *            end time.
     */
    public void setRange(double st, double et) {
        // The two bounds are not checked against each other; callers keep st below et.
        setStartTime(st);
        setEndTime(et);
    }

    /**
     * Both bounds default to -1, so an unset block has length 0.
     */
    public double getLength() {
        return m_endTime - m_startTime;
    }

    /**
     * return whether the time t is contained in the range of the timing block.
     * 
     * @param t
     *            time (in seconds).
     */
    public boolean isInside(double t) {
        // The range is half-open: the start is inside and the end is not, e.g. a block spanning 2
        // to 5 holds 2 but not 5.
        if (m_startTime <= t && t < m_endTime)
            return true;
        else
            return false;

    }

    /**
     * Sets the start time for the block.
     * 
     * @param st
     *            start time. (is supposed to be < end time).
     */
    public void setStartTime(double st) {
        m_startTime = st;
    }

    /**
     * Sets the end time for the block.
     * 
     * @param et
     *            end time, is supposed to be > to start time.
     */
    public void setEndTime(double et) {
        m_endTime = et;

    }

    public double getStartTime() {
        return m_startTime;
    }

    public double getEndTime() {
        return m_endTime;
    }

    /**
     * Set the number of repetitions to be computed in the block.
     * 
     * @param r
     *            the number of time the block will be repeated
     *            if the timing block is a repeating block.
     */
    public void setNumberRepetitions(int r) {
        // LoopBlock and PingpongBlock read this only in reset(), so call reset() after changing
        // it. Zero or a negative value means no repetition.
        m_nbRepetitions = r;
    }

    @Override
    public int compareTo(Object o) {
        int res = 0;
        if (o instanceof TimingBlock) {
            TimingBlock b = (TimingBlock) o;
            if (getStartTime() < b.getStartTime()) {
                res = -1;
            } else if (Math.abs(getStartTime() - b.getStartTime()) < Double.MIN_VALUE) {
                res = 0;
            } else {
                res = 1;
            }
        } else {
            throw new ClassCastException("A TimingBlock object is expected.");
        }
        return res;
    }

}
