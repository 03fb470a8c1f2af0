package birg.bluemove.timelines.gui;

import birg.bluemove.timelines.core.timeline.Player;
import birg.bluemove.timelines.core.timeline.TimelinesManager;
import birg.bluemove.timelines.gui.timelinestree.nodes.ActuatorTimelineNode;
import birg.bluemove.timelines.gui.timescale.TimeScale;
import birg.bluemove.utils.gui.SwingWorker;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Vertical replay line drawn over the timelines while they are playing.
 */
public class PlayerLine extends JComponent {
	
	protected Player m_player = null;
	protected TimelinesManager m_tlManager = TimelinesManager.getInstance();
	
	protected TimeScale m_timeScale = null;
	
	/** Contains the x position of the replay line (the vertical cursor). */
	protected double m_xpos = 0;
	/** Swing worked used to handle the play of the timelines and update the replay line position. */
	protected SwingWorker m_worker = null;
	
	/** A reference to this object in the swing worker. */
	private PlayerLine m_playerLine = null;
	
	private boolean m_isPlaying = false;
	
	/**
	 * Constructor.
	 */
	public PlayerLine(TimeScale timeScale) {
			m_timeScale = timeScale;
			// Gives the anonymous worker a reference for repainting this component.
			m_playerLine = this;
	}
	
	/**
	 * Paint in the JComponent. Here we paint the replay line cursor.
	 * @param g A graphics object for the repainting of the component.
	 */
	public void paint(Graphics g) {
		// Paint only if the player is playing.
		if (m_isPlaying) {
			g.setColor(Color.GRAY);
			// Vertical line
			g.drawLine((int)m_xpos,0,(int)m_xpos,this.getHeight());
		}
	}
	
	/**
	 * Start a swing worker to handle its position.
	 */
	public void run() {
		// Each call starts a new worker. Its loop runs off the event thread until its own player
		// stops reporting that it is playing.
		final Player player = m_tlManager.getPlayer();
		m_worker = new SwingWorker() {
			
			/**
			 * Function that retrieve the position on the replay line 
			 * (vertical cursor position). This function will run in parallel
			 * as long as we are playing the timeline.
			 */
			public Object construct() {
				m_player = player;
				double xpos = 0;
				m_timeScale.repaint();
				// The cursor position comes from polling the player about every 80 ms.
				while (player.getPlayingState()) {	
					double cTime = player.getCurrentTime();
					m_xpos = m_timeScale.getPixelFromFrame(cTime);
					// Need to increase the time line, or to go back to its start after a rewind
					if (m_xpos > (m_timeScale.getWidth()/1.5) || m_xpos < ActuatorTimelineNode.m_scaleMargin) {
						m_timeScale.setStartFrame(cTime);
			        	m_timeScale.repaint();
					}

					xpos = m_xpos;
					m_playerLine.repaint();
					try {
						Thread.sleep(80); // 80 ms
					} catch (InterruptedException e) {}
				}
				return null;
			}
			
			/**
			 * Called once the construct method have finish (Happen when we stop playing)
			 */
			public void finished() {
				// paint() draws nothing once this is false, so this repaint hides the cursor; a
				// worker that a newer one replaced leaves the cursor to it.
				if (m_worker != this)
					return;
				m_isPlaying = false;
				m_playerLine.repaint();
			}
		};
		// Set before the worker starts, so the first repaints already draw the cursor.
		m_isPlaying = true;
		m_worker.start();
	}
}
