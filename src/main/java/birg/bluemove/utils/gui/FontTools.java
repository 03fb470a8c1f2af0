package birg.bluemove.utils.gui;

import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

/**
 * Font helpers that need no visible component.
 */
public class FontTools {

	/**
	 * @return the look and feel's label font.
	 */
	public static Font getControlFont() {
		return UIManager.getFont("Label.font");
	}

	/**
	 * @return the line height of the font in pixels.
	 */
	public static int getMaxHeight(Font font) {
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font).getHeight();
	}
}
