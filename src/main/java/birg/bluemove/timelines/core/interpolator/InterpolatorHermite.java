package birg.bluemove.timelines.core.interpolator;

import birg.bluemove.utils.V2D;

import java.util.List;

/**
 * Interpolator implementation for hermite segments. The Hermite curves are
 * defined with the help of points and tangents (or tension) instead of control
 * points such as bezier curves. <br>The class integrates a bissection algorithm
 * to determine the param used to evaluate the curve: the t value once the
 * polynomial is expressed in its T form.
 * <p>
 * <b>Tasks</b>
 * <ul>
 * <li>provide a specific equations to evaluate a curve based on Hermite
 * polynomial
 * <li>define a method to evaluate the curve at a given time
 * <li>define a method to configure the bissection method
 * <ul>
 * 
 * 
 */
public class InterpolatorHermite implements Interpolator {

	/**
	 * Numbers of step the bissection algorithm has to use when discovering the
	 * t params.
	 */
	protected int m_bissectionSteps;

	public InterpolatorHermite() {
		// Each step halves the t interval, so 16 steps narrow [0;1] to a width of 1/65536.
		m_bissectionSteps = 16;

	}

	/**
	 * Compute a point along a Hermite curve defined by two points and
	 * associated tangents.
	 * 
	 * @param t
	 *            : value to be computed (commonly known as t param) [0;1]
	 * @param ptStart
	 *            : starting point
	 * @param ptEnd
	 *            : ending point
	 * @param tgStart
	 *            : tangent at the starting point
	 * @param tgEnd
	 *            : tangent at the ending point
	 * @return the component of the curve at t
	 */
	protected double hermitePoint(double t, double ptStart, double ptEnd,
			double tgStart, double tgEnd) {

		// to simply the notation
		double h1p, h2p, h1t, h2t;

		// compute hermite blending functions
		h1p = 2.0 * t * t * t - 3.0 * t * t + 1.0; // coef point 1
		// Worked numbers at t = 0.5: h1p = 0.5, h2p = 0.5, h1t = 0.125, h2t = -0.125.
		h2p = -(2.0 * t * t * t) + 3.0 * t * t; // coef point 2
		h1t = t * t * t - 2.0 * t * t + t; // coef tangent 1
		h2t = t * t * t - t * t; // coef tangent 2

		// compute the component of the curve and return the result
		return ptStart * h1p + tgStart * h1t + tgEnd * h2t + ptEnd * h2p;

	}

	/**
	 * Perform an interpolation to evaluate a Hermite function at a given frame.
	 * Firstly, we need to determine the t value using the following equation.
	 * <br>(1) frame = h1p(t)*p1.x + h2p(t)*p2.x + h1t(t)*tg1.x + h2t(t)*tg2.x <br>
	 * Since we know the starting and ending points and tangents of the curve,
	 * a bissection on t in [0;1] is used to find the t value which
	 * corresponds to the frame passed in entry.
	 * <p>
	 * The same blending functions are then evaluated with that t on the y
	 * axis to obtain the value returned as the result.
	 * 
	 * 
	 */
	public double evaluate(List<Key> keys, double frame) {
		// Asserts run only when enabled; otherwise fewer than two keys fail in get, and extra keys
		// are ignored.
		assert keys.size() == 2;

		// get the two keys and do some verifications
		Key k1 = keys.get(0);
		Key k2 = keys.get(1);

		assert k1.getFrame() < k2.getFrame();

		/*
		 * initial values are the start and end point bounds. t1 is at 0, t2 is
		 * at 1. That's the common interval for the Hermite blending functions.
		 */

		// the coordinate for the starting and ending coordinates
		V2D ptStart, ptEnd, tgStart, tgEnd;

		ptStart = k1.getCoordinates();
		ptEnd = k2.getCoordinates();
		tgStart = k1.getTangentOutput();
		tgEnd = k2.getTangentInput();

		double t1, t2, t;
		t1 = 0;
		t2 = 1;
		t = (t1 + t2) * 0.5;
		double x = 0.0;


		// Bisection assumes x grows with t on [0;1]. A frame outside the segment drives t toward 0
		// or 1 instead of extrapolating.
		for (int i = 0; i < m_bissectionSteps; ++i) {

			// evaluate the polynomial function in t
			x = hermitePoint(t, ptStart.x, ptEnd.x, tgStart.x, tgEnd.x);

			// get the new direction
			if (x < frame) {
				// x below the target means the matching t is larger, so the lower bound moves up.
				t1 = t;
			} else {
				t2 = t;
			}

			// take the next step
			t = (t1 + t2) * 0.5;
			
		}
		
		// The t found on the frame axis is reused on the value axis, giving the curve's value at
		// that frame.
		return hermitePoint(t,ptStart.y,ptEnd.y,tgStart.y,tgEnd.y);
	}

	/**
	 * Specify the number of bissection steps the algorithm should use to
	 * discover the curve's params.
	 * 
	 * @param steps
	 *            : number of step to perform. Must be greater than 0.
	 */
	public void setBissectionSteps(int steps) {
		// Only checked with assertions enabled; zero or negative steps skip the loop and evaluate
		// always uses t = 0.5.
		assert steps > 0;
		m_bissectionSteps = steps;
	}

	/**
	 * Return the number of bissection steps this class is currently using to
	 * perform its interpolation algorithm.
	 * 
	 * @return the number of bissection steps
	 */
	public int getBissectionSteps() {
		return m_bissectionSteps;
	}

}
