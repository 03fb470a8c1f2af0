package birg.bluemove.timelines.gui.timelinestree.nodes;

import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.core.curve.ActuatorCurve;
import birg.bluemove.timelines.core.interpolator.Key;
import birg.bluemove.timelines.gui.TimelinesTab;
import birg.bluemove.utils.V2D;
import birg.bluemove.utils.gui.FontTools;
import birg.bluemove.utils.gui.GUITools;
import birg.bluemove.utils.gui.MessageBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Edition node for actuator timelines
 * 
 */
public class ActuatorTimelineNode extends ModuleComponentTimelineNode implements ActionListener
{
	/**
	 * actuator curve
	 */
	protected ActuatorCurve m_curve = null;
	/**
	 * icon to use for hermite keys
	 */
	protected ImageIcon m_iconHermite = null;
	/**
	 * icon to use for linear keys
	 */
	protected ImageIcon m_iconLinear = null;
	/**
	 * mouse current position
	 */
	protected Point m_currentMousePosition = null;
	/**
	 * background color for active curves
	 */
	protected Color m_colorIsActive = new Color(.9f, 1f, .9f);
	/**
	 * background color for inactive curves 
	 */
	protected Color m_colorIsInactive = new Color(1f, .9f, .6f);
	/**
	 * margin for the units scale
	 */
	public static final int m_scaleMargin = 45;
	/**
	 * last key clicked with the right mouse button
	 */
	protected Key m_popupSelectedKey;
	/**
	 * map for drawing areas
	 */
	protected HashMap<String,Rectangle> m_activationRect; 
	/**
	 * popup menu for right mouse clicks
	 */
	protected JPopupMenu m_popup=null;
	/**
	 * true if the user started to drag a node
	 */
	protected boolean isDragging = false;
	/**
	 * last node to be dragged
	 */
	protected Key draggedKey = null;
	
	/**
	 * constructor
	 */
	public ActuatorTimelineNode (ModuleComponent moduleComponent)
	{
		super (moduleComponent);
		m_iconHermite = GUITools.getImageIcon("timelinekey_spline.png");
		m_iconLinear = GUITools.getImageIcon("timelinekey_linear.png");
		// Throws ClassCastException unless the component's curve is an ActuatorCurve.
		m_curve = (ActuatorCurve)m_moduleComponent.getCurve();
		m_activationRect = new HashMap<String, Rectangle>();
		m_popup = new JPopupMenu();
	}
	
	/**
	 * paints the border of the node
	 */
	@Override
	public void paintBorder (Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		Rectangle bounds = new Rectangle (0, 0, getWidth(), getHeight());
		
		// draws the border
		g2d.setColor(Color.BLACK);
		// Width minus one keeps the right edge inside the component; drawRect covers width+1
		// pixels.
		g2d.drawRect (bounds.x, bounds.y, bounds.width-1, bounds.height);
		
		g2d.dispose();
		
	}
	
