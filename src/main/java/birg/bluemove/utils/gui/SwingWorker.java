package birg.bluemove.utils.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {

	/** The worker thread, null once construct() has returned or after interrupt(). */
	private Thread m_thread = null;

	/**
	 * The work, run on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	public void start() {
		m_thread = new Thread(new Runnable() {
			public void run() {
				construct();
				m_thread = null;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
		m_thread.start();
	}

	public void interrupt() {
		Thread t = m_thread;
		if (t != null)
			t.interrupt();
		m_thread = null;
	}
}
