package birg.bluemove.utils;

/**
 * Two-dimensional vector of doubles, used for key coordinates and tangents.
 */
public class V2D implements Cloneable {

	public double x;
	public double y;

	public V2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Object clone() {
		return new V2D(x, y);
	}

	/**
	 * @return a - b
	 */
	public static V2D sub(V2D a, V2D b) {
		return new V2D(a.x - b.x, a.y - b.y);
	}

	/**
	 * @return the unit vector of v, or (0,0) when v has no length.
	 */
	public static V2D normalize(V2D v) {
		double length = Math.sqrt(v.x * v.x + v.y * v.y);
		if (length == 0)
			return new V2D(0, 0);
		return new V2D(v.x / length, v.y / length);
	}

	/**
	 * @return v scaled by s
	 */
	public static V2D mul(V2D v, double s) {
		return new V2D(v.x * s, v.y * s);
	}
}