	/**
	 * paints the component
	 * TODO split the paintComponent methods into submethods
	 */
	@Override
	public void paintComponent (Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create ();
		g2d.setRenderingHints (GUITools.getBestQualityHints());
		
		// draws the upper background
		GradientPaint gradient = new GradientPaint (0, 0, m_colorIsInactive, getWidth(), 0, Color.WHITE, false);
		g2d.setPaint(gradient);
		Rectangle bounds = new Rectangle (0, 0, getWidth(), getHeight());
		int hg = getClosedHeight();
		g2d.fillRect (bounds.x, bounds.y, bounds.width, hg/2);		
		

		// displays the expanded part if necessary
		if (!isExpanded())
		{
			// A collapsed node shows only the header band, without scale, curve or mouse
			// indicator.
			g2d.dispose();
			return;
		}

		// draws a border for the upper part
		g2d.setColor(Color.BLACK);
		g2d.drawLine (bounds.x, hg, bounds.x+bounds.width, hg);


		// draws the lower background
		Rectangle lowerRect = new Rectangle (bounds.x, hg+1, bounds.width, bounds.height-hg-1);
		g2d.setColor(Color.WHITE);
		g2d.fillRect (lowerRect.x, lowerRect.y, lowerRect.width, lowerRect.height);

		
		// shrinks the lower rectangle by the scale margin
		int realHeight = lowerRect.height - m_scaleMargin;
		
		// draws the unit scale
		Rectangle scaleRect = new Rectangle (lowerRect.x, lowerRect.y + (lowerRect.height-realHeight)/2,  lowerRect.width, realHeight);
		// The scale is the lower area minus 45 pixels, centred: a 200-pixel lower area gives a
		// 155-pixel scale, shifted down by 45/2 = 22 pixels.
		g2d.setColor(Color.BLACK);
		g2d.drawLine (m_scaleMargin, scaleRect.y, m_scaleMargin, scaleRect.y+scaleRect.height);
		drawScaleLine (g2d, scaleRect.x, scaleRect.x+scaleRect.width, scaleRect.y, new Double(1));
		drawScaleLine (g2d, scaleRect.x, scaleRect.x+scaleRect.width, scaleRect.y+scaleRect.height, new Double(-1));

		drawScale (g2d, scaleRect, scaleRect.height, new Double(1), new Double(-1));
		// Mouse handlers hit-test against these stored rectangles; until the first expanded paint
		// "Rect.Curve" is absent.
		m_activationRect.put("Rect.Scale", scaleRect);
		
		// draws the curve
		Rectangle curveRect = new Rectangle (scaleRect);
		curveRect.x += m_scaleMargin;
		curveRect.width -= m_scaleMargin;
		m_activationRect.put("Rect.Curve", curveRect);
		
		// drawCurve reads "Rect.Curve" from the map, so it must be stored before this call.
		drawCurve (g2d);
		
		// draws the indicator
		if (m_currentMousePosition!=null)
		{
			if (curveRect.contains(m_currentMousePosition))
			{
				g2d.setColor(Color.BLACK);
				g2d.drawLine (m_currentMousePosition.x, curveRect.y, m_currentMousePosition.x, curveRect.y+curveRect.height);
			}
		}
		
		g2d.dispose();
		return;
	}
	
	// draws the curve
	private void drawCurve (Graphics2D g2d)
	{
		// With fewer than two keys no line is drawn, but key icons are still drawn below.
		Vector<Key> keys = m_curve.getKeys();
		
		// if there are 2 keys or more, draws the curve
		if ( m_curve.getNbKeys() >= 2)
		{
			// TODO left and right values must be inside the scale interval
			m_curve.computeTangents (1);

			// gets the bounds
			Rectangle drawingRect = m_activationRect.get("Rect.Curve");
			int yEnd = drawingRect.y+drawingRect.height;

			// draws the polyline
			Vector<Integer> xPoints = new Vector<Integer>();
			Vector<Integer> yPoints = new Vector<Integer>();
			// One sample per 2 pixels, right edge excluded: a 300-pixel wide area gives 150
			// points.
			for (double px=drawingRect.x; px<drawingRect.x+drawingRect.width; px+=2)
			{
				double frame = m_timeScale.getFrameFromPixel((int)px);
				xPoints.add((int)px);

				double value = m_curve.evaluate(frame);
				// Clamped so the line stays inside the area: 0 maps to the bottom edge, 1 to the
				// top.
				value = Math.max(0, value);
				value = Math.min(1, value);
				yPoints.add((int)(yEnd-value*drawingRect.height));
			}
			
			// converts to int[]
			g2d.setColor(Color.BLACK);
			int xPointsArray[] = new int [xPoints.size()];
			int yPointsArray[] = new int [yPoints.size()];
			for (int n=0; n<xPointsArray.length; n++)
			{
				xPointsArray[n] = xPoints.get(n);
				yPointsArray[n] = yPoints.get(n);
			}
			// The previous stroke is restored so the key icons use it, not the 1.5 width.
			Stroke oldStroke = g2d.getStroke();
			g2d.setStroke(new BasicStroke(1.5f));
			g2d.drawPolyline(xPointsArray, yPointsArray, xPointsArray.length);
			g2d.setStroke(oldStroke);
		}

		// draws the keys
		Rectangle drawingRect = m_activationRect.get("Rect.Curve");
		int yEnd = drawingRect.y+drawingRect.height;

		// draws each key
		for (Key k : keys)
		{
			V2D pos = k.getCoordinates();
			pos.x = m_timeScale.getPixelFromFrame(pos.x);
			// Unlike the line, a key's y is not clamped; keys are skipped only when their x is
			// outside the area.
			pos.y = yEnd - pos.y * drawingRect.height;

			// clips the keys, doesn't draw if outside the rect
			if ((pos.x<drawingRect.x) || (pos.x>drawingRect.x+drawingRect.width))
			{
				continue;
			}

			// draws the icon
			if (k.getKeyType()==Key.KeyType.HERMITE)
			{
				GUITools.drawIcon(g2d, m_iconHermite, (int)pos.x-6, (int)pos.y-6);
			}
			else
			{
				GUITools.drawIcon(g2d, m_iconLinear, (int)pos.x-6, (int)pos.y-6);
			}


		}
	}

