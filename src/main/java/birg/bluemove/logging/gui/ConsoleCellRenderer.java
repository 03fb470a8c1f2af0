/*
 * Draws each console line as a monospaced label whose icon and background depend on the log level
 * at the start of the line. One label is reused for every cell: each call resets its font, text,
 * icon and background and returns the same label.
 */
package birg.bluemove.logging.gui;

import birg.bluemove.resources.resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ConsoleCellRenderer extends JLabel implements ListCellRenderer {

	public ConsoleCellRenderer() {
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The cast holds because Console's model only holds strings.
		String sValue = (String) value;
		setFont(new Font("monospaced", Font.PLAIN, 10));
		setText(sValue);
		// A line with none of these prefixes (a stack trace or a message's further line) gets no
		// icon and the list's background.
		if (sValue.startsWith("DEBUG")) {
			setIcon(new ImageIcon(resources.class
					.getResource("console_question.png")));
			setBackground(new Color(0.9f, 0.9f, 1.0f));
		} else if (sValue.startsWith("INFO")) {
			setIcon(new ImageIcon(resources.class
					.getResource("console_info.png")));
			setBackground(new Color(0.75f, 1.0f, 0.70f));
		} else if (sValue.startsWith("WARN")) {
			setIcon(new ImageIcon(resources.class
					.getResource("console_warning.png")));
			setBackground(Color.YELLOW);
		} else if (sValue.startsWith("ERROR")) {
			setIcon(new ImageIcon(resources.class
					.getResource("console_error.png")));
			setBackground(Color.ORANGE);
		} else if (sValue.startsWith("FATAL")) {
			setIcon(new ImageIcon(resources.class
					.getResource("console_error.png")));
			setBackground(Color.RED);
		} else {
			setIcon(null);
			setBackground(list.getBackground());
		}
		// Every branch above sets both icon and background, so no colour carries over from the
		// previous cell.
		return this;
	}
}
