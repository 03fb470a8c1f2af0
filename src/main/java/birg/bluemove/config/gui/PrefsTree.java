package birg.bluemove.config.gui;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the preferences pages. Selecting a page shows it in the preferences dialog.
 */
public class PrefsTree extends JScrollPane implements TreeSelectionListener {

	/**
	 * Parent prefs GUI
	 */
	PrefsGUI m_prefsGui = null;

	/**
	 * The user objects are the page names PrefsGUI.setPrefsPanel knows.
	 */
	DefaultMutableTreeNode m_top = new DefaultMutableTreeNode("Bluemove");

	JTree jTree1 = null;

	public PrefsTree(PrefsGUI prefsGui) {
		m_prefsGui = prefsGui;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		m_top.add(new DefaultMutableTreeNode("General"));
		m_top.add(new DefaultMutableTreeNode("Player"));
		jTree1 = new JTree(m_top);
		jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		jTree1.addTreeSelectionListener(this);
		this.getViewport().add(jTree1);
	}

	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
		if (node != null)
			m_prefsGui.setPrefsPanel(node.getUserObject());
	}
}
