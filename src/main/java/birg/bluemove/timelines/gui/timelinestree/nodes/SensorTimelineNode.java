package birg.bluemove.timelines.gui.timelinestree.nodes;

import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.utils.gui.GUITools;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * draws the node for editing the sensor synchronization
 * 
 */
public class SensorTimelineNode extends ModuleComponentTimelineNode
{
	/**
	 * background color for active curves
	 */
	Color m_colorIsActive = new Color(.9f, 1f, .9f);
	/**
	 * background color for inactive curves 
	 */
	Color m_colorIsInactive = new Color(1f, .9f, .6f);
	/**
	 * constructor
	 */
	public SensorTimelineNode (ModuleComponent moduleComponent)
	{
		// No curve is read; this node only paints backgrounds and ignores all mouse input.
		super (moduleComponent);
	}

	/**
	 * draws the borders
	 */
	@Override
	public void paintBorder (Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		Rectangle bounds = new Rectangle (0, 0, getWidth(), getHeight());
		
		// draws the border
		g2d.setColor(Color.BLACK);
		// Same border as the actuator node: width minus one keeps the right edge inside.
		g2d.drawRect (bounds.x, bounds.y, bounds.width-1, bounds.height);
		
		g2d.dispose();
		
	}
	
	/**
	 * draws the borders and background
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
		// The gradient covers only the upper half of the closed header height.
		g2d.fillRect (bounds.x, bounds.y, bounds.width, hg/2);		
		

		// displays the expanded part if necessary
		if (!isExpanded())
		{
			// Collapsed: only the header band is painted.
			g2d.dispose();
			return;
		}

		// draws a border for the upper part
		g2d.setColor(Color.BLACK);
		g2d.drawLine (bounds.x, hg, bounds.x+bounds.width, hg);


		// draws the lower background
		Rectangle lowerRect = new Rectangle (bounds.x, hg+1, bounds.width, bounds.height-hg-1);
		// The lower area starts one pixel below the separator at hg and stays blank white.
		g2d.setColor(Color.WHITE);
		g2d.fillRect (lowerRect.x, lowerRect.y, lowerRect.width, lowerRect.height);
		g2d.dispose();
	}

	/**
	 * Empty handlers satisfy the listener interfaces the base class registers this node for.
	 */
	public void mouseDragged(MouseEvent e)
	{}
	public void mouseMoved(MouseEvent e)
	{}
	public void mouseClicked(MouseEvent e)
	{}
	public void mousePressed(MouseEvent e)
	{}
	public void mouseReleased(MouseEvent e)
	{}
	public void mouseEntered(MouseEvent e)
	{}
	public void mouseExited(MouseEvent e)
	{}
}
