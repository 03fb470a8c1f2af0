package birg.bluemove.timelines.gui.timelinestree.nodes;

import birg.bluemove.module.core.ModuleComponent;
import birg.bluemove.timelines.gui.JTimelineComponent;
import birg.bluemove.utils.gui.FontTools;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Generic drawer for JTimelineComponent
 * 
 */
public abstract class ModuleComponentTimelineNode extends JTimelineComponent implements MouseListener, MouseMotionListener
{
	/**
	 * module component linked to this node
	 */
	ModuleComponent m_moduleComponent = null;
	
	/**
	 * current height of the node
	 */
	int m_currentHeight;
	
	/**
	 * true if a specific height is expected
	 */
	boolean m_customHeightEnabled = false;
	
	/**
	 * is custom height is enabled, this height is used for rendering
	 */
	int m_customHeight = 0;
	
	/**
	 * constructor
	 */
	public ModuleComponentTimelineNode (ModuleComponent moduleComponent)
	{
		// Null layout: any child component needs explicit bounds.
		setLayout(null);
		
		// initializes member variables
		m_moduleComponent = moduleComponent;
		
		// sets mouse events to this instance
		addMouseListener (this);
		// The node listens to its own events, so every subclass must implement all MouseListener
		// and MouseMotionListener methods.
		addMouseMotionListener(this);
	}
	
	/**
	 * returns the created moduleComponent
	 */
	public ModuleComponent getComponent()
	{
		return m_moduleComponent;
	}
	
	/**
	 * initializes the dimension of this node in pixels
	 */
	public void setCurrentDimension (int currentWidth, int currentHeight)
	{
		setSize (currentWidth, currentHeight);
		// m_currentHeight only follows sizes set through this method.
		m_currentHeight = currentHeight;
	}

	/**
	 * returns, in pixels, the height of the node (once expanded)
	 */
	@Override
	public int getExpandedHeight()
	{
		// By default ten lines of the control font, e.g. 150 pixels for a 15-pixel font; with the
		// flag set, m_customHeight (default 0) is used.
		if (!m_customHeightEnabled)
		{
			// ten lines of the control font
			Font font = FontTools.getControlFont();
			int height = FontTools.getMaxHeight(font);
			
			return height*10;
		}
		return m_customHeight;
	}

	/**
	 * draws border of the object
	 */
	@Override
	public abstract void paintBorder (Graphics g) ;
	

	/**
	 * draws the component - This method should in any case draw background and necessary stuff
	 */
	@Override
	public abstract void paintComponent (Graphics g) ;

}
