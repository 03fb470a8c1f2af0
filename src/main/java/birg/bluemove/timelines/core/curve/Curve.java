package birg.bluemove.timelines.core.curve;

import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.core.interpolator.InterpolatorHermite;
import birg.bluemove.timelines.core.interpolator.InterpolatorLinear;
import birg.bluemove.timelines.core.interpolator.Key;

import java.util.Collections;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Curve class.
 *
 */
public class Curve {

	static Logger logger = Logger.getLogger(Curve.class);

	//
	// Members
	//

	protected Vector<Key> m_keys = new Vector<Key>();
	protected double m_yAxisMin = 0;
	protected double m_yAxisMax = 0;

	/** Interpolator for linear keys */
	protected static InterpolatorLinear intLinear = new InterpolatorLinear();
	/** Interpolator for hermite keys */
	protected static InterpolatorHermite intHermite = new InterpolatorHermite();
	
	/** Component to link with this curve */
	protected ModuleComponent m_component = null;

	//
	// Methods
	//

	/**
	 * Build a Curve with specific parameters.
	 * 
	 * @param component the component linked with this curve
	 */
	public Curve(ModuleComponent component) {
		m_component = component;
	}
	
	/**
	 * Get the component linked with this curve.
	 * @return the module component
	 */
	public ModuleComponent getModuleComponent() {
		return m_component;
	}

	/**
	 * Set the component linked with this curve.
	 * @param component
	 */
	public void setModuleComponent(ModuleComponent component) {
		m_component = component;
	}

	/**
	 * Add a key to the curve.
	 * 
	 * @param k the key to add
	 */
	public void addKey(Key k) {
		m_keys.add(k);
		// Sorting before the tangent step keeps keys ordered by frame, so the new key's neighbours
		// are the right ones. Their tangents change with the new key too.
		Collections.sort(m_keys);
		
		computeTangents(0.5);		
	}
	
	/**
	 * Remove a key from the curve.
	 * @param k the key to remove
	 */
	public void removeKey(Key k) {
		// The remaining keys keep their tangents. Call computeTangents to refresh them.
		m_keys.remove(k);
	}
	
	/**
	 * Evaluate the y value of the curve at the given frame.
	 * @param frame the x value
	 * @return the y value
	 */
	public double evaluate(double frame) {
		
		// The assertion is only checked when assertions are enabled. With one key, every frame
		// returns that key's value; with none, firstElement throws NoSuchElementException.
		assert (m_keys.size()>=2);
		
		// The keys are sorted again because callers can change them through the vector returned by
		// getKeys.
		Collections.sort(m_keys);
		
		if ( frame < m_keys.firstElement().getFrame() ) {
			return m_keys.firstElement().getValue();
		}
		else if ( frame >= m_keys.lastElement().getFrame() ) {
			return m_keys.lastElement().getValue();
		}
		else {
			int n = 0;
			// The loop stops at size-2, so n never exceeds the last segment's start. With 4 keys,
			// n ends in 0..2.
			for ( n = 0; n < m_keys.size()-2; n++ ) {
				// Find first segment.
				if ( (m_keys.get(n).getFrame() <= frame) && (m_keys.get(n+1).getFrame() > frame) )
					break;
			}
			
			Key previousKey = m_keys.get(n);
			Key nextKey = m_keys.get(n+1);
			Vector<Key> tupleKeys = new Vector<Key>();
			tupleKeys.add(previousKey);tupleKeys.add(nextKey);
			
			// Linear interpolation is used only when both ends of the segment are linear; any
			// other pairing uses the Hermite interpolator.
			if ( (previousKey.getKeyType().equals(Key.KeyType.LINEAR)) && (nextKey.getKeyType().equals(Key.KeyType.LINEAR)))
				return intLinear.evaluate(tupleKeys, frame);
			else
			{
				return intHermite.evaluate(tupleKeys, frame);
			}
		}
	}
	
	/**
	 * Compute the tangents for all the keys of the curve, according to an ease mode.
	 * @param ease the ease mode to apply in the range [0,1], i.e. 0 for no ease, 0.5 for equal effect, 1 for ease everywhere
	 */
	public void computeTangents(double ease) {
		int size = m_keys.size();
		for ( int i = 0; i < size; i++ ) {
			computeTangentsForSingleKey(i, ease);
		}
	}
	
	/**
	 * Compute the tangents for a single key.
	 * @param k the key to compute the tangents
	 * @param ease the mode to apply in the range [0,1], i.e. 0 for no ease, 0.5 for equal effect, 1 for ease everywhere
	 */
	public void computeTangentsForSingleKey(Key k, double ease) {
		// The key must belong to the curve: indexOf gives -1 otherwise, and get(-1) throws.
		computeTangentsForSingleKey(m_keys.indexOf(k),ease);				
	}

	/**
	 * Compute the tangents for a single key specified by its index in the key vector.
	 * @param idx the index of the key into the vector
	 * @param ease the mode to apply in the range [0,1], i.e. 0 for no ease, 0.5 for equal effect, 1 for ease everywhere
	 */
	public void computeTangentsForSingleKey(int idx, double ease) {
		Key nextKey = null,previousKey = null;
		// The first and last keys get a null neighbour on their open side.
		if ( (idx+1) < m_keys.size() ) {
			nextKey = m_keys.get(idx+1);
		}
		if ( (idx-1) >= 0 ) {
			previousKey = m_keys.get(idx-1);
		}
		
		m_keys.get(idx).computeTangents(ease,previousKey,nextKey);				
	}
	
	/**
	 * Search a key at a specific frame value.
	 * @param frame the frame value
	 * @return the key found, or null if not
	 */
	public Key searchKeyAtFrame(double frame) {
		for ( Key k : m_keys ) {
			// Double.MIN_VALUE is the smallest positive double, so this only matches frames that
			// are exactly equal.
			if ( Math.abs(k.getFrame()-frame) < Double.MIN_VALUE ) {
				return k;
			}
		}
		return null;
	}

	/**
	 * Get the keys of the curve.
	 * @return a vector containing the keys
	 */
	public Vector<Key> getKeys() {
		// This is the live vector, so changes made through it alter the curve directly.
		return m_keys;
	}

	/**
	 * Get the number of keys of the curve.
	 * @return the number of keys
	 */
	public int getNbKeys() {
		return m_keys.size();
	}
}
