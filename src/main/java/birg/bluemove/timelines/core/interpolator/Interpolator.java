package birg.bluemove.timelines.core.interpolator;

import java.util.List;

/**
 * Implementations receive the keys of one segment; the linear and Hermite ones expect exactly two,
 * ordered by frame.
 */
public interface Interpolator {

	/**
	 * Evaluate a curve, represented by a list of keys, at a given time.
	 * This interface should be implemented to perform specific computation
	 * for a particular type of curve such as linear or spline curves.
	 * 
	 * @param keys: list of coefficient needed to evaluate the curve.
	 * @param time: instant at which the curve has to be evaluated.
	 * @return	a real value which is equivalent to y = f(x)
	 */

	public double evaluate(List<Key> keys, double time);

}