	// draws a regular scale for a given Rect
	// then recursively draws the same scale for the upper and lower parts
	// done with recursive function call because of different color gradation at various sub scale levels
	private void drawScale (Graphics2D g2d, Rectangle curveZone, int originalHeight, Double startValue, Double endValue)
	{
		int height = curveZone.height;
		// Stops at bands of 35 pixels or less. A 155-pixel scale draws midlines at heights 155, 77
		// and 38 (1+2+4 = 7 lines) and stops at 19.
		if (height <= 35)
		{
			return;
		}
		// Deeper levels are lighter: 155 of 155 gives 0 (black), 77 about 0.5, 38 about 0.75.
		float ratio = 1 - (float)(height) / originalHeight;
		g2d.setColor(new Color(ratio, ratio, ratio));

		int yPos = curveZone.y + height/2;	// low Y coord +half height

		double middle = (startValue+endValue) * .5;
		drawScaleLine(g2d, curveZone.x, curveZone.x+curveZone.width, yPos, new Double (middle));

		Rectangle lower = new Rectangle (curveZone.x, curveZone.y, curveZone.width, curveZone.height/2);
		Rectangle upper = new Rectangle (curveZone.x, curveZone.y, curveZone.width, curveZone.height/2);
		upper.translate(0, lower.height);
		drawScale (g2d, lower, originalHeight, startValue, (startValue+endValue)*.5);
		drawScale (g2d, upper, originalHeight, (startValue+endValue)*.5, endValue);
	}

	// draws a scale line with its value
	protected void drawScaleLine (Graphics2D g2d, int x1, int x2, int y, Double value)
	{
		int fHeight = FontTools.getMaxHeight(FontTools.getControlFont());
		// With x1 = 0 the line starts at 39, crossing the axis at 45 as a 6-pixel tick; labels sit
		// left of it from x = 5.
		g2d.drawLine(x1+m_scaleMargin-6, y, x2, y);

		// 0.5 prints as "0.50", -1 as "-1.00".
		DecimalFormat df = new DecimalFormat("##0.00");
		// Labels are always black; drawScale sets its grey again before each line.
		g2d.setColor(Color.BLACK);

		g2d.drawString(""+df.format(value),5, y+fHeight/2);

	}
	
	/**
	 * mouse moved method
	 */
	public void mouseMoved (MouseEvent mouseEvent)
	{
		// starts drawing the indicator
		m_currentMousePosition = mouseEvent.getPoint();
		
		// sets the time indicator position
		m_timeScale.setIndicatorPos(mouseEvent.getPoint());
		
		// The shared time indicator moves even when the pointer is outside the curve area.
		repaint();
	}

	/**
	 * mouse clicked method
	 */
	public void mouseClicked (MouseEvent mouseEvent)
	{
	}

	/**
	 * normalizes coordinates (normalized between [0, 1])
	 */
	public double normalize(double value, Rectangle rect)
	{
		// Inverse of unormalize: the top edge gives 1, the bottom 0. With y = 50 and height 100,
		// pixel 75 gives 0.75; a zero height gives an infinite or NaN value.
		double h = rect.height;
		return 1 - (value - rect.y) / h;
	}
	
