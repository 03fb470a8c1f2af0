/*
 * Shows the splash image in an undecorated, modal, always-on-top dialog at the screen's top-left
 * corner, sized to the image. The constructor builds the content through jbInit, then schedules a
 * daemon timer task that disposes the dialog after TIMEOUT milliseconds. A press on the label
 * disposes it sooner through the mouse adapter.
 */
package birg.bluemove.utils.gui;

import birg.bluemove.resources.resources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class SplashScreen extends JDialog {
	static final int TIMEOUT = 2500;
	BorderLayout borderLayout1 = new BorderLayout();
	ImageIcon img;
	JLabel label = new JLabel();
	GridLayout gridLayout1 = new GridLayout();
	Timer timer;
	JDialog jd;

	/**Construct the splash screen*/
	public SplashScreen() {
		try {
			jd = this;
			img = new ImageIcon(resources.class.getResource("splashscreen.png"));
			jbInit();
			setAlwaysOnTop(true);
			setBounds(0, 0, img.getIconWidth(), img.getIconHeight());

			// A daemon thread, so the finished timer does not keep the program running.
			timer = new Timer(true);
			timer.schedule(task, TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run before the constructor body, so task already exists when the
	 * constructor schedules it.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			jd.dispose();
		}
	};

	//Component initialization
	private void jbInit() throws Exception  {
		label.setIcon(img);
		label.addMouseListener(new SplashScreen_label_mouseAdapter(this));

		setLocale(Locale.getDefault());
		setJMenuBar(null);
		setModal(true);
		setResizable(false);
		setUndecorated(true);
		getContentPane().setLayout(gridLayout1);
		getContentPane().add(label, null);
	}

	void label_mousePressed(MouseEvent e) {
		dispose();
	}
}
