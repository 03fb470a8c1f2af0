package birg.bluemove.utils.gui;

import birg.bluemove.resources.resources;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Image and drawing helpers.
 */
public class GUITools {

	/**
	 * @param fileName Image file name in the resources package.
	 */
	public static ImageIcon getImageIcon(String fileName) {
		return new ImageIcon(resources.class.getResource(fileName));
	}

	public static Image resizeImage(BufferedImage image, int width, int height) {
		return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	/**
	 * Anti-aliasing and quality rendering, for shapes and text.
	 */
	public static RenderingHints getBestQualityHints() {
		RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return hints;
	}

	/**
	 * Draws the icon with its top left corner at x, y.
	 */
	public static void drawIcon(Graphics2D g2d, ImageIcon icon, int x, int y) {
		g2d.drawImage(icon.getImage(), x, y, null);
	}
}
