package birg.bluemove.utils.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

class TextScroller extends JComponent {
	/**
	 * Starts at the preferred height of 150, so the first line enters at the bottom edge.
	 */
	int currentY = 150;

	String[] credits = {
			"Example Lab",
			"",
			"Supervisor:",
			"Jordan Blake",
			"",
			"Assistants:",
			"Morgan Reed",
			"Casey Lane",
			"",
			"Coders:",
			"Taylor Quinn",
			"Riley Stone"
	};

	/**
	 * Asks for the next frame 40 ms after each paint, so the event thread is free in between.
	 */
	Timer nextFrame = new Timer(40, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			repaint();
		}
	});

	public TextScroller() {
		super();
		nextFrame.setRepeats(false);
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Set once: every setFont asks for another repaint, which would run ahead of the timer.
		if (!getFont().isBold())
			setFont(getFont().deriveFont(Font.BOLD));

		int width = getWidth();
		int height = getHeight();
		int strHeight = getFontMetrics(getFont()).getHeight();

		int y = currentY;

		for (int i = 0; i < credits.length; i++) {
			// saturation grows from top to bottom
			float color = (float)y/height;
			// Hue 0.67 stays fixed. Saturation is 0 (white) at the top and reaches 1 at the
			// bottom.
			g.setColor(Color.getHSBColor(0.67f,color,1.0f));

			int strLength = getFontMetrics(getFont()).stringWidth(credits[i]);
			int center = (int)(width/2f-(strLength/2f));
			// Make it roll around
			center += (int)(30*Math.sin(y/20f));
			g.drawString(credits[i], center, y);
			y += strHeight;
		}

		currentY--;
		// Restarts once the whole block is above the top. With 12 lines of 16 px, it wraps below
		// -192.
		if (currentY < -strHeight*credits.length) {
			// start again
			currentY = height;
		}

		// Requests the next frame in 40 ms, so the text moves about 25 pixels per second. Paints
		// stop, and so does the timer, while the dialog is closed.
		nextFrame.restart();
	}

	public Dimension getPreferredSize() {
		return new Dimension(300,150);
	}
}
