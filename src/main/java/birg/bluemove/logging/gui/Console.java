/*
 * Shows the application's log4j output in a Swing list. A WriterAppender on the root logger writes
 * formatted lines into an in-memory buffer, and a background SwingWorker loop empties that buffer
 * at each refresh interval, splits it into lines and passes them to the event thread, which puts
 * them into the list model drawn by ConsoleCellRenderer. The bottom bar has a Clear button, a
 * refresh-interval combo that sets the loop's pause, and a level combo that sets the root logger's
 * level. The constructor builds the components first, then wires the model, adds the appender and
 * finally starts the worker.
 */
package birg.bluemove.logging.gui;

import birg.bluemove.utils.gui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

public class Console extends JPanel {
	static Logger logger = Logger.getLogger(Console.class);
	/**
	 * Shared by the appender, which writes into it, and the worker, which reads and resets it.
	 */
	private ByteArrayOutputStream m_oS = null;
	private SwingWorker m_worker = null;
	private DefaultListModel<String> m_listModel = null;
	private ConsoleCellRenderer m_renderer = null;
	/**
	 * Pause in ms between buffer checks; jbInit's setSelectedIndex(3) sets it to 1000 through the
	 * combo listener.
	 */
	private int m_sleep = 1000;

	public Console() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		m_renderer = new ConsoleCellRenderer();
		m_listModel = new DefaultListModel<String>();
		jList1.setModel(m_listModel);
		jList1.setCellRenderer(m_renderer);
		initialize();
		startWorker();
	}

	private void initialize() {
		WriterAppender appender = null;
		PatternLayout pLayout = null;
		m_oS = new ByteArrayOutputStream();
		// The level comes first, padded to five characters, as in "INFO  [main]: Starting
		// Bluemove...", so ConsoleCellRenderer can match on the prefix; the trailing newline is
		// what the worker splits on.
		pLayout = new PatternLayout("%-5p [%t]: %m%n");
		try {
			appender = new WriterAppender(pLayout, m_oS);
			// Each event is flushed to the buffer at once instead of waiting in the writer.
			appender.setImmediateFlush(true);
			Logger.getRootLogger().addAppender(appender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startWorker() {
		m_worker = new SwingWorker() {
			public Object construct() {
				while (true) {
					// The appender writes under the buffer's lock, so no line comes in between
					// reading and emptying the buffer.
					synchronized (m_oS) {
					if (m_oS.size() > 0) {
						// Each line becomes one list entry, added on the event thread. Inserting
						// at index 0 puts the last line of a batch at the top.
						final String[] sArray = m_oS.toString().split("\n");
						// The runnable works on the copied sArray, so resetting the buffer right
						// after it is queued does not lose these lines.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								for (String element : sArray)
									m_listModel.add(0, element);
							}
						});
						m_oS.reset();
					}
					}
					try {
						// A longer refresh interval means fewer, larger batches reach the list.
						Thread.sleep(m_sleep);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		m_worker.start();
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jButton1.setText("Clear");
		jButton1.addActionListener(new Console_jButton1_actionAdapter(this));
		jPanel1.setLayout(borderLayout2);
		jLabel1.setText("Refresh");
		jLabel2.setText("ms");
		jComboBox1.addItemListener(new Console_jComboBox1_itemAdapter(this));
		// These selections fire the listeners, setting the pause to 1000 ms and the root level to
		// INFO; their log messages go out before initialize adds the appender, so they do not show
		// in this list.
		jComboBox1.setSelectedIndex(3);
		jLabel3.setText("Level");
		jComboBox2.addItemListener(new Console_jComboBox2_itemAdapter(this));
		jComboBox2.setSelectedIndex(2);
		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jScrollPane1.getViewport().add(jList1, null);
		jPanel2.add(jButton1, null);
		jPanel1.add(jPanel2, BorderLayout.EAST);
		jPanel3.add(jLabel3, null);
		jPanel3.add(jComboBox2, null);
		jPanel3.add(jLabel1, null);
		jPanel3.add(jComboBox1, null);
		jPanel3.add(jLabel2, null);
		jPanel1.add(jPanel3, BorderLayout.WEST);
	}

	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	JList<String> jList1 = new JList<String>();
	JButton jButton1 = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JLabel jLabel1 = new JLabel();
	Integer refreshRate[] = { 10, 100, 500, 1000, 2000, 5000 };
	JComboBox<Integer> jComboBox1 = new JComboBox<Integer>(refreshRate);
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	/**
	 * Ordered from most to least verbose; OFF silences the root logger.
	 */
	Level level[] = { Level.ALL, Level.DEBUG, Level.INFO, Level.WARN,
			Level.ERROR, Level.FATAL, Level.OFF };
	JComboBox<Level> jComboBox2 = new JComboBox<Level>(level);

	public void jButton1_actionPerformed(ActionEvent e) {
		m_listModel.clear();
	}

	public void jComboBox1_itemStateChanged(ItemEvent e) {
		m_sleep = (Integer) jComboBox1.getSelectedItem();
		logger.info("Set console refresh time to " + m_sleep + " ms");
	}

	public void jComboBox2_itemStateChanged(ItemEvent e) {
		// Changes the threshold for every logger that has no level of its own, not just for this
		// console.
		Logger.getRootLogger().setLevel((Level) jComboBox2.getSelectedItem());
		logger.info("Set debug level to " + jComboBox2.getSelectedItem());
	}
}
