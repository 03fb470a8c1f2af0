package birg.bluemove.timelines.gui.timescale;

import birg.bluemove.timelines.core.timeline.TimelinesManager;
import birg.bluemove.timelines.gui.infotree.ModulesTree;
import birg.bluemove.timelines.gui.timelinestree.TimelinesTree;
import birg.bluemove.timelines.gui.timelinestree.nodes.ActuatorTimelineNode;
import birg.bluemove.utils.gui.FontTools;
import birg.bluemove.utils.gui.GUITools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Time scale drawn under the timelines. It maps frames to the x pixels of the timeline nodes,
 * whose curve area starts after ActuatorTimelineNode.m_scaleMargin. Its horizontal scrollbar
 * moves the start frame, from 0 to the last key of the timelines.
 */
public class TimeScale extends JComponent implements AdjustmentListener {

	protected TimelinesTree m_timelinesTree = null;

	/** Frame shown at the left edge of the curve area. */
	protected double m_startFrame = 0;
	/** Width of one frame in pixels. */
	protected double m_zoom = 20;
	/** Mouse position over the timelines, or null. */
	protected Point m_indicatorPos = null;

	/** Horizontal scrollbar, in frames, under the labels. */
	protected JScrollBar m_hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
	/** True while the scrollbar is set from the start frame. */
	private boolean m_settingScroll = false;

	public TimeScale(ModulesTree modulesTree, TimelinesTree timelinesTree) {
		m_timelinesTree = timelinesTree;
		add(m_hScroll);
		m_hScroll.addAdjustmentListener(this);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		m_hScroll.setBounds(ActuatorTimelineNode.m_scaleMargin, height - 13, width - ActuatorTimelineNode.m_scaleMargin - 1, 12);
	}

	/**
	 * The scrollbar shows the visible frames within 0 .. the last key or the start frame, plus one
	 * view's width.
	 */
	protected void updateScrollbar() {
		int visible = (int) Math.ceil((getWidth() - ActuatorTimelineNode.m_scaleMargin) / m_zoom);
		int end = (int) Math.ceil(Math.max(TimelinesManager.getInstance().getLastFrame(), m_startFrame)) + visible;
		m_settingScroll = true;
		m_hScroll.setValues((int) Math.round(m_startFrame), visible, 0, end);
		m_settingScroll = false;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (m_settingScroll)
			return;
		setStartFrame(e.getValue());
		repaint();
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
		updateScrollbar();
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
			g2d.drawLine(m_indicatorPos.x, 0, m_indicatorPos.x, m_hScroll.getY());
			String s = new DecimalFormat("##0.00").format(getFrameFromPixel(m_indicatorPos.x));
			g2d.setColor(Color.WHITE);
			g2d.fillRect(m_indicatorPos.x + 1, 7, g2d.getFontMetrics().stringWidth(s) + 2, fHeight);
			g2d.setColor(Color.RED);
			g2d.drawString(s, m_indicatorPos.x + 2, 6 + fHeight);
		}
		g2d.dispose();
	}
}
