package birg.bluemove.timelines.core.interpolator;

import birg.bluemove.utils.V2D;

/**
 * A key is a key frame which forms a curve segment with another keypoint. It
 * plots a keypoint inside a curve space to determine its shape. A keypoint is a
 * coordinate pair of two coordinates T (time in second) and V (value to shape
 * the curve).
 * <p>
 * When an interpolator object for a Hermit curve tries to evaluate a curve, it
 * will request keypoint 0's tangent output and keypoint 1's tangent input. Be
 * aware that a tangent input is the tangent that point to the input of the key
 * and the output is pointing to the output of a key.
 * <p>
 * <b>Tasks</b>
 * <ul>
 * <li>make available all coordinate modifiers to be able to change one key in a
 * particular curve.
 * <li>set the key type and provide a comparator method to order a collection of
 * keys.</li>
 * <li>compute the tangents of the keys (hermite and bezier curves)</li>
 * <ul>
 * 
 */
public class Key implements Comparable {

	/**
	 * Enum containing also the possible key type.
	 */
	public enum KeyType {
		/**
		 * UNDEFINED is the field default. The constructor rejects it when assertions are on, but
		 * setKeyType accepts any value.
		 */
		LINEAR, HERMITE, HERMITE_CORNER, UNDEFINED
	};

	/**
	 * Value of the keypoint.
	 */
	protected double m_value = 0;

	/**
	 * Instant of the keypoint.
	 */
	protected double m_frame = 0;

	/**
	 * The input tangent (hermite or bezier curve input).
	 */
	protected V2D m_inputTangent = new V2D(0, 0);

	/**
	 * The output tangent (hermite or bezier curve output).
	 */
	protected V2D m_outputTangent = new V2D(0, 0);

	/**
	 * Type of the keypoint.
	 */
	protected KeyType m_keyType = KeyType.UNDEFINED;

	/**
	 * Constructor for the class. <br/> The user can choose which kind of keypoint
	 * it will work with.
	 * 
	 * @param keyType
	 *            : Type of the Key (linear or hermite)
	 * @param frame
	 *            : instant of the key (time in second)
	 * @param value
	 *            : value of the key (real value)
	 */
	public Key(KeyType keyType, double frame, double value) {
		// Only checked when assertions are enabled.
		assert keyType != KeyType.UNDEFINED;
		m_keyType = keyType;
		setValue(value);
		setFrame(frame);
	}

	/**
	 * Return the type of the current key.
	 * 
	 * @return a KeyType.
	 */
	public KeyType getKeyType() {
		return m_keyType;
	}

	/**
	 * Set the keypoint type.
	 * 
	 * @param keyType
	 */
	public void setKeyType(KeyType keyType) {
		m_keyType = keyType;
	}

	/**
	 * Change the keypoint's value.
	 * 
	 * @param value
	 */
	public void setValue(double value) {
		m_value = value;
	}

	/**
	 * Return the keypoint's value.
	 * 
	 * @return the value of the keypoint
	 */
	public double getValue() {
		return m_value;
	}

	/**
	 * Set the keypoint's instant.
	 * 
	 * @param frame
	 */
	public void setFrame(double frame) {
		m_frame = frame;
	}

	/**
	 * Return the keypoint's instant.
	 * 
	 * @return the frame of the keypoint
	 */
	public double getFrame() {
		return m_frame;
	}

	/**
	 * Return the coordinates of this key as a vector.
	 * 
	 * @return a vector (frame, value)
	 */
	public V2D getCoordinates() {
		// A new vector on every call, so changing the result does not move the key.
		return new V2D(m_frame, m_value);
	}

	/**
	 * Set the coordinates of this key with the values of the vector.
	 * 
	 * @param v
	 */
	public void setCoordinates(V2D v) {
		m_frame = v.x;
		m_value = v.y;
	}

