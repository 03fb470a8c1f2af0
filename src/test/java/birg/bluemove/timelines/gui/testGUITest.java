package birg.bluemove.timelines.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** T1: the curve window draws the keys clicked into it. */
public class testGUITest {
    @Test
    public void clickedKeysAreDrawnWithBothInterpolators() {
        testGUI window = new testGUI();
        for (int[] p : new int[][] { { 100, 400 }, { 300, 100 }, { 500, 400 } })
            window.mouseClicked(new MouseEvent(window, MouseEvent.MOUSE_CLICKED, 0, 0, p[0], p[1], 1, false));
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, 640, 480);
        window.paint(g);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(297, 97));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < 640; x++)
            for (int y = 0; y < 480; y++)
                colours.add(image.getRGB(x, y));
        assertTrue(colours.containsAll(List.of(Color.BLUE.getRGB(), Color.RED.getRGB())));
    }
}
