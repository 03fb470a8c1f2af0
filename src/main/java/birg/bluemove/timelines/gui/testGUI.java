/*
 * A test window in which each mouse click adds a Hermite key at the pointer and repaints. Painting
 * draws every key as a small black square. It then traces each stretch between neighbouring keys
 * twice, once with the linear interpolator in blue and once with the Hermite interpolator in red,
 * so the two curves can be compared.
 */
package birg.bluemove.timelines.gui;

import birg.bluemove.timelines.core.interpolator.Interpolator;
import birg.bluemove.timelines.core.interpolator.InterpolatorHermite;
import birg.bluemove.timelines.core.interpolator.InterpolatorLinear;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.utils.V2D;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class testGUI extends JFrame implements MouseListener, MouseMotionListener 
{
	static Logger logger = Logger.getLogger(testGUI.class);
	
	
	/**
	 * Kept sorted by mouseClicked, so neighbouring entries bound each drawn segment.
	 */
	List <Key> keys = new LinkedList<Key>();
	
	Interpolator linear = new InterpolatorLinear();
	Interpolator hermite = new InterpolatorHermite();
	
	public testGUI() {
		initComponents();
		setSize(640,480);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	private void initComponents() {
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		pack();
	}
	
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
		public void run() {
			new testGUI().setVisible(true);
		}
		});
	}
	
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		
		Rectangle r = g2d.getClipBounds();
		g2d.setColor(Color.white);
		g2d.fillRect(r.x, r.y, r.width, r.height);
		
		// Each key as a small square, each segment with the linear (blue) and the Hermite (red)
		// interpolators.
		for (int i = 0; i < keys.size(); i++) {
			Key k = keys.get(i);
			// Tangents come from the previous and next keys, and the first and last keys pass null
			// for the missing neighbour.
			k.computeTangents(0, i > 0 ? keys.get(i-1) : null, i+1 < keys.size() ? keys.get(i+1) : null);
			g2d.setColor(Color.black);
			g2d.drawRect((int)k.getFrame()-3, (int)k.getValue()-3, 6, 6);
		}
		for (int i = 0; i+1 < keys.size(); i++) {
			// subList gives a two-key view, so each evaluate call sees only the keys bounding the
			// current segment.
			List<Key> segment = keys.subList(i, i+2);
			// Draws one short line per pixel column: for keys at x 100 and 103, the lines run 100
			// to 101, 101 to 102 and 102 to 103.
			for (int x = (int)keys.get(i).getFrame(); x < keys.get(i+1).getFrame(); x++) {
				g2d.setColor(Color.blue);
				g2d.drawLine(x, (int)linear.evaluate(segment, x), x+1, (int)linear.evaluate(segment, x+1));
				g2d.setColor(Color.red);
				g2d.drawLine(x, (int)hermite.evaluate(segment, x), x+1, (int)hermite.evaluate(segment, x+1));
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		Point p = e.getPoint();
		keys.add(new Key(Key.KeyType.HERMITE, p.x, p.y));
		// Re-sorting after each insert lets paint pair keys by adjacent index.
		Collections.sort(keys);
		repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		repaint();
		
	}
	
	public void mouseDragged(MouseEvent e) {
		if (selected == 0) {
			repaint();
			
		} else if (selected == 1) {
			
			repaint();
		}
		
	}
	
	public double distanceToV2D(Point p, V2D v) {
		// Euclidean pixel distance, rounded to float precision before it is returned as a double.
		return (float) Math.sqrt((p.x - v.x)*(p.x - v.x) + (p.y - v.y) * (p.y - v.y));
	}
	
	int selected = -1;
	
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
	}
	
	public void mouseReleased(MouseEvent e) {
		selected = -1;
	}
	
	
	public void mouseOutside(MouseEvent e) {
		
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
}