	/**
	 * Provide an implementation to compare two keys together. This method will
	 * return 0 if the two frames of the keys has the same values, will return
	 * -1 if the current key has a frame inferior to the passed key's frame,
	 * will return 1 if the current key has a greater frame value than the one
	 * passed in
	 * 
	 * @param o
	 */
	public int compareTo(Object o) {
		// be sure to receive a key.
		if (!(o instanceof Key))
			throw new ClassCastException("A key object is expected.");

		// Ordering uses the frame alone, so keys with equal frames compare as 0 whatever their
		// value or type. A difference below Double.MIN_VALUE can only be zero, so the test amounts
		// to exact equality.
		Key anotherKey = (Key) o;

		// if the frame of the current keypoint is inferior, return -1 (current
		// key is inferior)
		if (m_frame < anotherKey.getFrame())
			return -1;
		else {
			// if the frames are equal, return 0
			if (Math.abs(m_frame - anotherKey.getFrame()) < Double.MIN_VALUE) {
				// same value
				return 0;
			} else
				// frame is superior
				return 1;
		}

	}

	/**
	 * Set the input tangent. The particular implementation of the curve
	 * interpolation class should provide means to compute the value of the
	 * tangents.
	 * 
	 * @param tg
	 */
	public void setTangentInput(V2D tg) {
		// The vector is stored by reference, so later changes by the caller alter this key's
		// tangent; the getters hand out clones instead.
		m_inputTangent = tg;
	}

	/**
	 * Set the output tangent
	 * 
	 * @param tg
	 */
	public void setTangentOutput(V2D tg) {
		m_outputTangent = tg;
	}

	/**
	 * Return a copy of the input tangent
	 * 
	 * @return a copy of the input tangent
	 */
	public V2D getTangentInput() {
		return (V2D) m_inputTangent.clone();
	}

	/**
	 * Return a copy of the output tangent.
	 * 
	 * @return a copy of the output tangent
	 */
	public V2D getTangentOutput() {
		return (V2D) m_outputTangent.clone();
	}

	/**
	 * Compute the input and output tangents of this key. The direction of the
	 * tangents is given by the neighbouring keys; the length of the input
	 * tangent is the frame distance to the previous key and the length of the
	 * output tangent is the frame distance to the next key.
	 * 
	 * @param ease
	 *            : currently not used
	 * @param previousKey
	 *            : key located on the left of the current keypoint
	 * @param nextKey
	 *            : key located on the right of the current keypoint
	 */
	public void computeTangents(double ease, Key previousKey, Key nextKey) {
		// verify if we have a keypoint to compute
		if (previousKey == null && nextKey == null)
			return;

		// the two keys used for computing the derivative
		V2D p1 = null, p2 = null;

		/*
		 * if the previous key is null, use the current frame for computation.
		 * If the keypoint is the first of the interval, we are going to compute
		 * the derivative using current and next point. derivative = p2 - p1 ==>
		 * next - current
		 */
		if (previousKey == null)
			p1 = getCoordinates();
		else
			p1 = previousKey.getCoordinates();

		// A missing neighbour is replaced by this key itself, so the direction runs between this
		// key and the neighbour that exists.
		if (nextKey == null)
			p2 = getCoordinates();
		else
			p2 = nextKey.getCoordinates();

		// compute the derivative (same as tangent) with the two points.
		V2D tg = V2D.sub(p2, p1);

		// length of the two tangents
		double length1 = Double.MAX_VALUE;
		// The side without a neighbour keeps this length, so its tangent components end up of the
		// order of Double.MAX_VALUE.
		double length2 = Double.MAX_VALUE;

		if (previousKey != null) {
			// compute length1
			length1 = previousKey.getFrame() - getFrame();
			// apply the absolute value
			length1 = Math.abs(length1);

			// A neighbour at the same frame would give a zero-length tangent, so 1.0 is used
			// instead.
			if (length1 <= Double.MIN_VALUE)
				length1 = 1.0; // avoid a zero-length tangent
		}

		if (nextKey != null) {
			// compute length2
			length2 = nextKey.getFrame() - getFrame();
			// apply the absolute value
			length2 = Math.abs(length2);
			// Same rule as for the input length.
			if (length2 <= Double.MIN_VALUE)
				length2 = 1.0; // avoid a zero-length tangent
		}

		// normalize the tangent (unit size)
		tg = V2D.normalize(tg);

		// set the value in the key.
		setTangentInput(V2D.mul(tg, length1));
		// Example: previous (0;0), this key at frame 1, next (4;2). The direction is
		// (0.894;0.447), scaled by 1 for input and 3 for output.
		setTangentOutput(V2D.mul(tg, length2));
	}

	/**
	 * Return a string of the key's value formed like this [x;y]
	 */
	@Override
	public String toString() {
		return "[" + m_frame + ";" + m_value + "]";
	}
}