	/**
	 * unnormalizes coordinates (used for displaying)
	 */
	public double unormalize(double value, Rectangle rect)
	{
		// 0.75 with y = 50 and height 100 gives 50 - 75 + 100 = 75.
		double h = rect.height;
		double nh =  value * h;
		return rect.y - nh + rect.height ;
	}
	
	/**
	 * displays the new position of the key dragged
	 * if no key was clicked on mouse press, simply moves the indicator
	 */
	public void mouseDragged (MouseEvent mouseEvent)
	{
		// checks if key is dragged
		if (isDragging)
		{
			m_currentMousePosition = mouseEvent.getPoint();
			
			// normalizes mouse into the scale bounds
			int x = m_currentMousePosition.x;
			int y = m_currentMousePosition.y;
			Rectangle rc = m_activationRect.get("Rect.Curve");
			// Clamped to the curve area, edges included, so the dragged key's value stays in [0,
			// 1].
			x = Math.max(x, rc.x);
			x = Math.min(x, rc.x+rc.width);
			y = Math.max(y, rc.y);
			y = Math.min(y, rc.y+rc.height);
			
			// needs to get normalized coordinates
			double value = normalize (y, rc);
			double frame = m_timeScale.getFrameFromPixel(x);
			draggedKey.setCoordinates(new V2D (frame, value));
			
			// sets the time indicator position
			m_timeScale.setIndicatorPos(mouseEvent.getPoint());
			repaint();
			return;
		}
		
		// is any key is close to the mouse position, then activates dragging; before the first
		// expanded paint there is no curve area to pick from
		if (m_activationRect.get("Rect.Curve")==null)
		{
			return;
		}
		Vector<Key> keys = m_curve.getKeys();
		// The first drag event only picks a key within 10 pixels; it moves from the next event on.
		// Earlier keys in the list win on overlap.
		for (Key k : keys)
		{
			V2D kCoord = k.getCoordinates();
			
			double y = unormalize (kCoord.y, m_activationRect.get("Rect.Curve"));			
			double x = m_timeScale.getPixelFromFrame(kCoord.x);
			Point pos = mouseEvent.getPoint();
			
			if (Point.distance(x, y, pos.x, pos.y)<10)
			{
				// starts dragging the clicked key
				if (!isDragging)
				{
					draggedKey = k;
					isDragging = true;
					return;
				}
			}	
		}
	}

	/**
	 * searches the right Key depending on the mouse position
	 * returns null if no key was under the mouse position
	 */
	protected Key getKeyUnderMouse (Point mousePos)
	{
		// Same 10-pixel radius as drag picking; the first match in list order wins. Needs
		// "Rect.Curve" to be stored.
		Vector<Key> keys = m_curve.getKeys();
		for (Key k : keys)
		{
			V2D kCoord = k.getCoordinates();
			
			double y = unormalize (kCoord.y, m_activationRect.get("Rect.Curve"));			
			double x = m_timeScale.getPixelFromFrame(kCoord.x);

			if (Point.distance(x, y, mousePos.x, mousePos.y)<10)
			{
				return k;
			}	
		}
		
		// none key was under the mouse position
		return null;
	}
	
