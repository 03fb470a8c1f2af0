package birg.bluemove.timelines.gui.timescale;

import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.timelines.gui.timelinestree.TimelinesTree;
import birg.bluemove.timelines.gui.timelinestree.nodes.ActuatorTimelineNode;
import birg.bluemove.utils.gui.FontTools;
import birg.bluemove.utils.gui.GUITools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * Time scale drawn under the timelines. It maps frames to the x pixels of the timeline nodes,
 * whose curve area starts after ActuatorTimelineNode.m_scaleMargin.
 */
public class TimeScale extends JComponent {

	protected TimelinesTree m_timelinesTree = null;

	/** Frame shown at the left edge of the curve area. */
	protected double m_startFrame = 0;
	/** Width of one frame in pixels. */
	protected double m_zoom = 20;
	/** Mouse position over the timelines, or null. */
	protected Point m_indicatorPos = null;

	public TimeScale(ModulesTree modulesTree, TimelinesTree timelinesTree) {
		m_timelinesTree = timelinesTree;
	}

	public void increaseZoom() {
		m_zoom *= 2;
	}

	public void decreaseZoom() {
		m_zoom /= 2;
	}

	public double getPixelFromFrame(double frame) {
		return ActuatorTimelineNode.m_scaleMargin + (frame - m_startFrame) * m_zoom;
	}

	public double getFrameFromPixel(int pixel) {
		return m_startFrame + (pixel - ActuatorTimelineNode.m_scaleMargin) / m_zoom;
	}

	/**
	 * Scrolls the timelines so that the frame is at the left edge.
	 */
	public void setStartFrame(double frame) {
		m_startFrame = frame;
		m_timelinesTree.repaint();
	}

	public void setIndicatorPos(Point p) {
		m_indicatorPos = p;
		repaint();
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHints(GUITools.getBestQualityHints());
		g2d.setFont(FontTools.getControlFont());
		int fHeight = FontTools.getMaxHeight(g2d.getFont());
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		// One label every step frames, the step doubling until labels are 40 pixels apart
		int step = 1;
		while (step * m_zoom < 40)
			step *= 2;
		for (int frame = (int) Math.ceil(m_startFrame / step) * step; getPixelFromFrame(frame) < getWidth(); frame += step) {
			int x = (int) getPixelFromFrame(frame);
			g2d.drawLine(x, 0, x, 6);
			g2d.drawString("" + frame, x + 2, 6 + fHeight);
		}

		// Frame under the mouse
		if (m_indicatorPos != null && m_indicatorPos.x >= ActuatorTimelineNode.m_scaleMargin) {
			g2d.setColor(Color.RED);
			g2d.drawLine(m_indicatorPos.x, 0, m_indicatorPos.x, getHeight());
			String s = new DecimalFormat("##0.00").format(getFrameFromPixel(m_indicatorPos.x));
			g2d.drawString(s, m_indicatorPos.x + 2, getHeight() - 3);
		}
		g2d.dispose();
	}
}
