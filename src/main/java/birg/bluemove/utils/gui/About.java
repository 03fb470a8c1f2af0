/*
 * Builds a fixed-size dialog with a bold 18-point heading at the top, a TextScroller in the centre
 * and a Close button in the bottom panel. Pressing Close disposes the dialog.
 */
package birg.bluemove.utils.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * About dialog: application name and version above the scrolling credits.
 */
public class About extends JDialog {

	JLabel jLabel1 = new JLabel();
	TextScroller m_credits = new TextScroller();
	JPanel jPanel1 = new JPanel();
	JButton jButton1 = new JButton();

	public About() {
		try {
			// If jbInit throws, the stack trace is printed and the dialog is still packed with
			// whatever had been added by then.
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// pack must run after jbInit, because the size is computed from the components added
		// there.
		pack();
	}

	private void jbInit() throws Exception {
		this.setTitle("About");
		this.setResizable(false);
		jLabel1.setText("Bluemove v1.0");
		jLabel1.setFont(jLabel1.getFont().deriveFont(Font.BOLD, 18f));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jButton1.setText("Close");
		// The adapter forwards each click to jButton1_actionPerformed below.
		jButton1.addActionListener(new About_jButton1_actionAdapter(this));
		this.getContentPane().add(jLabel1, BorderLayout.NORTH);
		this.getContentPane().add(m_credits, BorderLayout.CENTER);
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jButton1);
	}

	void jButton1_actionPerformed(ActionEvent e) {
		dispose();
	}
}