	/**
	 * mouse pressed method
	 */
	public void mousePressed (MouseEvent mouseEvent)
	{
		// checks if the corresponding rectangle is not null
		Rectangle drawingZone = m_activationRect.get("Rect.Curve");
		// Presses before the first expanded paint have no geometry to test and are ignored.
		if (drawingZone==null)
		{
			return;
		}
		
		Point p = mouseEvent.getPoint();
		Key keyUnderMouse = getKeyUnderMouse (p);
		
		// adds a Linear or spline key if the user clicks on the left button
		if (drawingZone.contains(p) && mouseEvent.getButton()==MouseEvent.BUTTON1 && keyUnderMouse==null)
		{
			// Left click on empty space inside the area: a Hermite key for ADD_SPLINE, a linear
			// key for any other tool.
			double value = normalize (p.y, drawingZone);
			double frame = m_timeScale.getFrameFromPixel(mouseEvent.getX());
			
			if (TimelinesTab.m_currentToolType.equals(TimelinesTab.ToolType.ADD_SPLINE))
			{
				m_curve.addKey( new Key(Key.KeyType.HERMITE, frame, value));
			}
			else
			{
				m_curve.addKey( new Key(Key.KeyType.LINEAR, frame, value));
			}
	
			repaint();
		}
		else
		// displays the popup menu where the user right-clicked
		if (drawingZone.contains(p) && mouseEvent.getButton()==MouseEvent.BUTTON3)
		{
			if (keyUnderMouse!=null)
			{
				// popup menu for key selection
				m_popupSelectedKey = keyUnderMouse;
				// Items are rebuilt on every right click; actionPerformed matches them by text, so
				// labels must match exactly.
				m_popup.removeAll();
				
				JMenuItem jm = new JMenuItem("delete key");
				jm.addActionListener(this);
				m_popup.add(jm);
				if ((keyUnderMouse.getKeyType()==Key.KeyType.LINEAR))
				{
					jm = new JMenuItem("convert to spline key");
				}
				else
				{
					jm = new JMenuItem("convert to linear key");
				}
				
				jm.addActionListener(this);
				m_popup.add(jm);
				m_popup.show(this, p.x+7, p.y);
			}
			else
			{
				// popup for selection of a group of keys
				m_popupSelectedKey = keyUnderMouse;
				// keyUnderMouse is null here, so the stored key was just cleared; the group
				// actions ignore it.
				m_popup.removeAll();
				
				JMenuItem jm = new JMenuItem("remove all keys");
				jm.addActionListener(this);
				m_popup.add(jm);
				
				jm = new JMenuItem("convert all keys to linear keys");
				jm.addActionListener(this);
				m_popup.add(jm);

				jm = new JMenuItem("convert all keys to spline keys");
				jm.addActionListener(this);
				m_popup.add(jm);
				
				m_popup.show(this, p.x+7, p.y);				
			}
		}
	}

	/**
	 * mouse released method
	 */
	public void mouseReleased (MouseEvent mouseEvent)
	{
		// ends dragging
		isDragging = false;
	}

	/**
	 * mouse entered method
	 */
	public void mouseEntered (MouseEvent mouseEvent)
	{
	}

	/**
	 * mouse exited method
	 */
	public void mouseExited (MouseEvent mouseEvent)
	{
	}

	/**
	 * handles the event for the popup menu
	 */
	public void actionPerformed (ActionEvent e)
	{
		// checks who triggered the event
		if (e.getSource() instanceof JMenuItem)
		{
			JMenuItem item = (JMenuItem) e.getSource();

			// checks for single keys
			// deletes the key
			if (item.getText().equals("delete key"))
			{
				// Acts on the key stored by the last right click on a key.
				m_curve.removeKey(m_popupSelectedKey);
				repaint();
				return;
			}

			// turns the key to a linear key
			if (item.getText().equals("convert to linear key"))
			{
				m_popupSelectedKey.setKeyType(Key.KeyType.LINEAR);
				repaint();
				return;
			}

			// turns the key to a spline key
			if (item.getText().equals("convert to spline key"))
			{
				m_popupSelectedKey.setKeyType(Key.KeyType.HERMITE);
				repaint();
				return;
			}

			// checks for groups of keys
			// removes all keys
			if (item.getText().equals("remove all keys"))
			{
				// Only clearing all keys asks first; any answer but YES keeps them.
				MessageBox mb = new MessageBox(null, MessageBox.MessageBoxType.QUESTION, "All keys will be removed from this timeline, do you want to continue ?");
				mb.showDialog();
				
				if (mb.getAnswer()==MessageBox.MessageBoxAnswer.YES)
				{
					m_curve.getKeys().clear();
					repaint();
				}
				return;
			}		
			
			if ( item.getText().equals("convert all keys to spline keys"))
			{
				Vector<Key> keys = m_curve.getKeys();
				for ( Key k : keys)
				{
					k.setKeyType(Key.KeyType.HERMITE);
				}
				repaint();
				return;
			}
			
			if ( item.getText().equals("convert all keys to linear keys"))
			{
				Vector<Key> keys = m_curve.getKeys();
				for ( Key k : keys)
				{
					k.setKeyType(Key.KeyType.LINEAR);
				}
				repaint();
				return;
			}
		}
	}

}
