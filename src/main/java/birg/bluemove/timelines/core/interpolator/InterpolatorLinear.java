package birg.bluemove.timelines.core.interpolator;

import java.util.List;

/**
 * Class to evaluate a segment formed by two coordinate.
 * <p>
 * The coordinate are composed of two items:
 * <ul>
 * <li>frame
 * <li>value
 * </ul>
 * 
 * <p>
 * The class expects to receive a list of two elements which should corresponds
 * to the two points which define the segment. The interpolator will evaluate
 * the equation:
 * 
 * <p>
 * (1) df = k2.frame - k1.frame <br>
 * (2) dv = k2.value - k1.value <br>
 * (3) dv = dv / df <br>
 * (4) v = k1.value + dv * (frame - k1.frame) <br>
 * 
 */
public class InterpolatorLinear implements Interpolator {

	/**
	 * Evaluate a segment, represented by a list of two keys, at a given
	 * time.
	 * 
	 * @param keys
	 *            : list of coefficient needed to evaluate the curve.
	 * @param frame
	 *            : instant at which the curve has to be evaluated.
	 * @return a real value which is equivalent to y = f(x)
	 */
	public double evaluate(List<Key> keys, double frame) {

		// Asserts run only when enabled; otherwise fewer than two keys fail in get, and extra keys
		// are ignored.
		assert keys.size() == 2;

		// get the two keys and do some verifications
		Key k1 = keys.get(0);
		Key k2 = keys.get(1);

		assert k1.getFrame() < k2.getFrame();

		// compute the difference in frame
		double df = k2.getFrame() - k1.getFrame();

		// if the two points have the same frame, return the first key's value.
		if (df < Double.MIN_VALUE)
			return k1.getValue();

		// Example: keys (0;10) and (4;30) give slope 5, so frame 1 yields 15. Frames outside the
		// segment extrapolate along the same line.
		double dv = k2.getValue() - k1.getValue();

		// compute the slope
		dv /= df;

		// apply the equation
		return k1.getValue() + dv * (frame - k1.getFrame());
	}

}
