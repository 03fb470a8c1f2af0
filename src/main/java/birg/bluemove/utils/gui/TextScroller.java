package birg.bluemove.utils.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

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

	public TextScroller() {
		super();
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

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

		// Requests the next frame. With the 40 ms pause, the text moves about 25 pixels per
		// second.
		repaint();
		try {
			Thread.sleep(40);
		} catch (Exception e) {
		};
	}

	public Dimension getPreferredSize() {
		return new Dimension(300,150);
	}
}
