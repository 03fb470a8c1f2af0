package birg.bluemove.timelines.gui;

import birg.bluemove.timelines.gui.timescale.TimeScale;
import birg.bluemove.utils.gui.FontTools;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * This class represent a graphic component of a Module structure,
 * in the information panel, in the TimelineTab, or in a plug in for example.
 */
public abstract class JTimelineComponent extends JComponent {
	
	/** Indicates if information about the module is visible. */
	private boolean m_isExpanded = false;
	/** The current time scale use for this component. */
	protected TimeScale m_timeScale = null;
	/** The other component of the module (In most of case, for the timelines side, the opposite is for example the InforNode). */
	private JTimelineComponent m_oppositeComponent = null;
	
	
	public abstract int getExpandedHeight();
	
	public void setTimeScale(TimeScale ts) {
		m_timeScale = ts;
	}
	
	public TimeScale getTimeScale() {
		return m_timeScale;
	}
	
	/**
	 * Both sides must be linked to each other. The synchronize methods throw NullPointerException
	 * until this is set.
	 */
	public void setOppositeComponent(JTimelineComponent opposite) {
		m_oppositeComponent = opposite;
	}
	
	/**
	 * Indicate if the node is expanded or closed
	 * (if it is expanded => show information(s)).
	 */
	public void setExpanded(boolean isExpanded) {
		
		// This only stores the flag; updateExpandedState() must be called to change the height.
		m_isExpanded = isExpanded;
	}
	
	/**
	 * Indicate if the node is expanded or closed
	 * (if it is expanded => show information(s)).
	 * @return isExpanded = show information(s).
	 */
	public boolean isExpanded() {
		return m_isExpanded;
	}
	
	/**
	 * If the component has been expanded , reset its preferred size.
	 */
	public final void updateExpandedState() {
		// This resizes the component itself with setSize, keeping the current width.
		if (isExpanded()) {
			this.setSize(this.getWidth(), getExpandedHeight());
		} else {
			this.setSize(this.getWidth(), getClosedHeight());
		}
	}
	
	/**
	 * Retrieve the closed height of the component.
	 * @return the closed height of the node.
	 */
	public final int getClosedHeight() {
		Font f = FontTools.getControlFont();
		int height = FontTools.getMaxHeight(f);
		// The closed height is three lines of the control font, e.g. a 14 px line gives 42 px.
		return 3*height;
	}
	
	/**
	 * Synchronize the opposite of the TimelineComponent in term 
	 * of opened/closed state and of size.
	 */
	protected void synchronizeOpposite() {
		// Copies the expanded flag first, then this component's height; the opposite keeps its own
		// width.
		synchronizeOppositeState();
		synchronizeOppositeSize();
	}
	
	/**
	 * Synchronize the opposite of the TimelineComponent in term 
	 * of the size (Width and Height).
	 */
	protected void synchronizeOppositeSize() {
		m_oppositeComponent.setSize(m_oppositeComponent.getWidth(), this.getHeight());
	}
	
	/**
	 * Synchronize the opposite of the TimelineComponent 
	 * in term of closed/opened state (for both side - timelines and informations).
	 * Manage the opposite is either the quality side or the timeline side.
	 */
	protected void synchronizeOppositeState() {
		// Only the flag is copied here; the opposite is not resized.
		m_oppositeComponent.setExpanded(isExpanded());
	}
	
	/**
	 * Retrieve the opposite component.
	 * @return the opposite of this component.
	 */
	protected JComponent getOpposite() {
		return m_oppositeComponent;
	}
}
